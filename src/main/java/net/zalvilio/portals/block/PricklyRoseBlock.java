package net.zalvilio.portals.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.VegetationBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A rose whose thorns prick living entities that move through it.
 */
public final class PricklyRoseBlock extends VegetationBlock {
    private static final float PRICK_DAMAGE = 1.0F;

    public PricklyRoseBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /**
     * Only horizontal movement since the last tick pricks; falling or standing still does not.
     */
    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        boolean moved = entity.xo != entity.getX() || entity.zo != entity.getZ();
        if (moved && entity instanceof LivingEntity living && level instanceof ServerLevel serverLevel) {
            living.hurtServer(serverLevel, level.damageSources().cactus(), PRICK_DAMAGE);
        }
    }
}

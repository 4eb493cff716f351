/*
 * A see-through block that cushions landings: falls onto it cause no damage and make a soft sound.
 * A landing entity gets a small bounce with damped sideways speed. Walking across it slows
 * entities unless they sneak.
 */
package net.zalvilio.portals.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.HalfTransparentBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

@SuppressWarnings("deprecation")
public final class MagicCloudBlock extends HalfTransparentBlock {
    /**
     * Codec built from the properties-only constructor, returned by codec() so the block can be
     * serialized like any simple block.
     */
    public static final MapCodec<MagicCloudBlock> CODEC = simpleCodec(MagicCloudBlock::new);

    public MagicCloudBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public MapCodec<MagicCloudBlock> codec() {
        return CODEC;
    }

    @Override
    public void fallOn(Level level, BlockState state, BlockPos pos, Entity entity, double fallDistance) {
        // Clearing the fall distance, and not calling the parent fallOn that applies fall damage,
        // is what makes every landing harmless.
        entity.resetFallDistance();
        entity.playSound(SoundEvents.WOOL_FALL, 0.75F, 1.45F);
    }

    @Override
    public void updateEntityMovementAfterFallOn(BlockGetter level, Entity entity) {
        Vec3 movement = entity.getDeltaMovement();
        if (movement.y < 0.0D) {
            // Living entities bounce a little higher. A mob landing at y velocity -1.0 with x 0.5
            // leaves with y +0.24 and x 0.39; a dropped item at -1.0 leaves at +0.16.
            double bounce = entity instanceof LivingEntity ? 0.24D : 0.16D;
            entity.setDeltaMovement(movement.x * 0.78D, -movement.y * bounce, movement.z * 0.78D);
        }
    }

    @Override
    public void stepOn(Level level, BlockPos pos, BlockState state, Entity entity) {
        // Sneaking entities keep full speed. Others lose 18 percent of horizontal speed on each
        // step call, while vertical speed stays unchanged.
        if (!entity.isSteppingCarefully()) {
            entity.setDeltaMovement(entity.getDeltaMovement().multiply(0.82D, 1.0D, 0.82D));
        }
        // The parent call keeps whatever stepping behavior the base block adds.
        super.stepOn(level, pos, state, entity);
    }
}

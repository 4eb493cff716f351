package net.zalvilio.portals.entity;

import net.zalvilio.portals.registry.ModEntityTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Fireball;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The titan's fireball. It flies along the direction it was fired in, hurts the entity it hits as a
 * fireball does, and is gone after any hit.
 */
public final class NotchFireballEntity extends Fireball {
    private static final float HIT_DAMAGE = 6.0F;

    public NotchFireballEntity(EntityType<? extends NotchFireballEntity> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Owned by the entity that fires it, so the owner can ignore its own fireballs.
     */
    public NotchFireballEntity(ServerLevel level, LivingEntity owner, Vec3 direction) {
        super(ModEntityTypes.NOTCH_FIREBALL, owner, direction, level);
    }

    @Override
    protected void onHitEntity(EntityHitResult hitResult) {
        super.onHitEntity(hitResult);
        if (level() instanceof ServerLevel level) {
            hitResult.getEntity().hurtServer(level, damageSources().fireball(this, getOwner()), HIT_DAMAGE);
        }
    }

    @Override
    protected void onHit(HitResult hitResult) {
        super.onHit(hitResult);
        if (!level().isClientSide()) {
            discard();
        }
    }
}

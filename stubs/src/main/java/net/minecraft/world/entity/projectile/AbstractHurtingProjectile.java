// Stand-in for Minecraft: a projectile that speeds up along its aim (fireballs); it hits the first
// entity (never its owner) or solid block on its way, and is gone when it flies into unloaded land.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractHurtingProjectile extends Projectile {
    protected double accelerationPower = 0.1D;
    private Vec3 direction = Vec3.ZERO;

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, Level level) {
        super(type, level);
    }

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, LivingEntity owner, Vec3 movement, Level level) {
        this(type, level);
        setOwner(owner);
        snapTo(owner.getX(), owner.getEyePosition().y, owner.getZ(), owner.getYRot(), owner.getXRot());
        this.direction = movement.normalize();
    }

    @Override
    public void tick() {
        super.tick();
        // Minecraft also discards it once its owner is removed; here only an unloaded block
        // counts.
        if (!level().isLoaded(blockPosition())) {
            discard();
            return;
        }
        Vec3 from = position();
        Vec3 motion = getDeltaMovement();
        HitResult hit = findHit(from, motion);
        if (hit != null) {
            onHit(hit);
            return;
        }
        setPos(from.add(motion));
        // Minecraft slows it more in water (0.8 instead of 0.95) and sets it burning; here the
        // inertia is fixed.
        setDeltaMovement(motion.scale(0.95D).add(direction.scale(accelerationPower)));
    }

    private HitResult findHit(Vec3 from, Vec3 motion) {
        int steps = Math.max(1, (int) Math.ceil(motion.length() / 0.25D));
        for (int i = 1; i <= steps; i++) {
            Vec3 at = from.add(motion.scale((double) i / steps));
            for (Entity entity : level().getEntities(this, getBoundingBox().move(at.x - from.x, at.y - from.y, at.z - from.z),
                    e -> e.isAlive() && e != getOwner() && !(e instanceof Projectile))) {
                return new EntityHitResult(entity);
            }
            BlockPos pos = BlockPos.containing(at.x, at.y, at.z);
            if (level().getBlockState(pos).blocksMotion()) {
                // Always reports the UP face; Minecraft's ray test gives the face actually struck.
                return new BlockHitResult(at, Direction.UP, pos);
            }
        }
        return null;
    }

    protected void onHit(HitResult hit) {
        if (hit instanceof EntityHitResult entityHit) {
            onHitEntity(entityHit);
        } else if (hit instanceof BlockHitResult blockHit) {
            onHitBlock(blockHit);
        }
    }

    protected void onHitEntity(EntityHitResult hit) {
    }

    protected void onHitBlock(BlockHitResult hit) {
    }
}

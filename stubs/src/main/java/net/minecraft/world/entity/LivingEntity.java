// Stand-in for Minecraft: an entity with health, attributes, movement input and a walk cycle; it
// travels by its input with gravity and friction, takes damage and knockback, and dies.
package net.minecraft.world.entity;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes;
    private float health;
    public int deathTime;
    public int hurtTime;
    /** Strafe input: positive is to the right. */
    public float xxa;
    public float yya;
    /** Forward input. */
    public float zza;
    private float yHeadRot;
    public float yBodyRot;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = DefaultAttributes.getSupplier(type).createInstances();
        this.health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH)
                .add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR)
                .add(Attributes.ARMOR_TOUGHNESS)
                .add(Attributes.STEP_HEIGHT);
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.get(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        AttributeInstance instance = getAttribute(attribute);
        if (instance == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute.value().name() + " on " + getType());
        }
        return instance.getValue();
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0.0F;
    }

    public float getSpeed() {
        return (float) getAttributeValue(Attributes.MOVEMENT_SPEED);
    }

    @Override
    public float getYHeadRot() {
        return yHeadRot;
    }

    @Override
    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    /**
     * Turning here also snaps the body and head yaw, while in Minecraft setYRot sets only the yaw.
     */
    @Override
    public void setYRot(float yRot) {
        super.setYRot(yRot);
        this.yBodyRot = yRot;
        this.yHeadRot = yRot;
    }

    @Override
    protected double getDefaultGravity() {
        return 0.08D;
    }

    /** Whether this entity may pick the target as an enemy. */
    public boolean canAttack(LivingEntity target) {
        return target != this && target.isAlive() && !(target instanceof Player player && player.isCreative());
    }

    /**
     * Damage is neither cut by armor nor blocked by a post-hit invulnerability window, while
     * Minecraft applies both.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isRemoved() || isDeadOrDying() || amount <= 0.0F) {
            return false;
        }
        setHealth(health - amount);
        hurtTime = 10;
        Entity pusher = source.getDirectEntity() != null ? source.getDirectEntity() : source.getEntity();
        if (pusher != null && pusher != this) {
            knockback(0.4D, pusher.getX() - getX(), pusher.getZ() - getZ());
        }
        if (isDeadOrDying()) {
            die(source);
        }
        return true;
    }

    /** Pushes the entity away from dx, dz, less so by its knockback resistance. */
    public void knockback(double strength, double dx, double dz) {
        strength *= 1.0D - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        Vec3 away = new Vec3(dx, 0.0D, dz);
        if (strength <= 0.0D || away.lengthSqr() < 1.0E-5D) {
            return;
        }
        away = away.normalize().scale(strength);
        Vec3 motion = getDeltaMovement();
        setDeltaMovement(motion.x / 2.0D - away.x, onGround ? Math.min(0.4D, motion.y / 2.0D + strength) : motion.y, motion.z / 2.0D - away.z);
    }

    /** Called once when health reaches zero; the body is removed 20 ticks later. */
    public void die(DamageSource source) {
    }

    @Override
    public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) {
        int damage = (int) Math.ceil((fallDistance - 3.0D) * multiplier);
        return damage > 0 && level() instanceof ServerLevel serverLevel && hurtServer(serverLevel, source, damage);
    }

    @Override
    public void tick() {
        super.tick();
        if (hurtTime > 0) {
            hurtTime--;
        }
        double beforeX = getX();
        double beforeZ = getZ();
        if (!isDeadOrDying()) {
            aiStep();
        }
        walkAnimation.update((float) Math.sqrt((getX() - beforeX) * (getX() - beforeX) + (getZ() - beforeZ) * (getZ() - beforeZ)));
        if (isDeadOrDying() && ++deathTime >= 20) {
            remove(RemovalReason.KILLED);
        }
    }

    protected void aiStep() {
        if (level() instanceof ServerLevel serverLevel) {
            serverAiStep(serverLevel);
        }
        travel(new Vec3(xxa, yya, zza));
    }

    protected void serverAiStep(ServerLevel level) {
    }

    /** Moves by the input (x strafes right, z goes forward) turned by the yaw, then gravity and friction act. */
    public void travel(Vec3 input) {
        if (input.lengthSqr() > 1.0E-8D) {
            // The ground push is the plain movement speed and the air push a fifth of it, while
            // Minecraft scales ground speed by 0.216 over friction cubed and uses a fixed flying
            // speed in the air.
            double accel = getSpeed() * (onGround ? 1.0D : 0.2D);
            double yaw = Math.toRadians(getYRot());
            double sin = Math.sin(yaw);
            double cos = Math.cos(yaw);
            // Forward is (-sin, cos) and right is (-cos, -sin) on the x-z plane.
            push((-input.z * sin - input.x * cos) * accel, 0.0D, (input.z * cos - input.x * sin) * accel);
        }
        move(getDeltaMovement());
        Vec3 motion = getDeltaMovement();
        // Friction is fixed here, so ice and slime act like stone, while Minecraft takes it from
        // the block below.
        double friction = onGround ? 0.546D : 0.91D;
        setDeltaMovement(motion.x * friction, (motion.y - getGravity()) * 0.98D, motion.z * friction);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putFloat("Health", health);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        setHealth(input.getFloatOr("Health", getMaxHealth()));
    }
}

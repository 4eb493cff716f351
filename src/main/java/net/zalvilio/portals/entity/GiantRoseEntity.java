package net.zalvilio.portals.entity;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The hostile rose of Laputa. It is rooted to its spot: it never walks and is never knocked back, but
 * it turns to its target and strikes it when it is within reach.
 */
public final class GiantRoseEntity extends Monster {
    /**
     * Reach of a strike, counted from the rose's position; 4.5 blocks, squared for distanceToSqr.
     */
    private static final double STRIKE_REACH_SQUARED = 4.5D * 4.5D;
    private static final int STRIKE_COOLDOWN_TICKS = 30;

    public GiantRoseEntity(EntityType<? extends GiantRoseEntity> entityType, Level level) {
        super(entityType, level);
        setPersistenceRequired();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 80.0D)
                .add(Attributes.ATTACK_DAMAGE, 8.0D)
                .add(Attributes.FOLLOW_RANGE, 24.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(1, new RootedStrikeGoal());
        goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 16.0F));
        // Players are picked only while the rose has no living target, so a foe set from outside
        // (the Laputa golems) is kept.
        targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false,
                (target, level) -> getTarget() == null || !getTarget().isAlive()));
    }

    /**
     * Rooted: movement input and horizontal motion are dropped, so only falling remains.
     */
    @Override
    public void travel(Vec3 input) {
        setDeltaMovement(0.0D, getDeltaMovement().y, 0.0D);
        super.travel(Vec3.ZERO);
    }

    private final class RootedStrikeGoal extends Goal {
        private int cooldown;

        private RootedStrikeGoal() {
            setFlags(EnumSet.of(Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            LivingEntity target = getTarget();
            return target != null && target.isAlive();
        }

        @Override
        public boolean requiresUpdateEveryTick() {
            return true;
        }

        @Override
        public void tick() {
            LivingEntity target = getTarget();
            getLookControl().setLookAt(target, 30.0F, 30.0F);
            if (cooldown > 0) {
                cooldown--;
                return;
            }
            if (distanceToSqr(target) <= STRIKE_REACH_SQUARED && level() instanceof ServerLevel level) {
                doHurtTarget(level, target);
                cooldown = STRIKE_COOLDOWN_TICKS;
            }
        }
    }
}

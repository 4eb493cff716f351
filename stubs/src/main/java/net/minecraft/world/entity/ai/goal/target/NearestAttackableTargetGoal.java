// Stand-in for Minecraft: a mob picks the nearest attackable entity of a kind within its follow range
// as its target.
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;
import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    private final Mob mob;
    private final Class<T> targetType;
    private final int randomInterval;
    private final boolean mustSee;
    private final TargetingConditions.Selector selector;
    private LivingEntity found;

    /**
     * Here mustReach is ignored. In Minecraft it makes the goal skip targets the mob cannot find a
     * path to.
     */
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee, boolean mustReach,
            TargetingConditions.Selector selector) {
        this.mob = mob;
        this.targetType = targetType;
        this.randomInterval = randomInterval;
        this.mustSee = mustSee;
        this.selector = selector;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    private double followRange() {
        return mob.getAttributeValue(Attributes.FOLLOW_RANGE);
    }

    private boolean isValid(LivingEntity target) {
        return target != null && target.isAlive() && mob.canAttack(target)
                && mob.distanceToSqr(target) <= followRange() * followRange()
                && (!mustSee || mob.getSensing().hasLineOfSight(target))
                && (selector == null || !(mob.level() instanceof ServerLevel level) || selector.test(target, level));
    }

    @Override
    public boolean canUse() {
        if (randomInterval > 0 && mob.getRandom().nextInt(randomInterval) != 0) {
            return false;
        }
        found = mob.level().getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(followRange()), this::isValid).stream()
                .min(Comparator.comparingDouble(mob::distanceToSqr)).orElse(null);
        return found != null;
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity target = mob.getTarget();
        // Unlike Minecraft, this check ignores mustSee once the goal has started; the real goal
        // drops a target that has stayed unseen longer than its memory.
        return target != null && target.isAlive() && mob.canAttack(target) && mob.distanceToSqr(target) <= followRange() * followRange();
    }

    @Override
    public void start() {
        mob.setTarget(found);
    }

    @Override
    public void stop() {
        mob.setTarget(null);
        found = null;
    }
}

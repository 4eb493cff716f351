// Stand-in for Minecraft: a mob walks to its target and hits it when in reach.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class MeleeAttackGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speedModifier;
    private int cooldown;

    /**
     * Minecraft's constructor takes a third argument, whether to follow a target that is out of
     * sight; this stub has no such flag.
     */
    public MeleeAttackGoal(PathfinderMob mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = mob.getTarget();
        return target != null && target.isAlive();
    }

    @Override
    public void stop() {
        mob.getNavigation().stop();
    }

    @Override
    public void tick() {
        LivingEntity target = mob.getTarget();
        mob.getLookControl().setLookAt(target, 30.0F, 30.0F);
        mob.getNavigation().moveTo(target, speedModifier);
        if (cooldown > 0) {
            cooldown--;
        }
        double reach = mob.getBbWidth() + target.getBbWidth();
        if (cooldown == 0 && mob.distanceToSqr(target) <= reach * reach && mob.level() instanceof ServerLevel level) {
            mob.doHurtTarget(level, target);
            cooldown = 20;
        }
    }
}

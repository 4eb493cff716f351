// Stand-in for Minecraft: an iron golem; it walks to its target and hits hard, swinging its arms, and
// looks more cracked as it loses health.
package net.minecraft.world.entity.animal.golem;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Crackiness;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.level.Level;

public class IronGolem extends AbstractGolem {
    private int attackAnimationTick;

    public IronGolem(EntityType<? extends IronGolem> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 100.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.25D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D)
                .add(Attributes.ATTACK_DAMAGE, 15.0D)
                .add(Attributes.STEP_HEIGHT, 1.0D);
    }

    @Override
    protected void registerGoals() {
        // Minecraft's golem also registers wandering and targeting goals; here only the melee goal
        // is added.
        goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.0D));
    }

    @Override
    protected void aiStep() {
        if (attackAnimationTick > 0) {
            attackAnimationTick--;
        }
        super.aiStep();
    }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        // Minecraft also tells clients about the swing, randomizes the damage and lifts the
        // target; here only the counter starts.
        attackAnimationTick = 10;
        return super.doHurtTarget(level, target);
    }

    public int getAttackAnimationTick() {
        return attackAnimationTick;
    }

    public Crackiness.Level getCrackiness() {
        return Crackiness.byFraction(getHealth() / getMaxHealth());
    }
}

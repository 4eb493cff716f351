// Stand-in for Minecraft: with some chance each tick a mob walks to a random dry spot within ten blocks.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.levelgen.Heightmap;

public class WaterAvoidingRandomStrollGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speedModifier;
    private final float probability;

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier, float probability) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.probability = probability;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        // In Minecraft, probability only chooses between a dry-land spot and any random spot, and
        // an interval decides when to walk; here it is the per-tick chance to walk.
        if (mob.getRandom().nextFloat() >= probability) {
            return false;
        }
        int x = mob.blockPosition().getX() + mob.getRandom().nextInt(21) - 10;
        int z = mob.blockPosition().getZ() + mob.getRandom().nextInt(21) - 10;
        int y = mob.level().getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        if (mob.level().getBlockState(new BlockPos(x, y - 1, z)).liquid()) {
            return false;
        }
        return mob.getNavigation().moveTo(x + 0.5D, y, z + 0.5D, speedModifier);
    }

    @Override
    public boolean canContinueToUse() {
        return !mob.getNavigation().isDone();
    }

    @Override
    public void stop() {
        mob.getNavigation().stop();
    }
}

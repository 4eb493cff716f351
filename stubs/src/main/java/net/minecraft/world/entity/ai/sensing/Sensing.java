// Stand-in for Minecraft: whether a mob can see an entity, with no solid block between their eyes.
package net.minecraft.world.entity.ai.sensing;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class Sensing {
    private final Mob mob;

    public Sensing(Mob mob) {
        this.mob = mob;
    }

    public boolean hasLineOfSight(Entity target) {
        if (target.level() != mob.level()) {
            return false;
        }
        Vec3 from = mob.getEyePosition();
        Vec3 to = target.getEyePosition();
        Vec3 step = to.subtract(from);
        // Minecraft also gives false beyond 128 blocks; this stub samples every quarter block at
        // any distance.
        int steps = (int) Math.ceil(step.length() / 0.25D);
        for (int i = 1; i < steps; i++) {
            Vec3 at = from.add(step.scale((double) i / steps));
            if (mob.level().getBlockState(BlockPos.containing(at.x, at.y, at.z)).blocksMotion()) {
                return false;
            }
        }
        return true;
    }
}

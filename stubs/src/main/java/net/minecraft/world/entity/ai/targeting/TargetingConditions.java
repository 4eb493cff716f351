// Stand-in for Minecraft: conditions on a mob's possible targets.
package net.minecraft.world.entity.ai.targeting;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public final class TargetingConditions {
    private TargetingConditions() {
    }

    public interface Selector {
        boolean test(LivingEntity target, ServerLevel level);
    }
}

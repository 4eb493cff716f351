// Stand-in for Minecraft: a block that takes entities standing in it somewhere else.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.portal.TeleportTransition;

public interface Portal {
    /** Ticks an entity must stand in the portal before it is taken. */
    default int getPortalTransitionTime(ServerLevel level, Entity entity) {
        return 0;
    }

    /** Where the entity goes, or null when the portal takes it nowhere. */
    TeleportTransition getPortalDestination(ServerLevel level, Entity entity, BlockPos pos);
}

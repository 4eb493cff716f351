// Stand-in for Minecraft: where a teleport takes an entity, and what happens after.
package net.minecraft.world.level.portal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Carries no set of relative coordinates and no passenger flag, both of which the game's record
 * has.
 */
public record TeleportTransition(ServerLevel newLevel, Vec3 position, Vec3 deltaMovement, float yRot, float xRot,
        PostDimensionTransition postTeleportTransition) {
    public static final PostDimensionTransition DO_NOTHING = entity -> {
    };

    public TeleportTransition(ServerLevel newLevel, Vec3 position, Vec3 deltaMovement, float yRot, float xRot) {
        this(newLevel, position, deltaMovement, yRot, xRot, DO_NOTHING);
    }

    public interface PostDimensionTransition {
        void onTransition(Entity entity);
    }
}

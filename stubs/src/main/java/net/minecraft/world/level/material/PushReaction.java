// Stand-in for Minecraft: how a block reacts to pistons.
package net.minecraft.world.level.material;

public enum PushReaction {
    NORMAL,
    DESTROY,
    BLOCK
}

// Stand-in for Minecraft: which hand holds the used item.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}

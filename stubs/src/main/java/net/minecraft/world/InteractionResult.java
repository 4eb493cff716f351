// Stand-in for Minecraft: the outcome of a use; PASS lets the next handler try.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    CONSUME,
    FAIL,
    PASS;

}

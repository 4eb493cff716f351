// Stand-in for Minecraft: chat text styles.
package net.minecraft;

public enum ChatFormatting {
    GOLD,
    LIGHT_PURPLE
}

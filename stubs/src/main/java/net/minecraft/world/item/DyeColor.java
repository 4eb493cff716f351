// Stand-in for Minecraft: the sixteen dye colours.
package net.minecraft.world.item;

import java.util.List;

public enum DyeColor {
    WHITE, ORANGE, MAGENTA, LIGHT_BLUE, YELLOW, LIME, PINK, GRAY,
    LIGHT_GRAY, CYAN, PURPLE, BLUE, BROWN, GREEN, RED, BLACK;

    public static final List<DyeColor> VALUES = List.of(values());
}

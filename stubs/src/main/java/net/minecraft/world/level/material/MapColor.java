// Stand-in for Minecraft: the colour a block shows on maps.
package net.minecraft.world.level.material;

/**
 * Keeps only the id; the game's map colour also holds its RGB colour.
 */
public record MapColor(int id) {
    public static final MapColor NONE = new MapColor(0);
    public static final MapColor SNOW = new MapColor(8);
    public static final MapColor METAL = new MapColor(6);
    public static final MapColor COLOR_PINK = new MapColor(20);
    public static final MapColor COLOR_GRAY = new MapColor(21);
    public static final MapColor COLOR_PURPLE = new MapColor(24);
    public static final MapColor COLOR_LIGHT_BLUE = new MapColor(17);
    public static final MapColor COLOR_RED = new MapColor(28);
}

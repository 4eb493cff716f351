// Stand-in for Minecraft: the shape of a dimension, read from data/<ns>/dimension_type.
package net.minecraft.world.level.dimension;

public record DimensionType(int minY, int height, boolean hasSkyLight, boolean hasCeiling) {
    public boolean hasSkyLight() {
        return hasSkyLight;
    }

    public boolean hasCeiling() {
        return hasCeiling;
    }
}

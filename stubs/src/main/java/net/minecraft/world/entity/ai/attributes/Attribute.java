// Stand-in for Minecraft: a numeric entity attribute with its default and bounds.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String name, double defaultValue, double min, double max) {
    public double sanitize(double value) {
        return Math.min(Math.max(value, min), max);
    }
}

// Stand-in for Minecraft: the fluid in a block, empty for most blocks.
package net.minecraft.world.level.material;

public record FluidState(String fluid) {
    public static final FluidState EMPTY = new FluidState("empty");
    public static final FluidState WATER = new FluidState("water");
    public static final FluidState LAVA = new FluidState("lava");

    public boolean isEmpty() {
        return this == EMPTY;
    }
}

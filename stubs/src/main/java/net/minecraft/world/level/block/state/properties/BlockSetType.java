// Stand-in for Minecraft: a wood or metal set, which decides door, trapdoor, plate and button sounds.
package net.minecraft.world.level.block.state.properties;

public record BlockSetType(String name) {
    public static final BlockSetType OAK = new BlockSetType("oak");
    public static final BlockSetType CHERRY = new BlockSetType("cherry");
}

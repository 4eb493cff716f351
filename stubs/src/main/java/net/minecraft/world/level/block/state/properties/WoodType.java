// Stand-in for Minecraft: a wood type, which decides fence gate sounds.
package net.minecraft.world.level.block.state.properties;

public record WoodType(String name, BlockSetType setType) {
    public static final WoodType OAK = new WoodType("oak", BlockSetType.OAK);
    public static final WoodType CHERRY = new WoodType("cherry", BlockSetType.CHERRY);
}

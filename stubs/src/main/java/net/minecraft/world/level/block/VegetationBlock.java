// Stand-in for Minecraft: a small plant: no collision, not a full cube.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class VegetationBlock extends PartialBlock {
    public VegetationBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}

// Stand-in for Minecraft: a half block.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class SlabBlock extends PartialBlock {
    public SlabBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}

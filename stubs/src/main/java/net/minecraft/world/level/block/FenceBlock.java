// Stand-in for Minecraft: a fence.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Lacks Minecraft's side-connection states.
 */
public class FenceBlock extends PartialBlock {
    public FenceBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}

/*
 * Stair block with unchanged vanilla behavior, built from the base block state it copies and
 * properties passed to StairBlock.
 */
package net.zalvilio.portals.block;

import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class PortalStairBlock extends StairBlock {

    public PortalStairBlock(BlockState baseState, BlockBehaviour.Properties properties) {
        super(baseState, properties);
    }
}

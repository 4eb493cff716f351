package net.zalvilio.portals.block;

import net.minecraft.world.level.block.VegetationBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * A plain flower with no stew effect and no behaviour of its own.
 */
public final class BlueRoseBlock extends VegetationBlock {

    public BlueRoseBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}

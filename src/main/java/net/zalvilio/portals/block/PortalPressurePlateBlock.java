/*
 * Pressure plate with unchanged vanilla behavior; the block set type and properties are handed
 * directly to PressurePlateBlock.
 */
package net.zalvilio.portals.block;

import net.minecraft.world.level.block.PressurePlateBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;

public final class PortalPressurePlateBlock extends PressurePlateBlock {

    public PortalPressurePlateBlock(BlockSetType type, BlockBehaviour.Properties properties) {
        super(type, properties);
    }
}

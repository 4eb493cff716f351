/*
 * Door with unchanged vanilla behavior, built from a block set type and properties that are passed
 * directly to DoorBlock.
 */
package net.zalvilio.portals.block;

import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;

public final class PortalDoorBlock extends DoorBlock {

    public PortalDoorBlock(BlockSetType type, BlockBehaviour.Properties properties) {
        super(type, properties);
    }
}

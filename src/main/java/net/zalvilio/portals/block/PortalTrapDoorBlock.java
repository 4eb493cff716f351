/*
 * Trapdoor with unchanged vanilla behavior; the block set type and properties are forwarded
 * directly to TrapDoorBlock.
 */
package net.zalvilio.portals.block;

import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;

public final class PortalTrapDoorBlock extends TrapDoorBlock {

    public PortalTrapDoorBlock(BlockSetType type, BlockBehaviour.Properties properties) {
        super(type, properties);
    }
}

/*
 * Button with unchanged vanilla behavior; the block set type and how many ticks it stays pressed
 * pass straight to ButtonBlock.
 */
package net.zalvilio.portals.block;

import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;

public final class PortalButtonBlock extends ButtonBlock {

    public PortalButtonBlock(BlockSetType type, int ticksToStayPressed, BlockBehaviour.Properties properties) {
        super(type, ticksToStayPressed, properties);
    }
}

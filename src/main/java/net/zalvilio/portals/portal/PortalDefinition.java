/*
 * Describes one portal type: the frame material, the item that lights it, the portal block placed
 * inside and the dimension it leads to, plus a predicate deciding which block states count as
 * frame. The five-argument constructor defaults that predicate to an exact match on the frame
 * block, and matchesFrame only delegates to it.
 */
package net.zalvilio.portals.portal;

import java.util.function.Predicate;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public record PortalDefinition(
        Identifier id,
        Block frameBlock,
        Item activationItem,
        Block portalBlock,
        ResourceKey<Level> destination,
        Predicate<BlockState> framePredicate
) {
    public PortalDefinition(
            Identifier id,
            Block frameBlock,
            Item activationItem,
            Block portalBlock,
            ResourceKey<Level> destination
    ) {
        this(
                id,
                frameBlock,
                activationItem,
                portalBlock,
                destination,
                state -> state.is(frameBlock)
        );
    }

    public boolean matchesFrame(BlockState state) {
        return this.framePredicate.test(state);
    }
}

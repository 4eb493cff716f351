// Stand-in for Fabric API: what an axe strips a pillar block to; both blocks must face along an axis,
// which carries over.
package net.fabricmc.fabric.api.registry;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public final class StrippableBlockRegistry {
    private static final Map<Block, Block> STRIPPED = new IdentityHashMap<>();

    private StrippableBlockRegistry() {
    }

    public static void register(Block input, Block stripped) {
        if (!input.defaultBlockState().hasProperty(BlockStateProperties.AXIS) || !stripped.defaultBlockState().hasProperty(BlockStateProperties.AXIS)) {
            throw new IllegalArgumentException("Input and stripped blocks must have the axis property: " + input + ", " + stripped);
        }
        STRIPPED.put(input, stripped);
    }

    /** The stripped state with the same axis, or null when the block does not strip. */
    public static BlockState getStrippedState(BlockState state) {
        Block stripped = STRIPPED.get(state.getBlock());
        return stripped == null ? null : stripped.defaultBlockState().setValue(BlockStateProperties.AXIS, state.getValue(BlockStateProperties.AXIS));
    }
}

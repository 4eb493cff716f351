// Stand-in for Minecraft: the kinds of column height the game asks for.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;

import net.minecraft.world.level.block.state.BlockState;

public final class Heightmap {
    private Heightmap() {
    }

    public enum Types {
        /** The highest block that is not air. */
        WORLD_SURFACE(state -> !state.isAir()),
        /** The highest block that stops movement or holds fluid, leaves left out. */
        MOTION_BLOCKING_NO_LEAVES(state -> (state.blocksMotion() || state.liquid()) && !state.isLeaves()),
        /** The highest block that stops movement, while the world is generated. */
        OCEAN_FLOOR_WG(BlockState::blocksMotion);

        private final Predicate<BlockState> isOpaque;

        Types(Predicate<BlockState> isOpaque) {
            this.isOpaque = isOpaque;
        }

        public Predicate<BlockState> isOpaque() {
            return isOpaque;
        }
    }
}

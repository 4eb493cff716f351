/*
 * Supplies frame predicates that accept a family of blocks instead of a single block: plain and
 * all colored terracotta, the quartz variants and four stone-brick variants. Each predicate tests
 * whether the state's block belongs to an immutable set, so block properties such as pillar
 * orientation play no part.
 */
package net.zalvilio.portals.portal;

import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class PortalFramePredicates {
    private static final Set<Block> TERRACOTTA_BLOCKS = Set.of(
            Blocks.TERRACOTTA,
            Blocks.WHITE_TERRACOTTA,
            Blocks.ORANGE_TERRACOTTA,
            Blocks.MAGENTA_TERRACOTTA,
            Blocks.LIGHT_BLUE_TERRACOTTA,
            Blocks.YELLOW_TERRACOTTA,
            Blocks.LIME_TERRACOTTA,
            Blocks.PINK_TERRACOTTA,
            Blocks.GRAY_TERRACOTTA,
            Blocks.LIGHT_GRAY_TERRACOTTA,
            Blocks.CYAN_TERRACOTTA,
            Blocks.PURPLE_TERRACOTTA,
            Blocks.BLUE_TERRACOTTA,
            Blocks.BROWN_TERRACOTTA,
            Blocks.GREEN_TERRACOTTA,
            Blocks.RED_TERRACOTTA,
            Blocks.BLACK_TERRACOTTA
    );
    private static final Set<Block> QUARTZ_BLOCKS = Set.of(
            Blocks.QUARTZ_BLOCK,
            Blocks.CHISELED_QUARTZ_BLOCK,
            Blocks.QUARTZ_BRICKS,
            Blocks.QUARTZ_PILLAR,
            Blocks.SMOOTH_QUARTZ
    );
    /**
     * Slabs, stairs and walls are separate blocks and are not in the set; only these four full
     * blocks count.
     */
    private static final Set<Block> STONE_BRICK_BLOCKS = Set.of(
            Blocks.STONE_BRICKS,
            Blocks.MOSSY_STONE_BRICKS,
            Blocks.CRACKED_STONE_BRICKS,
            Blocks.CHISELED_STONE_BRICKS
    );

    /**
     * Set.of throws on duplicate elements when the class initializes, so listing a block twice in
     * any set above would fail at startup.
     */
    public static final Predicate<BlockState> TERRACOTTA = state -> TERRACOTTA_BLOCKS.contains(state.getBlock());
    public static final Predicate<BlockState> QUARTZ = state -> QUARTZ_BLOCKS.contains(state.getBlock());
    public static final Predicate<BlockState> STONE_BRICKS = state -> STONE_BRICK_BLOCKS.contains(state.getBlock());

    private PortalFramePredicates() {
    }
}

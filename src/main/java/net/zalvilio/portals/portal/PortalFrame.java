/*
 * Locates and fills fixed-size portal frames: a 4-wide, 5-tall ring of frame blocks around a 2 by
 * 3 interior, standing upright along the X or Z axis. A frame is its axis plus its bottom-left
 * outer corner, and at maps local offsets from that corner to world positions. Searches try each
 * origin that puts a given position inside the interior, X before Z. Validation tests the ring
 * with the frame predicate and the interior with a second predicate: air or replaceable blocks for
 * ignition, the portal block for existing portals.
 */
package net.zalvilio.portals.portal;

import java.util.Optional;
import java.util.function.Predicate;

import net.zalvilio.portals.block.OrePortalBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public record PortalFrame(Direction.Axis axis, BlockPos origin) {
    public static final int INTERIOR_WIDTH = 2;
    public static final int INTERIOR_HEIGHT = 3;
    public static final int OUTER_WIDTH = INTERIOR_WIDTH + 2;
    public static final int OUTER_HEIGHT = INTERIOR_HEIGHT + 2;

    public static Optional<PortalFrame> findForIgnition(LevelReader level, BlockPos interiorPos, Predicate<BlockState> framePredicate) {
        // Interior cells must be air or replaceable, so a frame with anything solid inside does
        // not light.
        return find(level, interiorPos, framePredicate, state -> state.isAir() || state.canBeReplaced());
    }

    public static Optional<PortalFrame> findExisting(LevelReader level, BlockPos portalPos, Direction.Axis axis, Block frameBlock, Block portalBlock) {
        return findExisting(level, portalPos, axis, state -> state.is(frameBlock), portalBlock);
    }

    /**
     * Confirms that a portal block still sits in a complete frame; here all six interior cells
     * must already hold the portal block.
     */
    public static Optional<PortalFrame> findExisting(LevelReader level, BlockPos portalPos, Direction.Axis axis, Predicate<BlockState> framePredicate, Block portalBlock) {
        return find(level, portalPos, axis, framePredicate, state -> state.is(portalBlock));
    }

    public void fill(Level level, BlockState portalState) {
        // setValue throws if the state lacks the AXIS property of OrePortalBlock, so every portal
        // block passed here must declare it.
        BlockState orientedState = portalState.setValue(OrePortalBlock.AXIS, axis);
        for (int horizontal = 1; horizontal <= INTERIOR_WIDTH; horizontal++) {
            for (int vertical = 1; vertical <= INTERIOR_HEIGHT; vertical++) {
                // Neighbors are not notified and shape updates are skipped, so no neighbor or
                // shape update reacts to the partly filled interior while the loop runs.
                level.setBlock(at(horizontal, vertical), orientedState, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
            }
        }
    }

    public BlockPos center() {
        // The lower interior cell nearest the origin rather than the geometric middle; for origin
        // (0,64,0) on X it is (1,65,0).
        return at(1, 1);
    }

    private static Optional<PortalFrame> find(LevelReader level, BlockPos interiorPos, Predicate<BlockState> framePredicate, Predicate<BlockState> interiorPredicate) {
        Optional<PortalFrame> xFrame = find(level, interiorPos, Direction.Axis.X, framePredicate, interiorPredicate);
        if (xFrame.isPresent()) {
            return xFrame;
        }
        return find(level, interiorPos, Direction.Axis.Z, framePredicate, interiorPredicate);
    }

    private static Optional<PortalFrame> find(LevelReader level, BlockPos interiorPos, Direction.Axis axis, Predicate<BlockState> framePredicate, Predicate<BlockState> interiorPredicate) {
        // Tries the six interior cells the position could occupy; for position (10,65,0) on X the
        // first origin tried is (9,64,0), making the position the lower-left interior cell.
        for (int horizontalOffset = 1; horizontalOffset <= INTERIOR_WIDTH; horizontalOffset++) {
            for (int verticalOffset = 1; verticalOffset <= INTERIOR_HEIGHT; verticalOffset++) {
                BlockPos origin = offset(interiorPos, axis, -horizontalOffset, -verticalOffset);
                PortalFrame frame = new PortalFrame(axis, origin);
                if (frame.isValid(level, framePredicate, interiorPredicate)) {
                    return Optional.of(frame);
                }
            }
        }
        return Optional.empty();
    }

    private boolean isValid(LevelReader level, Predicate<BlockState> framePredicate, Predicate<BlockState> interiorPredicate) {
        // Checks all 20 cells, 14 in the ring and 6 inside, and stops at the first failure;
        // corners count as ring, so they must pass the frame predicate too.
        for (int horizontal = 0; horizontal < OUTER_WIDTH; horizontal++) {
            for (int vertical = 0; vertical < OUTER_HEIGHT; vertical++) {
                BlockState state = level.getBlockState(at(horizontal, vertical));
                boolean border = horizontal == 0 || horizontal == OUTER_WIDTH - 1
                        || vertical == 0 || vertical == OUTER_HEIGHT - 1;
                if (border) {
                    if (!framePredicate.test(state)) {
                        return false;
                    }
                } else if (!interiorPredicate.test(state)) {
                    return false;
                }
            }
        }
        return true;
    }

    private BlockPos at(int horizontal, int vertical) {
        return offset(origin, axis, horizontal, vertical);
    }

    private static BlockPos offset(BlockPos pos, Direction.Axis axis, int horizontal, int vertical) {
        return switch (axis) {
            case X -> pos.east(horizontal).above(vertical);
            case Z -> pos.south(horizontal).above(vertical);
            // Reachable only through a PortalFrame built with axis Y, since the searches pass only
            // X or Z.
            case Y -> throw new IllegalArgumentException("Portal frame axis must be horizontal");
        };
    }
}

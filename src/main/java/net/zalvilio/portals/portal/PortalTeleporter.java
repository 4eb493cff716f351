/*
 * Moves an entity's arrival point into a target dimension, makes sure a portal stands there, and
 * returns where the entity should appear. findOrCreateExit first maps the entry position to a
 * target using rules for each dimension. It then reuses the nearest matching portal frame in a
 * square of columns around that target. Only when none is found does it pick a safe standing spot,
 * build a new frame there, and carve out air if either side of the portal is blocked. All state
 * lives in the ServerLevel passed in, and frame geometry is addressed from the frame's lower
 * corner by a horizontal index along the axis and a vertical index upward.
 */
package net.zalvilio.portals.portal;

import java.util.Optional;
import java.util.function.Predicate;

import net.zalvilio.portals.block.OrePortalBlock;
import net.zalvilio.portals.world.ModDimensions;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public final class PortalTeleporter {
    /**
     * Half-width of the square of columns scanned for an existing portal; 32 gives 65 by 65
     * columns, each searched over the full build height.
     */
    private static final int PORTAL_SEARCH_RADIUS = 32;
    /**
     * Bound for the safe-spot searches: ring radius on the surface, half of it as horizontal
     * radius in caves, and the vertical reach in caves.
     */
    private static final int SAFE_SEARCH_RADIUS = 48;
    /**
     * Nominal distance between neighbouring Breaker Sea routes; route index n sits near n times
     * 384 before its sine curve shifts it by at most 70 blocks.
     */
    private static final int BREAKER_SEA_LOW_ROUTE_SPACING = 384;
    /**
     * Fixed arrival heights for Breaker Sea and, on the next line, Laputa; both are still clamped
     * into the level's build range before use.
     */
    private static final int BREAKER_SEA_HIGHWAY_Y = 77;
    private static final int LAPUTA_PORTAL_Y = 151;

    private PortalTeleporter() {
    }

    /**
     * The returned Optional is always present. Finding an existing frame depends only on
     * framePredicate and portalBlock, so frameBlock matters only when a new frame is built, which
     * places blocks and may replace nearby blocks with air.
     */
    public static Optional<Vec3> findOrCreateExit(
            ServerLevel targetLevel,
            Entity entity,
            BlockPos entryPos,
            Direction.Axis axis,
            Block frameBlock,
            Predicate<BlockState> framePredicate,
            Block portalBlock
    ) {
        BlockPos targetPos = clampedTargetPos(targetLevel, entryPos);
        Optional<PortalFrame> existingFrame = findNearbyPortal(targetLevel, targetPos, axis, framePredicate, portalBlock);
        if (existingFrame.isPresent()) {
            return Optional.of(exitPosition(existingFrame.get()));
        }

        BlockPos safeTargetPos = findSafeTargetPos(targetLevel, targetPos);
        PortalFrame frame = createExitFrame(targetLevel, safeTargetPos, axis, frameBlock, portalBlock);
        // The pocket is cleared only when a side of the portal is obstructed, so a spot that is
        // already open keeps its terrain.
        if (!hasClearExitPocket(targetLevel, frame)) {
            clearExitPocket(targetLevel, frame);
        }
        return Optional.of(exitPosition(frame));
    }

    /**
     * Ties keep the first frame found because the comparison is strict. Every portal block found
     * triggers validation, so a frame with several portal blocks is checked once for each of them.
     */
    private static Optional<PortalFrame> findNearbyPortal(
            ServerLevel level,
            BlockPos center,
            Direction.Axis axis,
            Predicate<BlockState> framePredicate,
            Block portalBlock
    ) {
        PortalFrame bestFrame = null;
        double bestDistance = Double.MAX_VALUE;
        int minY = level.getMinY();
        int maxY = level.getMaxY() - 1;
        for (BlockPos pos : BlockPos.betweenClosed(
                center.offset(-PORTAL_SEARCH_RADIUS, 0, -PORTAL_SEARCH_RADIUS).atY(minY),
                center.offset(PORTAL_SEARCH_RADIUS, 0, PORTAL_SEARCH_RADIUS).atY(maxY)
        )) {
            BlockState state = level.getBlockState(pos);
            if (!state.is(portalBlock)) {
                continue;
            }

            // Prefer the axis stored in the block state; fall back to the requested axis when the
            // block has no such property or the frame is not recognised along its own axis.
            Direction.Axis candidateAxis = state.getOptionalValue(OrePortalBlock.AXIS).orElse(axis);
            Optional<PortalFrame> frame = PortalFrame.findExisting(level, pos, candidateAxis, framePredicate, portalBlock);
            if (frame.isEmpty()) {
                frame = PortalFrame.findExisting(level, pos, axis, framePredicate, portalBlock);
            }
            if (frame.isEmpty()) {
                continue;
            }

            // Squared distance from the frame's center to the target ranks frames the same way
            // true distance would.
            double distance = frame.get().center().distSqr(center);
            if (distance < bestDistance) {
                bestFrame = frame.get();
                bestDistance = distance;
            }
        }
        return Optional.ofNullable(bestFrame);
    }

    /**
     * Shifting the origin one block back along the axis and one block down puts targetPos at
     * horizontal 1, vertical 1, the lowest interior cell beside the first frame column. Only
     * border cells are set in the loop; fill places the portal blocks inside after the frame
     * exists.
     */
    private static PortalFrame createExitFrame(ServerLevel level, BlockPos targetPos, Direction.Axis axis, Block frameBlock, Block portalBlock) {
        BlockPos origin = switch (axis) {
            case X -> targetPos.west(1).below(1);
            case Z -> targetPos.north(1).below(1);
            default -> targetPos.below(1);
        };
        PortalFrame frame = new PortalFrame(axis, origin);

        for (int horizontal = 0; horizontal < PortalFrame.OUTER_WIDTH; horizontal++) {
            for (int vertical = 0; vertical < PortalFrame.OUTER_HEIGHT; vertical++) {
                boolean border = horizontal == 0 || horizontal == PortalFrame.OUTER_WIDTH - 1
                        || vertical == 0 || vertical == PortalFrame.OUTER_HEIGHT - 1;
                BlockPos pos = portalPos(origin, axis, horizontal, vertical);
                if (border) {
                    level.setBlockAndUpdate(pos, frameBlock.defaultBlockState());
                }
            }
        }
        frame.fill(level, portalBlock.defaultBlockState());
        return frame;
    }

    /**
     * Clears a box from one column before the frame to one column after it, and from vertical 1 to
     * one row above the top frame row, two blocks deep on each side. Depth-0 cells within the
     * frame's width are skipped so the new frame and portal stay; at depth 0 only the two columns
     * beside the frame are cleared. The floor beside the frame, at vertical 0, is left alone.
     */
    private static void clearExitPocket(ServerLevel level, PortalFrame frame) {
        Direction.Axis axis = frame.axis();
        for (int horizontal = -1; horizontal <= PortalFrame.OUTER_WIDTH; horizontal++) {
            for (int vertical = 1; vertical <= PortalFrame.OUTER_HEIGHT; vertical++) {
                for (int depth = -2; depth <= 2; depth++) {
                    if (depth == 0 && horizontal >= 0 && horizontal < PortalFrame.OUTER_WIDTH) {
                        continue;
                    }
                    level.setBlockAndUpdate(pocketPos(frame.origin(), axis, horizontal, vertical, depth), Blocks.AIR.defaultBlockState());
                }
            }
        }
    }

    /**
     * Checks only the interior footprint, one block in front and one behind; depth 0 is the portal
     * itself. A block counts as blocking when it is not air and is either not replaceable or a
     * liquid, so water beside the portal forces clearing.
     */
    private static boolean hasClearExitPocket(ServerLevel level, PortalFrame frame) {
        Direction.Axis axis = frame.axis();
        for (int horizontal = 1; horizontal <= PortalFrame.INTERIOR_WIDTH; horizontal++) {
            for (int vertical = 1; vertical <= PortalFrame.INTERIOR_HEIGHT; vertical++) {
                for (int depth = -1; depth <= 1; depth++) {
                    BlockPos pos = pocketPos(frame.origin(), axis, horizontal, vertical, depth);
                    if (depth == 0) {
                        continue;
                    }
                    BlockState state = level.getBlockState(pos);
                    if (!state.isAir() && (!state.canBeReplaced() || state.liquid())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * For an X-axis frame at origin (10, 64, 5) this gives (12.0, 65.0, 5.5): x lies on the
     * boundary between frame columns 1 and 2, y is the top face of the bottom frame row, and z is
     * the block center across the frame.
     */
    private static Vec3 exitPosition(PortalFrame frame) {
        BlockPos origin = frame.origin();
        return switch (frame.axis()) {
            case X -> new Vec3(origin.getX() + 2.0D, origin.getY() + 1.0D, origin.getZ() + 0.5D);
            case Z -> new Vec3(origin.getX() + 0.5D, origin.getY() + 1.0D, origin.getZ() + 2.0D);
            default -> origin.getCenter();
        };
    }

    /**
     * Three dimensions get their own placement. Elsewhere x and z are kept and y is clamped into a
     * band leaving two blocks above the floor and the frame height plus two below the top. In
     * surface dimensions the heightmap top replaces y unless it lies within 8 blocks of the floor,
     * which the code treats as having no usable surface.
     */
    private static BlockPos clampedTargetPos(ServerLevel level, BlockPos entryPos) {
        if (level.dimension().equals(ModDimensions.ALPHA)) {
            return alphaTargetPos(level, entryPos);
        }
        if (level.dimension().equals(ModDimensions.BREAKER_SEA)) {
            return breakerSeaTargetPos(level, entryPos);
        }
        if (level.dimension().equals(ModDimensions.LAPUTA)) {
            return laputaTargetPos(level, entryPos);
        }

        int x = entryPos.getX();
        int z = entryPos.getZ();
        int minY = level.getMinY() + 2;
        // Minus OUTER_HEIGHT leaves room for the frame, and minus 2 is extra margin. For example,
        // if getMaxY() were 320, y would be capped at 313.
        int maxY = level.getMaxY() - PortalFrame.OUTER_HEIGHT - 2;
        int y = Mth.clamp(entryPos.getY(), minY, maxY);

        if (usesSurfaceExit(level)) {
            int surfaceY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            if (surfaceY > level.getMinY() + 8) {
                y = Mth.clamp(surfaceY, minY, maxY);
            }
        }

        return new BlockPos(x, y, z);
    }

    /**
     * Snaps the entry onto the nearest Breaker Sea route: the nearest north-south route offers a
     * new x, the nearest east-west route a new z, and only the smaller shift is applied. For
     * example, if the north-south route is 5 blocks away in x and the east-west route 30 in z,
     * only x moves; on a tie x moves.
     */
    private static BlockPos breakerSeaTargetPos(ServerLevel level, BlockPos entryPos) {
        int x = entryPos.getX();
        int z = entryPos.getZ();
        // Each route's position depends on the other coordinate, so the north-south center is
        // evaluated at the entry's z and the east-west center at its x.
        int northSouthIndex = nearestLowNorthSouthIndex(x, z);
        int northSouthCenter = lowNorthSouthCenter(northSouthIndex, z);
        int eastWestIndex = nearestLowEastWestIndex(x, z);
        int eastWestCenter = lowEastWestCenter(eastWestIndex, x);

        if (Math.abs(x - northSouthCenter) <= Math.abs(z - eastWestCenter)) {
            x = northSouthCenter;
        } else {
            z = eastWestCenter;
        }

        int y = Mth.clamp(BREAKER_SEA_HIGHWAY_Y, level.getMinY() + 2, level.getMaxY() - PortalFrame.OUTER_HEIGHT - 2);
        return new BlockPos(x, y, z);
    }

    /**
     * Keeps x and z within -44..43, which is 20 blocks inside -64..63. Entries within 14 blocks of
     * the origin are pushed to x = 24 or -24 by the sign of the original x, with z kept within 8.
     * For example, (5, -3) gives 25 + 9 = 34 < 196, so it becomes (24, -3). Y is always the
     * clamped surface height.
     */
    private static BlockPos alphaTargetPos(ServerLevel level, BlockPos entryPos) {
        int edgePadding = 20;
        int minX = -64 + edgePadding;
        int maxX = 63 - edgePadding;
        int minZ = -64 + edgePadding;
        int maxZ = 63 - edgePadding;

        int x = Mth.clamp(entryPos.getX(), minX, maxX);
        int z = Mth.clamp(entryPos.getZ(), minZ, maxZ);
        if (x * x + z * z < 14 * 14) {
            x = entryPos.getX() < 0 ? -24 : 24;
            z = Mth.clamp(z, -8, 8);
        }

        int surfaceY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        int y = Mth.clamp(surfaceY, level.getMinY() + 2, level.getMaxY() - PortalFrame.OUTER_HEIGHT - 2);
        return new BlockPos(x, y, z);
    }

    /**
     * Keeps x and z within 48. Anything closer than 24 to the origin is pushed to 34 along the
     * dominant axis of the unclamped entry, with the other coordinate kept within 10. For example,
     * (-10, 4) gives 116 < 576 and 10 >= 4, so it becomes (-34, 4).
     */
    private static BlockPos laputaTargetPos(ServerLevel level, BlockPos entryPos) {
        int x = Mth.clamp(entryPos.getX(), -48, 48);
        int z = Mth.clamp(entryPos.getZ(), -48, 48);
        if (x * x + z * z < 24 * 24) {
            if (Math.abs(entryPos.getX()) >= Math.abs(entryPos.getZ())) {
                x = entryPos.getX() < 0 ? -34 : 34;
                z = Mth.clamp(z, -10, 10);
            } else {
                x = Mth.clamp(x, -10, 10);
                z = entryPos.getZ() < 0 ? -34 : 34;
            }
        }

        int y = Mth.clamp(LAPUTA_PORTAL_Y, level.getMinY() + 2, level.getMaxY() - PortalFrame.OUTER_HEIGHT - 2);
        return new BlockPos(x, y, z);
    }

    /**
     * Rounds x / 384 to a guess and tests the guess and its two neighbours, because the curve can
     * move a route up to 70 blocks off index times 384. Ties keep the lower index, since indices
     * are tried in ascending order with a strict comparison.
     */
    private static int nearestLowNorthSouthIndex(int x, int z) {
        int guess = Math.round(x / (float) BREAKER_SEA_LOW_ROUTE_SPACING);
        int best = guess;
        int bestDistance = Integer.MAX_VALUE;
        for (int index = guess - 1; index <= guess + 1; index++) {
            int distance = Math.abs(x - lowNorthSouthCenter(index, z));
            if (distance < bestDistance) {
                best = index;
                bestDistance = distance;
            }
        }
        return best;
    }

    /**
     * Same search along z, against the east-west routes evaluated at x.
     */
    private static int nearestLowEastWestIndex(int x, int z) {
        int guess = Math.round(z / (float) BREAKER_SEA_LOW_ROUTE_SPACING);
        int best = guess;
        int bestDistance = Integer.MAX_VALUE;
        for (int index = guess - 1; index <= guess + 1; index++) {
            int distance = Math.abs(z - lowEastWestCenter(index, x));
            if (distance < bestDistance) {
                best = index;
                bestDistance = distance;
            }
        }
        return best;
    }

    /**
     * Index times spacing plus two sines of z with amplitudes 42 and 28, so a route wanders at
     * most 70 blocks. At z = 0, index 0 gives 0 and index 1 gives 384 + 41.5 - 16.0, rounded to
     * 409. Phases depending on the index make neighbouring routes curve differently.
     */
    private static int lowNorthSouthCenter(int index, int z) {
        double curve = Math.sin(z * 0.010D + index * 1.73D) * 42.0D
                + Math.sin(z * 0.0031D - index * 0.61D) * 28.0D;
        return (int) Math.round(index * BREAKER_SEA_LOW_ROUTE_SPACING + curve);
    }

    /**
     * Mirrors the north-south formula with other frequencies and phases, using x as the varying
     * coordinate.
     */
    private static int lowEastWestCenter(int index, int x) {
        double curve = Math.sin(x * 0.009D - index * 1.41D) * 42.0D
                + Math.sin(x * 0.0034D + index * 0.73D) * 28.0D;
        return (int) Math.round(index * BREAKER_SEA_LOW_ROUTE_SPACING + curve);
    }

    /**
     * Skeleton Waste always counts as a surface dimension; any other dimension qualifies when it
     * has skylight and no ceiling.
     */
    private static boolean usesSurfaceExit(ServerLevel level) {
        return level.dimension().equals(ModDimensions.SKELETON_WASTE)
                || (level.dimensionType().hasSkyLight() && !level.dimensionType().hasCeiling());
    }

    /**
     * Breaker Sea and Laputa keep their computed position. When the search finds nothing, the
     * target's own y is used, clamped to at least 12 above the floor.
     */
    private static BlockPos findSafeTargetPos(ServerLevel level, BlockPos targetPos) {
        if (level.dimension().equals(ModDimensions.BREAKER_SEA) || level.dimension().equals(ModDimensions.LAPUTA)) {
            return targetPos;
        }

        Optional<BlockPos> safePos = usesSurfaceExit(level)
                ? findSafeSurfacePos(level, targetPos)
                : findSafeCavePos(level, targetPos);
        return safePos.orElseGet(() -> targetPos.atY(Mth.clamp(
                targetPos.getY(),
                level.getMinY() + 12,
                level.getMaxY() - PortalFrame.OUTER_HEIGHT - 2
        )));
    }

    /**
     * Searches square rings of growing radius; the skip keeps only the ring's edge cells, so each
     * column is visited once, and radius 0 tests only the target column. Within the first ring
     * holding any safe spot, the one nearest in three dimensions wins, height difference included.
     */
    private static Optional<BlockPos> findSafeSurfacePos(ServerLevel level, BlockPos targetPos) {
        BlockPos bestPos = null;
        double bestDistance = Double.MAX_VALUE;
        for (int radius = 0; radius <= SAFE_SEARCH_RADIUS; radius++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    if (Math.abs(dx) != radius && Math.abs(dz) != radius) {
                        continue;
                    }

                    int x = targetPos.getX() + dx;
                    int z = targetPos.getZ() + dz;
                    int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                    BlockPos candidate = new BlockPos(x, y, z);
                    if (!isSafeStandingPos(level, candidate)) {
                        continue;
                    }

                    double distance = candidate.distSqr(targetPos);
                    if (distance < bestDistance) {
                        bestPos = candidate;
                        bestDistance = distance;
                    }
                }
            }

            if (bestPos != null) {
                return Optional.of(bestPos);
            }
        }
        return Optional.empty();
    }

    /**
     * Samples columns on a 4-block grid for ring radii 0, 4, up to 24, scanning up to 48 blocks up
     * and down within the allowed band; inner grid points are scanned again for every larger ring.
     * After each ring the best spot is accepted only within radius plus 8 blocks, compared
     * squared, so at radius 0 it must lie within 8 blocks of the target height. If no ring passes,
     * the best spot found anywhere, or none, is returned.
     */
    private static Optional<BlockPos> findSafeCavePos(ServerLevel level, BlockPos targetPos) {
        BlockPos bestPos = null;
        double bestDistance = Double.MAX_VALUE;
        int minY = level.getMinY() + 10;
        int maxY = level.getMaxY() - PortalFrame.OUTER_HEIGHT - 2;

        for (int radius = 0; radius <= SAFE_SEARCH_RADIUS / 2; radius += 4) {
            for (int dx = -radius; dx <= radius; dx += 4) {
                for (int dz = -radius; dz <= radius; dz += 4) {
                    for (int dy = 0; dy <= SAFE_SEARCH_RADIUS; dy++) {
                        int upY = targetPos.getY() + dy;
                        int downY = targetPos.getY() - dy;

                        if (upY <= maxY) {
                            bestPos = chooseCloserSafePos(level, targetPos, new BlockPos(targetPos.getX() + dx, upY, targetPos.getZ() + dz), bestPos);
                        }
                        if (downY >= minY) {
                            bestPos = chooseCloserSafePos(level, targetPos, new BlockPos(targetPos.getX() + dx, downY, targetPos.getZ() + dz), bestPos);
                        }
                        if (bestPos != null) {
                            bestDistance = bestPos.distSqr(targetPos);
                        }
                    }
                }
            }

            if (bestPos != null && bestDistance <= (radius + 8) * (radius + 8)) {
                return Optional.of(bestPos);
            }
        }
        return Optional.ofNullable(bestPos);
    }

    /**
     * Returns the candidate only if it is safe and strictly closer than the current best; ties
     * keep the current best.
     */
    private static BlockPos chooseCloserSafePos(ServerLevel level, BlockPos targetPos, BlockPos candidate, BlockPos currentBest) {
        if (!isSafeStandingPos(level, candidate)) {
            return currentBest;
        }
        if (currentBest == null || candidate.distSqr(targetPos) < currentBest.distSqr(targetPos)) {
            return candidate;
        }
        return currentBest;
    }

    /**
     * Y must be more than 8 above the floor and below the frame-height margin at the top. The
     * block below must be neither air nor liquid, and the feet cell and the two above it must be
     * free, giving three clear blocks.
     */
    private static boolean isSafeStandingPos(ServerLevel level, BlockPos pos) {
        if (pos.getY() <= level.getMinY() + 8 || pos.getY() >= level.getMaxY() - PortalFrame.OUTER_HEIGHT - 2) {
            return false;
        }

        BlockState floor = level.getBlockState(pos.below());
        if (floor.isAir() || floor.liquid()) {
            return false;
        }
        return isReplaceableAir(level, pos)
                && isReplaceableAir(level, pos.above())
                && isReplaceableAir(level, pos.above(2));
    }

    /**
     * Because && binds tighter than ||, air passes at once, while any other state must be both
     * replaceable and not liquid.
     */
    private static boolean isReplaceableAir(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // A liquid can be replaced, but it is no free space to arrive in.
        return state.isAir() || state.canBeReplaced() && !state.liquid();
    }

    /**
     * On an X axis the horizontal index runs east and on Z it runs south, with vertical always
     * upward; any other axis returns the origin unchanged.
     */
    private static BlockPos portalPos(BlockPos origin, Direction.Axis axis, int horizontal, int vertical) {
        return switch (axis) {
            case X -> origin.east(horizontal).above(vertical);
            case Z -> origin.south(horizontal).above(vertical);
            default -> origin;
        };
    }

    /**
     * Depth runs north for X-axis frames and east for Z-axis frames, across the frame; any other
     * axis returns the origin unchanged.
     */
    private static BlockPos pocketPos(BlockPos origin, Direction.Axis axis, int horizontal, int vertical, int depth) {
        return switch (axis) {
            case X -> origin.east(horizontal).north(depth).above(vertical);
            case Z -> origin.south(horizontal).east(depth).above(vertical);
            default -> origin;
        };
    }
}

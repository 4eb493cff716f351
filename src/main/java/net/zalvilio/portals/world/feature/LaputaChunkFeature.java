/*
 * Builds a tiered floating island city centred on the world origin, one 16 by 16 chunk at a time.
 * `place` aligns the origin to its chunk and runs four column builders on each column: island and
 * tiers, small oak trees, the giant dark oak, and the garden labyrinth. It then places any fixed
 * labyrinth chests and the giant rose whose coordinates fall inside the chunk. Every shape
 * decision comes from a deterministic hash or value noise of absolute coordinates, so neighbouring
 * chunks agree at their borders without sharing state. The only shared data are static tables
 * built once and then only read. Later writes replace earlier ones, so the order of the builders
 * decides which block wins where shapes overlap.
 */
package net.zalvilio.portals.world.feature;

import com.mojang.serialization.Codec;

import net.zalvilio.portals.PortalsMod;
import net.zalvilio.portals.entity.GiantRoseEntity;
import net.zalvilio.portals.registry.ModBlocks;
import net.zalvilio.portals.registry.ModEntityTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * Holds no per-instance state. Every helper is static and depends only on coordinates and the
 * static tables, so the same instance can serve any chunk in any order.
 */
public final class LaputaChunkFeature extends Feature<NoneFeatureConfiguration> {
    /**
     * Picked in `placeLabyrinthChests`: magic-cloud chests use the third table, chests on tier 3
     * or higher use the upper table, and all other chests use this one.
     */
    private static final ResourceKey<LootTable> LABYRINTH_LOOT_TABLE = ResourceKey.create(
        Registries.LOOT_TABLE,
            PortalsMod.id("chests/laputa_labyrinth")
    );
    private static final ResourceKey<LootTable> UPPER_LABYRINTH_LOOT_TABLE = ResourceKey.create(
        Registries.LOOT_TABLE,
            PortalsMod.id("chests/laputa_upper_labyrinth")
    );
    private static final ResourceKey<LootTable> MAGIC_CLOUD_LOOT_TABLE = ResourceKey.create(
        Registries.LOOT_TABLE,
            PortalsMod.id("chests/laputa_magic_cloud")
    );
    /**
     * Indexed by `hashBounded` with bound 4 in `placeLootChest`. Reordering the entries changes
     * the facing of every generated chest.
     */
    private static final Direction[] HORIZONTAL_DIRECTIONS = {
            Direction.NORTH,
            Direction.SOUTH,
            Direction.WEST,
            Direction.EAST
    };
    /**
     * Used by `place` and the fixed-position placers to find the 16 by 16 chunk square.
     */
    private static final int CHUNK_SIZE = 16;
    /**
     * Floor height of tier 0 and of the gate bridges. The island underside is filled from its
     * rough bottom up to one block below this height.
     */
    private static final int BASE_Y = 150;
    /**
     * `placeBlock` and `placePlant` refuse any Y at or above the lower of this value and the
     * level's max Y.
     */
    private static final int WORLD_TOP = 384;

    private static final BlockState MUD_BRICKS = Blocks.MUD_BRICKS.defaultBlockState();
    private static final BlockState ROOTED_DIRT = Blocks.ROOTED_DIRT.defaultBlockState();
    private static final BlockState MOSS_BLOCK = Blocks.MOSS_BLOCK.defaultBlockState();
    private static final BlockState MOSS_CARPET = Blocks.MOSS_CARPET.defaultBlockState();
    private static final BlockState MOSSY_COBBLESTONE = Blocks.MOSSY_COBBLESTONE.defaultBlockState();
    private static final BlockState MOSSY_STONE_BRICKS = Blocks.MOSSY_STONE_BRICKS.defaultBlockState();
    private static final BlockState STONE = Blocks.STONE.defaultBlockState();
    private static final BlockState STONE_BRICKS = Blocks.STONE_BRICKS.defaultBlockState();
    private static final BlockState CRACKED_STONE_BRICKS = Blocks.CRACKED_STONE_BRICKS.defaultBlockState();
    private static final BlockState CHISELED_STONE_BRICKS = Blocks.CHISELED_STONE_BRICKS.defaultBlockState();
    private static final BlockState SMOOTH_STONE = Blocks.SMOOTH_STONE.defaultBlockState();
    private static final BlockState POLISHED_ANDESITE = Blocks.POLISHED_ANDESITE.defaultBlockState();
    private static final BlockState ANDESITE = Blocks.ANDESITE.defaultBlockState();
    private static final BlockState GRASS_BLOCK = Blocks.GRASS_BLOCK.defaultBlockState();
    private static final BlockState DIRT = Blocks.DIRT.defaultBlockState();
    private static final BlockState WATER = Blocks.WATER.defaultBlockState();
    private static final BlockState IRON_BARS = Blocks.IRON_BARS.defaultBlockState();
    private static final BlockState SEA_LANTERN = Blocks.SEA_LANTERN.defaultBlockState();
    private static final BlockState OAK_LOG = Blocks.OAK_LOG.defaultBlockState();
    /**
     * PERSISTENT is set so leaves that end up far from any log are not removed by vanilla leaf
     * decay. This matters for the giant canopy, whose clusters can sit several blocks from wood.
     */
    private static final BlockState OAK_LEAVES = Blocks.OAK_LEAVES.defaultBlockState()
            .setValue(LeavesBlock.PERSISTENT, true);
    private static final BlockState ROSE = ModBlocks.ROSE.defaultBlockState();
    private static final BlockState DARK_OAK_LEAVES = Blocks.DARK_OAK_LEAVES.defaultBlockState()
            .setValue(LeavesBlock.PERSISTENT, true);

    /**
     * The trunk runs from just above the tier-0 floor up to `GIANT_TREE_TOP_Y`.
     */
    private static final int GIANT_TREE_BASE_Y = BASE_Y + 1;
    private static final int GIANT_TREE_TOP_Y = 276;
    /**
     * Half-width of the square of columns that `buildTreeColumn` considers at all. Columns outside
     * it skip the per-branch loops entirely.
     */
    private static final int GIANT_TREE_COLUMN_RADIUS = 142;
    private static final int GIANT_BRANCH_RINGS = 9;
    private static final int PRIMARY_BRANCHES_PER_RING = 24;
    private static final int SECONDARY_BRANCHES_PER_RING = 12;
    /**
     * The ring and per-ring constants give 9 × (24 + 12) = 324 branches.
     */
    private static final int GIANT_BRANCH_COUNT = GIANT_BRANCH_RINGS
            * (PRIMARY_BRANCHES_PER_RING + SECONDARY_BRANCHES_PER_RING);
    /**
     * Computed once when the class initialises. Each entry depends only on constants and the hash,
     * so all chunks see the same tree.
     */
    private static final GiantBranch[] GIANT_BRANCHES = buildGiantBranches();

    /**
     * Each entry holds index, floorY, radius, wallHeight and white. The index must equal the array
     * position, because `buildSupportPillars` reads `TIERS[index - 1]` and chests read
     * `TIERS[tierIndex]`. Tiers narrow as they rise: floors go from 150 to 211 and radii from 154
     * to 58. The white tiers, 3 and 4, use the stone-brick palette instead of the mud-and-moss
     * `cityStone` palette.
     */
    private static final Tier[] TIERS = new Tier[]{
            new Tier(0, 150, 154.0D, 15, false),
            new Tier(1, 166, 128.0D, 13, false),
            new Tier(2, 181, 103.0D, 12, false),
            new Tier(3, 196, 78.0D, 11, true),
            new Tier(4, 211, 58.0D, 10, true)
    };

    /**
     * The rose sits on the top tier. Its radius is sqrt(34² + 18²) ≈ 38.5, inside tier 4's garden
     * band of 18 to 51. It can still be skipped if noise makes that spot water.
     */
    private static final int FINAL_ROSE_X = 34;
    private static final int FINAL_ROSE_Z = 18;

    /**
     * Each entry holds tier index, absolute x, absolute z, and whether it uses the magic-cloud
     * table. Example: (0, -114, -58) has radius sqrt(12996 + 3364) ≈ 127.9, within tier 0's garden
     * limit of 154 − 7 = 147.
     */
    private static final LabyrinthChest[] LABYRINTH_CHESTS = new LabyrinthChest[]{
            new LabyrinthChest(0, 38, -48, false),
            new LabyrinthChest(0, -66, 34, false),
            new LabyrinthChest(0, 88, 78, false),
            new LabyrinthChest(0, -114, -58, true),
            new LabyrinthChest(1, 46, 58, false),
            new LabyrinthChest(1, -78, -24, false),
            new LabyrinthChest(2, 52, -38, false),
            new LabyrinthChest(3, 32, 40, false),
            new LabyrinthChest(3, -54, 18, false),
            new LabyrinthChest(3, 12, -62, false),
            new LabyrinthChest(4, 28, -28, false),
            new LabyrinthChest(4, -38, 22, false),
            new LabyrinthChest(4, 8, 44, false)
    };

    public LaputaChunkFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    /**
     * Returns true if at least one block or entity was written in this chunk.
     */
    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        BlockPos origin = context.origin();

        // `floorDiv` rounds toward negative infinity, so origin x = −5 maps to chunk start −16
        // rather than 0. This keeps negative coordinates aligned to chunk squares.
        int chunkX = Math.floorDiv(origin.getX(), CHUNK_SIZE) * CHUNK_SIZE;
        int chunkZ = Math.floorDiv(origin.getZ(), CHUNK_SIZE) * CHUNK_SIZE;
        boolean placed = false;

        for (int dx = 0; dx < CHUNK_SIZE; dx++) {
            for (int dz = 0; dz < CHUNK_SIZE; dz++) {
                int x = chunkX + dx;
                int z = chunkZ + dz;
                // Each later builder overwrites the earlier ones at shared positions. Labyrinth
                // walls therefore replace tree blocks and garden plants, and giant-tree wood
                // replaces small-tree leaves.
                placed |= buildIslandColumn(level, x, z);
                placed |= buildVanillaTreeColumn(level, x, z);
                placed |= buildTreeColumn(level, x, z);
                placed |= buildLabyrinthColumn(level, x, z);
            }
        }

        // These run after all column builders, so a chest replaces whatever block the columns left
        // at its spot.
        placed |= placeLabyrinthChests(level, chunkX, chunkZ);
        placed |= spawnFinalGiantRose(level, chunkX, chunkZ);
        return placed;
    }

    /**
     * Builds the underside, every tier's floor, walls, pillars and garden, and the gate bridge for
     * one column. Columns more than 166 blocks from the Y axis return immediately.
     */
    private static boolean buildIslandColumn(WorldGenLevel level, int x, int z) {
        double radius = Math.sqrt((double) x * x + (double) z * z);
        if (radius > 166.0D) {
            return false;
        }

        boolean placed = false;
        // The island is deepest at the centre and shallowest at the rim. See `islandBottomY` for
        // the numbers.
        int bottomY = islandBottomY(radius, x, z);

        // Each Y from the rough bottom up to `BASE_Y − 1` is filled only if the column's radius
        // fits the shrinking allowed radius at that depth. This carves the tapered underside.
        for (int y = bottomY; y < BASE_Y; y++) {
            if (insideSeedUnderside(radius, y, bottomY)) {
                placed |= placeBlock(level, new BlockPos(x, y, z), undersideStone(x, y, z));
            }
        }

        for (Tier tier : TIERS) {
            placed |= buildTier(level, x, z, radius, tier);
        }

        placed |= buildGateBridge(level, x, z, radius);
        return placed;
    }

    /**
     * Tier contents are selected by radius. Floor goes where radius ≤ tier radius. The perimeter
     * wall occupies a band ±2.2 around the edge, so it straddles the rim. Buttresses reach up to
     * 3.4 from the rim. Columns beyond tier radius + 4 get nothing from this tier, apart from a
     * non-zero result if `buildSupportPillars` wrote.
     */
    private static boolean buildTier(WorldGenLevel level, int x, int z, double radius, Tier tier) {
        int floorY = tier.floorY();
        double tierRadius = tier.radius();
        if (radius > tierRadius + 4.0D) {
            return false;
        }

        boolean placed = false;
        // Each block type is picked once per column. Because `wall` is hashed at `floorY + 4`, a
        // plain wall column is a single material from bottom to top.
        BlockState floor = tier.white() ? upperFloorStone(x, z, tier) : cityStone(x, floorY, z);
        BlockState wall = tier.white() ? upperWallStone(x, floorY + 4, z) : cityStone(x, floorY + 4, z);

        if (radius <= tierRadius) {
            placed |= placeBlock(level, new BlockPos(x, floorY, z), floor);
        }

        if (Math.abs(radius - tierRadius) <= 2.2D && !isGateOpening(x, z, floorY)) {
            for (int y = floorY + 1; y <= floorY + tier.wallHeight(); y++) {
                BlockState state = wall;
                // A lantern is placed every fifth block above the floor, but only in wall columns
                // whose rounded angle index (0 to 128 around the circle) is divisible by 7. With
                // wall height 15, that puts lanterns at floorY + 5, + 10 and + 15.
                if (Math.floorMod(y - floorY, 5) == 0 && Math.floorMod((int) Math.round(angleIndex(x, z)), 7) == 0) {
                    state = SEA_LANTERN;
                }
                placed |= placeBlock(level, new BlockPos(x, y, z), state);
            }
        }

        // Buttresses ignore gate openings and rise 5 blocks above the wall. On white tiers, their
        // top blocks, from two below the wall top upward, are hashed per Y so the crown varies.
        if (isButtressColumn(x, z, tierRadius)) {
            for (int y = floorY + 1; y <= floorY + tier.wallHeight() + 5; y++) {
                placed |= placeBlock(
                        level,
                        new BlockPos(x, y, z),
                        tier.white() && y > floorY + tier.wallHeight() - 2 ? upperWallStone(x, y, z) : wall
                );
            }
        }

        placed |= buildSupportPillars(level, x, z, tier);
        placed |= buildTierGarden(level, x, z, radius, tier);
        return placed;
    }

    /**
     * Tier 0 has no tier beneath it, so it gets no pillars. For tier 1, pillars span Y 152 (tier-0
     * floor + 2) to 165 (one below its own floor at 166).
     */
    private static boolean buildSupportPillars(WorldGenLevel level, int x, int z, Tier tier) {
        if (tier.index() <= 0) {
            return false;
        }

        boolean placed = false;
        int bottomY = TIERS[tier.index() - 1].floorY() + 2;
        int topY = tier.floorY() - 1;
        BlockState state = tier.white() ? upperPillarStone(x, z, tier) : cityStone(x, tier.floorY(), z);

        if (isTierPillar(x, z, tier)) {
            for (int y = bottomY; y <= topY; y++) {
                placed |= placeBlock(level, new BlockPos(x, y, z), state);
            }
        }

        return placed;
    }

    /**
     * The garden sits on the tier floor. Soil starts at `floorY + 1` and ends at `gardenGroundY`.
     * A plant goes one block above that, through `placePlant`, so the plant never replaces a solid
     * block.
     */
    private static boolean buildTierGarden(WorldGenLevel level, int x, int z, double radius, Tier tier) {
        if (!isGardenSurface(x, z, radius, tier)) {
            return false;
        }

        boolean placed = false;
        if (isWaterGarden(x, z, tier)) {
            // A water column gets a single water block at terrain base and nothing else: no soil,
            // no plant.
            return placeBlock(level, new BlockPos(x, terrainBaseY(tier), z), WATER);
        }

        int groundY = gardenGroundY(x, z, tier);
        BlockState ground = gardenGroundBlock(x, z, tier);
        for (int y = terrainBaseY(tier); y < groundY; y++) {
            placed |= placeBlock(level, new BlockPos(x, y, z), gardenFillBlock(x, y, z, tier));
        }
        placed |= placeBlock(level, new BlockPos(x, groundY, z), ground);

        // Roses and moss carpet are exclusive. Carpet is only tried where no rose was chosen.
        boolean rose = shouldPlaceRose(x, z, tier);
        if (rose) {
            placed |= placePlant(level, new BlockPos(x, groundY + 1, z), ROSE);
        } else if (shouldPlaceMossCarpet(x, z, tier)) {
            placed |= placePlant(level, new BlockPos(x, groundY + 1, z), MOSS_CARPET);
        }
        return placed;
    }

    /**
     * Strips with |x| ≤ 5 or |z| ≤ 5 form four 11-block-wide bridges along the axes at `BASE_Y`.
     * The caller only passes radius ≤ 166, so only the stretch from 150 to 166 is reached.
     */
    private static boolean buildGateBridge(WorldGenLevel level, int x, int z, double radius) {
        if (radius < 150.0D || radius > 190.0D) {
            return false;
        }

        boolean northSouth = Math.abs(x) <= 5;
        boolean eastWest = Math.abs(z) <= 5;
        if (!northSouth && !eastWest) {
            return false;
        }

        // Radius is truncated before the test, so radius 155.8 gives 155, which is divisible by 5,
        // and that column becomes a lantern. The result is a lantern row roughly every 5 blocks
        // along each bridge.
        BlockState state = Math.floorMod((int) radius, 5) == 0 ? SEA_LANTERN : MUD_BRICKS;
        return placeBlock(level, new BlockPos(x, BASE_Y, z), state);
    }

    /**
     * Each tier is tested separately, because a column can belong to several tiers' garden bands.
     * Walls only stand on dry garden surface.
     */
    private static boolean buildLabyrinthColumn(WorldGenLevel level, int x, int z) {
        boolean placed = false;

        for (Tier tier : TIERS) {
            double radius = Math.sqrt((double) x * x + (double) z * z);
            if (!isGardenSurface(x, z, radius, tier) || isWaterGarden(x, z, tier) || !isLabyrinthWall(x, z, radius, tier)) {
                continue;
            }

            int groundY = gardenGroundY(x, z, tier);
            // Walls get lower on higher tiers: 4 blocks on tier 0, 3 on tiers 1 and 2, and 2 above
            // that.
            int height = switch (tier.index()) {
                case 0 -> 4;
                case 1, 2 -> 3;
                default -> 2;
            };

            for (int y = groundY + 1; y <= groundY + height; y++) {
                placed |= placeBlock(level, new BlockPos(x, y, z), labyrinthWallStone(x, y, z, tier));
            }

            // About one wall column in three gets a moss carpet on top.
            if (hashBounded(x, z, tier.index(), 3, 4829) == 0) {
                placed |= placeBlock(level, new BlockPos(x, groundY + height + 1, z), MOSS_CARPET);
            }
        }

        return placed;
    }

    private static boolean buildTreeColumn(WorldGenLevel level, int x, int z) {
        // A cheap square cull before the branch and leaf loops, which otherwise test all 324
        // branches for each column.
        if (Math.abs(x) > GIANT_TREE_COLUMN_RADIUS || Math.abs(z) > GIANT_TREE_COLUMN_RADIUS) {
            return false;
        }

        boolean placed = false;
        // Leaves are placed first so trunk and branch logs written next replace any leaves they
        // meet.
        placed |= buildGiantTreeLeavesColumn(level, x, z);
        placed |= buildGiantTreeWoodColumn(level, x, z);
        return placed;
    }

    /**
     * Fills ring by ring, 24 primaries followed by 12 secondaries in each ring. The index
     * therefore ends at exactly `GIANT_BRANCH_COUNT`.
     */
    private static GiantBranch[] buildGiantBranches() {
        GiantBranch[] branches = new GiantBranch[GIANT_BRANCH_COUNT];
        int index = 0;

        for (int ring = 0; ring < GIANT_BRANCH_RINGS; ring++) {
            for (int slot = 0; slot < PRIMARY_BRANCHES_PER_RING; slot++) {
                branches[index++] = giantBranch(ring, slot, PRIMARY_BRANCHES_PER_RING, false);
            }

            for (int slot = 0; slot < SECONDARY_BRANCHES_PER_RING; slot++) {
                branches[index++] = giantBranch(ring, slot, SECONDARY_BRANCHES_PER_RING, true);
            }
        }

        return branches;
    }

    private static GiantBranch giantBranch(int ring, int slot, int slots, boolean secondary) {
        // `vertical` goes from 0 for ring 0 to 1 for ring 8. `sweep = sin(vertical·π)` is 0 for
        // the bottom and top rings and 1 for ring 4, so middle rings get the longest branches and
        // largest leaf clusters.
        double vertical = ring / (double) (GIANT_BRANCH_RINGS - 1);
        double sweep = Math.sin(vertical * Math.PI);
        // The salt separates primaries from secondaries and rings from one another. It is reused
        // with small offsets so each property gets an independent hash.
        int salt = secondary ? 5000 + ring * 53 + slot : 4900 + ring * 97 + slot;
        double turn = secondary ? 0.5D : 0.0D;
        // Secondaries are offset half a slot from primaries. Each ring twists by `vertical × 0.47`
        // slots, and a jitter of up to ±0.1 radians is added. Example: primary ring 0, slot 6
        // gives 2π·6/24 = π/2 plus jitter, pointing toward +z.
        double angle = Math.PI * 2.0D * ((slot + turn + vertical * 0.47D) / slots);
        angle += (hashUnit(ring, slot, salt) - 0.5D) * 0.20D;
        double length = secondary
                ? 28.0D + sweep * 20.0D + hashUnit(ring, slot, salt + 1) * 20.0D
                : 48.0D + sweep * 30.0D + hashUnit(ring, slot, salt + 1) * 28.0D;
        // Primary starts range from Y 195 to 201 on ring 0 up to Y 251 to 257 on ring 8.
        // Secondaries start 8 blocks higher. Ends rise 24 to 43 blocks (primary) or 14 to 27
        // blocks (secondary) above the start.
        int startY = BASE_Y + (secondary ? 56 : 48) + ring * 7 + hashBounded(ring, slot, secondary ? 1 : 0, 7, salt + 2) - 3;
        int endY = startY + (secondary ? 14 : 24) + hashBounded(ring, slot, secondary ? 2 : 1, secondary ? 14 : 20, salt + 3);
        // Wood radius shrinks with height. Primary radius is about 5.2 to 5.9 on ring 0 and 3.1 to
        // 3.8 on ring 8.
        double radius = secondary
                ? 1.8D + (1.0D - vertical) * 1.0D + hashUnit(ring, slot, salt + 4) * 0.5D
                : 3.1D + (1.0D - vertical) * 2.1D + hashUnit(ring, slot, salt + 4) * 0.7D;
        double leafRadius = secondary
                ? 5.5D + sweep * 3.0D + hashUnit(ring, slot, salt + 5) * 3.2D
                : 8.5D + sweep * 5.0D + hashUnit(ring, slot, salt + 5) * 4.0D;
        double bend = secondary
                ? 3.5D + hashUnit(ring, slot, salt + 6) * 5.0D
                : 6.0D + hashUnit(ring, slot, salt + 6) * 8.0D;
        // The bend is perpendicular to the branch direction, randomly to the left or right. Its
        // size is 6 to 14 blocks for primaries and 3.5 to 8.5 for secondaries.
        double bendDirection = angle + (hashUnit(ring, slot, salt + 7) > 0.5D ? Math.PI / 2.0D : -Math.PI / 2.0D);
        // End coordinates are absolute world x and z. The start is the trunk centre at `startY`,
        // which stays within about two blocks of the origin.
        int endX = (int) Math.round(Math.cos(angle) * length);
        int endZ = (int) Math.round(Math.sin(angle) * length);
        double bendX = Math.cos(bendDirection) * bend;
        double bendZ = Math.sin(bendDirection) * bend;

        return new GiantBranch(endX, endZ, endY, startY, radius, leafRadius, bendX, bendZ, salt);
    }

    /**
     * For one column, places vertical logs where the trunk is, then branch logs oriented along
     * each branch's single axis.
     */
    private static boolean buildGiantTreeWoodColumn(WorldGenLevel level, int x, int z) {
        boolean placed = false;

        for (int y = GIANT_TREE_BASE_Y; y <= GIANT_TREE_TOP_Y; y++) {
            if (insideGiantTrunk(x, y, z)) {
                placed |= placeBlock(level, new BlockPos(x, y, z), giantTreeLog(Direction.Axis.Y));
            }
        }

        for (GiantBranch branch : GIANT_BRANCHES) {
            // The box is padded by leaf radius plus wood radius plus 5, a wide margin for wood
            // alone, so no branch that could reach this column is skipped.
            if (!mayOverlapBranchColumn(x, z, branch, branch.leafRadius() + branch.radius() + 5.0D)) {
                continue;
            }

            // The ±8 margin covers the upward arch of 6.5 blocks at the branch middle plus some of
            // the wood radius.
            int minY = Math.min(branch.startY(), branch.endY()) - 8;
            int maxY = Math.max(branch.startY(), branch.endY()) + 8;
            for (int y = minY; y <= maxY; y++) {
                BranchHit hit = branchHit(x, y, z, branch);
                // Compares against the radius at the closest sample's t, so the branch tapers
                // toward its tip.
                double branchRadius = branchRadius(branch, hit.t());
                if (hit.distanceSqr() <= branchRadius * branchRadius) {
                    placed |= placeBlock(level, new BlockPos(x, y, z), giantTreeLog(branch.axis()));
                }
            }
        }

        return placed;
    }

    /**
     * Each branch carries three clusters, at t = 0.56, 0.78 and 1.0. The clusters grow toward the
     * tip, so foliage thickens at branch ends.
     */
    private static boolean buildGiantTreeLeavesColumn(WorldGenLevel level, int x, int z) {
        boolean placed = false;

        for (GiantBranch branch : GIANT_BRANCHES) {
            placed |= buildGiantLeafCluster(level, x, z, branch, 0.56D, 0.72D);
            placed |= buildGiantLeafCluster(level, x, z, branch, 0.78D, 0.92D);
            placed |= buildGiantLeafCluster(level, x, z, branch, 1.0D, 1.05D);
        }

        return placed;
    }

    private static boolean buildGiantLeafCluster(WorldGenLevel level, int x, int z, GiantBranch branch, double t, double scale) {
        double centerX = branchX(branch, t);
        double centerY = branchY(branch, t);
        double centerZ = branchZ(branch, t);
        double radiusX = branch.leafRadius() * scale;
        // Clusters are flattened ellipsoids. Example: leaf radius 10 with scale 1.05 gives radii
        // 10.5 (x), 7.09 (y) and 9.78 (z).
        double radiusY = branch.leafRadius() * (0.52D + scale * 0.18D);
        double radiusZ = branch.leafRadius() * (0.82D + scale * 0.15D);

        // A cheap x/z box test with one block of slack, done before the per-Y loop.
        if (Math.abs(x - centerX) > radiusX + 1.0D || Math.abs(z - centerZ) > radiusZ + 1.0D) {
            return false;
        }

        boolean placed = false;
        for (int y = (int) Math.floor(centerY - radiusY); y <= (int) Math.ceil(centerY + radiusY); y++) {
            // Leaves never fill trunk blocks, so wood written later is not hidden by leaves and
            // the trunk is not hollowed.
            if (insideGiantTrunk(x, y, z)) {
                continue;
            }

            double dx = (x - centerX) / radiusX;
            double dy = (y - centerY) / radiusY;
            double dz = (z - centerZ) / radiusZ;
            // The y term is weighted 1.35, which squashes the cluster further vertically. `fray`
            // noise lets the edge bulge by up to 0.23, giving a ragged outline. The salt is added
            // to x and subtracted from z so each branch samples a different noise patch.
            double shape = dx * dx + dy * dy * 1.35D + dz * dz;
            double fray = valueNoise(x * 0.12D + branch.salt(), z * 0.12D - branch.salt()) * 0.23D;
            // Leaves must also lie within `min(9, 0.78·leafRadius + 1.5)` of a branch sample. This
            // keeps clusters clinging to their branch. About one block in 11 is left as a gap.
            double attachRadius = Math.min(9.0D, branch.leafRadius() * 0.78D + 1.5D);
            BranchHit attach = branchHit(x, y, z, branch);
            if (shape <= 1.0D + fray
                    && attach.distanceSqr() <= attachRadius * attachRadius
                    && hashBounded(x, z, y, 11, branch.salt() + 33) != 0) {
                placed |= placeBlock(level, new BlockPos(x, y, z), DARK_OAK_LEAVES);
            }
        }

        return placed;
    }

    private static boolean buildVanillaTreeColumn(WorldGenLevel level, int x, int z) {
        boolean placed = false;
        for (Tier tier : TIERS) {
            placed |= buildVanillaTreeColumn(level, x, z, tier);
        }
        return placed;
    }

    /**
     * Trees sit on a grid of cells, 18 blocks wide on tier 0 and 27 wide above. Each column checks
     * the tree of its own cell and the eight cells around it, and draws whatever part of each tree
     * falls in the column.
     */
    private static boolean buildVanillaTreeColumn(WorldGenLevel level, int x, int z, Tier tier) {
        int spacing = tier.index() == 0 ? 18 : 27;
        int cellX = Math.floorDiv(x, spacing);
        int cellZ = Math.floorDiv(z, spacing);
        boolean placed = false;

        for (int cx = cellX - 1; cx <= cellX + 1; cx++) {
            for (int cz = cellZ - 1; cz <= cellZ + 1; cz++) {
                TreeCenter center = vanillaTreeCenter(cx, cz, tier, spacing);
                if (center != null) {
                    placed |= buildVanillaTreeFromCenter(level, x, z, center);
                }
            }
        }

        return placed;
    }

    /**
     * The trunk exists only in the centre column. Leaves span `topY − 3` to `topY + 1`: a 5 by 5
     * square up to `topY`, then 3 by 3 at `topY + 1`. Each corner block is removed with a
     * one-in-three chance per block.
     */
    private static boolean buildVanillaTreeFromCenter(WorldGenLevel level, int x, int z, TreeCenter center) {
        boolean placed = false;
        int topY = center.groundY() + center.height();

        if (x == center.x() && z == center.z()) {
            for (int y = center.groundY() + 1; y <= topY; y++) {
                placed |= placeBlock(level, new BlockPos(x, y, z), OAK_LOG);
            }
        }

        for (int y = topY - 3; y <= topY + 1; y++) {
            int dy = y - topY;
            int dx = Math.abs(x - center.x());
            int dz = Math.abs(z - center.z());
            int radius = dy >= 1 ? 1 : 2;
            if (dx <= radius && dz <= radius && !(dx == radius && dz == radius && hashBounded(x, z, y, 3, 4524) == 0)) {
                placed |= placeBlock(level, new BlockPos(x, y, z), OAK_LEAVES);
            }
        }

        return placed;
    }

    /**
     * Only the chunk containing (34, 18), that is x 32 to 47 and z 16 to 31, spawns the entity.
     * The spawn happens there once per generation of that chunk.
     */
    private static boolean spawnFinalGiantRose(WorldGenLevel level, int chunkX, int chunkZ) {
        int x = FINAL_ROSE_X;
        int z = FINAL_ROSE_Z;
        Tier tier = TIERS[TIERS.length - 1];
        if (x < chunkX || x >= chunkX + CHUNK_SIZE || z < chunkZ || z >= chunkZ + CHUNK_SIZE) {
            return false;
        }

        double radius = Math.sqrt((double) x * x + (double) z * z);
        if (!isGardenSurface(x, z, radius, tier) || isWaterGarden(x, z, tier)) {
            return false;
        }

        // `create` may return null, for example when the type cannot be created in this level. In
        // that case nothing is spawned and false is returned.
        GiantRoseEntity rose = ModEntityTypes.GIANT_ROSE.create(level.getLevel(), EntitySpawnReason.CHUNK_GENERATION);
        if (rose == null) {
            return false;
        }

        // Placed at the block centre, one block above the garden ground. Yaw comes from a hash, in
        // the range 0 to 359 degrees.
        rose.setPos(x + 0.5D, gardenGroundY(x, z, tier) + 1.0D, z + 0.5D);
        rose.setYRot(hashBounded(x, z, tier.index(), 360, 4401));
        // Marked persistent so the mob does not despawn through the usual despawn rules.
        rose.setPersistenceRequired();
        level.addFreshEntityWithPassengers(rose);
        return true;
    }

    private static boolean placeLabyrinthChests(WorldGenLevel level, int chunkX, int chunkZ) {
        boolean placed = false;
        for (LabyrinthChest chest : LABYRINTH_CHESTS) {
            // Each chest is placed only by the chunk that contains its fixed coordinates. Chests
            // on non-garden spots are skipped rather than moved.
            if (chest.x() < chunkX || chest.x() >= chunkX + CHUNK_SIZE
                    || chest.z() < chunkZ || chest.z() >= chunkZ + CHUNK_SIZE) {
                continue;
            }

            Tier tier = TIERS[chest.tierIndex()];
            double radius = Math.sqrt((double) chest.x() * chest.x() + (double) chest.z() * chest.z());
            if (!isGardenSurface(chest.x(), chest.z(), radius, tier)) {
                continue;
            }

            BlockPos pos = labyrinthChestPos(chest, tier);
            ResourceKey<LootTable> lootTable = chest.magicCloud()
                    ? MAGIC_CLOUD_LOOT_TABLE
                    : chest.tierIndex() >= 3 ? UPPER_LABYRINTH_LOOT_TABLE : LABYRINTH_LOOT_TABLE;
            placed |= placeLootChest(level, pos, lootTable);
        }
        return placed;
    }

    /**
     * The bottom is about 49 to 56 at the centre (126 − 74 plus a random offset of −3 to +4) and
     * 123 to 130 at the rim, where the taper is 0. The 0.55 power keeps the underside deep over
     * most of its width.
     */
    private static int islandBottomY(double radius, int x, int z) {
        double normalized = Math.max(0.0D, 1.0D - radius / 166.0D);
        double taper = Math.pow(normalized, 0.55D);
        int rough = hashBounded(x, z, 0, 8, 4101) - 3;
        return 126 - (int) Math.round(74.0D * taper) + rough;
    }

    /**
     * `vertical` is 0 just under `BASE_Y` and 1 at `bottomY`. The allowed radius falls from 166 to
     * 41.5. Example: at half depth, v = 0.5 gives 166 × (1 − 0.1875) ≈ 134.9. `max(1, …)` keeps
     * the divisor positive.
     */
    private static boolean insideSeedUnderside(double radius, int y, int bottomY) {
        double vertical = (BASE_Y - y) / (double) Math.max(1, BASE_Y - bottomY);
        double allowedRadius = 166.0D * (1.0D - vertical * vertical * 0.75D);
        return radius <= allowedRadius;
    }

    /**
     * Openings are 21-block-wide cross strips. The `floorY ≤ 196` test opens tiers 0 to 3 and
     * leaves tier 4's wall (floor 211) closed.
     */
    private static boolean isGateOpening(int x, int z, int floorY) {
        boolean cardinal = Math.abs(x) <= 10 || Math.abs(z) <= 10;
        return cardinal && floorY <= 196;
    }

    private static boolean isButtressColumn(int x, int z, double tierRadius) {
        double radius = Math.sqrt((double) x * x + (double) z * z);
        if (Math.abs(radius - tierRadius) > 3.4D) {
            return false;
        }
        // Two of every 16 angle-index steps qualify, giving 8 buttress groups around each tier.
        return Math.floorMod((int) Math.round(angleIndex(x, z)), 16) <= 1;
    }

    /**
     * Pillars form two concentric rings. The outer ring sits 11 inside the rim. The inner ring
     * sits at the larger of 23 and 48% of the tier radius, with thinner pillars. Example, tier 1:
     * outer ring radius 117 with 22 pillars, inner ring radius 61.4 with 12 pillars, pillar radii
     * 1.75 and 1.4.
     */
    private static boolean isTierPillar(int x, int z, Tier tier) {
        double outerRadius = tier.radius() - 11.0D;
        double innerRadius = Math.max(23.0D, tier.radius() * 0.48D);
        double pillarRadius = tier.white() ? 2.15D : 1.75D;

        if (isPillarRing(x, z, outerRadius, tier.white() ? 18 : 22, pillarRadius, 4701 + tier.index())) {
            return true;
        }

        return isPillarRing(x, z, innerRadius, tier.white() ? 10 : 12, pillarRadius - 0.35D, 4711 + tier.index());
    }

    /**
     * The column's angle is snapped to the nearest of `slots` evenly spaced centres. That centre
     * is nudged by up to ±0.08 radians, fixed per slot, and the column is in the pillar if it lies
     * within `pillarRadius` of that centre.
     */
    private static boolean isPillarRing(int x, int z, double ringRadius, int slots, double pillarRadius, int salt) {
        double angle = Math.atan2(z, x);
        int slot = (int) Math.round(((angle + Math.PI) / (Math.PI * 2.0D)) * slots);
        double centerAngle = ((double) slot / slots) * Math.PI * 2.0D - Math.PI;
        double wobble = (hashUnit(slot, salt, salt) - 0.5D) * 0.16D;
        double centerX = Math.cos(centerAngle + wobble) * ringRadius;
        double centerZ = Math.sin(centerAngle + wobble) * ringRadius;
        double dx = x - centerX;
        double dz = z - centerZ;
        return dx * dx + dz * dz <= pillarRadius * pillarRadius;
    }

    /**
     * Maps `atan2` output from [−π, π] onto [0, 128]. (1, 0) gives 64, (0, 1) gives 96, and (−1,
     * 0) gives 128.
     */
    private static double angleIndex(int x, int z) {
        double angle = Math.atan2(z, x);
        return ((angle + Math.PI) / (Math.PI * 2.0D)) * 128.0D;
    }

    /**
     * The garden is an annulus. Its outer edge is 7 blocks inside the tier radius, and its inner
     * edge leaves a central hole of radius 14 on tier 0 or 18 above. Example: tier 2, with radius
     * 103, has garden where 18 ≤ r ≤ 96.
     */
    private static boolean isGardenSurface(int x, int z, double radius, Tier tier) {
        if (radius > tier.radius() - 7.0D) {
            return false;
        }
        if (tier.index() == 0 && radius < 14.0D) {
            return false;
        }
        if (tier.index() > 0 && radius < 18.0D) {
            return false;
        }
        return Math.abs(x) > 5 || Math.abs(z) > 5 || tier.index() == 0;
    }

    /**
     * Only tiers 0, 3 and 4 have water. Tier 0 uses two noisy ellipses plus a stream that winds
     * along z ≈ 58 + 9·sin(0.055x) for x between −120 and −18, about 7 blocks wide. This test does
     * not check garden surface itself.
     */
    private static boolean isWaterGarden(int x, int z, Tier tier) {
        if (tier.index() >= 3) {
            return isUpperWaterGarden(x, z, tier);
        }
        if (tier.index() != 0) {
            return false;
        }
        return insideEllipse(x, z, -62, 34, 34.0D, 19.0D)
                || insideEllipse(x, z, 64, -38, 31.0D, 22.0D)
                || (x > -120 && x < -18 && Math.abs(z - Math.sin(x * 0.055D) * 9.0D - 58.0D) <= 3.0D);
    }

    /**
     * Water is limited to radii 20 up to the tier radius − 10. Ponds appear where blended noise
     * passes a threshold, which is lower on tier 4 (0.52 vs 0.56), so tier 4 gets more pond area.
     * Channels follow the near-zero lines of a radial sine plus a six-fold angular sine, with one
     * column in five left dry.
     */
    private static boolean isUpperWaterGarden(int x, int z, Tier tier) {
        double radius = Math.sqrt((double) x * x + (double) z * z);
        if (radius < 20.0D || radius > tier.radius() - 10.0D) {
            return false;
        }

        double ripple = valueNoise(x * 0.078D + tier.index() * 4.1D, z * 0.078D - tier.index() * 3.7D);
        double second = valueNoise(x * 0.145D - tier.index() * 1.9D, z * 0.145D + tier.index() * 2.8D);
        boolean ponds = ripple * 0.72D + second * 0.28D > (tier.index() == 3 ? 0.56D : 0.52D);
        boolean channels = Math.abs(Math.sin(radius * 0.18D + tier.index() * 1.1D)
                + Math.sin(Math.atan2(z, x) * 6.0D)) < 0.28D;
        return ponds || (channels && hashBounded(x, z, tier.index(), 5, 4534) != 0);
    }

    /**
     * The 15 by 15 square at the centre gets no roses. Density is about one in 72 columns on tier
     * 0 and one in 118 above.
     */
    private static boolean shouldPlaceRose(int x, int z, Tier tier) {
        if (isWaterGarden(x, z, tier) || Math.abs(x) <= 7 && Math.abs(z) <= 7) {
            return false;
        }
        int density = tier.index() == 0 ? 72 : 118;
        return hashBounded(x, z, tier.floorY(), density, 4520) == 0;
    }

    /**
     * Tier 0 draws from 10 values: 40% moss, 10% rooted dirt, 10% dirt, 40% grass. Upper tiers
     * draw from 8: 50% moss and 25% grass.
     */
    private static BlockState gardenGroundBlock(int x, int z, Tier tier) {
        int pick = hashBounded(x, z, tier.floorY(), tier.index() == 0 ? 10 : 8, 4510);
        if (pick <= 3) {
            return MOSS_BLOCK;
        }
        if (pick == 4) {
            return ROOTED_DIRT;
        }
        if (pick == 5) {
            return DIRT;
        }
        return GRASS_BLOCK;
    }

    /**
     * Hashed per Y, so buried layers mix two rooted dirt per eight blocks among plain dirt.
     */
    private static BlockState gardenFillBlock(int x, int y, int z, Tier tier) {
        int pick = hashBounded(x, z, y + tier.index(), 8, 4511);
        return pick <= 1 ? ROOTED_DIRT : DIRT;
    }

    /**
     * Where checked, carpet covers about two thirds of columns on tier 0 and three quarters above,
     * since the test keeps non-zero picks.
     */
    private static boolean shouldPlaceMossCarpet(int x, int z, Tier tier) {
        if (isWaterGarden(x, z, tier) || Math.abs(x) <= 7 && Math.abs(z) <= 7) {
            return false;
        }
        int density = tier.index() == 0 ? 3 : 4;
        return hashBounded(x, z, tier.floorY(), density, 4512) != 0;
    }

    /**
     * Returns the tree for one grid cell, or null. A tree is kept for picks up to 68 of 100 on
     * tier 0 and up to 24 of 100 above. Its centre is jittered ±5 from the cell middle. Height is
     * 6 to 9 on tier 0 and 5 to 8 above. Because every value is a pure function of the cell, each
     * column that asks gets the same tree.
     */
    private static TreeCenter vanillaTreeCenter(int cellX, int cellZ, Tier tier, int spacing) {
        int gate = hashBounded(cellX, cellZ, tier.index(), 100, 4521);
        if (tier.index() == 0 ? gate > 68 : gate > 24) {
            return null;
        }

        int x = cellX * spacing + spacing / 2 + hashBounded(cellX, cellZ, tier.index(), 11, 4522) - 5;
        int z = cellZ * spacing + spacing / 2 + hashBounded(cellX, cellZ, tier.index(), 11, 4523) - 5;
        double radius = Math.sqrt((double) x * x + (double) z * z);
        if (!isGardenSurface(x, z, radius, tier) || isWaterGarden(x, z, tier)) {
            return null;
        }

        int height = (tier.index() == 0 ? 6 : 5) + hashBounded(cellX, cellZ, tier.floorY(), 4, 4525);
        return new TreeCenter(x, z, gardenGroundY(x, z, tier), height);
    }

    /**
     * The noise term enlarges the unit-circle test by up to 0.18, giving the ellipse an irregular
     * shoreline.
     */
    private static boolean insideEllipse(int x, int z, int centerX, int centerZ, double radiusX, double radiusZ) {
        double dx = (x - centerX) / radiusX;
        double dz = (z - centerZ) / radiusZ;
        double edge = valueNoise(x * 0.08D, z * 0.08D) * 0.18D;
        return dx * dx + dz * dz <= 1.0D + edge;
    }

    /**
     * The first block above the tier floor, where soil or water begins.
     */
    private static int terrainBaseY(Tier tier) {
        return tier.floorY() + 1;
    }

    private static int gardenGroundY(int x, int z, Tier tier) {
        return terrainBaseY(tier) + gardenHeight(x, z, tier);
    }

    /**
     * Blends two noise octaves and a sine wave, each in [0, 1], with weights 0.55, 0.25 and 0.20,
     * then scales by the tier's max height. Example on tier 0: a blend of 0.5 × 5 = 2.5 rounds to
     * 3, so ground sits at 151 + 3 = 154. Columns near water are capped at 1, which keeps banks
     * low.
     */
    private static int gardenHeight(int x, int z, Tier tier) {
        double broad = valueNoise(x * 0.032D + tier.index() * 3.17D, z * 0.032D - tier.index() * 2.41D);
        double detail = valueNoise(x * 0.088D - tier.index() * 1.73D, z * 0.088D + tier.index() * 2.19D);
        double wave = (Math.sin(x * 0.047D + tier.index() * 0.81D) + Math.sin(z * 0.041D - tier.index() * 0.67D) + 2.0D) * 0.25D;
        int maxHeight = switch (tier.index()) {
            case 0 -> 5;
            case 1, 2 -> 4;
            default -> 3;
        };

        int height = (int) Math.round((broad * 0.55D + detail * 0.25D + wave * 0.20D) * maxHeight);
        if (isNearWaterGarden(x, z, tier)) {
            height = Math.min(height, 1);
        }
        return Math.max(0, Math.min(maxHeight, height));
    }

    /**
     * Scans the 5 by 5 neighbourhood, which means up to 25 water tests. Tiers 1 and 2 return at
     * once because they never have water.
     */
    private static boolean isNearWaterGarden(int x, int z, Tier tier) {
        if (tier.index() != 0 && tier.index() < 3) {
            return false;
        }
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                if (isWaterGarden(x + dx, z + dz, tier)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Walls fall in an annulus of concentric rings plus radial spokes. Rings are spaced 11 apart
     * (8 on upper tiers) and wobble by ±0.7. Both rings and spokes are about 2 blocks thick.
     * Example, tier 0: the annulus runs from 22 to 137; at radius 44, ring = round(22/11) = 2,
     * with ring radius ≈ 44, so the column is wall unless it falls in a gap.
     */
    private static boolean isLabyrinthWall(int x, int z, double radius, Tier tier) {
        double innerRadius = tier.index() == 0 ? 22.0D : 24.0D;
        double outerRadius = tier.radius() - (tier.index() >= 3 ? 12.0D : 17.0D);
        if (radius < innerRadius || radius > outerRadius) {
            return false;
        }

        double angle = Math.atan2(z, x);

        double ringSpacing = tier.index() >= 3 ? 8.0D : 11.0D;
        int ring = (int) Math.round((radius - innerRadius) / ringSpacing);
        double ringRadius = innerRadius + ring * ringSpacing + Math.sin(angle * 5.0D + tier.index() * 1.7D) * 0.7D;
        boolean circularWall = Math.abs(radius - ringRadius) <= 1.05D && !isLabyrinthRingGap(angle, ring, tier);

        // Spoke count grows with tier, from 14 on tier 0 to 30 on tier 4. Distance to a spoke is
        // measured as arc length, the angle difference times the radius, so spokes keep constant
        // thickness outward.
        int spokes = 14 + tier.index() * 4;
        double normalizedAngle = (angle + Math.PI) / (Math.PI * 2.0D);
        int spoke = Math.floorMod((int) Math.floor(normalizedAngle * spokes), spokes);
        double spokeAngle = ((spoke + 0.5D) / spokes) * Math.PI * 2.0D - Math.PI;
        double distanceToSpoke = Math.abs(wrapAngle(angle - spokeAngle)) * radius;
        // Spoke gaps vary per band between rings, with a 2-in-5 chance per spoke segment, so
        // passages open at different radii.
        int radialBand = Math.max(0, (int) Math.floor((radius - innerRadius) / ringSpacing));
        boolean radialWall = distanceToSpoke <= 1.05D && !isLabyrinthSpokeGap(spoke, radialBand, tier);

        return circularWall || radialWall;
    }

    /**
     * Each ring gets two gaps, each two slots wide, at positions that shift with ring and tier.
     * Example, tier 0, ring 2: with 12 slots, firstGap is 10 and secondGap is 6, so slots 10, 11,
     * 6 and 5 are open.
     */
    private static boolean isLabyrinthRingGap(double angle, int ring, Tier tier) {
        int slots = 12 + tier.index() * 3;
        int slot = Math.floorMod((int) Math.floor(((angle + Math.PI) / (Math.PI * 2.0D)) * slots), slots);
        int firstGap = Math.floorMod(ring * 5 + tier.index() * 2, slots);
        int secondGap = Math.floorMod(ring * 7 + 4 + tier.index(), slots);
        return slot == firstGap
                || slot == Math.floorMod(firstGap + 1, slots)
                || slot == secondGap
                || slot == Math.floorMod(secondGap - 1, slots);
    }

    private static boolean isLabyrinthSpokeGap(int spoke, int radialBand, Tier tier) {
        return hashBounded(spoke, radialBand, tier.index(), 5, 4821) <= 1;
    }

    private static BlockState labyrinthWallStone(int x, int y, int z, Tier tier) {
        int pick = hashBounded(x, z, y + tier.index(), 10, 4822);
        if (tier.index() >= 3) {
            return switch (pick) {
                case 0, 1, 2 -> MOSSY_STONE_BRICKS;
                case 3 -> MOSS_BLOCK;
                case 4 -> POLISHED_ANDESITE;
                default -> STONE_BRICKS;
            };
        }

        return switch (pick) {
            case 0, 1 -> ROOTED_DIRT;
            case 2, 3 -> MOSS_BLOCK;
            case 4 -> MOSSY_COBBLESTONE;
            default -> MUD_BRICKS;
        };
    }

    /**
     * The trunk centre wanders by about ±2 blocks with height. Radius shrinks from about 8.4 at
     * the base to 3.7 at the top. Bark noise adds ±0.8 to roughen the outline.
     */
    private static boolean insideGiantTrunk(int x, int y, int z) {
        if (y < GIANT_TREE_BASE_Y || y > GIANT_TREE_TOP_Y) {
            return false;
        }

        double dx = x - trunkXAt(y);
        double dz = z - trunkZAt(y);
        double radius = trunkRadiusAt(y);
        double bark = (valueNoise(x * 0.19D + y * 0.013D, z * 0.19D - y * 0.017D) - 0.5D) * 1.6D;
        return dx * dx + dz * dz <= (radius + bark) * (radius + bark);
    }

    private static BlockState giantTreeLog(Direction.Axis axis) {
        return Blocks.DARK_OAK_LOG.defaultBlockState().setValue(RotatedPillarBlock.AXIS, axis);
    }

    private static double trunkXAt(int y) {
        double localY = y - GIANT_TREE_BASE_Y;
        return Math.sin(localY * 0.053D) * 1.6D + Math.sin(localY * 0.123D + 1.7D) * 0.65D;
    }

    private static double trunkZAt(int y) {
        double localY = y - GIANT_TREE_BASE_Y;
        return Math.cos(localY * 0.047D + 0.6D) * 1.45D + Math.sin(localY * 0.101D) * 0.72D;
    }

    private static double trunkRadiusAt(int y) {
        double progress = Math.max(0.0D, Math.min(1.0D, (y - GIANT_TREE_BASE_Y) / (double) (GIANT_TREE_TOP_Y - GIANT_TREE_BASE_Y)));
        return 8.4D - progress * 4.7D + Math.sin(y * 0.15D) * 0.32D;
    }

    // Samples the branch curve at 13 points and returns the closest one.
    private static BranchHit branchHit(int x, int y, int z, GiantBranch branch) {
        double bestDistance = Double.MAX_VALUE;
        double bestT = 0.0D;

        for (int step = 0; step <= 12; step++) {
            double t = step / 12.0D;
            double dx = x - branchX(branch, t);
            double dy = y - branchY(branch, t);
            double dz = z - branchZ(branch, t);
            double distance = dx * dx + dy * dy + dz * dz;
            if (distance < bestDistance) {
                bestDistance = distance;
                bestT = t;
            }
        }

        return new BranchHit(bestDistance, bestT);
    }

    /**
     * The test uses the box around the straight start-to-end line, widened by the bend size and
     * padding. The bend only shifts x and z by at most |bend|, so the box contains the whole
     * curve.
     */
    private static boolean mayOverlapBranchColumn(int x, int z, GiantBranch branch, double padding) {
        double startX = trunkXAt(branch.startY());
        double startZ = trunkZAt(branch.startY());
        double minX = Math.min(startX, branch.endX()) - Math.abs(branch.bendX()) - padding;
        double maxX = Math.max(startX, branch.endX()) + Math.abs(branch.bendX()) + padding;
        double minZ = Math.min(startZ, branch.endZ()) - Math.abs(branch.bendZ()) - padding;
        double maxZ = Math.max(startZ, branch.endZ()) + Math.abs(branch.bendZ()) + padding;
        return x >= minX && x <= maxX && z >= minZ && z <= maxZ;
    }

    /**
     * Tapers to 36% of the base radius at the tip, never below 1.3. Example: a radius of 5.0 is
     * 1.8 at t = 1.
     */
    private static double branchRadius(GiantBranch branch, double t) {
        return Math.max(1.3D, branch.radius() * (1.0D - t * 0.64D));
    }

    /**
     * The curve runs from the trunk centre to the end point. The sine term is zero at both ends
     * and adds the full bend at t = 0.5.
     */
    private static double branchX(GiantBranch branch, double t) {
        return lerp(trunkXAt(branch.startY()), branch.endX(), t) + Math.sin(Math.PI * t) * branch.bendX();
    }

    /**
     * Y follows the same pattern with a fixed 6.5-block upward arch at the middle.
     */
    private static double branchY(GiantBranch branch, double t) {
        return lerp(branch.startY(), branch.endY(), t) + Math.sin(Math.PI * t) * 6.5D;
    }

    private static double branchZ(GiantBranch branch, double t) {
        return lerp(trunkZAt(branch.startY()), branch.endZ(), t) + Math.sin(Math.PI * t) * branch.bendZ();
    }

    private static double lerp(double start, double end, double t) {
        return start + (end - start) * t;
    }

    /**
     * Mostly mud bricks, with one block in ten hashed to iron bars.
     */
    private static BlockState undersideStone(int x, int y, int z) {
        int pick = hashBounded(x, z, y, 10, 4102);
        return switch (pick) {
            case 0, 1 -> ROOTED_DIRT;
            case 2 -> MOSS_BLOCK;
            case 3 -> MOSSY_COBBLESTONE;
            case 4 -> IRON_BARS;
            default -> MUD_BRICKS;
        };
    }

    private static BlockState cityStone(int x, int y, int z) {
        int pick = hashBounded(x, z, y, 10, 4103);
        return switch (pick) {
            case 0 -> ROOTED_DIRT;
            case 1, 2 -> MOSS_BLOCK;
            case 3 -> MOSSY_COBBLESTONE;
            default -> MUD_BRICKS;
        };
    }

    private static BlockState upperFloorStone(int x, int z, Tier tier) {
        int pick = hashBounded(x, z, tier.index(), 9, 4720);
        return switch (pick) {
            case 0, 1 -> POLISHED_ANDESITE;
            case 2, 3 -> SMOOTH_STONE;
            case 4 -> MOSSY_STONE_BRICKS;
            case 5 -> STONE;
            default -> STONE_BRICKS;
        };
    }

    private static BlockState upperWallStone(int x, int y, int z) {
        int pick = hashBounded(x, z, y, 12, 4721);
        return switch (pick) {
            case 0 -> CHISELED_STONE_BRICKS;
            case 1 -> CRACKED_STONE_BRICKS;
            case 2 -> POLISHED_ANDESITE;
            case 3 -> ANDESITE;
            case 4 -> MOSSY_STONE_BRICKS;
            default -> STONE_BRICKS;
        };
    }

    private static BlockState upperPillarStone(int x, int z, Tier tier) {
        int pick = hashBounded(x, z, tier.index(), 9, 4731);
        return switch (pick) {
            case 0 -> CHISELED_STONE_BRICKS;
            case 1, 2 -> POLISHED_ANDESITE;
            case 3 -> SMOOTH_STONE;
            case 4 -> MOSSY_STONE_BRICKS;
            default -> STONE_BRICKS;
        };
    }

    /**
     * Facing is hashed from the position. The loot seed is also derived from the position, so
     * regenerating the same chunk gives the same seed. Returns false only when the block write is
     * refused.
     */
    private static boolean placeLootChest(WorldGenLevel level, BlockPos pos, ResourceKey<LootTable> lootTable) {
        Direction facing = HORIZONTAL_DIRECTIONS[hashBounded(pos.getX(), pos.getZ(), pos.getY(), HORIZONTAL_DIRECTIONS.length, 4840)];
        if (!placeBlock(level, pos, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, facing))) {
            return false;
        }

        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (blockEntity instanceof ChestBlockEntity chest) {
            chest.setLootTable(lootTable);
            chest.setLootTableSeed(hash(pos.getX(), pos.getZ(), pos.getY(), 4841));
        }
        return true;
    }

    // Chests that would land in water are moved to the nearest dry garden block, ring by ring.
    private static BlockPos labyrinthChestPos(LabyrinthChest chest, Tier tier) {
        if (!isWaterGarden(chest.x(), chest.z(), tier)) {
            return new BlockPos(chest.x(), gardenGroundY(chest.x(), chest.z(), tier) + 1, chest.z());
        }

        // Searches square shells out to Chebyshev distance 6. The first valid cell in dx-then-dz
        // scan order wins, which is not necessarily the closest by straight-line distance. If none
        // is found, the chest falls back to the terrain base at its own spot.
        for (int radius = 1; radius <= 6; radius++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    if (Math.abs(dx) != radius && Math.abs(dz) != radius) {
                        continue;
                    }

                    int x = chest.x() + dx;
                    int z = chest.z() + dz;
                    double distance = Math.sqrt((double) x * x + (double) z * z);
                    if (isGardenSurface(x, z, distance, tier) && !isWaterGarden(x, z, tier)) {
                        return new BlockPos(x, gardenGroundY(x, z, tier) + 1, z);
                    }
                }
            }
        }

        return new BlockPos(chest.x(), tier.floorY() + 1, chest.z());
    }

    /**
     * Writes only strictly above the minimum Y, below both the level ceiling and WORLD_TOP, and
     * where the generation region allows writes. Whatever is there is replaced. UPDATE_ALL updates
     * neighbours and notifies clients.
     */
    private static boolean placeBlock(WorldGenLevel level, BlockPos pos, BlockState state) {
        if (pos.getY() <= level.getMinY() || pos.getY() >= Math.min(level.getMaxY(), WORLD_TOP)
                || !level.ensureCanWrite(pos)) {
            return false;
        }

        level.setBlock(pos, state, Block.UPDATE_ALL);
        return true;
    }

    /**
     * Unlike `placeBlock`, only writes into air or replaceable blocks, so a plant never replaces
     * terrain or walls already placed.
     */
    private static boolean placePlant(WorldGenLevel level, BlockPos pos, BlockState state) {
        if (pos.getY() <= level.getMinY() || pos.getY() >= Math.min(level.getMaxY(), WORLD_TOP)
                || !level.ensureCanWrite(pos)) {
            return false;
        }

        BlockState existing = level.getBlockState(pos);
        if (!existing.isAir() && !existing.canBeReplaced()) {
            return false;
        }

        level.setBlock(pos, state, Block.UPDATE_ALL);
        return true;
    }

    /**
     * `floorMod` keeps the result in [0, bound) even when the hash is negative. Bound must be
     * positive.
     */
    private static int hashBounded(int x, int z, int y, int bound, int salt) {
        return Math.floorMod(hash(x, z, y, salt), bound);
    }

    // Deterministic integer hash: combines the inputs, then applies an avalanche mix.
    private static int hash(int x, int z, int y, int salt) {
        int h = salt;
        h = h * 31 + x;
        h = h * 31 + z;
        h = h * 31 + y;
        h ^= h >>> 16;
        h *= 0x7feb352d;
        h ^= h >>> 15;
        h *= 0x846ca68b;
        h ^= h >>> 16;
        return h;
    }

    /**
     * Lattice value noise: corner values come from `hashUnit` at integer points and are blended
     * with the smoothstep fade 3t² − 2t³. The result stays within [0, 1]. Every caller shares the
     * same lattice, since the salt is fixed at 0, so callers decorrelate only through their own
     * scales and offsets.
     */
    private static double valueNoise(double x, double z) {
        int x0 = (int) Math.floor(x);
        int z0 = (int) Math.floor(z);
        double tx = x - x0;
        double tz = z - z0;
        double sx = tx * tx * (3.0D - 2.0D * tx);
        double sz = tz * tz * (3.0D - 2.0D * tz);

        double a = hashUnit(x0, z0, 0);
        double b = hashUnit(x0 + 1, z0, 0);
        double c = hashUnit(x0, z0 + 1, 0);
        double d = hashUnit(x0 + 1, z0 + 1, 0);

        double xTop = a + (b - a) * sx;
        double xBottom = c + (d - c) * sx;
        return xTop + (xBottom - xTop) * sz;
    }

    /**
     * Clearing the sign bit and dividing by `Integer.MAX_VALUE` gives a value in [0, 1], both ends
     * included.
     */
    private static double hashUnit(int x, int z, int salt) {
        return (hash(x, z, 0, salt) & 0x7fffffff) / (double) Integer.MAX_VALUE;
    }

    /**
     * Normalises into (−π, π] so the angle difference to a spoke is never measured the long way
     * around.
     */
    private static double wrapAngle(double angle) {
        while (angle <= -Math.PI) {
            angle += Math.PI * 2.0D;
        }
        while (angle > Math.PI) {
            angle -= Math.PI * 2.0D;
        }
        return angle;
    }

    private record Tier(int index, int floorY, double radius, int wallHeight, boolean white) {
    }

    private record LabyrinthChest(int tierIndex, int x, int z, boolean magicCloud) {
    }

    /**
     * `groundY` is the top garden block. The trunk starts one block above it.
     */
    private record TreeCenter(int x, int z, int groundY, int height) {
    }

    /**
     * End x and z are absolute. `startY` is where the branch leaves the trunk. `radius` is the
     * wood thickness at the base, `bendX` and `bendZ` are the sideways offset at mid-branch, and
     * `salt` varies leaf noise and holes per branch.
     */
    private record GiantBranch(int endX, int endZ, int endY, int startY, double radius, double leafRadius,
                               double bendX, double bendZ, int salt) {
        /**
         * Each branch uses one log axis along its whole length, based only on its end point.
         * Example: end (−40, 12) gives X, end (20, 20) gives Z, and end (5, 4) gives Y.
         */
        private Direction.Axis axis() {
            if (Math.abs(endX) > Math.abs(endZ) && Math.abs(endX) > 6) {
                return Direction.Axis.X;
            }
            if (Math.abs(endZ) > 6) {
                return Direction.Axis.Z;
            }
            return Direction.Axis.Y;
        }
    }

    /**
     * Holds the squared distance to the nearest sample and that sample's curve parameter, in [0,
     * 1].
     */
    private record BranchHit(double distanceSqr, double t) {
    }
}

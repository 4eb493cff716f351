/*
 * Fills each 16×16 chunk one column at a time with structures worked out from world coordinates:
 * stone on the sea floor, stacked tetrapod shapes, two tiers of highways with pillars and cleared
 * headroom, lighthouses, roadside ruins with chests, and ferrite dungeons with spawners and
 * chests. For every column, place finds the nearest low route, the nearest high route and a pile
 * profile, then passes them to each builder in a fixed order, so a later builder overwrites an
 * earlier one at the same block. Almost every choice comes from an integer hash of coordinates and
 * a salt, or from value-noise fbm built on that hash. Neighbouring chunks therefore agree on
 * shapes that cross chunk borders without sharing any state; the RandomSource only seeds chest
 * loot and spawner setup. Every block write goes through placeBlock or clearBlock, which refuse
 * the level's y limits and any position ensureCanWrite rejects.
 */
package net.zalvilio.portals.world.feature;

import com.mojang.serialization.Codec;

import net.zalvilio.portals.PortalsMod;
import net.zalvilio.portals.registry.ModBlocks;
import net.zalvilio.portals.registry.ModEntityTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * Holds no state besides constant fields and uses static helpers only, so one instance can
 * generate any number of chunks in any order.
 */
public final class BreakerSeaChunkFeature extends Feature<NoneFeatureConfiguration> {
    /**
     * Loot table key for the single chest at the centre of each roadside ruin.
     */
    private static final ResourceKey<LootTable> VILLAGE_LOOT_TABLE = ResourceKey.create(Registries.LOOT_TABLE,
            PortalsMod.id("chests/breaker_sea_village_ruin"));
    /**
     * Loot table key for the chests at the treasure spots inside the iron dungeons.
     */
    private static final ResourceKey<LootTable> IRON_DUNGEON_LOOT_TABLE = ResourceKey.create(Registries.LOOT_TABLE,
            PortalsMod.id("chests/breaker_sea_iron_dungeon"));
    /**
     * Chest facing is chosen by a hash modulo this array's length, so reordering or resizing it
     * changes the facing of every generated chest.
     */
    private static final Direction[] HORIZONTAL_DIRECTIONS = {
            Direction.NORTH,
            Direction.EAST,
            Direction.SOUTH,
            Direction.WEST
    };

    /**
     * Used to snap the feature origin down to the chunk's corner before iterating its 256 columns.
     */
    private static final int CHUNK_SIZE = 16;
    /**
     * Fixed at 64 rather than read from the level; every height below is measured from this value.
     */
    private static final int SEA_LEVEL = 64;
    /**
     * Second upper clamp applied alongside the level's own maximum height.
     */
    private static final int WORLD_TOP = 384;

    /**
     * Low routes lie near multiples of 384 on each horizontal axis, bent sideways by at most 42 +
     * 28 = 70 blocks.
     */
    private static final int LOW_ROUTE_SPACING = 384;
    /**
     * High routes are arranged around continent centres on a 1024-block grid.
     */
    private static final int CONTINENT_SPACING = 1024;
    /**
     * Low deck at y 76, arterial base at y 148 and ring base at y 196; the arterial and ring bases
     * get a per-continent hash offset added.
     */
    private static final int LOW_HIGHWAY_Y = SEA_LEVEL + 12;
    private static final int HIGH_ARTERIAL_Y = SEA_LEVEL + 84;
    private static final int RING_HIGHWAY_Y = SEA_LEVEL + 132;
    /**
     * Half widths count blocks on each side of the centre line, so the low deck is 9 blocks wide
     * and the high deck 13.
     */
    private static final int LOW_ROAD_HALF_WIDTH = 4;
    private static final int HIGH_ROAD_HALF_WIDTH = 6;
    /**
     * Falloff radius for the pile lift next to routes, and the base value for the lighthouse
     * keep-out distances.
     */
    private static final int ROUTE_INFLUENCE = 118;
    /**
     * Each 128-block cell holds at most one tetrapod stack.
     */
    private static final int TETRAPOD_CELL_SIZE = 128;
    /**
     * Each 768-block cell holds at most one lighthouse.
     */
    private static final int LIGHTHOUSE_SPACING = 768;
    /**
     * Each 192-block stretch of a low route holds at most one ruin.
     */
    private static final int RUIN_SPACING = 192;
    /**
     * Dungeons repeat every 512 units of a high route's along coordinate and are only built within
     * 108 blocks of it.
     */
    private static final int DUNGEON_SPACING = 512;
    private static final int DUNGEON_ROUTE_RADIUS = 108;
    /**
     * Spacing between the room hubs that repeat along a dungeon's length.
     */
    private static final int DUNGEON_ROOM_STEP = 128;

    /**
     * Block states are resolved once, when the class initialises, and shared by every call.
     */
    private static final BlockState AIR = Blocks.AIR.defaultBlockState();
    private static final BlockState TUFF = Blocks.TUFF.defaultBlockState();
    private static final BlockState COBBLESTONE = Blocks.COBBLESTONE.defaultBlockState();
    private static final BlockState MOSSY_COBBLESTONE = Blocks.MOSSY_COBBLESTONE.defaultBlockState();
    private static final BlockState STONE_BRICKS = Blocks.STONE_BRICKS.defaultBlockState();
    private static final BlockState MOSSY_STONE_BRICKS = Blocks.MOSSY_STONE_BRICKS.defaultBlockState();
    private static final BlockState CRACKED_STONE_BRICKS = Blocks.CRACKED_STONE_BRICKS.defaultBlockState();
    private static final BlockState CHISELED_STONE_BRICKS = Blocks.CHISELED_STONE_BRICKS.defaultBlockState();
    private static final BlockState ANDESITE = Blocks.ANDESITE.defaultBlockState();
    private static final BlockState POLISHED_ANDESITE = Blocks.POLISHED_ANDESITE.defaultBlockState();
    private static final BlockState POLISHED_DEEPSLATE = Blocks.POLISHED_DEEPSLATE.defaultBlockState();
    private static final BlockState DEEPSLATE_BRICKS = Blocks.DEEPSLATE_BRICKS.defaultBlockState();
    private static final BlockState CRACKED_DEEPSLATE_BRICKS = Blocks.CRACKED_DEEPSLATE_BRICKS.defaultBlockState();
    private static final BlockState PRISMARINE = Blocks.PRISMARINE.defaultBlockState();
    private static final BlockState PRISMARINE_BRICKS = Blocks.PRISMARINE_BRICKS.defaultBlockState();
    private static final BlockState DARK_PRISMARINE = Blocks.DARK_PRISMARINE.defaultBlockState();
    private static final BlockState CALCITE = Blocks.CALCITE.defaultBlockState();
    private static final BlockState SEA_LANTERN = Blocks.SEA_LANTERN.defaultBlockState();
    /**
     * Read in the static initialiser, so ModBlocks.FERRITE and DARK_FERRITE must already be
     * non-null when this class first loads.
     */
    private static final BlockState FERRITE = ModBlocks.FERRITE.defaultBlockState();
    private static final BlockState DARK_FERRITE = ModBlocks.DARK_FERRITE.defaultBlockState();
    private static final BlockState RAW_IRON_BLOCK = Blocks.RAW_IRON_BLOCK.defaultBlockState();
    private static final BlockState IRON_BARS = Blocks.IRON_BARS.defaultBlockState();
    private static final BlockState CHAIN = Blocks.IRON_CHAIN.defaultBlockState();

    /**
     * Passes the codec to Feature; this feature takes no configuration.
     */
    public BreakerSeaChunkFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        RandomSource random = context.random();
        BlockPos origin = context.origin();
        // floorDiv keeps negative coordinates in the right chunk; an origin x of -5 gives
        // floorDiv(-5, 16) = -1, so chunkX is -16.
        int chunkX = Math.floorDiv(origin.getX(), CHUNK_SIZE) * CHUNK_SIZE;
        int chunkZ = Math.floorDiv(origin.getZ(), CHUNK_SIZE) * CHUNK_SIZE;
        boolean placed = false;

        for (int dx = 0; dx < CHUNK_SIZE; dx++) {
            for (int dz = 0; dz < CHUNK_SIZE; dz++) {
                int worldX = chunkX + dx;
                int worldZ = chunkZ + dz;
                // Route lookups are computed once per column and shared by every builder below,
                // which keeps the road, pocket, ruin and dungeon geometry consistent.
                LowRoute lowRoute = lowRouteAt(worldX, worldZ);
                HighRoute highRoute = highRouteAt(worldX, worldZ);
                PileProfile profile = pileProfile(worldX, worldZ, lowRoute, highRoute);
                // Non-short-circuit |= runs every builder even after one has placed blocks. The
                // order matters: carving runs after the tetrapods so road headroom is cut through
                // them, and highways, lighthouses, ruins and dungeons come last so they win where
                // shapes overlap.
                placed |= buildPileFoundationColumn(level, worldX, worldZ, profile);
                placed |= buildStackedTetrapodColumn(level, worldX, worldZ, profile);
                placed |= carveHighwayPocketColumn(level, worldX, worldZ, lowRoute, highRoute);
                placed |= buildLowHighwayColumn(level, worldX, worldZ, lowRoute);
                placed |= buildHighHighwayColumn(level, worldX, worldZ, highRoute);
                placed |= buildTitanicLighthouseColumn(level, worldX, worldZ);
                placed |= buildVillageRuinColumn(level, random, worldX, worldZ, lowRoute, profile);
                placed |= buildIronDungeonColumn(level, random, worldX, worldZ, highRoute, profile);
            }
        }

        return placed;
    }

    /**
     * Columns whose strength is at least 0.12 pass the hash check with a chance of 1 in 3 when
     * strength is above 0.5, or 1 in 8 otherwise; every other column falls back to the sparse
     * single-block accent.
     */
    private static boolean buildPileFoundationColumn(WorldGenLevel level, int x, int z, PileProfile profile) {
        if (profile.strength() < 0.12 || !chance(x, z, 0, profile.strength() > 0.5 ? 3 : 8, 2200)) {
            return buildStoneSeafloorAccent(level, x, z);
        }

        int floorY = oceanFloorY(level, x, z);
        // oceanFloorY clamps to at most 63, so a result of 63 or more marks shallow or dry ground,
        // where no stack is built.
        if (floorY <= level.getMinY() + 4 || floorY >= SEA_LEVEL - 1) {
            return false;
        }

        boolean placed = false;
        // Builds 2 to 4 blocks from the floor up, never above y 63; with floorY 50 and a hash of
        // 2, capY is 53 and blocks go at y 50 to 53.
        int capY = Math.min(SEA_LEVEL - 1, floorY + 1 + hashBounded(x, z, 0, 3, 2202));
        for (int y = floorY; y <= capY; y++) {
            placed |= placeBlock(level, new BlockPos(x, y, z), foundationStone(x, y, z));
        }
        return placed;
    }

    /**
     * Replaces only the top floor block in about 1 column in 9, and only where that block is
     * neither air nor liquid.
     */
    private static boolean buildStoneSeafloorAccent(WorldGenLevel level, int x, int z) {
        if (!chance(x, z, 0, 9, 2201)) {
            return false;
        }

        int floorY = oceanFloorY(level, x, z);
        if (floorY <= level.getMinY() + 4 || floorY >= SEA_LEVEL - 2) {
            return false;
        }

        BlockPos floor = new BlockPos(x, floorY, z);
        BlockState current = level.getBlockState(floor);
        if (current.isAir() || current.liquid()) {
            return false;
        }

        return placeBlock(level, floor, foundationStone(x, floorY, z));
    }

    /**
     * Tests every pod of the stacks in the 3×3 block of tetrapod cells around this column, because
     * jitter and sway move pod centres away from their own cell's centre.
     */
    private static boolean buildStackedTetrapodColumn(WorldGenLevel level, int x, int z, PileProfile profile) {
        boolean placed = false;
        int cellX = Math.floorDiv(x, TETRAPOD_CELL_SIZE);
        int cellZ = Math.floorDiv(z, TETRAPOD_CELL_SIZE);

        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                int podCellX = cellX + dx;
                int podCellZ = cellZ + dz;
                // A count of zero means that cell has no stack.
                int stackCount = tetrapodStackCount(podCellX, podCellZ);
                if (stackCount <= 0) {
                    continue;
                }

                for (int layer = 0; layer < stackCount; layer++) {
                    TetrapodPod pod = tetrapodPod(podCellX, podCellZ, layer, stackCount);
                    int localX = x - pod.centerX();
                    int localZ = z - pod.centerZ();
                    // A cheap square bound on horizontal reach that skips the per-voxel shape test
                    // for pods far from this column.
                    if (Math.abs(localX) > pod.horizontalReach() || Math.abs(localZ) > pod.horizontalReach()) {
                        continue;
                    }

                    for (int y = pod.centerY() - pod.downReach(); y <= pod.centerY() + pod.upReach(); y++) {
                        // Leaves out the level's bottom row and anything at or above the lower of
                        // the level maximum and WORLD_TOP.
                        if (y <= level.getMinY() || y >= Math.min(level.getMaxY(), WORLD_TOP)) {
                            continue;
                        }

                        int localY = y - pod.centerY();
                        if (!isTetrapodVoxel(localX, localZ, localY, pod, profile)) {
                            continue;
                        }

                        // Material depends on height and on pile strength, so the same pod changes
                        // palette where it rises above the water or enters a dense pile.
                        placed |= placeBlock(level, new BlockPos(x, y, z), tetrapodStone(x, y, z, profile));
                    }
                }
            }
        }

        return placed;
    }

    /**
     * Low roads carve within 14 blocks of their centre line and high roads within 18, which is
     * wider than the decks so the cleared air extends past their edges.
     */
    private static boolean carveHighwayPocketColumn(WorldGenLevel level, int x, int z, LowRoute lowRoute, HighRoute highRoute) {
        boolean cleared = false;
        if (lowRoute.distance() <= LOW_ROAD_HALF_WIDTH + 10) {
            cleared |= carveHighwayPocket(level, x, z, LOW_HIGHWAY_Y, LOW_ROAD_HALF_WIDTH, lowRoute.distance());
        }
        if (highRoute.distance() <= HIGH_ROAD_HALF_WIDTH + 12) {
            cleared |= carveHighwayPocket(level, x, z, highRoute.y(), HIGH_ROAD_HALF_WIDTH, highRoute.distance());
        }
        return cleared;
    }

    private static boolean carveHighwayPocket(WorldGenLevel level, int x, int z, int roadY, int roadHalfWidth, int distance) {
        boolean cleared = false;
        // Headroom grows toward the centre line; for a low road at distance 0 it is (4 + 10 − 0) /
        // 3 = 4, so air is cleared from roadY + 1 to roadY + 11, while at distance 14 it is 0 and
        // the top is roadY + 7.
        int extraHeadroom = Math.max(0, roadHalfWidth + 10 - distance) / 3;
        int topY = Math.min(roadY + 7 + extraHeadroom, Math.min(WORLD_TOP, level.getMaxY() - 1));
        // Starts one block above the deck, so the deck row itself is never cleared here.
        for (int y = Math.max(roadY + 1, level.getMinY() + 1); y <= topY; y++) {
            cleared |= clearBlock(level, new BlockPos(x, y, z));
        }
        return cleared;
    }

    /**
     * Handles columns within 6 blocks of a low route: the 9-wide deck, then the kerb band at
     * distances 5 and 6, then any pillar.
     */
    private static boolean buildLowHighwayColumn(WorldGenLevel level, int x, int z, LowRoute route) {
        if (route.distance() > LOW_ROAD_HALF_WIDTH + 2) {
            return false;
        }

        boolean placed = false;
        // Deck columns get a stone block at y 76 and four air blocks above it, which also cuts
        // through anything placed there earlier.
        boolean road = route.distance() <= LOW_ROAD_HALF_WIDTH;
        if (road) {
            placed |= placeBlock(level, new BlockPos(x, LOW_HIGHWAY_Y, z), roadDeckStone(x, LOW_HIGHWAY_Y, z, false));
            for (int y = LOW_HIGHWAY_Y + 1; y <= LOW_HIGHWAY_Y + 4; y++) {
                placed |= placeBlock(level, new BlockPos(x, y, z), AIR);
            }
        } else if (Math.floorMod(route.along(), 5) != 0) {
            placed |= placeBlock(level, new BlockPos(x, LOW_HIGHWAY_Y + 1, z), roadEdgeStone(x, LOW_HIGHWAY_Y + 1, z, false));
        }

        // Pillars are checked for every column within 6 blocks, whether it is deck or kerb.
        placed |= buildLowHighwayPillarColumn(level, x, z, route);
        return placed;
    }

    private static boolean buildLowHighwayPillarColumn(WorldGenLevel level, int x, int z, LowRoute route) {
        if (!isLowHighwayPillarColumn(route)) {
            return false;
        }
        // Fills from y 65 up to the block just under the deck.
        return buildPillar(level, x, z, SEA_LEVEL + 1, LOW_HIGHWAY_Y - 1, false);
    }

    /**
     * Along is the world coordinate on the route's axis. Pillar pairs stand 3 or 4 blocks off
     * centre where along mod 32 is 0 or 1, and a centre pillar stands every 72 blocks; for along
     * −31, floorMod gives 1, so a column 4 blocks off centre is a pillar.
     */
    private static boolean isLowHighwayPillarColumn(LowRoute route) {
        int along = Math.floorMod(route.along(), 32);
        int across = Math.abs(route.signedDistance());
        return along <= 1 && (across == LOW_ROAD_HALF_WIDTH || across == LOW_ROAD_HALF_WIDTH - 1)
                || Math.floorMod(route.along(), 72) == 0 && across == 0;
    }

    /**
     * Same layout as the low highway at the route's own height, with a 13-wide deck, five blocks
     * of air above it, and kerb gaps where along is a multiple of 7.
     */
    private static boolean buildHighHighwayColumn(WorldGenLevel level, int x, int z, HighRoute route) {
        if (route.distance() > HIGH_ROAD_HALF_WIDTH + 2) {
            return false;
        }

        boolean placed = false;
        boolean road = route.distance() <= HIGH_ROAD_HALF_WIDTH;
        int y = route.y();
        if (road) {
            placed |= placeBlock(level, new BlockPos(x, y, z), roadDeckStone(x, y, z, true));
            for (int clearY = y + 1; clearY <= y + 5; clearY++) {
                placed |= placeBlock(level, new BlockPos(x, clearY, z), AIR);
            }
        } else if (Math.floorMod(route.along(), 7) != 0) {
            placed |= placeBlock(level, new BlockPos(x, y + 1, z), roadEdgeStone(x, y + 1, z, true));
        }

        placed |= buildHighHighwayPillarColumn(level, x, z, route);
        return placed;
    }

    private static boolean buildHighHighwayPillarColumn(WorldGenLevel level, int x, int z, HighRoute route) {
        if (!isHighHighwayPillarColumn(route)) {
            return false;
        }
        // High pillars start at the same y 65 as low ones, so they run much taller.
        return buildPillar(level, x, z, SEA_LEVEL + 1, route.y() - 1, true);
    }

    /**
     * Edge pillars are three blocks long and three deep, 5 to 7 blocks off centre, repeating every
     * 40 units on rings and every 36 on arterials; central pillars are 3 blocks wide and repeat
     * every 96.
     */
    private static boolean isHighHighwayPillarColumn(HighRoute route) {
        int along = Math.floorMod(route.along(), route.kind() == HighRouteKind.RING ? 40 : 36);
        int across = Math.abs(route.signedDistance());
        return along <= 2 && across >= HIGH_ROAD_HALF_WIDTH - 1 && across <= HIGH_ROAD_HALF_WIDTH + 1
                || Math.floorMod(route.along(), 96) <= 1 && across <= 1;
    }

    /**
     * Clamps to the level's inner height range; when bottomY is above topY the loop does nothing
     * and the method returns false.
     */
    private static boolean buildPillar(WorldGenLevel level, int x, int z, int bottomY, int topY, boolean high) {
        boolean placed = false;
        for (int y = Math.max(level.getMinY() + 1, bottomY); y <= Math.min(level.getMaxY() - 1, topY); y++) {
            placed |= placeBlock(level, new BlockPos(x, y, z), pillarStone(x, y, z, high));
        }
        return placed;
    }

    /**
     * A lighthouse is only drawn from cell data, so every chunk it covers rebuilds the same shape;
     * its centre lies 192 to 575 blocks into its own cell, and its reach is at most baseRadius +
     * 5.
     */
    private static boolean buildTitanicLighthouseColumn(WorldGenLevel level, int x, int z) {
        boolean placed = false;
        int cellX = Math.floorDiv(x, LIGHTHOUSE_SPACING);
        int cellZ = Math.floorDiv(z, LIGHTHOUSE_SPACING);

        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                Lighthouse lighthouse = lighthouseAt(cellX + dx, cellZ + dz);
                if (!lighthouse.active()) {
                    continue;
                }

                int localX = x - lighthouse.centerX();
                int localZ = z - lighthouse.centerZ();
                int maxReach = lighthouse.baseRadius() + 5;
                if (Math.abs(localX) > maxReach || Math.abs(localZ) > maxReach) {
                    continue;
                }

                // Goes 4 blocks past topY because the solid cap fills from height up to height +
                // 4; a null state leaves the existing block alone.
                for (int y = lighthouse.baseY(); y <= lighthouse.topY() + 4; y++) {
                    BlockState state = lighthouseBlock(localX, localZ, y, lighthouse);
                    if (state != null) {
                        placed |= placeBlock(level, new BlockPos(x, y, z), state);
                    }
                }
            }
        }

        return placed;
    }

    /**
     * Computes the full lighthouse even for inactive cells; every value comes from cell hashes, so
     * any chunk asking for a cell gets the same result.
     */
    private static Lighthouse lighthouseAt(int cellX, int cellZ) {
        // One cell in four is a candidate before the route checks.
        boolean active = hashBounded(cellX, cellZ, 0, 4, 2501) == 0;
        int centerX = cellX * LIGHTHOUSE_SPACING + LIGHTHOUSE_SPACING / 2
                + hashBounded(cellX, cellZ, 0, LIGHTHOUSE_SPACING / 2, 2502)
                - LIGHTHOUSE_SPACING / 4;
        int centerZ = cellZ * LIGHTHOUSE_SPACING + LIGHTHOUSE_SPACING / 2
                + hashBounded(cellX, cellZ, 0, LIGHTHOUSE_SPACING / 2, 2503)
                - LIGHTHOUSE_SPACING / 4;

        if (active) {
            LowRoute lowRoute = lowRouteAt(centerX, centerZ);
            HighRoute highRoute = highRouteAt(centerX, centerZ);
            // A candidate is dropped if its centre lies within 88 blocks of a low route or within
            // 104 of a high route.
            if (lowRoute.distance() < ROUTE_INFLUENCE - 30 || highRoute.distance() < ROUTE_INFLUENCE - 14) {
                active = false;
            }
        }

        int baseY = SEA_LEVEL + 1;
        // Top lands between y 197 and 274, the base radius between 23 and 29, and the shaft radius
        // between 9 and 12.
        int topY = Math.min(WORLD_TOP - 12, baseY + 132 + hashBounded(cellX, cellZ, 0, 78, 2504));
        int baseRadius = 23 + hashBounded(cellX, cellZ, 0, 7, 2505);
        int shaftRadius = 9 + hashBounded(cellX, cellZ, 0, 4, 2506);
        return new Lighthouse(active, centerX, centerZ, baseY, topY, baseRadius, shaftRadius);
    }

    /**
     * Works in layers by height above the base. Localy 0 to 13 is a solid disc; above that a
     * tapering hollow shaft runs up to crownStart; then comes the crown, with a lantern core,
     * rings, an open gallery and a solid cap.
     */
    private static BlockState lighthouseBlock(int localX, int localZ, int y, Lighthouse lighthouse) {
        int localY = y - lighthouse.baseY();
        int height = lighthouse.topY() - lighthouse.baseY();
        double distance = Math.sqrt((double) localX * localX + (double) localZ * localZ);
        if (localY < 0) {
            return null;
        }

        // The base plinth is a full disc of heavy stone of radius baseRadius.
        if (localY <= 13) {
            return distance <= lighthouse.baseRadius() ? lighthouseStone(localX, y, localZ, true) : null;
        }

        // The crown begins 31 blocks below height and the lantern section 20 below; with topY 230,
        // height is 165, so the crown starts at localY 134 and the lantern at 145.
        int lanternStart = height - 20;
        int crownStart = height - 31;
        if (localY < crownStart) {
            // Narrows by one block for every 8 of height but never below the shaft radius; with
            // base 25, shaft 10 and localY 40, outer is 20 and inner 15.
            int outer = Math.max(lighthouse.shaftRadius(), lighthouse.baseRadius() - localY / 8);
            int inner = Math.max(4, outer - 5);
            if (distance > outer) {
                return null;
            }
            if (isLighthouseWindow(localX, localZ, localY, outer)) {
                return SEA_LANTERN;
            }
            // Stays solid up to localY 18, which leaves a plug above the plinth; higher up the
            // wall is 5 or 6 blocks thick.
            if (distance < inner && localY > 18) {
                return AIR;
            }
            return lighthouseStone(localX, y, localZ, false);
        }

        // The crown bulges 8 blocks past the shaft below the lantern and 5 blocks from
        // lanternStart up.
        int crownRadius = lighthouse.shaftRadius() + (localY < lanternStart ? 8 : 5);
        if (distance > crownRadius) {
            return null;
        }

        // A glowing core of radius shaftRadius + 2 runs from lanternStart to height − 6.
        if (localY >= lanternStart && localY <= height - 6 && distance <= lighthouse.shaftRadius() + 2) {
            return SEA_LANTERN;
        }
        // Solid rings at the crown's first layer and at height − 5, then a solid cap from height
        // up to the loop's end at height + 4.
        if (localY == crownStart || localY == height - 5 || localY >= height) {
            return lighthouseStone(localX, y, localZ, true);
        }
        // Everything else in the crown is a 3-block outer wall around air.
        if (distance >= crownRadius - 3) {
            return lighthouseStone(localX, y, localZ, false);
        }
        return AIR;
    }

    /**
     * Windows appear only in 5-layer bands where localY mod 23 is 0 to 4, and only above 28, so
     * the first band is localY 46 to 50. In each band they form 3-wide slots on the four cardinal
     * axes, within one block of the outer surface.
     */
    private static boolean isLighthouseWindow(int localX, int localZ, int localY, int outer) {
        if (Math.floorMod(localY, 23) > 4) {
            return false;
        }
        boolean cardinal = Math.abs(localX) <= 1 && Math.abs(Math.abs(localZ) - outer) <= 1
                || Math.abs(localZ) <= 1 && Math.abs(Math.abs(localX) - outer) <= 1;
        return cardinal && localY > 28;
    }

    /**
     * Ruins stand only within 40 blocks of a low route and where the pile profile reaches y 80 or
     * higher, so they sit on raised ground beside the road.
     */
    private static boolean buildVillageRuinColumn(
            WorldGenLevel level, RandomSource random, int x, int z, LowRoute route, PileProfile profile) {
        if (route.distance() > 40 || profile.height() < SEA_LEVEL + 16) {
            return false;
        }

        // Along is a world coordinate, so ruin cells are 192-block stretches of world axis,
        // counted separately for each route.
        int cell = Math.floorDiv(route.along(), RUIN_SPACING);
        // Passing the axis as the y argument keeps east-west and north-south routes with the same
        // index from sharing ruin choices; a hash of 0 leaves about one cell in three empty.
        if (hashBounded(route.routeIndex(), cell, route.axis() == Direction.Axis.X ? 1 : 2, 3, 2301) == 0) {
            return false;
        }

        // The centre sits 54 to 137 blocks into its cell, and the footprint reaches 13 blocks each
        // way, so a ruin stays within its own cell.
        int centerAlong = cell * RUIN_SPACING + 54
                + hashBounded(route.routeIndex(), cell, 0, 84, 2302);
        // Centred 28 blocks to one side; with a half-width of 10 it spans 18 to 38 blocks off
        // centre, clear of the deck and kerbs and inside the 40-block limit.
        int centerAcross = hashBounded(route.routeIndex(), cell, 0, 2, 2305) == 0 ? -28 : 28;
        int localAlong = route.along() - centerAlong;
        int localAcross = route.signedDistance() - centerAcross;
        if (Math.abs(localAlong) > 13 || Math.abs(localAcross) > 10) {
            return false;
        }

        // The floor is at y 81 and the roof at y 89; y 80 gets a foundation course under every
        // footprint column.
        int floorY = SEA_LEVEL + 17;
        int roofY = floorY + 8;
        // Shell marks the outer ring of the 27 by 21 footprint.
        boolean shell = Math.abs(localAlong) == 13 || Math.abs(localAcross) == 10;
        // Hashed per column, so about one column in five is broken: its wall stops above floorY +
        // 3 and it gets no roof.
        boolean broken = hashBounded(localAcross, localAlong, cell, 5, 2303) == 0;
        boolean placed = false;
        placed |= placeBlock(level, new BlockPos(x, floorY - 1, z), ruinStone(x, floorY - 1, z, localAlong, localAcross));
        for (int y = floorY; y <= roofY; y++) {
            BlockState state = AIR;
            // Interior columns become air from floor to roof, except for the roof block chosen
            // next.
            if (shell && !(broken && y > floorY + 3)) {
                state = ruinStone(x, y, z, localAlong, localAcross);
            } else if (y == roofY && Math.floorMod(localAlong + localAcross, 3) != 0 && !broken) {
                state = roofStone(x, y, z);
            }
            placed |= placeBlock(level, new BlockPos(x, y, z), state);
        }

        // Exactly one column per ruin, its centre, receives the chest, placed on the floor after
        // the air pass has run.
        if (localAlong == 0 && localAcross == 0) {
            placed |= placeLootChest(
                    level,
                    random,
                    new BlockPos(x, floorY, z),
                    VILLAGE_LOOT_TABLE,
                    HORIZONTAL_DIRECTIONS[hashBounded(cell, localAlong, localAcross, HORIZONTAL_DIRECTIONS.length, 2304)]);
        }
        return placed;
    }

    /**
     * Builds a dungeon raised above a high route. Cells are 512 units of along, and each centre is
     * offset 42 blocks to one side of the road. Columns outside both the interior and the shell
     * are left untouched.
     */
    private static boolean buildIronDungeonColumn(
            WorldGenLevel level, RandomSource random, int x, int z, HighRoute route, PileProfile profile) {
        if (route.distance() > DUNGEON_ROUTE_RADIUS) {
            return false;
        }

        int cell = Math.floorDiv(route.along(), DUNGEON_SPACING);
        int centerAlong = cell * DUNGEON_SPACING + DUNGEON_SPACING / 2;
        int centerAcross = dungeonSideOffset(route);
        int localAlong = route.along() - centerAlong;
        int localAcross = route.signedDistance() - centerAcross;
        // The along bound of 262 covers the central corridor, which runs 6 past the cell's half
        // length, and the across bound of 54 covers the widest rooms plus their shell.
        if (Math.abs(localAlong) > DUNGEON_SPACING / 2 + 6 || Math.abs(localAcross) > 54) {
            return false;
        }

        // The floor sits 32 blocks above the deck, so the structure spans the road without meeting
        // the cleared pocket below it.
        int floorY = dungeonFloorY(route);
        int roofY = floorY + 28;
        boolean interior = isDungeonInterior(localAcross, localAlong);
        // Interior wins when a column could count as both.
        boolean shell = !interior && isDungeonShell(localAcross, localAlong);
        if (!interior && !shell) {
            return false;
        }

        boolean placed = false;
        for (int y = floorY; y <= roofY; y++) {
            BlockState state = AIR;
            int localY = y - floorY;

            // Openings are tested first so that they cut holes through the middle and upper
            // floors, the only floors they affect.
            if ((localY == 12 || localY == 20) && isDungeonVerticalOpening(localAcross, localAlong)) {
                state = AIR;
            } else if (localY == 0 || localY == 12 || localY == 20 || y == roofY) {
                state = dungeonFloorStone(localAcross, localAlong, localY);
            } else if (shell) {
                state = dungeonWallStone(localAcross, localAlong, localY);
            } else if (interior && isDungeonLight(localAcross, localAlong, localY)) {
                state = SEA_LANTERN;
            } else if (interior && isDungeonBars(localAcross, localAlong, localY)) {
                state = IRON_BARS;
            } else if (interior && isDungeonChain(localAcross, localAlong, localY)) {
                state = CHAIN;
            } else if (interior && isDungeonPillar(localAcross, localAlong, localY)) {
                state = dungeonPillarStone(localAcross, localAlong, localY);
            }

            placed |= placeBlock(level, new BlockPos(x, y, z), state);
        }

        // Runs after the column pass, so raw iron replaces whatever that pass put at floor + 1 and
        // above, up to 4 blocks.
        if (isDungeonIronStockpile(localAcross, localAlong)) {
            for (int dy = 0; dy < dungeonIronStockpileHeight(localAcross, localAlong, cell); dy++) {
                placed |= placeBlock(level, new BlockPos(x, floorY + 1 + dy, z), RAW_IRON_BLOCK);
            }
        }

        // Else-if keeps each column to one spawner; the giant spawner stands only at the exact
        // dungeon centre.
        if (isDungeonGiantSpawner(localAcross, localAlong)) {
            placed |= placeSpawner(level, random, new BlockPos(x, floorY + 1, z), ModEntityTypes.IRON_GIANT);
        } else if (isDungeonGolemSpawner(localAcross, localAlong)) {
            placed |= placeSpawner(
                    level,
                    random,
                    new BlockPos(x, floorY + 1 + spawnerLevel(localAcross, localAlong), z),
                    EntityType.IRON_GOLEM);
        }

        // Runs last, so each chest replaces the lowest raw iron block of the stockpile around its
        // spot.
        if (isDungeonTreasureSpot(localAcross, localAlong)) {
            placed |= placeLootChest(
                    level,
                    random,
                    new BlockPos(x, floorY + 1, z),
                    IRON_DUNGEON_LOOT_TABLE,
                    HORIZONTAL_DIRECTIONS[hashBounded(localAcross, localAlong, cell, HORIZONTAL_DIRECTIONS.length, 2405)]);
        }

        return placed;
    }

    /**
     * Pillars fill the space between floor and roof. The four families use localAlong directly
     * rather than the hub offset, so they appear only around the central hub; for example, columns
     * at across ±7 and along 0, ±7 or ±14.
     */
    private static boolean isDungeonPillar(int localAcross, int localAlong, int localY) {
        if (localY <= 0 || localY >= 28) {
            return false;
        }

        return Math.abs(localAcross) == 7 && Math.abs(localAlong) <= 20 && Math.floorMod(localAlong, 7) == 0
                || Math.abs(localAlong) == 7 && Math.abs(localAcross) <= 14 && Math.floorMod(localAcross, 7) == 0
                || Math.abs(Math.abs(localAcross) - 30) <= 1 && Math.abs(localAlong) <= 26 && Math.floorMod(localAlong, 12) <= 1
                || Math.abs(Math.abs(localAlong) - 42) <= 1 && Math.abs(localAcross) <= 18 && Math.floorMod(localAcross, 10) <= 1;
    }

    /**
     * Lights occur only at localY 5, 15 and 23; the across-0 family repeats every 12 along the
     * whole central corridor, while the other families need interior columns elsewhere to show.
     */
    private static boolean isDungeonLight(int localAcross, int localAlong, int localY) {
        return (localY == 5 || localY == 15 || localY == 23)
                && (Math.abs(localAcross) == 14 && Math.abs(localAlong) == 12
                || localAcross == 0 && Math.floorMod(localAlong, 12) == 0
                || Math.abs(localAcross) == 32 && Math.floorMod(localAlong + 6, 18) == 0
                || Math.abs(localAlong) == 44 && Math.floorMod(localAcross + 4, 16) == 0);
    }

    /**
     * Bars fill localY 2 to 5 in two-of-every-period runs on fixed lines; for example at across
     * ±16 where along mod 6 is 0 or 1.
     */
    private static boolean isDungeonBars(int localAcross, int localAlong, int localY) {
        return localY >= 2 && localY <= 5
                && (Math.abs(localAcross) == 16 && Math.floorMod(localAlong, 6) <= 1
                || Math.abs(localAlong) == 21 && Math.floorMod(localAcross, 6) <= 1
                || Math.abs(localAcross) == 39 && Math.floorMod(localAlong, 7) <= 1
                || Math.abs(localAlong) == 54 && Math.floorMod(localAcross, 7) <= 1);
    }

    /**
     * Because the floor check comes first at localY 12, chains show from 13 to 19 on an 8 by 10
     * grid, except where an opening clears layer 12.
     */
    private static boolean isDungeonChain(int localAcross, int localAlong, int localY) {
        return localY >= 12 && localY <= 19
                && Math.floorMod(localAcross + 24, 8) == 0
                && Math.floorMod(localAlong + 24, 10) == 0;
    }

    /**
     * Openings are a 7×7 central shaft, 5×5 holes at along ±32 and at across ±22 near the centre,
     * and holes at across ±24 at every hub.
     */
    private static boolean isDungeonVerticalOpening(int localAcross, int localAlong) {
        int hubAlong = nearestDungeonHubAlong(localAlong);
        int hubDelta = localAlong - hubAlong;
        return Math.abs(localAcross) <= 3 && Math.abs(localAlong) <= 3
                || Math.abs(localAcross) <= 2 && Math.abs(Math.abs(localAlong) - 32) <= 2
                || Math.abs(localAlong) <= 2 && Math.abs(Math.abs(localAcross) - 22) <= 2
                || Math.abs(hubDelta) <= 2 && Math.abs(Math.abs(localAcross) - 24) <= 2;
    }

    /**
     * The interior is a union of shapes. A 13-wide corridor runs the full cell; each hub adds a
     * cross corridor, a central hall, four side rooms at (±34, hub ± 24), end rooms at hub ± 52,
     * transverse halls at hub ± 28 to 35, side galleries at across 18 to 27, and a band 48 wide
     * within 10 of the hub.
     */
    private static boolean isDungeonInterior(int localAcross, int localAlong) {
        int hubAlong = nearestDungeonHubAlong(localAlong);
        int hubDelta = localAlong - hubAlong;
        return inRect(localAcross, localAlong, -6, 6, -DUNGEON_SPACING / 2 - 6, DUNGEON_SPACING / 2 + 6)
                || inRect(localAcross, localAlong, -43, 43, hubAlong - 5, hubAlong + 5)
                || inEllipse(localAcross, localAlong, 0, hubAlong, 24, 17)
                || inEllipse(localAcross, localAlong, -34, hubAlong - 24, 14, 12)
                || inEllipse(localAcross, localAlong, 34, hubAlong - 24, 14, 12)
                || inEllipse(localAcross, localAlong, -34, hubAlong + 24, 14, 12)
                || inEllipse(localAcross, localAlong, 34, hubAlong + 24, 14, 12)
                || inEllipse(localAcross, localAlong, 0, hubAlong - 52, 20, 11)
                || inEllipse(localAcross, localAlong, 0, hubAlong + 52, 20, 11)
                || inRect(localAcross, localAlong, -36, 36, hubAlong - 35, hubAlong - 28)
                || inRect(localAcross, localAlong, -36, 36, hubAlong + 28, hubAlong + 35)
                || inRect(localAcross, localAlong, -27, -18, hubAlong - 54, hubAlong + 54)
                || inRect(localAcross, localAlong, 18, 27, hubAlong - 54, hubAlong + 54)
                || Math.abs(hubDelta) <= 10 && Math.abs(localAcross) <= 48;
    }

    /**
     * A column is shell when any column in the surrounding 5×5 square is interior, which gives
     * 2-block walls; this can take 25 interior tests, so the caller only asks when the column
     * itself is not interior.
     */
    private static boolean isDungeonShell(int localAcross, int localAlong) {
        for (int da = -2; da <= 2; da++) {
            for (int dl = -2; dl <= 2; dl++) {
                if (isDungeonInterior(localAcross + da, localAlong + dl)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stockpiles sit in the boss hoard, inside the side and end rooms, at the four corner spots
     * hub ± 34 with across ±24, and in short runs on the corridor at hub ± 39 to 44.
     */
    private static boolean isDungeonIronStockpile(int localAcross, int localAlong) {
        int hubAlong = nearestDungeonHubAlong(localAlong);
        return isDungeonBossHoard(localAcross, localAlong)
                || inEllipse(localAcross, localAlong, -38, hubAlong - 24, 7, 5)
                || inEllipse(localAcross, localAlong, 38, hubAlong - 24, 7, 5)
                || inEllipse(localAcross, localAlong, -38, hubAlong + 24, 7, 5)
                || inEllipse(localAcross, localAlong, 38, hubAlong + 24, 7, 5)
                || inEllipse(localAcross, localAlong, 0, hubAlong - 56, 9, 5)
                || inEllipse(localAcross, localAlong, 0, hubAlong + 56, 9, 5)
                || inEllipse(localAcross, localAlong, -24, hubAlong - 34, 5, 4)
                || inEllipse(localAcross, localAlong, 24, hubAlong + 34, 5, 4)
                || inEllipse(localAcross, localAlong, -24, hubAlong + 34, 5, 4)
                || inEllipse(localAcross, localAlong, 24, hubAlong - 34, 5, 4)
                || inRect(localAcross, localAlong, -3, 3, hubAlong - 44, hubAlong - 39)
                || inRect(localAcross, localAlong, -3, 3, hubAlong + 39, hubAlong + 44);
    }

    /**
     * Uses raw localAlong, so the hoard exists only around the central hub: two ellipses at across
     * ±17 and a strip at along 14 to 17.
     */
    private static boolean isDungeonBossHoard(int localAcross, int localAlong) {
        return inEllipse(localAcross, localAlong, -17, 0, 7, 5)
                || inEllipse(localAcross, localAlong, 17, 0, 7, 5)
                || inRect(localAcross, localAlong, -5, 5, 14, 17);
    }

    /**
     * Height grows toward the lines through each pile's centre. At across 17, along 0 in the boss
     * hoard, the side depth is 8 and the rear depth is 0, so the height is 8 / 4 + 1 + noise,
     * which is 3 or 4, then clamped to 2..4. Other piles clamp to 1..3.
     */
    private static int dungeonIronStockpileHeight(int localAcross, int localAlong, int cell) {
        int hubAlong = nearestDungeonHubAlong(localAlong);
        int hubDelta = localAlong - hubAlong;
        if (isDungeonBossHoard(localAcross, localAlong)) {
            int sideHoardDepth = Math.max(0, 8 - Math.min(Math.abs(Math.abs(localAcross) - 17), Math.abs(localAlong)));
            int rearHoardDepth = Math.max(0, 5 - Math.min(Math.abs(localAcross), Math.abs(localAlong - 15)));
            int bossBulk = Math.max(sideHoardDepth, rearHoardDepth);
            // Each depth takes the smaller of two axis distances, so the height peaks along both
            // axis lines of a pile, not only at its middle.
            return Math.min(4, Math.max(2, bossBulk / 4 + 1 + hashBounded(localAcross, localAlong, cell, 2, 2410)));
        }

        int sideRoomDepth = Math.max(0, 8 - Math.min(Math.abs(Math.abs(localAcross) - 38), Math.abs(Math.abs(hubDelta) - 24)));
        int endRoomDepth = Math.max(0, 8 - Math.min(Math.abs(localAcross), Math.abs(Math.abs(hubDelta) - 56)));
        int cornerDepth = Math.max(0, 6 - Math.min(Math.abs(Math.abs(localAcross) - 24), Math.abs(Math.abs(hubDelta) - 34)));
        int corridorDepth = Math.max(0, 5 - Math.min(Math.abs(localAcross), Math.abs(Math.abs(hubDelta) - 42)));
        int bulk = Math.max(sideRoomDepth, Math.max(endRoomDepth, cornerDepth));
        int noise = hashBounded(localAcross, localAlong, cell, 2, 2404);
        return Math.min(3, Math.max(1, Math.max(bulk, corridorDepth) / 4 + 1 + noise));
    }

    private static boolean isDungeonGiantSpawner(int localAcross, int localAlong) {
        return localAcross == 0 && localAlong == 0;
    }

    /**
     * Golem spawners stand in the side rooms at (±33, hub ± 24), in the end rooms at (0, hub ±
     * 50), and on the cross corridor at (±22, hub).
     */
    private static boolean isDungeonGolemSpawner(int localAcross, int localAlong) {
        int hubAlong = nearestDungeonHubAlong(localAlong);
        return Math.abs(localAcross) == 33 && Math.abs(localAlong - hubAlong) == 24
                || localAcross == 0 && Math.abs(localAlong - hubAlong) == 50
                || Math.abs(localAcross) == 22 && localAlong == hubAlong;
    }

    /**
     * Matches the third golem case; with the caller's one above the floor, 12 puts it one above
     * the middle floor at localY 12.
     */
    private static int spawnerLevel(int localAcross, int localAlong) {
        return Math.abs(localAcross) == 22 && localAlong == nearestDungeonHubAlong(localAlong) ? 12 : 0;
    }

    /**
     * Treasure spots lie at the centres of the side-room, end-room and corner stockpiles, so each
     * chest sits inside a pile of raw iron.
     */
    private static boolean isDungeonTreasureSpot(int localAcross, int localAlong) {
        int hubAlong = nearestDungeonHubAlong(localAlong);
        return Math.abs(localAcross) == 38 && Math.abs(localAlong - hubAlong) == 24
                || localAcross == 0 && Math.abs(localAlong - hubAlong) == 56
                || Math.abs(localAcross) == 24 && Math.abs(localAlong - hubAlong) == 34;
    }

    /**
     * Keyed only on the route, so every dungeon along one route sits on the same side; the enum
     * ordinal is part of the key.
     */
    private static int dungeonSideOffset(HighRoute route) {
        return hashBounded(route.routeIndex(), route.kind().ordinal(), 0, 2, 2406) == 0 ? -42 : 42;
    }

    private static int dungeonFloorY(HighRoute route) {
        return Math.min(WORLD_TOP - 54, route.y() + 32);
    }

    /**
     * Rounds to the nearest multiple of 128, with halves going up: 70 and 64 give 128, while −64
     * gives 0.
     */
    private static int nearestDungeonHubAlong(int localAlong) {
        return Math.round(localAlong / (float) DUNGEON_ROOM_STEP) * DUNGEON_ROOM_STEP;
    }

    /**
     * Bounds are inclusive on both ends.
     */
    private static boolean inRect(int x, int z, int minX, int maxX, int minZ, int maxZ) {
        return x >= minX && x <= maxX && z >= minZ && z <= maxZ;
    }

    /**
     * Normalised ellipse test, inclusive of the rim; every caller passes positive radii.
     */
    private static boolean inEllipse(int x, int z, int centerX, int centerZ, int radiusX, int radiusZ) {
        double dx = (double) (x - centerX) / radiusX;
        double dz = (double) (z - centerZ) / radiusZ;
        return dx * dx + dz * dz <= 1.0;
    }

    /**
     * Density mixes three fbm layers weighted 0.52, 0.24 and 0.24, each in [0, 1], plus a lift of
     * up to 0.32 near low routes and 0.48 near high routes. Below 0.48 the column is flat
     * water-level ground with strength 0.
     */
    private static PileProfile pileProfile(int x, int z, LowRoute lowRoute, HighRoute highRoute) {
        double broad = fbm(x * 0.0019 + 17.0, z * 0.0019 - 31.0, 4);
        // Folding 2f − 1 around zero makes ridges highest where the fbm is near 0 or 1.
        double ridges = Math.abs(fbm(x * 0.0042 - 5.0, z * 0.0042 + 9.0, 3) * 2.0 - 1.0);
        double clumps = fbm(x * 0.008 + 101.0, z * 0.008 - 73.0, 3);
        double routeLift = smooth(ROUTE_INFLUENCE, lowRoute.distance()) * 0.32
                + smooth(ROUTE_INFLUENCE + 72, highRoute.distance()) * 0.48;
        double density = broad * 0.52 + ridges * 0.24 + clumps * 0.24 + routeLift;

        if (density < 0.48) {
            return new PileProfile(SEA_LEVEL - 3, density, 0.0);
        }

        // With density 0.85, normalized is 0.37 / 0.74 = 0.5, so height is 86 + 118 plus up to 22
        // of roughness.
        double normalized = Math.min(1.0, (density - 0.48) / 0.74);
        double rough = fbm(x * 0.018, z * 0.018, 2) * 22.0;
        int height = (int) Math.round(SEA_LEVEL + 22 + normalized * 236.0 + rough);
        // Ground within 70 blocks of a high route is raised to at least 18 above its deck, and
        // ground within 44 of a low route to at least y 86.
        if (highRoute.distance() <= 70) {
            height = Math.max(height, highRoute.y() + 18);
        }
        if (lowRoute.distance() <= 44) {
            height = Math.max(height, SEA_LEVEL + 22);
        }
        return new PileProfile(Math.min(WORLD_TOP - 42, height), density, normalized);
    }

    /**
     * Cells with noise below 0.36 get a single pod one time in seven. Above that the count is 2 +
     * floor((pile − 0.36) / 0.64 × 7), one more a third of the time, clamped to 1..10; a pile of
     * 0.68 gives 5 or 6.
     */
    private static int tetrapodStackCount(int cellX, int cellZ) {
        double pile = tetrapodPileNoise(cellX, cellZ);
        if (pile < 0.36) {
            return hashBounded(cellX, cellZ, 0, 7, 2600) == 0 ? 1 : 0;
        }

        int count = 2 + (int) Math.floor((pile - 0.36) / 0.64 * 7.0);
        if (hashBounded(cellX, cellZ, 0, 3, 2608) == 0) {
            count++;
        }
        return Math.min(10, Math.max(1, count));
    }

    private static double tetrapodPileNoise(int cellX, int cellZ) {
        double broad = fbm(cellX * 0.21 + 13.0, cellZ * 0.21 - 41.0, 4);
        // 1 − |2f − 1| peaks where the noise is near 0.5, making ridge lines of denser stacks.
        double ridge = 1.0 - Math.abs(fbm(cellX * 0.47 - 5.0, cellZ * 0.47 + 9.0, 3) * 2.0 - 1.0);
        double clump = fbm(cellX * 0.83 + 31.0, cellZ * 0.83 - 17.0, 2);
        return broad * 0.54 + ridge * 0.28 + clump * 0.18;
    }

    /**
     * Layer 0 is the bottom of the stack. layerT runs from 0 to 1 up the stack and is 0 for a
     * single pod, so lower pods get longer upward arms and wider horizontal arms.
     */
    private static TetrapodPod tetrapodPod(int cellX, int cellZ, int layer, int stackCount) {
        double layerT = stackCount <= 1 ? 0.0 : layer / (double) (stackCount - 1);
        int jitterRange = 100;
        // Jitter spans −50 to 49 and sway up to ±22, and sway changes with the layer, so stacked
        // pods lean and wander rather than forming a straight column.
        int jitterX = hashBounded(cellX, cellZ, layer, jitterRange, 2601) - jitterRange / 2;
        int jitterZ = hashBounded(cellX, cellZ, layer, jitterRange, 2602) - jitterRange / 2;
        int swayX = (int) Math.round(Math.sin(layer * 1.37 + cellX * 0.73) * 22.0);
        int swayZ = (int) Math.round(Math.cos(layer * 1.19 - cellZ * 0.81) * 22.0);
        int centerX = cellX * TETRAPOD_CELL_SIZE + TETRAPOD_CELL_SIZE / 2 + jitterX;
        int centerZ = cellZ * TETRAPOD_CELL_SIZE + TETRAPOD_CELL_SIZE / 2 + jitterZ;
        // Each layer rises about 34 blocks; layer 0 centres between y 84 and 111, and upper layers
        // can pass the 384 limit, where the caller skips them.
        int centerY = SEA_LEVEL + 20 + layer * 34 + hashBounded(cellX, cellZ, layer, 28, 2603);
        int upReach = (int) Math.round(62.0 + (1.0 - layerT) * 44.0 + hashBounded(cellX, cellZ, layer, 30, 2604));
        int downReach = 34 + hashBounded(cellX, cellZ, layer, 34, 2605);
        int horizontalReach = Math.max(46, (int) Math.round(84.0 - layerT * 22.0 + hashBounded(cellX, cellZ, layer, 38, 2606)));
        // Twist, from 0 to 3, chooses the lean of the upward arm and which side the fourth arm
        // points to.
        int twist = hashBounded(cellX, cellZ, layer, 4, 2607);
        return new TetrapodPod(centerX + swayX, centerZ + swayZ, centerY, upReach, downReach, horizontalReach, twist, layerT);
    }

    /**
     * A shape is an ellipsoid hub of radii 20, 20 and 18 plus four tapered arms from the pod
     * centre: one leaning upward, two sloping down toward +x and −x, and one sloping down toward
     * ±z.
     */
    private static boolean isTetrapodVoxel(int localX, int localZ, int localY, TetrapodPod pod, PileProfile profile) {
        double hub = (double) localX * localX / 400.0 + (double) localZ * localZ / 400.0 + (double) localY * localY / 324.0;
        if (hub <= 1.0) {
            return true;
        }

        int leanX = switch (pod.twist()) {
            case 0 -> -18;
            case 1 -> 18;
            case 2 -> -34;
            default -> 34;
        };
        int leanZ = switch (pod.twist()) {
            case 0 -> 12;
            case 1 -> -12;
            case 2 -> 28;
            default -> -28;
        };
        // Arm spread grows with pile strength and shrinks slightly up the stack, ranging from
        // about 0.64 to 1.18.
        double pileScale = 0.76 + profile.strength() * 0.42 - pod.layerT() * 0.12;

        return nearArm(localX, localZ, localY, (int) (leanX * pileScale), (int) (leanZ * pileScale), pod.upReach(), 18.0, 8.0)
                || nearArm(localX, localZ, localY, (int) (pod.horizontalReach() * pileScale), -46, -pod.downReach(), 20.0, 10.0)
                || nearArm(localX, localZ, localY, (int) (-pod.horizontalReach() * pileScale), -36, -pod.downReach(), 20.0, 10.0)
                || nearArm(localX, localZ, localY, pod.twist() % 2 == 0 ? 24 : -24, (int) (pod.horizontalReach() * pileScale), -pod.downReach() + 10, 18.0, 9.0);
    }

    /**
     * Tests whether a point lies inside a cone from the origin to the arm's end, with a radius
     * that narrows from base to tip and flat ends. With an end at y 100 and a point at x 5, y 50,
     * t is 0.5, the radius is 13 and the squared distance 25, so the point is inside.
     */
    private static boolean nearArm(
            int localX, int localZ, int localY, int endX, int endZ, int endY, double baseRadius, double tipRadius) {
        double lengthSquared = (double) endX * endX + (double) endZ * endZ + (double) endY * endY;
        // A zero-length arm would divide by zero, so it counts as empty.
        if (lengthSquared <= 0.0) {
            return false;
        }

        double t = ((double) localX * endX + (double) localZ * endZ + (double) localY * endY) / lengthSquared;
        // Points that project past either end of the segment are outside.
        if (t < 0.0 || t > 1.0) {
            return false;
        }

        double closestX = endX * t;
        double closestZ = endZ * t;
        double closestY = endY * t;
        double distanceSquared = square(localX - closestX) + square(localZ - closestZ) + square(localY - closestY);
        double radius = baseRadius + (tipRadius - baseRadius) * t;
        return distanceSquared <= radius * radius;
    }

    /**
     * North-south routes run along z with an x centre that wanders with z, and east-west routes
     * the reverse. The nearer one wins, and ties go to north-south. Along is the world coordinate
     * on the route's axis, and signedDistance is positive on the +x or +z side.
     */
    private static LowRoute lowRouteAt(int x, int z) {
        int northSouthIndex = nearestLowNorthSouthIndex(x, z);
        int northSouthCenter = lowNorthSouthCenter(northSouthIndex, z);
        int northSouthSigned = x - northSouthCenter;

        int eastWestIndex = nearestLowEastWestIndex(x, z);
        int eastWestCenter = lowEastWestCenter(eastWestIndex, x);
        int eastWestSigned = z - eastWestCenter;

        if (Math.abs(northSouthSigned) <= Math.abs(eastWestSigned)) {
            return new LowRoute(Direction.Axis.Z, northSouthIndex, northSouthSigned, Math.abs(northSouthSigned), z);
        }
        return new LowRoute(Direction.Axis.X, eastWestIndex, eastWestSigned, Math.abs(eastWestSigned), x);
    }

    /**
     * Starts from the straight-grid guess and checks one index on each side, which is enough
     * because curves shift a centre by at most 70 of the 384 spacing. The strict < keeps the lower
     * index on ties.
     */
    private static int nearestLowNorthSouthIndex(int x, int z) {
        int guess = Math.round(x / (float) LOW_ROUTE_SPACING);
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

    private static int nearestLowEastWestIndex(int x, int z) {
        int guess = Math.round(z / (float) LOW_ROUTE_SPACING);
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
     * Two sines of amplitude 42 and 28 bend each route by at most 70 blocks; the index term in the
     * phase keeps neighbouring routes from bending alike.
     */
    private static int lowNorthSouthCenter(int index, int z) {
        double curve = Math.sin(z * 0.01 + index * 1.73) * 42.0
                + Math.sin(z * 0.0031 - index * 0.61) * 28.0;
        return (int) Math.round(index * LOW_ROUTE_SPACING + curve);
    }

    private static int lowEastWestCenter(int index, int x) {
        double curve = Math.sin(x * 0.009 - index * 1.41) * 42.0
                + Math.sin(x * 0.0034 + index * 0.73) * 28.0;
        return (int) Math.round(index * LOW_ROUTE_SPACING + curve);
    }

    /**
     * Each continent has a wobbly ring of radius 360 ± 52 around its centre and two arterials
     * crossing that centre, each wandering up to 82 blocks. The column takes whichever of these is
     * nearest, and ties favour the ring.
     */
    private static HighRoute highRouteAt(int x, int z) {
        int continentX = nearestGridIndex(x, CONTINENT_SPACING);
        int continentZ = nearestGridIndex(z, CONTINENT_SPACING);
        int centerX = continentX * CONTINENT_SPACING;
        int centerZ = continentZ * CONTINENT_SPACING;
        int localX = x - centerX;
        int localZ = z - centerZ;

        double angle = Math.atan2(localZ, localX);
        double radius = 360.0 + Math.sin(angle * 5.0 + continentX * 0.9 - continentZ * 0.4) * 34.0
                + Math.sin(angle * 9.0 + continentZ) * 18.0;
        // Negative inside the ring and positive outside.
        int ringSigned = (int) Math.round(Math.sqrt((double) localX * localX + (double) localZ * localZ) - radius);

        int arterialXCenter = centerX + (int) Math.round(Math.sin(z * 0.0048 + continentZ * 1.9) * 82.0);
        int arterialZCenter = centerZ + (int) Math.round(Math.sin(x * 0.0046 - continentX * 1.6) * 82.0);
        int arterialXSigned = x - arterialXCenter;
        int arterialZSigned = z - arterialZCenter;
        // Both of these choices use the same comparison, so the chosen offset, along coordinate
        // and axis always belong to the same arterial.
        int crossSigned = Math.abs(arterialXSigned) <= Math.abs(arterialZSigned) ? arterialXSigned : arterialZSigned;
        int crossAlong = Math.abs(arterialXSigned) <= Math.abs(arterialZSigned) ? z : x;
        Direction.Axis crossAxis = Math.abs(arterialXSigned) <= Math.abs(arterialZSigned) ? Direction.Axis.Z : Direction.Axis.X;

        if (Math.abs(ringSigned) <= Math.abs(crossSigned)) {
            // Ring along is the angle times 512, about −1608 to 1608, and it jumps between those
            // ends on the continent's −x side, where atan2 changes sign.
            int along = (int) Math.round(angle * 512.0);
            // Ring decks lie at y 196 to 219 per continent; the arterials of one continent get
            // separate heights of y 148 to 165 for each axis.
            int y = RING_HIGHWAY_Y + hashBounded(continentX, continentZ, 0, 24, 3101);
            return new HighRoute(HighRouteKind.RING, Direction.Axis.Y, continentX * 31 + continentZ, ringSigned, Math.abs(ringSigned), along, y);
        }

        int y = HIGH_ARTERIAL_Y + hashBounded(continentX, continentZ, crossAxis == Direction.Axis.X ? 1 : 2, 18, 3102);
        return new HighRoute(HighRouteKind.ARTERIAL, crossAxis, crossAxis == Direction.Axis.X ? continentZ : continentX, crossSigned, Math.abs(crossSigned), crossAlong, y);
    }

    /**
     * Below y 54 the palette is darker: tuff 3/8, cobblestone 3/8, and polished deepslate and dark
     * prismarine 1/8 each.
     */
    private static BlockState foundationStone(int x, int y, int z) {
        int pick = hashBounded(x, z, y, 8, 2701);
        if (y <= SEA_LEVEL - 10) {
            return switch (pick) {
                case 0, 1, 2 -> TUFF;
                case 3 -> POLISHED_DEEPSLATE;
                case 4 -> DARK_PRISMARINE;
                default -> COBBLESTONE;
            };
        }
        return switch (pick) {
            case 0, 1 -> TUFF;
            case 2 -> PRISMARINE;
            case 3 -> ANDESITE;
            case 4 -> MOSSY_COBBLESTONE;
            default -> COBBLESTONE;
        };
    }

    /**
     * About one block in 113 above y 72 is a sea lantern. Below that the choice comes from a
     * 12-way pick among an underwater palette, a deepslate palette where strength exceeds 0.62,
     * and a stone palette elsewhere.
     */
    private static BlockState tetrapodStone(int x, int y, int z, PileProfile profile) {
        if (y > SEA_LEVEL + 8 && hashBounded(x, z, y, 113, 2702) == 0) {
            return SEA_LANTERN;
        }

        int pick = hashBounded(x, z, y, 12, 2703);
        if (y <= SEA_LEVEL) {
            return switch (pick) {
                case 0, 1, 2 -> TUFF;
                case 3, 4 -> PRISMARINE;
                case 5 -> DARK_PRISMARINE;
                case 6 -> POLISHED_DEEPSLATE;
                default -> COBBLESTONE;
            };
        }

        if (profile.strength() > 0.62) {
            return switch (pick) {
                case 0, 1 -> DEEPSLATE_BRICKS;
                case 2 -> CRACKED_DEEPSLATE_BRICKS;
                case 3, 4 -> POLISHED_DEEPSLATE;
                case 5 -> DARK_PRISMARINE;
                case 6 -> TUFF;
                default -> COBBLESTONE;
            };
        }

        return switch (pick) {
            case 0, 1 -> COBBLESTONE;
            case 2 -> MOSSY_COBBLESTONE;
            case 3 -> STONE_BRICKS;
            case 4 -> CRACKED_STONE_BRICKS;
            case 5 -> MOSSY_STONE_BRICKS;
            case 6 -> ANDESITE;
            case 7 -> POLISHED_ANDESITE;
            default -> TUFF;
        };
    }

    /**
     * Lanterns appear in 1 of 29 high deck blocks and 1 of 37 low ones; the material salt differs
     * between tiers so that matching coordinates do not share a pattern.
     */
    private static BlockState roadDeckStone(int x, int y, int z, boolean high) {
        if (hashBounded(x, z, y, high ? 29 : 37, 2704) == 0) {
            return SEA_LANTERN;
        }

        int pick = hashBounded(x, z, y, 10, high ? 2705 : 2706);
        if (high) {
            return switch (pick) {
                case 0, 1 -> DEEPSLATE_BRICKS;
                case 2 -> CRACKED_DEEPSLATE_BRICKS;
                case 3 -> POLISHED_DEEPSLATE;
                case 4 -> DARK_PRISMARINE;
                case 5 -> STONE_BRICKS;
                default -> COBBLESTONE;
            };
        }

        return switch (pick) {
            case 0, 1, 2 -> COBBLESTONE;
            case 3 -> MOSSY_COBBLESTONE;
            case 4 -> STONE_BRICKS;
            case 5 -> MOSSY_STONE_BRICKS;
            case 6 -> ANDESITE;
            default -> TUFF;
        };
    }

    /**
     * One kerb block in nine is iron bars and one in nine a sea lantern, for both tiers.
     */
    private static BlockState roadEdgeStone(int x, int y, int z, boolean high) {
        int pick = hashBounded(x, z, y, 9, high ? 2707 : 2708);
        if (pick == 0) {
            return IRON_BARS;
        }
        if (pick == 1) {
            return SEA_LANTERN;
        }
        if (high) {
            return switch (pick) {
                case 2, 3 -> POLISHED_DEEPSLATE;
                case 4 -> DARK_PRISMARINE;
                case 5 -> CRACKED_DEEPSLATE_BRICKS;
                default -> DEEPSLATE_BRICKS;
            };
        }
        return switch (pick) {
            case 2, 3 -> MOSSY_COBBLESTONE;
            case 4 -> MOSSY_STONE_BRICKS;
            case 5 -> PRISMARINE;
            default -> COBBLESTONE;
        };
    }

    /**
     * Lantern rows fall at y multiples of 23 on high pillars and 19 on low ones, in a quarter or a
     * sixth of the columns. The material pick uses y / 5, so materials change in bands five blocks
     * tall.
     */
    private static BlockState pillarStone(int x, int y, int z, boolean high) {
        if (Math.floorMod(y, high ? 23 : 19) == 0 && hashBounded(x, z, 0, high ? 4 : 6, 2709) == 0) {
            return SEA_LANTERN;
        }

        int pick = hashBounded(x, z, y / 5, 10, high ? 2710 : 2711);
        if (high) {
            return switch (pick) {
                case 0, 1 -> POLISHED_DEEPSLATE;
                case 2 -> DEEPSLATE_BRICKS;
                case 3 -> CRACKED_DEEPSLATE_BRICKS;
                case 4 -> DARK_PRISMARINE;
                case 5 -> CHISELED_STONE_BRICKS;
                default -> TUFF;
            };
        }

        return switch (pick) {
            case 0, 1 -> COBBLESTONE;
            case 2 -> MOSSY_COBBLESTONE;
            case 3 -> STONE_BRICKS;
            case 4 -> MOSSY_STONE_BRICKS;
            case 5 -> POLISHED_ANDESITE;
            default -> TUFF;
        };
    }

    /**
     * Offsetting the coordinates by the local position changes the hash input from the plain
     * coordinates; nine picks weight cobblestone 3/9 and mossy cobblestone 2/9.
     */
    private static BlockState ruinStone(int x, int y, int z, int localAlong, int localAcross) {
        return switch (hashBounded(x + localAlong, z + localAcross, y, 9, 2712)) {
            case 0, 1 -> MOSSY_COBBLESTONE;
            case 2 -> MOSSY_STONE_BRICKS;
            case 3 -> CRACKED_STONE_BRICKS;
            case 4 -> TUFF;
            case 5 -> ANDESITE;
            default -> COBBLESTONE;
        };
    }

    private static BlockState roofStone(int x, int y, int z) {
        return switch (hashBounded(x, z, y, 7, 2713)) {
            case 0 -> MOSSY_COBBLESTONE;
            case 1 -> PRISMARINE;
            case 2 -> STONE_BRICKS;
            default -> COBBLESTONE;
        };
    }

    /**
     * Floors are dark ferrite six times in eight.
     */
    private static BlockState dungeonFloorStone(int localAcross, int localAlong, int localY) {
        return switch (hashBounded(localAcross, localAlong, localY, 8, 2714)) {
            case 0, 1, 2, 3, 4, 5 -> DARK_FERRITE;
            default -> FERRITE;
        };
    }

    /**
     * Walls are dark ferrite half the time, using five of the ten picks.
     */
    private static BlockState dungeonWallStone(int localAcross, int localAlong, int localY) {
        return switch (hashBounded(localAcross, localAlong, localY, 10, 2715)) {
            case 0, 1, 2, 3, 6 -> DARK_FERRITE;
            default -> FERRITE;
        };
    }

    /**
     * Pillars are mostly plain ferrite, five times in six.
     */
    private static BlockState dungeonPillarStone(int localAcross, int localAlong, int localY) {
        return switch (hashBounded(localAcross, localAlong, localY, 6, 2716)) {
            case 0, 1, 2, 3, 4 -> FERRITE;
            default -> DARK_FERRITE;
        };
    }

    /**
     * Keyed on coordinates relative to the lighthouse centre; heavy stone is used for the plinth
     * and rings and light stone for the shaft and gallery walls.
     */
    private static BlockState lighthouseStone(int localX, int y, int localZ, boolean heavy) {
        int pick = hashBounded(localX, localZ, y, 12, heavy ? 2717 : 2718);
        if (heavy) {
            return switch (pick) {
                case 0, 1 -> TUFF;
                case 2 -> POLISHED_DEEPSLATE;
                case 3 -> DEEPSLATE_BRICKS;
                case 4 -> DARK_PRISMARINE;
                case 5 -> CHISELED_STONE_BRICKS;
                default -> STONE_BRICKS;
            };
        }

        return switch (pick) {
            case 0, 1 -> CALCITE;
            case 2 -> PRISMARINE;
            case 3 -> MOSSY_STONE_BRICKS;
            case 4 -> COBBLESTONE;
            case 5 -> POLISHED_ANDESITE;
            default -> STONE_BRICKS;
        };
    }

    /**
     * The heightmap gives the first position above the surface, so subtracting one yields the top
     * block; the result is clamped to at least minY + 2 and at most 63.
     */
    private static int oceanFloorY(WorldGenLevel level, int x, int z) {
        int y = level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, x, z) - 1;
        return Math.max(level.getMinY() + 2, Math.min(y, SEA_LEVEL - 1));
    }

    /**
     * Rounds to the nearest grid index, with halves going up.
     */
    private static int nearestGridIndex(int value, int spacing) {
        return (int) Math.round(value / (double) spacing);
    }

    /**
     * Smoothstep falloff: 1 at distance 0 and 0 at or beyond radius; with radius 118 and distance
     * 59, t is 0.5, which gives 0.5.
     */
    private static double smooth(double radius, double distance) {
        if (distance >= radius) {
            return 0.0;
        }
        double t = 1.0 - distance / radius;
        return t * t * (3.0 - 2.0 * t);
    }

    /**
     * Divides by the total amplitude so the result stays in [0, 1] like valueNoise; three octaves
     * weigh 0.5, 0.25 and 0.125 out of 0.875. Every caller passes at least two octaves, so the
     * total is never zero.
     */
    private static double fbm(double x, double z, int octaves) {
        double value = 0.0;
        double amplitude = 0.5;
        double frequency = 1.0;
        double total = 0.0;

        for (int octave = 0; octave < octaves; octave++) {
            value += valueNoise(x * frequency, z * frequency) * amplitude;
            total += amplitude;
            amplitude *= 0.5;
            frequency *= 2.0;
        }

        return value / total;
    }

    /**
     * Interpolates the four hashed corner values with a smoothstep blend, giving a value in [0,
     * 1]. Every call uses salt 0, so all fbm layers share one lattice and differ only by scale and
     * offset.
     */
    private static double valueNoise(double x, double z) {
        int x0 = (int) Math.floor(x);
        int z0 = (int) Math.floor(z);
        double tx = x - x0;
        double tz = z - z0;
        double sx = tx * tx * (3.0 - 2.0 * tx);
        double sz = tz * tz * (3.0 - 2.0 * tz);

        double a = hashUnit(x0, z0, 0);
        double b = hashUnit(x0 + 1, z0, 0);
        double c = hashUnit(x0, z0 + 1, 0);
        double d = hashUnit(x0 + 1, z0 + 1, 0);
        double xTop = a + (b - a) * sx;
        double xBottom = c + (d - c) * sx;
        return xTop + (xBottom - xTop) * sz;
    }

    /**
     * Clears the sign bit and divides by Integer.MAX_VALUE, mapping the hash onto [0, 1].
     */
    private static double hashUnit(int x, int z, int salt) {
        return (hash(x, z, 0, salt) & Integer.MAX_VALUE) / (double) Integer.MAX_VALUE;
    }

    /**
     * True with a chance of about one in denominator.
     */
    private static boolean chance(int x, int z, int y, int denominator, int salt) {
        return hashBounded(x, z, y, denominator, salt) == 0;
    }

    /**
     * floorMod keeps the result in [0, bound) even when the hash is negative.
     */
    private static int hashBounded(int x, int z, int y, int bound, int salt) {
        return Math.floorMod(hash(x, z, y, salt), bound);
    }

    /**
     * Folds salt and coordinates in with a base-31 polynomial, then spreads the bits with
     * xor-shifts and multiplications. Java defines int overflow as wrapping, so the same inputs
     * give the same value on every run.
     */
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

    private static double square(double value) {
        return value * value;
    }

    /**
     * Skips the lowest and highest y the level reports and any position ensureCanWrite refuses,
     * keeping generation writes inside the region this feature may touch. UPDATE_ALL updates
     * neighbours and clients. Returns true even if the state was already equal.
     */
    private static boolean placeBlock(WorldGenLevel level, BlockPos pos, BlockState state) {
        if (pos.getY() <= level.getMinY() || pos.getY() >= level.getMaxY()) {
            return false;
        }
        if (!level.ensureCanWrite(pos)) {
            return false;
        }
        level.setBlock(pos, state, Block.UPDATE_ALL);
        return true;
    }

    /**
     * Unlike placeBlock, this reports false for a block that is already air, so carving only
     * counts blocks it actually removed.
     */
    private static boolean clearBlock(WorldGenLevel level, BlockPos pos) {
        if (pos.getY() <= level.getMinY() || pos.getY() >= level.getMaxY()) {
            return false;
        }
        if (!level.ensureCanWrite(pos)) {
            return false;
        }
        if (level.getBlockState(pos).isAir()) {
            return false;
        }
        level.setBlock(pos, AIR, Block.UPDATE_ALL);
        return true;
    }

    /**
     * The block must be placed before the block entity can be fetched; if the position is refused,
     * no spawner setup is attempted.
     */
    private static boolean placeSpawner(WorldGenLevel level, RandomSource random, BlockPos pos, EntityType<?> entityType) {
        if (!placeBlock(level, pos, Blocks.SPAWNER.defaultBlockState())) {
            return false;
        }

        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (blockEntity instanceof SpawnerBlockEntity spawner) {
            // The RandomSource is passed here for the spawner setup.
            spawner.setEntityId(entityType, random);
        }
        return true;
    }

    /**
     * Placement is decided by coordinates, while the loot seed comes from the RandomSource; the
     * contents are rolled from the table later, when the chest is opened.
     */
    private static boolean placeLootChest(
            WorldGenLevel level, RandomSource random, BlockPos pos, ResourceKey<LootTable> lootTable, Direction facing) {
        if (!placeBlock(level, pos, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, facing))) {
            return false;
        }

        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (blockEntity instanceof ChestBlockEntity chest) {
            chest.setLootTable(lootTable);
            chest.setLootTableSeed(random.nextLong());
        }
        return true;
    }

    /**
     * Height is the target top of the pile, density the raw mixed noise, and strength the
     * normalised density in [0, 1], which is 0 below the threshold.
     */
    private record PileProfile(int height, double density, double strength) {
    }

    /**
     * Axis is the direction the road runs, along the world coordinate on that axis, and routeIndex
     * the grid index of the route's nominal centre.
     */
    private record LowRoute(Direction.Axis axis, int routeIndex, int signedDistance, int distance, int along) {
    }

    /**
     * Ring routes carry Axis.Y and an angle-based along coordinate; routeIndex is the
     * continent-derived key used for dungeon hashing.
     */
    private record HighRoute(
            HighRouteKind kind, Direction.Axis axis, int routeIndex, int signedDistance, int distance, int along, int y) {
    }

    /**
     * Reach values are block distances from the centre; twist is 0 to 3, and layerT is the pod's
     * fraction of the way up its stack.
     */
    private record TetrapodPod(int centerX, int centerZ, int centerY, int upReach, int downReach, int horizontalReach, int twist, double layerT) {
    }

    /**
     * Centre and heights are world coordinates; inactive lighthouses still carry full geometry,
     * which the caller ignores.
     */
    private record Lighthouse(boolean active, int centerX, int centerZ, int baseY, int topY, int baseRadius, int shaftRadius) {
    }

    /**
     * dungeonSideOffset hashes the ordinal, so reordering these constants moves every dungeon to a
     * different side of its road.
     */
    private enum HighRouteKind {
        ARTERIAL,
        RING
    }
}

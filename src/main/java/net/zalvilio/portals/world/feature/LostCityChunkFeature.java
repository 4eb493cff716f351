/*
 * Fills one 16x16 chunk with a ruined city, one column at a time: place() gives each column a
 * district and a surface kind, rebuilds its foundation and ground, clears the air above, cuts
 * metro tunnels, then raises a building, park or street lamp, and finally carves amethyst pockets
 * into whatever now stands there. Every varied choice comes from a position hash with a fixed
 * salt, and the class has no mutable fields. A building, tree or geode that spans many columns is
 * therefore drawn the same way by each column, which recomputes the hash from its block or cell
 * coordinates. The steps overwrite one another in a fixed order, and the amethyst step reads the
 * blocks the earlier steps left. Every block write goes through placeBlock, and place() returns
 * true if any of them succeeded.
 */
package net.zalvilio.portals.world.feature;

import com.mojang.serialization.Codec;

import net.zalvilio.portals.PortalsMod;
import net.zalvilio.portals.registry.ModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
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
 * Uses NoneFeatureConfiguration, so a placement carries no settings and every layout parameter
 * below is a constant.
 */
public final class LostCityChunkFeature extends Feature<NoneFeatureConfiguration> {
    /**
     * Set on every chest that placeLootChest creates, together with a seed taken from the chest's
     * own position.
     */
    private static final ResourceKey<LootTable> CITY_LOOT_TABLE =
            ResourceKey.create(Registries.LOOT_TABLE, PortalsMod.id("chests/lost_city_building"));

    /**
     * placeLootChest indexes this array with a hash bounded by its length, so each of the four
     * facings is equally likely.
     */
    private static final Direction[] HORIZONTAL_DIRECTIONS = {
            Direction.NORTH,
            Direction.EAST,
            Direction.SOUTH,
            Direction.WEST
    };

    /**
     * place() rounds the feature origin down to a multiple of this and then covers all 256 columns
     * of that chunk.
     */
    private static final int CHUNK_SIZE = 16;

    /**
     * Buildings, lamps, park curbs and trees start at SURFACE_Y, and GROUND_Y is the single ground
     * layer directly below it.
     */
    private static final int SURFACE_Y = 64;
    private static final int GROUND_Y = 63;

    /**
     * The foundation fills y 56 to 62 under the ground layer, and the river bed reuses this
     * bottom.
     */
    private static final int FOUNDATION_BOTTOM_Y = SURFACE_Y - 8;

    /**
     * prepareColumn clears y 64 through 142 to air before anything is built, and roofs and geodes
     * stay a few blocks below this height.
     */
    private static final int CLEAR_TOP_Y = 142;
    /**
     * A river column gets a paved bed up to y 59 and water from y 60 to 63, four blocks deep.
     */
    private static final int RIVER_BOTTOM_Y = SURFACE_Y - 5;

    /**
     * City blocks are 32 wide, with a street on every multiple of 32. A district spans 256 blocks,
     * eight city blocks to a side.
     */
    private static final int BLOCK_SIZE = 32;
    private static final int DISTRICT_SIZE = 256;

    /**
     * A street is 5 wide (offsets -2 to 2 from a multiple of 32). On every multiple of 96, which
     * is every third street, it widens to a 9-wide avenue.
     */
    private static final int STREET_HALF_WIDTH = 2;
    private static final int AVENUE_SPACING = 96;
    private static final int AVENUE_HALF_WIDTH = 4;

    /**
     * Rivers follow two wavy grids 192 apart. Water reaches 5 from the centre line and stone banks
     * reach 9, and a building footprint sampled within 13 of a river becomes a park.
     */
    private static final int RIVER_SPACING = 192;
    private static final int RIVER_HALF_WIDTH = 5;
    private static final int RIVER_BANK_WIDTH = 9;
    private static final int RIVER_BUILDING_CLEARANCE = 13;

    /**
     * Tunnels lie on a 64 grid, 5 wide with walls at offset 2, a floor at y 48 and a ceiling at y
     * 54. Shafts sit on the 128 grid, so every second tunnel crossing gets one.
     */
    private static final int METRO_SPACING = 64;
    private static final int METRO_HALF_WIDTH = 2;
    private static final int METRO_FLOOR_Y = 48;
    private static final int METRO_CEILING_Y = 54;
    private static final int ACCESS_SPACING = 128;

    /**
     * A small pocket has one candidate per 48-wide cell and a large geode one per 192-wide cell;
     * each draws a separate roll to decide whether it exists.
     */
    private static final int AMETHYST_POCKET_SPACING = 48;
    private static final int LARGE_AMETHYST_GEODE_SPACING = 192;

    /**
     * A building column keeps this air wherever a builder returns null or a layer is ruined away,
     * because prepareColumn has already written it.
     */
    private static final BlockState AIR = Blocks.AIR.defaultBlockState();
    private static final BlockState WATER = Blocks.WATER.defaultBlockState();

    public LostCityChunkFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        BlockPos origin = context.origin();

        // floorDiv keeps negative coordinates correct: x = -5 gives floorDiv(-5, 16) = -1 and
        // chunkX = -16, not 0.
        int chunkX = Math.floorDiv(origin.getX(), CHUNK_SIZE) * CHUNK_SIZE;
        int chunkZ = Math.floorDiv(origin.getZ(), CHUNK_SIZE) * CHUNK_SIZE;
        boolean placed = false;

        for (int dx = 0; dx < CHUNK_SIZE; dx++) {
            for (int dz = 0; dz < CHUNK_SIZE; dz++) {
                int worldX = chunkX + dx;
                int worldZ = chunkZ + dz;
                // Both values depend only on the column's own coordinates, so neighbouring chunks
                // agree along their shared edge.
                District district = districtAt(worldX, worldZ);
                SurfaceKind surfaceKind = surfaceKind(worldX, worldZ);

                // prepareColumn must run first because it resets the whole column and every later
                // step writes over it. The metro shaft then cuts back down through the fresh
                // foundation and ground.
                placed |= prepareColumn(level, worldX, worldZ, district, surfaceKind);
                placed |= buildMetroColumn(level, worldX, worldZ);

                // River and bank columns get no building and no lamp, only the amethyst step
                // below.
                if (surfaceKind == SurfaceKind.LOT) {
                    placed |= buildDistrictColumn(level, worldX, worldZ, district);
                } else if (surfaceKind == SurfaceKind.STREET) {
                    // Roads stay open apart from the occasional lamp post.
                    placed |= buildStreetColumn(level, worldX, worldZ);
                }

                // Amethyst runs last because it tests the blocks already present: it spares chests
                // and water, and it anchors air cells to solid neighbours. It must therefore see
                // the finished column.
                placed |= buildAmethystPocketColumn(level, worldX, worldZ, district, surfaceKind);
            }
        }

        // False only when every write in the chunk was refused by placeBlock.
        return placed;
    }

    /**
     * Writes the foundation, then air from SURFACE_Y to CLEAR_TOP_Y, then either a river channel
     * or one ground block picked by kind. Every one of these heights is rewritten regardless of
     * what stood there before.
     */
    private static boolean prepareColumn(WorldGenLevel level, int x, int z, District district, SurfaceKind kind) {
        boolean placed = false;

        for (int y = FOUNDATION_BOTTOM_Y; y < GROUND_Y; y++) {
            placed |= placeBlock(level, x, y, z, foundationBlock(district, x, z, y));
        }

        for (int y = SURFACE_Y; y <= CLEAR_TOP_Y; y++) {
            placed |= placeBlock(level, x, y, z, AIR);
        }

        // A river column overwrites the lower foundation (y 56 to 59) with a paved bed and fills y
        // 60 to 63, including the ground layer, with water. It then returns before the ground
        // switch.
        if (kind == SurfaceKind.RIVER) {
            for (int y = FOUNDATION_BOTTOM_Y; y <= RIVER_BOTTOM_Y; y++) {
                placed |= placeBlock(level, x, y, z, Blocks.POLISHED_ANDESITE.defaultBlockState());
            }

            for (int y = RIVER_BOTTOM_Y + 1; y <= GROUND_Y; y++) {
                placed |= placeBlock(level, x, y, z, WATER);
            }

            return placed;
        }

        BlockState surface = switch (kind) {
            case RIVER -> WATER;
            case BANK -> bankBlock(x, z);
            case STREET -> streetBlock(x, z);
            case LOT -> groundBlock(district, x, z);
        };

        return placed | placeBlock(level, x, GROUND_Y, z, surface);
    }

    /**
     * Decides what a lot column holds inside its city block. Columns in the margin get nothing, a
     * river-side or park-rolled block becomes a park, and a garden void gets only overgrowth.
     * Otherwise the column gets a ruined building followed by fortress, garden and loot extras.
     * Returns whether any block was written.
     */
    private static boolean buildDistrictColumn(WorldGenLevel level, int x, int z, District district) {
        // The block coordinates identify the 32-wide city block and key every per-building hash.
        // The local coordinates run 0 to 31 inside it, and floorMod keeps them non-negative for
        // negative x.
        int blockX = Math.floorDiv(x, BLOCK_SIZE);
        int blockZ = Math.floorDiv(z, BLOCK_SIZE);
        int localX = Math.floorMod(x, BLOCK_SIZE);
        int localZ = Math.floorMod(z, BLOCK_SIZE);

        // Inset of the building inside its 32-block city block. With margin 4, max is 27 and the
        // footprint is local 4..27, 24 wide. Streets cover local 30..31 and 0..2, so margins 4 and
        // 5 leave lot between street and wall. Margin 2 puts the outer ring on local 2, which
        // isStreet counts as street, so FORTRESS walls there come from the thick shell's second
        // ring at local 3. An avenue covers local 0..4 or 28..31, two more, so where it would take
        // that wall ring (local 4, or FORTRESS local 3 or 28) the margin grows by two.
        int margin = district == District.FORTRESS ? 2 : district == District.CIVIC ? 5 : 4;
        int ring = district == District.FORTRESS ? margin + 1 : margin;
        int middle = BLOCK_SIZE / 2;
        // edgeX and edgeZ are the block's corner. The four probes sample the wall ring at the
        // middle of each side: margin 4 probes local (4,16), (27,16), (16,4) and (16,27).
        int edgeX = x - localX;
        int edgeZ = z - localZ;
        if (isStreet(edgeX + ring, edgeZ + middle) || isStreet(edgeX + BLOCK_SIZE - 1 - ring, edgeZ + middle)
                || isStreet(edgeX + middle, edgeZ + ring) || isStreet(edgeX + middle, edgeZ + BLOCK_SIZE - 1 - ring)) {
            // Adds 2, so a normal block beside an avenue moves from margin 4, max 27 to margin 6,
            // max 25. The shift applies on all four sides even if only one probe hit.
            margin += AVENUE_HALF_WIDTH - STREET_HALF_WIDTH;
        }
        // The footprint is local margin to max, inclusive on both axes. A column outside it
        // returns false and keeps its lot ground.
        int max = BLOCK_SIZE - margin - 1;
        if (localX < margin || localX > max || localZ < margin || localZ > max) {
            return false;
        }

        // A river-side footprint always becomes a park, even when the park roll fails, and it uses
        // the denser river variant.
        boolean riverCleared = buildingTouchesRiver(blockX, blockZ, margin, max);
        if (riverCleared || isParkBlock(district, blockX, blockZ)) {
            return buildParkColumn(level, x, z, district, blockX, blockZ, localX, localZ, margin, max, riverCleared);
        }

        // A void skips the building entirely and leaves overgrowth on the open lot.
        if (district == District.GARDEN && isGardenVoid(blockX, blockZ, localX, localZ)) {
            return buildGardenOvergrowth(level, x, z, localX, localZ);
        }

        int floorHeight = floorHeight(district);
        int height = buildingHeight(district, blockX, blockZ);
        // topY is the inclusive roof layer, never above 138. For example, ARCHIVES with roll 10
        // gives height 32 and topY 96.
        int topY = Math.min(CLEAR_TOP_Y - 4, SURFACE_Y + height);
        // shell is the outer wall ring. FORTRESS also counts the ring just inside as wall, which
        // gives walls two blocks thick.
        boolean shell = localX == margin || localX == max || localZ == margin || localZ == max;
        boolean thickFortressShell = district == District.FORTRESS
                && (localX <= margin + 1 || localX >= max - 1 || localZ <= margin + 1 || localZ >= max - 1);
        boolean support = isSupportColumn(district, localX, localZ, margin, max);
        boolean placed = false;

        // Storey slabs are tested before walls, so each slab runs through the shell. A ruined
        // layer, or a null state from interiorBlock, leaves the air written earlier.
        for (int y = SURFACE_Y; y <= topY; y++) {
            if (isRuinedAway(district, x, z, y, topY, shell || thickFortressShell)) {
                continue;
            }

            BlockState state;

            if (y == SURFACE_Y || isFloor(y, floorHeight)) {
                state = floorBlock(district, x, z, y);
            } else if (shell || thickFortressShell) {
                state = wallBlock(district, x, z, y, localX, localZ, topY);
            } else if (support) {
                state = supportBlock(district, x, z, y);
            } else {
                state = interiorBlock(district, x, z, y, localX, localZ, floorHeight, topY);
            }

            if (state != null) {
                placed |= placeBlock(level, x, y, z, state);
            }
        }

        // These extras run after the main loop and overwrite anything it placed at the same
        // heights.
        if (district == District.FORTRESS) {
            placed |= buildFortressRoomDetail(level, x, z, localX, localZ, margin, max);
        }
        if (district == District.GARDEN) {
            placed |= buildGardenOvergrowth(level, x, z, localX, localZ);
        }
        // Loot runs last so that no chest is replaced by the building's own blocks.
        placed |= buildBuildingLootColumn(level, x, z, district, blockX, blockZ, localX, localZ, margin, max, floorHeight, topY);

        return placed;
    }

    /**
     * Builds a lamp post only at a lamp spot: three polished andesite blocks from SURFACE_Y,
     * capped by stone bricks at SURFACE_Y + 3.
     */
    private static boolean buildStreetColumn(WorldGenLevel level, int x, int z) {
        if (!isStreetLampSpot(x, z)) {
            return false;
        }

        boolean placed = false;
        for (int y = SURFACE_Y; y < SURFACE_Y + 3; y++) {
            placed |= placeBlock(level, x, y, z, Blocks.POLISHED_ANDESITE.defaultBlockState());
        }
        placed |= placeBlock(level, x, SURFACE_Y + 3, z, Blocks.STONE_BRICKS.defaultBlockState());

        return placed;
    }

    /**
     * Builds the tunnel, station and shaft parts that fall in this column, between y 48 and 54
     * plus any shaft above. A column touching none of them returns false and is left unchanged.
     */
    private static boolean buildMetroColumn(WorldGenLevel level, int x, int z) {
        // These are signed offsets from the nearest multiple of 64: x = 130 gives 2 and x = 126
        // gives -2. abs() then measures distance on either side.
        int metroX = signedDistanceToGrid(x, METRO_SPACING);
        int metroZ = signedDistanceToGrid(z, METRO_SPACING);

        // A north-south tunnel is a band of x around an x grid line, and an east-west tunnel is
        // the same band in z. A station is the 11x11 hall where both offsets are within 5, which
        // happens at every crossing.
        boolean northSouthTunnel = Math.abs(metroX) <= METRO_HALF_WIDTH;
        boolean eastWestTunnel = Math.abs(metroZ) <= METRO_HALF_WIDTH;
        boolean station = Math.abs(metroX) <= METRO_HALF_WIDTH + 3 && Math.abs(metroZ) <= METRO_HALF_WIDTH + 3;
        boolean access = Math.abs(signedDistanceToGrid(x, ACCESS_SPACING)) <= 3
                && Math.abs(signedDistanceToGrid(z, ACCESS_SPACING)) <= 3;

        if (!(northSouthTunnel || eastWestTunnel || station || access)) {
            return false;
        }

        boolean placed = false;
        if (northSouthTunnel || eastWestTunnel || station) {
            for (int y = METRO_FLOOR_Y; y <= METRO_CEILING_Y; y++) {
                boolean boundary = y == METRO_FLOOR_Y || y == METRO_CEILING_Y;
                // Side walls stand at offset 2 of each tunnel band but are left out inside a
                // station, so the hall stays open. The floor and ceiling rows are wall blocks
                // everywhere.
                boolean wall = !station && ((northSouthTunnel && Math.abs(metroX) == METRO_HALF_WIDTH)
                        || (eastWestTunnel && Math.abs(metroZ) == METRO_HALF_WIDTH));
                placed |= placeBlock(level, x, y, z, boundary || wall ? metroWallBlock(x, z, y) : AIR);
            }

            // The station's outer ring at offset 5 gets a wall two blocks high on y 49 and 50,
            // leaving y 51 to 53 open above it.
            if (station && (Math.abs(metroX) == METRO_HALF_WIDTH + 3 || Math.abs(metroZ) == METRO_HALF_WIDTH + 3)) {
                for (int y = METRO_FLOOR_Y + 1; y <= METRO_FLOOR_Y + 2; y++) {
                    placed |= placeBlock(level, x, y, z, Blocks.STONE_BRICKS.defaultBlockState());
                }
            }
        }

        // The shaft is built after the tunnel loop, so its air replaces the station ceiling at y
        // 54 and opens the hall to the surface.
        if (access) {
            placed |= buildMetroAccess(level, x, z);
        }

        return placed;
    }

    /**
     * Builds a 7x7 shaft from y 49 up to SURFACE_Y + 3 at each 128 crossing. Offset 3 on either
     * axis is wall, and the 5x5 inside is air cut through the foundation, the ground layer and
     * three blocks above it.
     */
    private static boolean buildMetroAccess(WorldGenLevel level, int x, int z) {
        int accessX = signedDistanceToGrid(x, ACCESS_SPACING);
        int accessZ = signedDistanceToGrid(z, ACCESS_SPACING);
        boolean wall = Math.abs(accessX) == 3 || Math.abs(accessZ) == 3;
        boolean placed = false;

        for (int y = METRO_FLOOR_Y + 1; y <= SURFACE_Y + 3; y++) {
            BlockState state = AIR;
            if (wall) {
                // Wall courses where y is divisible by 5 (50, 55, 60, 65) are polished andesite,
                // and every other height is stone bricks.
                state = y % 5 == 0 ? Blocks.POLISHED_ANDESITE.defaultBlockState()
                        : Blocks.STONE_BRICKS.defaultBlockState();
            }
            placed |= placeBlock(level, x, y, z, state);
        }

        return placed;
    }

    /**
     * Adds fortress features on the layer above the ground slab. A 7x7 dais around local (16,16)
     * has a 3x3 chiseled core. Mossy pillars five blocks high stand along the lines three in from
     * each wall.
     */
    private static boolean buildFortressRoomDetail(WorldGenLevel level, int x, int z, int localX, int localZ, int margin, int max) {
        int center = BLOCK_SIZE / 2;
        int dx = Math.abs(localX - center);
        int dz = Math.abs(localZ - center);
        boolean placed = false;

        if (dx <= 3 && dz <= 3) {
            placed |= placeBlock(level, x, SURFACE_Y + 1, z,
                    dx <= 1 && dz <= 1
                            ? Blocks.CHISELED_STONE_BRICKS.defaultBlockState()
                            : Blocks.STONE_BRICKS.defaultBlockState());
        }

        // On those lines, dx + dz must be a multiple of 7. With margin 2 the line includes localX
        // 5: at local (5,13), dx + dz = 11 + 3 = 14, which gives a pillar, while at (5,16) the sum
        // is 11 and gives none.
        if ((localX == margin + 3 || localX == max - 3 || localZ == margin + 3 || localZ == max - 3)
                && Math.floorMod(dx + dz, 7) == 0) {
            for (int y = SURFACE_Y + 1; y <= SURFACE_Y + 5; y++) {
                placed |= placeBlock(level, x, y, z, Blocks.MOSSY_STONE_BRICKS.defaultBlockState());
            }
        }

        return placed;
    }

    /**
     * Puts mossy blocks on SURFACE_Y 1 time in 5 and leafBlock picks just above it 1 time in 8. On
     * local lines that are multiples of 7 it adds, 1 time in 3, a floating platform block at y 73,
     * 78 or 83, and 1 in 3 of those get a block on top.
     */
    private static boolean buildGardenOvergrowth(WorldGenLevel level, int x, int z, int localX, int localZ) {
        boolean placed = false;

        if (chance(x, z, 0, 5, 9101)) {
            placed |= placeBlock(level, x, SURFACE_Y, z, Blocks.MOSSY_STONE_BRICKS.defaultBlockState());
        }
        if (chance(x, z, 0, 8, 9102)) {
            placed |= placeBlock(level, x, SURFACE_Y + 1, z, leafBlock(x, z, SURFACE_Y));
        }

        // The platform height comes from (localX + localZ) mod 3. For example, local (7,10) gives
        // 17 mod 3 = 2, so the block goes at 64 + 9 + 10 = 83.
        if ((localX % 7 == 0 || localZ % 7 == 0) && chance(x, z, 0, 3, 9103)) {
            int platformY = SURFACE_Y + 9 + Math.floorMod(localX + localZ, 3) * 5;
            placed |= placeBlock(level, x, platformY, z, Blocks.MOSSY_STONE_BRICKS.defaultBlockState());
            if (chance(x, z, platformY, 3, 9104)) {
                placed |= placeBlock(level, x, platformY + 1, z, leafBlock(x, z, platformY));
            }
        }

        return placed;
    }

    /**
     * Turns a building footprint into a park. It repaves GROUND_Y, runs a one-block curb around
     * the footprint ring at SURFACE_Y, scatters rubble inside, then adds dead trees, lavender
     * trees and chests. A river park uses rougher blocks, rubble 1 time in 11 instead of 17, and
     * more trees and chests.
     */
    private static boolean buildParkColumn(
            WorldGenLevel level,
            int x,
            int z,
            District district,
            int blockX,
            int blockZ,
            int localX,
            int localZ,
            int margin,
            int max,
            boolean riverCleared
    ) {
        boolean placed = false;
        boolean border = localX == margin || localX == max || localZ == margin || localZ == max;

        placed |= placeBlock(level, x, GROUND_Y, z, parkGroundBlock(district, x, z, riverCleared));

        if (border) {
            placed |= placeBlock(level, x, SURFACE_Y, z,
                    riverCleared ? Blocks.MOSSY_COBBLESTONE.defaultBlockState()
                            : Blocks.MOSSY_STONE_BRICKS.defaultBlockState());
        } else if (chance(x, z, 0, riverCleared ? 11 : 17, 6201)) {
            placed |= placeBlock(level, x, SURFACE_Y, z, parkRubbleBlock(x, z));
        }

        // Trees and chests run after the curb and rubble and may overwrite them at SURFACE_Y;
        // chests come last and win over tree blocks.
        placed |= buildDeadTreeColumn(level, x, z, blockX, blockZ, localX, localZ, margin, max, riverCleared);
        placed |= buildLavenderTreeColumn(level, x, z, district, blockX, blockZ, localX, localZ, margin, max, riverCleared);
        placed |= buildParkLootColumn(level, x, z, blockX, blockZ, localX, localZ, margin, max, riverCleared);

        return placed;
    }

    /**
     * Each park column tests itself against every tree. Tree positions and heights depend only on
     * the block coordinates and tree index, so separate columns draw the same trees.
     */
    private static boolean buildDeadTreeColumn(
            WorldGenLevel level,
            int x,
            int z,
            int blockX,
            int blockZ,
            int localX,
            int localZ,
            int margin,
            int max,
            boolean riverCleared
    ) {
        boolean placed = false;
        int treeCount = riverCleared ? 3 : 2;

        for (int tree = 0; tree < treeCount; tree++) {
            // parkLocal keeps trunks within margin + 4 to max - 4, so a branch reaching 3 blocks
            // never leaves the footprint.
            int treeX = parkLocal(blockX, blockZ, tree, margin, max, 5601);
            int treeZ = parkLocal(blockX, blockZ, tree, margin, max, 5602);
            // Height is 4 to 7, and the trunk fills SURFACE_Y up to SURFACE_Y + height - 1.
            int height = 4 + hashBounded(blockX, blockZ, tree, 4, 5603);
            int dx = localX - treeX;
            int dz = localZ - treeZ;

            if (dx == 0 && dz == 0) {
                for (int y = 0; y < height; y++) {
                    placed |= placeBlock(level, x, SURFACE_Y + y, z, deadTreeBlock(x, z, y));
                }
            }

            int branchY = SURFACE_Y + height - 1;
            int distance = Math.abs(dx) + Math.abs(dz);
            // Straight arms reach 1 to 3 blocks out along the axes at the trunk top. The tip at
            // distance 3 sits one block lower, since (3 - 1) / 2 = 1. About half the trees also
            // get diagonal stubs at distance 2, level with the top.
            boolean straightBranch = distance >= 1 && distance <= 3 && (dx == 0 || dz == 0);
            boolean diagonalStub = Math.abs(dx) == 1 && Math.abs(dz) == 1 && hashBounded(blockX, blockZ, tree, 2, 5604) == 0;
            if (straightBranch || diagonalStub) {
                placed |= placeBlock(level, x, branchY - Math.max(0, distance - 1) / 2, z, deadTreeBlock(x, z, branchY));
            }
        }

        return placed;
    }

    /**
     * Draws lavender trees the same way, with every column checking every tree. Gardens get three
     * trees, river parks two and other parks one.
     */
    private static boolean buildLavenderTreeColumn(
            WorldGenLevel level,
            int x,
            int z,
            District district,
            int blockX,
            int blockZ,
            int localX,
            int localZ,
            int margin,
            int max,
            boolean riverCleared
    ) {
        boolean placed = false;
        int treeCount = district == District.GARDEN ? 3 : riverCleared ? 2 : 1;

        for (int tree = 0; tree < treeCount; tree++) {
            // Slots from 16 up and separate salts give lavender trunks their own hash draws. A
            // trunk can still land on a dead tree's column, and the lavender blocks, written
            // later, win.
            int treeX = parkLocal(blockX, blockZ, tree + 16, margin, max, 5801);
            int treeZ = parkLocal(blockX, blockZ, tree + 16, margin, max, 5802);
            // Height is 5 to 8, counted from SURFACE_Y.
            int height = 5 + hashBounded(blockX, blockZ, tree, 4, 5803);
            int dx = localX - treeX;
            int dz = localZ - treeZ;
            int ax = Math.abs(dx);
            int az = Math.abs(dz);
            int distance = ax + az;

            if (dx == 0 && dz == 0) {
                for (int y = 0; y < height; y++) {
                    placed |= placeBlock(level, x, SURFACE_Y + y, z, lavenderLog(Direction.Axis.Y));
                }
            }

            // Branch logs lie on the second-highest trunk layer, with their axis set along the
            // direction of the arm.
            int branchY = SURFACE_Y + height - 2;
            if (dz == 0 && ax >= 1 && ax <= 3) {
                placed |= placeBlock(level, x, branchY, z, lavenderLog(Direction.Axis.X));
            } else if (dx == 0 && az >= 1 && az <= 3) {
                placed |= placeBlock(level, x, branchY, z, lavenderLog(Direction.Axis.Z));
            }

            int canopyY = SURFACE_Y + height;
            // The canopy covers a 7x7 square on the layer above the trunk. Cells with diamond
            // distance up to 4 always get leaves, and the corner cells at 5 or 6 get them 1 time
            // in 2. Distance 3 or less adds a layer beneath, and distance 2 or less adds a layer
            // above.
            if (ax <= 3 && az <= 3 && (distance <= 4 || chance(blockX + tree, blockZ, localX + localZ, 2, 5804))) {
                placed |= placeBlock(level, x, canopyY, z, lavenderLeaves());
                if (distance <= 3) {
                    placed |= placeBlock(level, x, canopyY - 1, z, lavenderLeaves());
                }
                if (distance <= 2 || (dx == 0 && dz == 0)) {
                    placed |= placeBlock(level, x, canopyY + 1, z, lavenderLeaves());
                }
            }

            // Flowers ring the trunk at diamond distance 3 to 10, within 5 on each axis, in 1 cell
            // out of 5. Only footprint columns reach this method, so parts of the ring outside the
            // footprint are never drawn.
            if (ax <= 5 && az <= 5 && distance >= 3 && chance(blockX + tree, blockZ, localX * 31 + localZ, 5, 5805)) {
                placed |= placeBlock(level, x, SURFACE_Y, z, lavenderFlower(x, z, tree));
            }
        }

        return placed;
    }

    /**
     * Places one chest, or two in a river park, at SURFACE_Y. Slots 8 and 9 give the chests
     * position draws separate from the trees.
     */
    private static boolean buildParkLootColumn(
            WorldGenLevel level,
            int x,
            int z,
            int blockX,
            int blockZ,
            int localX,
            int localZ,
            int margin,
            int max,
            boolean riverCleared
    ) {
        boolean placed = false;
        int chestCount = riverCleared ? 2 : 1;

        for (int chest = 0; chest < chestCount; chest++) {
            int chestX = parkLocal(blockX, blockZ, chest + 8, margin, max, 5701);
            int chestZ = parkLocal(blockX, blockZ, chest + 8, margin, max, 5702);
            if (localX == chestX && localZ == chestZ) {
                placed |= placeLootChest(level, x, SURFACE_Y, z);
            }
        }

        return placed;
    }

    /**
     * Skips river columns. Otherwise it lets every small and large geode whose cell is this
     * column's cell, or one of its eight neighbours, draw its slice here.
     */
    private static boolean buildAmethystPocketColumn(
            WorldGenLevel level,
            int x,
            int z,
            District district,
            SurfaceKind surfaceKind
    ) {
        if (surfaceKind == SurfaceKind.RIVER) {
            return false;
        }

        boolean placed = false;
        int cellX = Math.floorDiv(x, AMETHYST_POCKET_SPACING);
        int cellZ = Math.floorDiv(z, AMETHYST_POCKET_SPACING);
        int largeCellX = Math.floorDiv(x, LARGE_AMETHYST_GEODE_SPACING);
        int largeCellZ = Math.floorDiv(z, LARGE_AMETHYST_GEODE_SPACING);

        for (int offsetX = -1; offsetX <= 1; offsetX++) {
            for (int offsetZ = -1; offsetZ <= 1; offsetZ++) {
                placed |= buildSmallAmethystGeodeColumn(
                        level,
                        x,
                        z,
                        district,
                        surfaceKind,
                        cellX + offsetX,
                        cellZ + offsetZ
                );
                placed |= buildLargeAmethystGeodeColumn(
                        level,
                        x,
                        z,
                        district,
                        surfaceKind,
                        largeCellX + offsetX,
                        largeCellZ + offsetZ
                );
            }
        }

        return placed;
    }

    private static boolean buildSmallAmethystGeodeColumn(
            WorldGenLevel level,
            int x,
            int z,
            District district,
            SurfaceKind surfaceKind,
            int cellX,
            int cellZ
    ) {
        // The centre lies 8 to 39 into its 48-wide cell. The radii are 2 to 4 across and 2 to 3
        // up, so a pocket stays inside its own cell.
        int centerX = cellX * AMETHYST_POCKET_SPACING + 8 + hashBounded(cellX, cellZ, 0, 32, 9601);
        int centerZ = cellZ * AMETHYST_POCKET_SPACING + 8 + hashBounded(cellX, cellZ, 0, 32, 9602);
        // The centre column's district and surface kind decide whether the pocket exists and how
        // high it sits, so every column it spans draws the same pocket.
        district = districtAt(centerX, centerZ);
        surfaceKind = surfaceKind(centerX, centerZ);
        if (!hasAmethystPocket(cellX, cellZ, district)) {
            return false;
        }

        int radiusX = 2 + hashBounded(cellX, cellZ, 0, 3, 9603);
        int radiusZ = 2 + hashBounded(cellX, cellZ, 0, 3, 9604);
        int radiusY = 2 + hashBounded(cellX, cellZ, 0, 2, 9605);
        int centerY = amethystPocketY(district, surfaceKind, cellX, cellZ);
        int dx = x - centerX;
        int dz = z - centerZ;
        // This is a normalised ellipse term, and a value above 1.25 means the column misses the
        // pocket. For example, radiusX 3 and radiusZ 2 with dx 3 and dz 1 give 1 + 0.25 = 1.25,
        // just inside.
        double horizontal = ((double) dx * dx) / (radiusX * radiusX) + ((double) dz * dz) / (radiusZ * radiusZ);

        if (horizontal > 1.25) {
            return false;
        }

        boolean placed = false;
        // Scans one block past radiusY on each side, clipped to y 64 to 140 so the pocket stays in
        // the cleared space.
        for (int y = centerY - radiusY - 1; y <= centerY + radiusY + 1; y++) {
            if (y < SURFACE_Y || y > CLEAR_TOP_Y - 2) {
                continue;
            }

            int dy = y - centerY;
            double distance = horizontal + ((double) dy * dy) / (radiusY * radiusY);
            // Bands by normalised distance: up to 0.42 is core, up to 0.76 is inner, up to 1.08 is
            // shell, and anything beyond is left alone.
            boolean core = distance <= 0.42;
            boolean inner = distance <= 0.76;
            boolean shell = distance <= 1.08;
            if (!(core || inner || shell)) {
                continue;
            }

            BlockPos pos = new BlockPos(x, y, z);
            BlockState current = level.getBlockState(pos);
            // Skips protected blocks and air cells with no solid neighbour. Neighbours are read as
            // they stand, so a neighbour in a column later in place()'s loop has not yet been
            // cleared or built.
            if (!canAmethystPocketReplace(current) || !isAmethystPocketAnchored(level, pos, current)) {
                continue;
            }

            if (core) {
                placed |= placeBlock(level, x, y, z, amethystCoreBlock(x, z, y));
            } else if (inner) {
                placed |= placeBlock(level, x, y, z, amethystInnerBlock(x, z, y));
            } else {
                placed |= placeBlock(level, x, y, z, amethystShellBlock(x, z, y));
            }
        }

        return placed;
    }

    private static boolean buildLargeAmethystGeodeColumn(
            WorldGenLevel level,
            int x,
            int z,
            District district,
            SurfaceKind surfaceKind,
            int cellX,
            int cellZ
    ) {
        // The centre lies 32 to 159 into its 192-wide cell. The radii are 7 to 11 across and 6 to
        // 9 up.
        int centerX = cellX * LARGE_AMETHYST_GEODE_SPACING + 32 + hashBounded(cellX, cellZ, 0, 128, 9621);
        int centerZ = cellZ * LARGE_AMETHYST_GEODE_SPACING + 32 + hashBounded(cellX, cellZ, 0, 128, 9622);
        // As for small pockets, the centre column decides existence and height.
        district = districtAt(centerX, centerZ);
        surfaceKind = surfaceKind(centerX, centerZ);
        if (!hasLargeAmethystGeode(cellX, cellZ, district)) {
            return false;
        }

        int radiusX = 7 + hashBounded(cellX, cellZ, 0, 5, 9623);
        int radiusZ = 7 + hashBounded(cellX, cellZ, 0, 5, 9624);
        int radiusY = 6 + hashBounded(cellX, cellZ, 0, 4, 9625);
        int centerY = largeAmethystGeodeY(district, surfaceKind, cellX, cellZ);
        int dx = x - centerX;
        int dz = z - centerZ;
        double horizontal = ((double) dx * dx) / (radiusX * radiusX) + ((double) dz * dz) / (radiusZ * radiusZ);

        // 1.28 lets the geode reach about 1.13 times its radius across: radiusX 10 reaches dx 11
        // (1.21) but not dx 12 (1.44).
        if (horizontal > 1.28) {
            return false;
        }

        boolean placed = false;
        // Scans two blocks past radiusY on each side. Unlike small pockets, large geodes write air
        // cells without the anchoring test.
        for (int y = centerY - radiusY - 2; y <= centerY + radiusY + 2; y++) {
            if (y < SURFACE_Y || y > CLEAR_TOP_Y - 2) {
                continue;
            }

            int dy = y - centerY;
            double distance = horizontal + ((double) dy * dy) / (radiusY * radiusY);
            if (distance > 1.18) {
                continue;
            }

            BlockPos pos = new BlockPos(x, y, z);
            BlockState current = level.getBlockState(pos);
            if (!canAmethystPocketReplace(current)) {
                continue;
            }

            // The hollow is every cell at distance 0.28 or less, except rows with |dy| of 2 or
            // more and a central pillar within Manhattan distance 2 of the axis; those cells drop
            // to the core band instead. For example, radiusX 8 and radiusY 6 at dx 4, dz 0, dy 1
            // give 0.25 + 0.028 = 0.278, so the cell becomes air.
            if (distance <= 0.28 && !isGeodeFloorOrCeiling(dx, dy, dz)) {
                placed |= placeBlock(level, x, y, z, AIR);
            } else if (distance <= 0.58) {
                placed |= placeBlock(level, x, y, z, largeAmethystCoreBlock(x, z, y));
            } else if (distance <= 0.84) {
                placed |= placeBlock(level, x, y, z, amethystInnerBlock(x, z, y));
            } else {
                placed |= placeBlock(level, x, y, z, amethystShellBlock(x, z, y));
            }
        }

        return placed;
    }

    /**
     * Walks the storeys from SURFACE_Y. The ground storey always holds chests, and each upper
     * storey holds them with odds of 1 in buildingLootChance. An occupied storey gets chestSlots
     * hashed positions, and a column places a chest only where it matches one of them.
     */
    private static boolean buildBuildingLootColumn(
            WorldGenLevel level,
            int x,
            int z,
            District district,
            int blockX,
            int blockZ,
            int localX,
            int localZ,
            int margin,
            int max,
            int floorHeight,
            int topY
    ) {
        boolean placed = false;
        int chestSlots = switch (district) {
            case ARCHIVES, CIVIC, FACTORY, FORTRESS -> 2;
            case INDUSTRIAL, GARDEN, METRO -> 1;
        };

        int floorIndex = 0;
        // For example, floorHeight 5 and topY 96 give slabs at 64, 69 and so on up to 94, with
        // chests one layer above each.
        for (int floorY = SURFACE_Y; floorY + 1 <= topY; floorY += floorHeight) {
            boolean occupiedFloor = floorIndex == 0
                    || chance(blockX, blockZ, floorIndex, buildingLootChance(district), 6501);

            if (occupiedFloor) {
                for (int slot = 0; slot < chestSlots; slot++) {
                    // lootLocal keeps chests within margin + 2 to max - 2, clear of even the
                    // two-thick fortress wall.
                    int chestX = lootLocal(blockX, blockZ, floorIndex, slot, margin, max, 6502);
                    int chestZ = lootLocal(blockX, blockZ, floorIndex, slot, margin, max, 6503);
                    if (localX == chestX && localZ == chestZ) {
                        placed |= placeLootChest(level, x, floorY + 1, z);
                    }
                }
            }

            floorIndex++;
        }

        return placed;
    }

    /**
     * Samples the footprint every 4 blocks from margin, plus the three corners at max that the
     * stride can miss. Returns true if any sample lies within RIVER_BUILDING_CLEARANCE of a river
     * line, so the test works on a 4-block lattice.
     */
    private static boolean buildingTouchesRiver(int blockX, int blockZ, int margin, int max) {
        int baseX = blockX * BLOCK_SIZE;
        int baseZ = blockZ * BLOCK_SIZE;

        for (int localX = margin; localX <= max; localX += 4) {
            for (int localZ = margin; localZ <= max; localZ += 4) {
                if (riverDistance(baseX + localX, baseZ + localZ) <= RIVER_BUILDING_CLEARANCE) {
                    return true;
                }
            }
        }

        return riverDistance(baseX + max, baseZ + max) <= RIVER_BUILDING_CLEARANCE
                || riverDistance(baseX + margin, baseZ + max) <= RIVER_BUILDING_CLEARANCE
                || riverDistance(baseX + max, baseZ + margin) <= RIVER_BUILDING_CLEARANCE;
    }

    /**
     * One block in rarity becomes a park: 1 in 3 in gardens, 1 in 7 in industrial and metro
     * districts, 1 in 18 in fortresses and 1 in 9 elsewhere.
     */
    private static boolean isParkBlock(District district, int blockX, int blockZ) {
        int rarity = switch (district) {
            case INDUSTRIAL, METRO -> 7;
            case GARDEN -> 3;
            case FORTRESS -> 18;
            default -> 9;
        };
        return hashBounded(blockX, blockZ, 0, rarity, 5401) == 0;
    }

    /**
     * A pocket exists unless the roll is 0. That gives 5 in 6 cells in metro, fortress, industrial
     * and factory districts, and 4 in 5 elsewhere.
     */
    private static boolean hasAmethystPocket(int cellX, int cellZ, District district) {
        int density = switch (district) {
            case METRO, FORTRESS -> 6;
            case INDUSTRIAL, FACTORY -> 6;
            default -> 5;
        };
        return hashBounded(cellX, cellZ, 0, density, 9607) != 0;
    }

    /**
     * Here the roll must be 0: 1 cell in 3 in industrial, factory and fortress districts, and 1 in
     * 4 elsewhere.
     */
    private static boolean hasLargeAmethystGeode(int cellX, int cellZ, District district) {
        int rarity = switch (district) {
            case INDUSTRIAL, FACTORY -> 3;
            case FORTRESS -> 3;
            default -> 4;
        };
        return hashBounded(cellX, cellZ, 0, rarity, 9627) == 0;
    }

    /**
     * Street and bank pockets sit low, with centres at y 65 to 70. Lot pockets rise into the
     * buildings, from SURFACE_Y + 2 up to maxRise - 1 higher; FORTRESS, for example, spans y 66 to
     * 111.
     */
    private static int amethystPocketY(District district, SurfaceKind surfaceKind, int cellX, int cellZ) {
        if (surfaceKind == SurfaceKind.STREET || surfaceKind == SurfaceKind.BANK) {
            return GROUND_Y + 2 + hashBounded(cellX, cellZ, 0, 6, 9608);
        }

        int maxRise = switch (district) {
            case METRO -> 22;
            case GARDEN -> 22;
            case CIVIC -> 28;
            case ARCHIVES, INDUSTRIAL -> 38;
            case FACTORY, FORTRESS -> 46;
        };
        return SURFACE_Y + 2 + hashBounded(cellX, cellZ, 0, maxRise, 9608);
    }

    /**
     * Street and bank geodes centre at y 69 to 76. Lot geodes centre from y 69 up to maxRise - 1
     * higher; CIVIC, for example, spans 69 to 88.
     */
    private static int largeAmethystGeodeY(District district, SurfaceKind surfaceKind, int cellX, int cellZ) {
        if (surfaceKind == SurfaceKind.STREET || surfaceKind == SurfaceKind.BANK) {
            return GROUND_Y + 6 + hashBounded(cellX, cellZ, 0, 8, 9628);
        }

        int maxRise = switch (district) {
            case METRO -> 16;
            case GARDEN -> 16;
            case CIVIC -> 20;
            case ARCHIVES, INDUSTRIAL -> 26;
            case FACTORY, FORTRESS -> 32;
        };
        return SURFACE_Y + 5 + hashBounded(cellX, cellZ, 0, maxRise, 9628);
    }

    /**
     * The order of the tests sets priority: river first, then bank, then street. A street that
     * crosses a river therefore becomes water, and the ground beside it becomes bank paving.
     */
    private static SurfaceKind surfaceKind(int x, int z) {
        double riverDistance = riverDistance(x, z);
        if (riverDistance <= RIVER_HALF_WIDTH) {
            return SurfaceKind.RIVER;
        }
        if (riverDistance <= RIVER_BANK_WIDTH) {
            return SurfaceKind.BANK;
        }
        if (isStreet(x, z)) {
            return SurfaceKind.STREET;
        }
        return SurfaceKind.LOT;
    }

    /**
     * True within 4 of a multiple of 96, or within 2 of a multiple of 32, on either axis. For
     * example, x = 100 is 4 from 96 and lies on an avenue, while x = 67 is 3 from 64 and 29 from
     * 96 and is not street on x.
     */
    private static boolean isStreet(int x, int z) {
        return distanceToGrid(x, AVENUE_SPACING) <= AVENUE_HALF_WIDTH
                || distanceToGrid(z, AVENUE_SPACING) <= AVENUE_HALF_WIDTH
                || distanceToGrid(x, BLOCK_SIZE) <= STREET_HALF_WIDTH
                || distanceToGrid(z, BLOCK_SIZE) <= STREET_HALF_WIDTH;
    }

    /**
     * Returns the distance to the nearer of two river families. North-south rivers follow
     * multiples of 192 in x, shifted by a meander of up to 24 that depends on z. East-west rivers
     * follow multiples of 192 in z, shifted by a meander of up to 22 that depends on x. At x = 0,
     * sin(1.7) * 14 gives about 13.9, so that river centres near z = 14.
     */
    private static double riverDistance(int x, int z) {
        double meanderX = Math.sin(z * 0.031) * 15.0 + Math.sin(z * 0.009) * 9.0;
        double meanderZ = Math.sin(x * 0.027 + 1.7) * 14.0 + Math.sin(x * 0.012) * 8.0;

        double xRiver = distanceToGrid(x - meanderX, RIVER_SPACING);
        double zRiver = distanceToGrid(z - meanderZ, RIVER_SPACING);

        return Math.min(xRiver, zRiver);
    }

    /**
     * Districts are 256-square tiles, and a tile whose two indices are both multiples of 5 is a
     * fortress; tile (0,0), covering x and z from 0 to 255, is one. Other tiles roll 0 to 6, and
     * both 0 and 6 give ARCHIVES, so archives are twice as common as each other kind.
     */
    private static District districtAt(int x, int z) {
        int districtX = Math.floorDiv(x, DISTRICT_SIZE);
        int districtZ = Math.floorDiv(z, DISTRICT_SIZE);

        if (Math.floorMod(districtX, 5) == 0 && Math.floorMod(districtZ, 5) == 0) {
            return District.FORTRESS;
        }

        return switch (hashBounded(districtX, districtZ, 0, 7, 1301)) {
            case 0 -> District.ARCHIVES;
            case 1 -> District.INDUSTRIAL;
            case 2 -> District.CIVIC;
            case 3 -> District.FACTORY;
            case 4 -> District.GARDEN;
            case 5 -> District.METRO;
            default -> District.ARCHIVES;
        };
    }

    /**
     * roll is 0 to 23 per city block, and civic, garden and metro use half of it. For example,
     * roll 23 gives GARDEN 12 + 11 = 23 and FORTRESS 53, the tallest possible, with topY 117.
     */
    private static int buildingHeight(District district, int blockX, int blockZ) {
        int roll = hashBounded(blockX, blockZ, 0, 24, 2401);
        return switch (district) {
            case ARCHIVES -> 22 + roll;
            case INDUSTRIAL -> 18 + roll;
            case CIVIC -> 16 + roll / 2;
            case FACTORY -> 24 + roll;
            case GARDEN -> 12 + roll / 2;
            case FORTRESS -> 30 + roll;
            case METRO -> 14 + roll / 2;
        };
    }

    /**
     * Storey height: a slab every 5 layers by default, every 6 in industrial and factory
     * districts, and every 7 in fortresses. interiorBlock and the non-fortress windows measure
     * layers within a storey against it.
     */
    private static int floorHeight(District district) {
        return switch (district) {
            case INDUSTRIAL, FACTORY -> 6;
            case FORTRESS -> 7;
            default -> 5;
        };
    }

    /**
     * SURFACE_Y is excluded because buildDistrictColumn tests it separately. For example,
     * floorHeight 6 puts slabs at 70, 76, 82 and so on.
     */
    private static boolean isFloor(int y, int floorHeight) {
        return y > SURFACE_Y && Math.floorMod(y - SURFACE_Y, floorHeight) == 0;
    }

    /**
     * Garden buildings get four pillars, two in from each corner. Other buildings get a pillar
     * wherever both locals are multiples of 8, that is local 8, 16 and 24 on each axis.
     */
    private static boolean isSupportColumn(District district, int localX, int localZ, int margin, int max) {
        if (district == District.GARDEN) {
            return (localX == margin + 2 || localX == max - 2)
                    && (localZ == margin + 2 || localZ == max - 2);
        }

        return Math.floorMod(localX, 8) == 0 && Math.floorMod(localZ, 8) == 0;
    }

    /**
     * The roll's third input is localX / 4 + localZ / 4, so all 4x4 cells on one diagonal band
     * share a roll. One band in four is void, and only within local 9 to 23 on both axes.
     */
    private static boolean isGardenVoid(int blockX, int blockZ, int localX, int localZ) {
        int roll = hashBounded(blockX, blockZ, localX / 4 + localZ / 4, 4, 5301);
        return roll == 0 && localX > 8 && localX < 24 && localZ > 8 && localZ < 24;
    }

    /**
     * Decides whether a building cell is left as air. Cells up to SURFACE_Y + 2 always stand. The
     * top three layers crumble 1 time in 14, or 1 in 18 for wall. Above SURFACE_Y + 18, outside
     * civic and fortress districts, 1 cell in 60 is missing, or 1 in 85 for wall.
     */
    private static boolean isRuinedAway(District district, int x, int z, int y, int topY, boolean shell) {
        if (y <= SURFACE_Y + 2) {
            return false;
        }

        if (y > topY - 3 && chance(x, z, y, shell ? 18 : 14, 3401)) {
            return true;
        }

        return district != District.CIVIC
                && district != District.FORTRESS
                && y > SURFACE_Y + 18
                && chance(x, z, y, shell ? 85 : 60, 3402);
    }

    /**
     * A window slot opens to air except 1 time in 9, when it stays filled. The top four layers
     * crack 1 time in 14, and everything else takes the district palette through choose.
     */
    private static BlockState wallBlock(District district, int x, int z, int y, int localX, int localZ, int topY) {
        if (isWindow(district, y, localX, localZ) && !chance(x, z, y, 9, 4301)) {
            return windowBlock(district);
        }

        if (y > topY - 4 && chance(x, z, y, 14, 4302)) {
            return crackedWallBlock(district, x, z, y);
        }

        return switch (district) {
            case ARCHIVES -> choose(x, z, y, 6,
                    Blocks.STONE_BRICKS.defaultBlockState(),
                    Blocks.POLISHED_ANDESITE.defaultBlockState(),
                    Blocks.MOSSY_STONE_BRICKS.defaultBlockState());
            case INDUSTRIAL -> choose(x, z, y, 5,
                    Blocks.POLISHED_ANDESITE.defaultBlockState(),
                    Blocks.STONE_BRICKS.defaultBlockState(),
                    Blocks.COBBLESTONE.defaultBlockState());
            case CIVIC -> choose(x, z, y, 5,
                    Blocks.STONE_BRICKS.defaultBlockState(),
                    Blocks.POLISHED_ANDESITE.defaultBlockState(),
                    Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
            case FACTORY -> choose(x, z, y, 5,
                    Blocks.STONE_BRICKS.defaultBlockState(),
                    Blocks.POLISHED_ANDESITE.defaultBlockState(),
                    Blocks.COBBLESTONE.defaultBlockState());
            case GARDEN -> choose(x, z, y, 5,
                    Blocks.MOSSY_STONE_BRICKS.defaultBlockState(),
                    Blocks.STONE_BRICKS.defaultBlockState(),
                    Blocks.POLISHED_ANDESITE.defaultBlockState());
            case FORTRESS -> choose(x, z, y, 6,
                    Blocks.STONE_BRICKS.defaultBlockState(),
                    Blocks.MOSSY_STONE_BRICKS.defaultBlockState(),
                    Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
            case METRO -> choose(x, z, y, 4,
                    Blocks.STONE_BRICKS.defaultBlockState(),
                    Blocks.POLISHED_ANDESITE.defaultBlockState(),
                    Blocks.COBBLESTONE.defaultBlockState());
        };
    }

    private static BlockState crackedWallBlock(District district, int x, int z, int y) {
        return switch (district) {
            case INDUSTRIAL, FACTORY, METRO -> Blocks.COBBLESTONE.defaultBlockState();
            case FORTRESS -> Blocks.CRACKED_STONE_BRICKS.defaultBlockState();
            default -> choose(x, z, y, 2,
                    Blocks.CRACKED_STONE_BRICKS.defaultBlockState(),
                    Blocks.COBBLESTONE.defaultBlockState(),
                    Blocks.MOSSY_COBBLESTONE.defaultBlockState());
        };
    }

    /**
     * Fortress windows sit on layer 3 of each 7-block storey, wherever localX + localZ is a
     * multiple of 5. Other windows sit on layers 2 and 3 of each storey, wherever (localX +
     * localZ) mod 4 is 0 or 1, giving two open and two solid along a wall. On the wall at localX
     * 4, for example, localZ 4 and 5 are open and 6 and 7 are closed.
     */
    private static boolean isWindow(District district, int y, int localX, int localZ) {
        if (district == District.FORTRESS) {
            return Math.floorMod(y - SURFACE_Y, 7) == 3 && Math.floorMod(localX + localZ, 5) == 0;
        }

        int floorHeight = floorHeight(district);
        int floorY = Math.floorMod(y - SURFACE_Y, floorHeight);
        return floorY >= 2 && floorY <= 3 && Math.floorMod(localX + localZ, 4) <= 1;
    }

    /**
     * Returns air for every district, so windows are plain openings.
     */
    private static BlockState windowBlock(District district) {
        return AIR;
    }

    /**
     * Palette for storey slabs. The weight passed to choose sets how often a rare block replaces
     * the common one.
     */
    private static BlockState floorBlock(District district, int x, int z, int y) {
        return switch (district) {
            case ARCHIVES -> choose(x, z, y, 7,
                    Blocks.STONE_BRICKS.defaultBlockState(),
                    Blocks.POLISHED_ANDESITE.defaultBlockState(),
                    Blocks.MOSSY_STONE_BRICKS.defaultBlockState());
            case INDUSTRIAL -> choose(x, z, y, 6,
                    Blocks.POLISHED_ANDESITE.defaultBlockState(),
                    Blocks.STONE_BRICKS.defaultBlockState(),
                    Blocks.COBBLESTONE.defaultBlockState());
            case CIVIC -> choose(x, z, y, 6,
                    Blocks.STONE_BRICKS.defaultBlockState(),
                    Blocks.POLISHED_ANDESITE.defaultBlockState(),
                    Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
            case FACTORY -> choose(x, z, y, 5,
                    Blocks.STONE_BRICKS.defaultBlockState(),
                    Blocks.POLISHED_ANDESITE.defaultBlockState(),
                    Blocks.COBBLESTONE.defaultBlockState());
            case GARDEN -> choose(x, z, y, 4,
                    Blocks.MOSSY_STONE_BRICKS.defaultBlockState(),
                    Blocks.STONE_BRICKS.defaultBlockState(),
                    Blocks.POLISHED_ANDESITE.defaultBlockState());
            case FORTRESS -> choose(x, z, y, 6,
                    Blocks.STONE_BRICKS.defaultBlockState(),
                    Blocks.CHISELED_STONE_BRICKS.defaultBlockState(),
                    Blocks.MOSSY_STONE_BRICKS.defaultBlockState());
            case METRO -> choose(x, z, y, 5,
                    Blocks.POLISHED_ANDESITE.defaultBlockState(),
                    Blocks.STONE_BRICKS.defaultBlockState(),
                    Blocks.COBBLESTONE.defaultBlockState());
        };
    }

    /**
     * Fortress pillars are always chiseled, while industrial, factory and garden pillars mix in
     * other blocks 1 time in 3.
     */
    private static BlockState supportBlock(District district, int x, int z, int y) {
        return switch (district) {
            case ARCHIVES, CIVIC -> Blocks.POLISHED_ANDESITE.defaultBlockState();
            case INDUSTRIAL, FACTORY -> choose(x, z, y, 3,
                    Blocks.POLISHED_ANDESITE.defaultBlockState(),
                    Blocks.STONE_BRICKS.defaultBlockState(),
                    Blocks.COBBLESTONE.defaultBlockState());
            case GARDEN -> choose(x, z, y, 3,
                    Blocks.MOSSY_COBBLESTONE.defaultBlockState(),
                    Blocks.MOSSY_STONE_BRICKS.defaultBlockState(),
                    Blocks.POLISHED_ANDESITE.defaultBlockState());
            case FORTRESS -> Blocks.CHISELED_STONE_BRICKS.defaultBlockState();
            case METRO -> Blocks.POLISHED_ANDESITE.defaultBlockState();
        };
    }

    /**
     * Furnishes a storey according to floorY, the layer above its slab, and returns null to keep
     * the air. Industrial and metro interiors get rows of blocks, civic interiors partial walls on
     * locals 10 and 22, factories diagonal rows every 9, and fortresses nothing.
     */
    private static BlockState interiorBlock(
            District district,
            int x,
            int z,
            int y,
            int localX,
            int localZ,
            int floorHeight,
            int topY
    ) {
        int floorY = Math.floorMod(y - SURFACE_Y, floorHeight);

        return switch (district) {
            case ARCHIVES -> {
                // Archive shelves fill layers 1 to 3 on locals that are multiples of 6 (6, 12, 18,
                // 24); 1 block in 4 is chiseled.
                if (floorY >= 1 && floorY <= 3 && (Math.floorMod(localX, 6) == 0 || Math.floorMod(localZ, 6) == 0)) {
                    yield chance(x, z, y, 4, 7101)
                            ? Blocks.CHISELED_STONE_BRICKS.defaultBlockState()
                            : Blocks.STONE_BRICKS.defaultBlockState();
                }
                // A 3x3 plinth at local 15 to 17 on layer 1, in the middle of the floor.
                yield floorY == 1 && Math.abs(localX - BLOCK_SIZE / 2) <= 1 && Math.abs(localZ - BLOCK_SIZE / 2) <= 1
                        ? Blocks.POLISHED_ANDESITE.defaultBlockState()
                        : null;
            }
            case INDUSTRIAL -> {
                yield floorY == 1 && Math.floorMod(localX, 7) == 0
                        ? choose(x, z, y, 3,
                        Blocks.STONE_BRICKS.defaultBlockState(),
                        Blocks.POLISHED_ANDESITE.defaultBlockState(),
                        Blocks.COBBLESTONE.defaultBlockState())
                        : floorY == 3 && Math.floorMod(localZ, 5) == 0
                        ? Blocks.POLISHED_ANDESITE.defaultBlockState()
                        : null;
            }
            case CIVIC -> {
                yield floorY >= 1 && floorY <= 4 && (localX == 10 || localX == 22 || localZ == 10 || localZ == 22)
                        && chance(x, z, y, 2, 7102)
                        ? Blocks.POLISHED_ANDESITE.defaultBlockState()
                        : null;
            }
            case FACTORY -> {
                yield floorY == 1 && Math.floorMod(localX + localZ, 9) == 0
                        ? choose(x, z, y, 4,
                        Blocks.CHISELED_STONE_BRICKS.defaultBlockState(),
                        Blocks.STONE_BRICKS.defaultBlockState(),
                        Blocks.MOSSY_COBBLESTONE.defaultBlockState())
                        : floorY == 2 && chance(x, z, y, 8, 7103)
                        ? Blocks.POLISHED_ANDESITE.defaultBlockState()
                        : null;
            }
            case GARDEN -> {
                // On the roof layer topY every interior cell gets a leafBlock pick unless it is
                // ruined away; on layer 1, only 1 cell in 7 does.
                yield y == topY || (floorY == 1 && chance(x, z, y, 7, 7104))
                        ? leafBlock(x, z, y)
                        : null;
            }
            case FORTRESS -> null;
            case METRO -> {
                yield floorY == 1 && Math.floorMod(localX, 8) == 0
                        ? Blocks.COBBLESTONE.defaultBlockState()
                        : floorY == 3 && chance(x, z, y, 6, 7105)
                        ? Blocks.POLISHED_ANDESITE.defaultBlockState()
                        : null;
            }
        };
    }

    /**
     * Fills y 56 to 62 under each column, and river columns later replace its lower part.
     */
    private static BlockState foundationBlock(District district, int x, int z, int y) {
        return switch (district) {
            case GARDEN -> choose(x, z, y, 4,
                    Blocks.STONE.defaultBlockState(),
                    Blocks.ANDESITE.defaultBlockState(),
                    Blocks.MOSSY_STONE_BRICKS.defaultBlockState());
            case FORTRESS -> choose(x, z, y, 4,
                    Blocks.STONE.defaultBlockState(),
                    Blocks.COBBLESTONE.defaultBlockState(),
                    Blocks.MOSSY_COBBLESTONE.defaultBlockState());
            default -> choose(x, z, y, 5,
                    Blocks.STONE.defaultBlockState(),
                    Blocks.ANDESITE.defaultBlockState(),
                    Blocks.POLISHED_ANDESITE.defaultBlockState());
        };
    }

    private static BlockState groundBlock(District district, int x, int z) {
        return switch (district) {
            case ARCHIVES -> choose(x, z, GROUND_Y, 5,
                    Blocks.STONE_BRICKS.defaultBlockState(),
                    Blocks.POLISHED_ANDESITE.defaultBlockState(),
                    Blocks.MOSSY_STONE_BRICKS.defaultBlockState());
            case INDUSTRIAL -> choose(x, z, GROUND_Y, 5,
                    Blocks.POLISHED_ANDESITE.defaultBlockState(),
                    Blocks.STONE_BRICKS.defaultBlockState(),
                    Blocks.COBBLESTONE.defaultBlockState());
            case CIVIC -> choose(x, z, GROUND_Y, 5,
                    Blocks.STONE_BRICKS.defaultBlockState(),
                    Blocks.POLISHED_ANDESITE.defaultBlockState(),
                    Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
            case FACTORY -> choose(x, z, GROUND_Y, 5,
                    Blocks.STONE_BRICKS.defaultBlockState(),
                    Blocks.POLISHED_ANDESITE.defaultBlockState(),
                    Blocks.COBBLESTONE.defaultBlockState());
            case GARDEN -> choose(x, z, GROUND_Y, 3,
                    Blocks.MOSSY_STONE_BRICKS.defaultBlockState(),
                    Blocks.STONE_BRICKS.defaultBlockState(),
                    Blocks.POLISHED_ANDESITE.defaultBlockState());
            case FORTRESS -> choose(x, z, GROUND_Y, 5,
                    Blocks.STONE_BRICKS.defaultBlockState(),
                    Blocks.CHISELED_STONE_BRICKS.defaultBlockState(),
                    Blocks.MOSSY_STONE_BRICKS.defaultBlockState());
            case METRO -> choose(x, z, GROUND_Y, 4,
                    Blocks.POLISHED_ANDESITE.defaultBlockState(),
                    Blocks.STONE_BRICKS.defaultBlockState(),
                    Blocks.COBBLESTONE.defaultBlockState());
        };
    }

    /**
     * The centre stripe of an avenue, within 1 of a multiple of 96, is polished andesite and 3
     * wide. Other paving is mostly smooth stone.
     */
    private static BlockState streetBlock(int x, int z) {
        if (distanceToGrid(x, AVENUE_SPACING) <= AVENUE_HALF_WIDTH - 3
                || distanceToGrid(z, AVENUE_SPACING) <= AVENUE_HALF_WIDTH - 3) {
            return Blocks.POLISHED_ANDESITE.defaultBlockState();
        }
        return choose(x, z, GROUND_Y, 5,
                Blocks.SMOOTH_STONE.defaultBlockState(),
                Blocks.POLISHED_ANDESITE.defaultBlockState(),
                Blocks.STONE_BRICKS.defaultBlockState());
    }

    private static BlockState bankBlock(int x, int z) {
        return choose(x, z, GROUND_Y, 4,
                Blocks.STONE_BRICKS.defaultBlockState(),
                Blocks.MOSSY_STONE_BRICKS.defaultBlockState(),
                Blocks.POLISHED_ANDESITE.defaultBlockState());
    }

    /**
     * Forces 1 cell in 13 to polished andesite; the rest go through choose, which swaps 1 in 5.
     */
    private static BlockState metroWallBlock(int x, int z, int y) {
        if (chance(x, z, y, 13, 8101)) {
            return Blocks.POLISHED_ANDESITE.defaultBlockState();
        }
        return choose(x, z, y, 5,
                Blocks.STONE_BRICKS.defaultBlockState(),
                Blocks.POLISHED_ANDESITE.defaultBlockState(),
                Blocks.COBBLESTONE.defaultBlockState());
    }

    private static BlockState leafBlock(int x, int z, int y) {
        return choose(x, z, y, 3,
                Blocks.MOSSY_STONE_BRICKS.defaultBlockState(),
                Blocks.MOSSY_COBBLESTONE.defaultBlockState(),
                Blocks.STONE_BRICKS.defaultBlockState());
    }

    private static BlockState parkGroundBlock(District district, int x, int z, boolean riverCleared) {
        if (riverCleared) {
            return choose(x, z, GROUND_Y, 3,
                    Blocks.MOSSY_COBBLESTONE.defaultBlockState(),
                    Blocks.COBBLESTONE.defaultBlockState(),
                    Blocks.MOSSY_STONE_BRICKS.defaultBlockState());
        }

        return switch (district) {
            case INDUSTRIAL, FACTORY -> choose(x, z, GROUND_Y, 4,
                    Blocks.POLISHED_ANDESITE.defaultBlockState(),
                    Blocks.COBBLESTONE.defaultBlockState(),
                    Blocks.STONE_BRICKS.defaultBlockState());
            case GARDEN -> choose(x, z, GROUND_Y, 3,
                    Blocks.MOSSY_STONE_BRICKS.defaultBlockState(),
                    Blocks.MOSSY_COBBLESTONE.defaultBlockState(),
                    Blocks.STONE_BRICKS.defaultBlockState());
            default -> choose(x, z, GROUND_Y, 4,
                    Blocks.STONE_BRICKS.defaultBlockState(),
                    Blocks.MOSSY_STONE_BRICKS.defaultBlockState(),
                    Blocks.POLISHED_ANDESITE.defaultBlockState());
        };
    }

    private static BlockState parkRubbleBlock(int x, int z) {
        return choose(x, z, SURFACE_Y, 3,
                Blocks.COBBLESTONE.defaultBlockState(),
                Blocks.MOSSY_COBBLESTONE.defaultBlockState(),
                Blocks.CRACKED_STONE_BRICKS.defaultBlockState());
    }

    private static BlockState deadTreeBlock(int x, int z, int y) {
        return choose(x, z, y, 5,
                Blocks.COBBLESTONE.defaultBlockState(),
                Blocks.MOSSY_COBBLESTONE.defaultBlockState(),
                Blocks.CRACKED_STONE_BRICKS.defaultBlockState());
    }

    /**
     * 1 core cell in 5 is budding amethyst.
     */
    private static BlockState amethystCoreBlock(int x, int z, int y) {
        return chance(x, z, y, 5, 9611)
                ? Blocks.BUDDING_AMETHYST.defaultBlockState()
                : Blocks.AMETHYST_BLOCK.defaultBlockState();
    }

    /**
     * 2 cells in 3 are amethyst blocks, and the rest split evenly between budding amethyst and
     * calcite.
     */
    private static BlockState largeAmethystCoreBlock(int x, int z, int y) {
        return choose(x, z, y, 3,
                Blocks.AMETHYST_BLOCK.defaultBlockState(),
                Blocks.BUDDING_AMETHYST.defaultBlockState(),
                Blocks.CALCITE.defaultBlockState());
    }

    private static BlockState amethystInnerBlock(int x, int z, int y) {
        return choose(x, z, y, 3,
                Blocks.CALCITE.defaultBlockState(),
                Blocks.AMETHYST_BLOCK.defaultBlockState(),
                Blocks.BUDDING_AMETHYST.defaultBlockState());
    }

    /**
     * 3 cells in 4 are smooth basalt.
     */
    private static BlockState amethystShellBlock(int x, int z, int y) {
        return choose(x, z, y, 4,
                Blocks.SMOOTH_BASALT.defaultBlockState(),
                Blocks.CALCITE.defaultBlockState(),
                Blocks.CRACKED_STONE_BRICKS.defaultBlockState());
    }

    /**
     * Sets the log axis so trunks stand upright and branches lie along their arm.
     */
    private static BlockState lavenderLog(Direction.Axis axis) {
        return ModBlocks.LAVENDER_LOG.defaultBlockState()
                .setValue(RotatedPillarBlock.AXIS, axis);
    }

    /**
     * PERSISTENT is set so these leaves never decay, however far they are from a log.
     */
    private static BlockState lavenderLeaves() {
        return ModBlocks.LAVENDER_LEAVES.defaultBlockState()
                .setValue(LeavesBlock.PERSISTENT, true);
    }

    /**
     * The tree index serves as the salt, so overlapping flower rings make separate picks. Each of
     * the five results has odds of 1 in 5.
     */
    private static BlockState lavenderFlower(int x, int z, int salt) {
        return switch (hashBounded(x, z, salt, 5, 5901)) {
            case 0 -> ModBlocks.PALE_LAVENDER.defaultBlockState();
            case 1 -> ModBlocks.PINK_LAVENDER.defaultBlockState();
            case 2 -> ModBlocks.BLUE_LAVENDER.defaultBlockState();
            case 3 -> ModBlocks.DUSK_LAVENDER.defaultBlockState();
            default -> ModBlocks.LAVENDER.defaultBlockState();
        };
    }

    /**
     * Odds of 1 in this value that an upper storey holds chests: every storey in a fortress, 1 in
     * 2 for archives, civic and factory, and 1 in 3 otherwise.
     */
    private static int buildingLootChance(District district) {
        return switch (district) {
            case ARCHIVES, CIVIC, FACTORY -> 2;
            case FORTRESS -> 1;
            case INDUSTRIAL, GARDEN, METRO -> 3;
        };
    }

    /**
     * Returns a local coordinate from margin + 4 to max - 4. width is clamped to 1 so hashBounded
     * never gets a zero bound, which floorMod would reject. For example, margin 4 and max 27 give
     * width 16 and a range of 8 to 23.
     */
    private static int parkLocal(int blockX, int blockZ, int slot, int margin, int max, int salt) {
        int width = Math.max(1, max - margin - 7);
        return margin + 4 + hashBounded(blockX, blockZ, slot, width, salt);
    }

    /**
     * Returns a local coordinate from margin + 2 to max - 2. floorIndex * 31 + slot * 7 gives each
     * storey and slot its own draw, and the separate X and Z salts roll the two axes
     * independently. For example, margin 4 and max 27 give width 20 and locals 6 to 25.
     */
    private static int lootLocal(int blockX, int blockZ, int floorIndex, int slot, int margin, int max, int salt) {
        int width = Math.max(1, max - margin - 3);
        return margin + 2 + hashBounded(blockX, blockZ, floorIndex * 31 + slot * 7, width, salt);
    }

    /**
     * True for layers two or more away from the centre and for a pillar through the middle; the
     * large-geode loop keeps these cells solid instead of hollowing them.
     */
    private static boolean isGeodeFloorOrCeiling(int dx, int dy, int dz) {
        return Math.abs(dy) >= 2 || Math.abs(dx) + Math.abs(dz) <= 2;
    }

    /**
     * Picks the facing by hash. If the write is refused, it returns false without touching any
     * block entity.
     */
    private static boolean placeLootChest(WorldGenLevel level, int x, int y, int z) {
        BlockPos pos = new BlockPos(x, y, z);
        Direction facing = HORIZONTAL_DIRECTIONS[hashBounded(x, z, y, HORIZONTAL_DIRECTIONS.length, 6601)];

        if (!placeBlock(level, x, y, z, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, facing))) {
            return false;
        }

        BlockEntity blockEntity = level.getBlockEntity(pos);
        // The pattern match skips a position that holds no chest entity. The hash seed ties the
        // chest's loot roll to its position, so the same chest gets the same seed each time.
        if (blockEntity instanceof ChestBlockEntity chest) {
            chest.setLootTable(CITY_LOOT_TABLE);
            chest.setLootTableSeed(hash(x, z, y, 6602));
        }

        return true;
    }

    /**
     * Refuses block entities, water, chests, spawners and portal blocks, so pockets never destroy
     * loot or flood. Air and building stone alike may be replaced.
     */
    private static boolean canAmethystPocketReplace(BlockState state) {
        return !state.hasBlockEntity()
                && !state.is(Blocks.WATER)
                && !state.is(Blocks.CHEST)
                && !state.is(Blocks.SPAWNER)
                && !state.is(ModBlocks.LOST_CITY_PORTAL);
    }

    /**
     * A solid cell always passes. An air cell passes only if one of its six neighbours is neither
     * air, water nor a chest, so in an open room pocket blocks appear only where they touch
     * something.
     */
    private static boolean isAmethystPocketAnchored(WorldGenLevel level, BlockPos pos, BlockState current) {
        if (!current.isAir()) {
            return true;
        }

        for (Direction direction : Direction.values()) {
            BlockState neighbour = level.getBlockState(pos.relative(direction));
            if (!neighbour.isAir() && !neighbour.is(Blocks.WATER) && !neighbour.is(Blocks.CHEST)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Lamps stand where both locals are 2 or 30, the inner edges of the streets at each block
     * corner, and never within bank distance of a river.
     */
    private static boolean isStreetLampSpot(int x, int z) {
        if (riverDistance(x, z) <= RIVER_BANK_WIDTH) {
            return false;
        }

        int localX = Math.floorMod(x, BLOCK_SIZE);
        int localZ = Math.floorMod(z, BLOCK_SIZE);
        return (localX == 2 || localX == BLOCK_SIZE - 2) && (localZ == 2 || localZ == BLOCK_SIZE - 2);
    }

    /**
     * Returns common except with odds of 1 in commonWeight, then picks one rare state uniformly.
     * The salts are fixed, so two calls at the same (x, z, y) with the same weight agree on common
     * versus rare. For example, weight 5 with two rares gives common 4/5 and each rare 1/10.
     */
    private static BlockState choose(int x, int z, int y, int commonWeight, BlockState common, BlockState... rare) {
        if (rare.length == 0 || hashBounded(x, z, y, commonWeight, 9301) != 0) {
            return common;
        }
        return rare[hashBounded(x, z, y, rare.length, 9302)];
    }

    /**
     * True with odds of 1 in chance; each salt gives an independent draw at the same position.
     */
    private static boolean chance(int x, int z, int y, int chance, int salt) {
        return hashBounded(x, z, y, chance, salt) == 0;
    }

    /**
     * The int cast keeps the hash's low 32 bits, and floorMod maps negative values into 0 to bound
     * - 1. bound must be positive.
     */
    private static int hashBounded(int x, int z, int y, int bound, int salt) {
        return Math.floorMod((int) hash(x, z, y, salt), bound);
    }

    /**
     * Starts from the 64-bit FNV offset basis and, for each input, XORs in the whole int
     * (sign-extended) and multiplies by the 64-bit FNV prime. The final fold mixes the high bits
     * into the low half that hashBounded keeps.
     */
    private static long hash(int x, int z, int y, int salt) {
        long hash = 1469598103934665603L;
        hash = (hash ^ x) * 0x100000001b3L;
        hash = (hash ^ z) * 0x100000001b3L;
        hash = (hash ^ y) * 0x100000001b3L;
        hash = (hash ^ salt) * 0x100000001b3L;
        hash ^= hash >>> 32;
        return hash;
    }

    /**
     * Unsigned distance to the nearest multiple of spacing; for example, (190, 96) has remainder
     * 94 and distance 2.
     */
    private static int distanceToGrid(int value, int spacing) {
        int remainder = Math.floorMod(value, spacing);
        return Math.min(remainder, spacing - remainder);
    }

    /**
     * Offset from the nearest multiple, negative below it; exactly half counts as positive. For
     * example, (32, 64) gives 32 and (126, 64) gives -2.
     */
    private static int signedDistanceToGrid(int value, int spacing) {
        int remainder = Math.floorMod(value, spacing);
        return remainder <= spacing / 2 ? remainder : remainder - spacing;
    }

    /**
     * The same distance for fractional positions. rint rounds halves to even, and a value exactly
     * halfway gets the same distance either way.
     */
    private static double distanceToGrid(double value, int spacing) {
        double nearest = Math.rint(value / spacing) * spacing;
        return Math.abs(value - nearest);
    }

    /**
     * Returns false when nothing was written: y at the level's bounds, or a position the
     * generation region will not accept. Callers OR these results, so place() reports true only if
     * some block was set. UPDATE_ALL notifies neighbours and sends the change to clients.
     */
    private static boolean placeBlock(WorldGenLevel level, int x, int y, int z, BlockState state) {
        if (y <= level.getMinY() || y >= level.getMaxY()) {
            return false;
        }
        if (!level.ensureCanWrite(new BlockPos(x, y, z))) {
            return false;
        }
        level.setBlock(new BlockPos(x, y, z), state, Block.UPDATE_ALL);
        return true;
    }

    /**
     * districtAt assigns these per 256 tile, and many builders switch on them without a default. A
     * new constant must therefore be added to every such switch expression, or compilation fails.
     */
    private enum District {
        ARCHIVES,
        INDUSTRIAL,
        CIVIC,
        FACTORY,
        GARDEN,
        FORTRESS,
        METRO
    }

    /**
     * The surface role of a column, set by surfaceKind. Only LOT columns get buildings and parks,
     * and only STREET columns get lamps.
     */
    private enum SurfaceKind {
        RIVER,
        BANK,
        STREET,
        LOT
    }
}

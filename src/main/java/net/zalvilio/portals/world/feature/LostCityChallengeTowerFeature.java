/*
 * Generates a ten-storey stone tower at the centre of a 32-block tile as a world-generation
 * feature. place filters the origin by chunk parity, by distance from a procedural river grid and
 * by the level's height range. It then runs a fixed sequence of builders on a base at y 64: clear
 * the volume, lay the foundation, build each floor's shell, detail and loot, carve the stairwell,
 * lay the spiral staircase, cap it with the roof, and set the spawners. Later stages overwrite
 * earlier ones where they overlap, and every write goes through placeBlock. The one RandomSource
 * is drawn from in call order, so moving a chest, parapet or spawner call changes every later
 * random result.
 */
package net.zalvilio.portals.world.feature;

import com.mojang.serialization.Codec;

import net.zalvilio.portals.PortalsMod;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * Takes no configuration; all geometry comes from the constants below, in blocks relative to the
 * tile centre at SURFACE_Y.
 */
public final class LostCityChallengeTowerFeature extends Feature<NoneFeatureConfiguration> {
    /**
     * Loot table set on every chest; each chest also gets its own seed drawn from the feature's
     * random.
     */
    private static final ResourceKey<LootTable> LOOT_TABLE = ResourceKey.create(
            Registries.LOOT_TABLE,
            PortalsMod.id("chests/lost_city_challenge_tower")
    );
    /**
     * Entity id looked up at placement time for the ghost spawners.
     */
    private static final Identifier REAL_GHOST = Identifier.fromNamespaceAndPath("real_ghost", "ghost");
    /**
     * Candidate facings for loot chests, one chosen uniformly per chest.
     */
    private static final Direction[] HORIZONTAL_DIRECTIONS = {
            Direction.NORTH,
            Direction.EAST,
            Direction.SOUTH,
            Direction.WEST
    };
    /**
     * The 16 border cells of the 5x5 stairwell, walked clockwise seen from above: east along z -2,
     * south along x 2, west along z 2, north along x -2. Each step faces the direction of the next
     * cell. The cycle repeats every 16 blocks of height, so it does not line up with the 6-block
     * storeys.
     */
    private static final StairStep[] STAIR_STEPS = {
            new StairStep(-2, -2, Direction.EAST),
            new StairStep(-1, -2, Direction.EAST),
            new StairStep(0, -2, Direction.EAST),
            new StairStep(1, -2, Direction.EAST),
            new StairStep(2, -2, Direction.SOUTH),
            new StairStep(2, -1, Direction.SOUTH),
            new StairStep(2, 0, Direction.SOUTH),
            new StairStep(2, 1, Direction.SOUTH),
            new StairStep(2, 2, Direction.WEST),
            new StairStep(1, 2, Direction.WEST),
            new StairStep(0, 2, Direction.WEST),
            new StairStep(-1, 2, Direction.WEST),
            new StairStep(-2, 2, Direction.NORTH),
            new StairStep(-2, 1, Direction.NORTH),
            new StairStep(-2, 0, Direction.NORTH),
            new StairStep(-2, -1, Direction.NORTH)
    };

    /**
     * Chunk width; place accepts only origins in chunks whose indices are even on both axes.
     */
    private static final int CHUNK_SIZE = 16;
    /**
     * Tile edge; a tile holds 2x2 chunks, and the even-even chunk is the first 16 blocks of its
     * tile on each axis, so each accepted chunk maps to a different tile.
     */
    private static final int BLOCK_SIZE = 32;
    /**
     * Absolute y of the ground floor layer; the foundation reaches down to 60.
     */
    private static final int SURFACE_Y = 64;
    private static final int FLOOR_COUNT = 10;
    /**
     * Each storey has a floor layer at relative y 0 and wall layers 1 to 5, with a chiselled top
     * row at 5.
     */
    private static final int FLOOR_HEIGHT = 6;
    /**
     * The footprint reaches 12 blocks each way from the centre, 25x25 in all.
     */
    private static final int HALF_WIDTH = 12;
    /**
     * Walls fill |x| or |z| of 11 and 12, so they are two blocks thick around a 21x21 interior.
     */
    private static final int WALL_INSET = 11;
    /**
     * Absolute roof height, 64 + 10 * 6 = 124; only the height check uses it, since the builders
     * work with the relative 60.
     */
    private static final int ROOF_Y = SURFACE_Y + FLOOR_COUNT * FLOOR_HEIGHT;
    /**
     * River lines repeat every 192 blocks on each axis.
     */
    private static final int RIVER_SPACING = BLOCK_SIZE * 6;
    /**
     * A tower is rejected when its centre lies within 12 + 9 = 21 blocks of a river line.
     */
    private static final int RIVER_BANK_WIDTH = 9;

    public LostCityChallengeTowerFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        BlockPos origin = context.origin();

        // Only every second chunk on both axes hosts a tower.
        int chunkX = Math.floorDiv(origin.getX(), CHUNK_SIZE);
        int chunkZ = Math.floorDiv(origin.getZ(), CHUNK_SIZE);
        // floorMod keeps the test right for negative indices: x -20 gives chunk -2, which passes.
        if (Math.floorMod(chunkX, 2) != 0 || Math.floorMod(chunkZ, 2) != 0) {
            return false;
        }

        // Snaps to the tile and its centre: origin x 40 gives chunk 2, tile 1, centre 48; x -20
        // gives tile -1, centre -16. The tower spans the centre ±13, so it stays inside its tile
        // but crosses the borders of the origin chunk.
        int tileX = Math.floorDiv(origin.getX(), BLOCK_SIZE);
        int tileZ = Math.floorDiv(origin.getZ(), BLOCK_SIZE);
        int centerX = tileX * BLOCK_SIZE + BLOCK_SIZE / 2;
        int centerZ = tileZ * BLOCK_SIZE + BLOCK_SIZE / 2;
        // Worked case: the tile centred at (16,16) has meanderX of about 8.4, so its distance to
        // the x 0 river line is about 7.6. That is under 21, so no tower is built there.
        if (riverDistance(centerX, centerZ) <= HALF_WIDTH + RIVER_BANK_WIDTH) {
            return false;
        }

        // The foundation bottom is y 60 and the top cleared layer is 64 + 65 = 129, which is
        // ROOF_Y + 5. Both must lie strictly inside the level, matching placeBlock's bounds, or
        // the whole tower is skipped rather than cut off.
        if (SURFACE_Y - 4 <= level.getMinY()
                || ROOF_Y + 5 >= level.getMaxY()) {
            return false;
        }

        BlockPos base = new BlockPos(centerX, SURFACE_Y, centerZ);
        RandomSource random = context.random();
        // Records whether any block was written; the compound |= still calls every builder after
        // placed becomes true, so no stage is skipped.
        boolean placed = false;

        // Clearing runs first so the later stages build into air.
        placed |= clearVolume(level, base);
        placed |= buildFoundation(level, base);
        placed |= buildFloors(level, random, base);
        // Carving runs after the floors and empties the whole 5x5 shaft; the staircase then fills
        // the shaft's border cells.
        placed |= carveStairwell(level, base);
        placed |= buildStaircase(level, base);
        // The roof runs after carving, so its layer at relative y 60 closes the top of the shaft
        // and replaces the top block of the newel.
        placed |= buildRoof(level, random, base);
        // Spawners go last, so no later stage overwrites them.
        placed |= placeEncounters(level, random, base);

        return placed;
    }

    /**
     * Writes air in a 27x27 box, one block beyond the footprint, from relative y -1 to 65. This
     * removes terrain down to the foundation's top layer and up to four blocks above the parapet.
     */
    private static boolean clearVolume(WorldGenLevel level, BlockPos base) {
        boolean placed = false;
        for (int y = -1; y <= FLOOR_COUNT * FLOOR_HEIGHT + 5; y++) {
            for (int x = -HALF_WIDTH - 1; x <= HALF_WIDTH + 1; x++) {
                for (int z = -HALF_WIDTH - 1; z <= HALF_WIDTH + 1; z++) {
                    placed |= placeBlock(level, base.offset(x, y, z), Blocks.AIR.defaultBlockState());
                }
            }
        }
        return placed;
    }

    /**
     * Four layers below the base; the outer ring and the top layer at y -1 are stone bricks, the
     * inside a mix from foundationBlock.
     */
    private static boolean buildFoundation(WorldGenLevel level, BlockPos base) {
        boolean placed = false;
        for (int y = -4; y <= -1; y++) {
            for (int x = -HALF_WIDTH; x <= HALF_WIDTH; x++) {
                for (int z = -HALF_WIDTH; z <= HALF_WIDTH; z++) {
                    placed |= placeBlock(level, base.offset(x, y, z), foundationBlock(x, z, y));
                }
            }
        }
        return placed;
    }

    /**
     * Each floor gets its shell, then its detail, then its loot, so a chest replaces any detail
     * block in its cell. Examples are the row block at (-8,8) on floor 2 and the archive stack
     * base at (-8,-8) on floor 6.
     */
    private static boolean buildFloors(WorldGenLevel level, RandomSource random, BlockPos base) {
        boolean placed = false;

        for (int floor = 0; floor < FLOOR_COUNT; floor++) {
            int floorBase = floor * FLOOR_HEIGHT;
            for (int y = 0; y < FLOOR_HEIGHT; y++) {
                for (int x = -HALF_WIDTH; x <= HALF_WIDTH; x++) {
                    for (int z = -HALF_WIDTH; z <= HALF_WIDTH; z++) {
                        // A null state leaves the air written by clearVolume.
                        BlockState state = blockForShell(floor, x, y, z);
                        if (state != null) {
                            placed |= placeBlock(level, base.offset(x, floorBase + y, z), state);
                        }
                    }
                }
            }

            placed |= buildFloorDetail(level, base, floor);
            placed |= placeFloorLoot(level, random, base, floor);
        }

        return placed;
    }

    /**
     * Layer 0 is solid floor except the 5x5 shaft. Layers 1 to 5 fill only the two-thick wall
     * band, minus entrance and window openings. Corner columns (|x| = |z| = 12) and the top wall
     * row are chiselled, and the rest comes from wallBlock.
     */
    private static BlockState blockForShell(int floor, int x, int y, int z) {
        boolean floorLayer = y == 0;
        boolean wall = Math.abs(x) >= WALL_INSET || Math.abs(z) >= WALL_INSET;

        if (floorLayer) {
            return isStairwell(x, z) ? null : floorBlock(floor, x, z);
        }

        if (!wall) {
            return null;
        }

        // Openings never reach layer 5 or the corner columns, so testing them first removes no
        // chiselled trim.
        if (isEntrance(floor, x, y, z) || isWindow(floor, x, y, z)) {
            return null;
        }

        if ((Math.abs(x) == HALF_WIDTH && Math.abs(z) == HALF_WIDTH) || y == FLOOR_HEIGHT - 1) {
            return Blocks.CHISELED_STONE_BRICKS.defaultBlockState();
        }

        return wallBlock(floor, x, y, z);
    }

    /**
     * Every storey gets four 4-high pillars at (±7, ±7), then a layout chosen by floor index;
     * floor 0 gets pillars only. The layout runs after the pillars and can overwrite them: floor
     * 3's machine blocks cover the pillars at (-7,7) and (7,-7).
     */
    private static boolean buildFloorDetail(WorldGenLevel level, BlockPos base, int floor) {
        boolean placed = false;
        int y = floor * FLOOR_HEIGHT;

        placed |= buildPillar(level, base.offset(-7, y + 1, -7), 4, detailBlock(floor, -7, -7));
        placed |= buildPillar(level, base.offset(7, y + 1, -7), 4, detailBlock(floor, 7, -7));
        placed |= buildPillar(level, base.offset(-7, y + 1, 7), 4, detailBlock(floor, -7, 7));
        placed |= buildPillar(level, base.offset(7, y + 1, 7), 4, detailBlock(floor, 7, 7));

        switch (floor) {
            case 1 -> placed |= buildCrossWalls(level, base, y, 5);
            case 2 -> placed |= buildRows(level, base, y, Direction.Axis.X, 4);
            case 3 -> placed |= buildMachineBlocks(level, base, y);
            case 4 -> placed |= buildCrossWalls(level, base, y, 3);
            case 5 -> placed |= buildRows(level, base, y, Direction.Axis.Z, 5);
            case 6 -> placed |= buildArchiveStacks(level, base, y);
            case 7 -> placed |= buildRing(level, base, y, 8);
            case 8 -> placed |= buildSpawnerCages(level, base, y);
            case 9 -> placed |= buildRing(level, base, y, 6);
            default -> {
            }
        }

        return placed;
    }

    /**
     * Builds a 3-high wall along x at z 0 and another along z at x 0, each spanning -9 to 9 with a
     * central gap of 2 * doorwayHalfWidth + 1 blocks. With 5, each arm keeps offsets 6 to 9 on
     * both sides; with 3, offsets 4 to 9.
     */
    private static boolean buildCrossWalls(WorldGenLevel level, BlockPos base, int y, int doorwayHalfWidth) {
        boolean placed = false;
        for (int offset = -9; offset <= 9; offset++) {
            if (Math.abs(offset) > doorwayHalfWidth && !isStairwell(offset, 0)) {
                for (int height = 1; height <= 3; height++) {
                    placed |= placeBlock(level, base.offset(offset, y + height, 0), Blocks.STONE_BRICKS.defaultBlockState());
                }
            }
        }
        for (int offset = -9; offset <= 9; offset++) {
            if (Math.abs(offset) > doorwayHalfWidth && !isStairwell(0, offset)) {
                for (int height = 1; height <= 3; height++) {
                    placed |= placeBlock(level, base.offset(0, y + height, offset), Blocks.POLISHED_ANDESITE.defaultBlockState());
                }
            }
        }
        return placed;
    }

    /**
     * Builds parallel 3-high walls every spacing blocks from -8, running along the given axis.
     * Spacing 4 gives rows at -8, -4, 0, 4, 8; spacing 5 gives -8, -3, 2, 7. Each row leaves a
     * 3-block aisle at |offset| <= 1, widened to 5 where the row crosses the shaft.
     */
    private static boolean buildRows(WorldGenLevel level, BlockPos base, int y, Direction.Axis axis, int spacing) {
        boolean placed = false;
        for (int row = -8; row <= 8; row += spacing) {
            for (int offset = -8; offset <= 8; offset++) {
                int x = axis == Direction.Axis.X ? offset : row;
                int z = axis == Direction.Axis.X ? row : offset;
                if (!isStairwell(x, z) && Math.abs(offset) > 1) {
                    for (int height = 1; height <= 3; height++) {
                        placed |= placeBlock(level, base.offset(x, y + height, z), Blocks.STONE_BRICKS.defaultBlockState());
                    }
                }
            }
        }
        return placed;
    }

    /**
     * Two solid 4x4 blocks in opposite quadrants. The first, x -8 to -5 and z 5 to 8, is three
     * high with a cobblestone middle layer. The second, x 5 to 8 and z -8 to -5, is four high,
     * polished andesite at heights 1 and 3 and stone bricks at 2 and 4.
     */
    private static boolean buildMachineBlocks(WorldGenLevel level, BlockPos base, int y) {
        boolean placed = false;
        for (int x = -8; x <= -5; x++) {
            for (int z = 5; z <= 8; z++) {
                for (int height = 1; height <= 3; height++) {
                    placed |= placeBlock(level, base.offset(x, y + height, z), height == 2 ? Blocks.COBBLESTONE.defaultBlockState() : Blocks.POLISHED_ANDESITE.defaultBlockState());
                }
            }
        }
        for (int x = 5; x <= 8; x++) {
            for (int z = -8; z <= -5; z++) {
                for (int height = 1; height <= 4; height++) {
                    placed |= placeBlock(level, base.offset(x, y + height, z), height % 2 == 0 ? Blocks.STONE_BRICKS.defaultBlockState() : Blocks.POLISHED_ANDESITE.defaultBlockState());
                }
            }
        }
        return placed;
    }

    /**
     * Pillars stand at multiples of 4 from -8 to 8, skipping only (0,0) in the shaft, so there are
     * 24. Those where |x| + |z| is a multiple of 8, such as (4,-4) or (8,0), are chiselled.
     */
    private static boolean buildArchiveStacks(WorldGenLevel level, BlockPos base, int y) {
        boolean placed = false;
        for (int x = -8; x <= 8; x += 4) {
            for (int z = -8; z <= 8; z += 4) {
                if (!isStairwell(x, z)) {
                    placed |= buildPillar(level, base.offset(x, y + 1, z), 4, (Math.abs(x) + Math.abs(z)) % 8 == 0
                            ? Blocks.CHISELED_STONE_BRICKS.defaultBlockState()
                            : Blocks.STONE_BRICKS.defaultBlockState());
                }
            }
        }
        return placed;
    }

    /**
     * Builds a 2-high square outline at the given radius, with a gap wherever x + z divides by 3;
     * for radius 8, (8,1) is a gap and (8,2) is wall.
     */
    private static boolean buildRing(WorldGenLevel level, BlockPos base, int y, int radius) {
        boolean placed = false;
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                boolean ring = Math.abs(x) == radius || Math.abs(z) == radius;
                if (ring && Math.floorMod(x + z, 3) != 0) {
                    for (int height = 1; height <= 2; height++) {
                        placed |= placeBlock(level, base.offset(x, y + height, z), Blocks.MOSSY_STONE_BRICKS.defaultBlockState());
                    }
                }
            }
        }
        return placed;
    }

    /**
     * Surrounds each of (±6, ±6) with a 5x5 outline of 3-high bars, placed only where x + z is
     * odd. The centre sums are even, so the corners stay open and each side has exactly two bars,
     * at ±1 from its middle.
     */
    private static boolean buildSpawnerCages(WorldGenLevel level, BlockPos base, int y) {
        boolean placed = false;
        int[][] centers = {{-6, -6}, {6, -6}, {-6, 6}, {6, 6}};
        for (int[] center : centers) {
            for (int x = center[0] - 2; x <= center[0] + 2; x++) {
                for (int z = center[1] - 2; z <= center[1] + 2; z++) {
                    boolean edge = Math.abs(x - center[0]) == 2 || Math.abs(z - center[1]) == 2;
                    if (edge && Math.floorMod(x + z, 2) != 0) {
                        for (int height = 1; height <= 3; height++) {
                            placed |= placeBlock(level, base.offset(x, y + height, z), Blocks.STONE_BRICKS.defaultBlockState());
                        }
                    }
                }
            }
        }
        return placed;
    }

    /**
     * Stacks height copies of state upward from base, base included.
     */
    private static boolean buildPillar(WorldGenLevel level, BlockPos base, int height, BlockState state) {
        boolean placed = false;
        for (int y = 0; y < height; y++) {
            placed |= placeBlock(level, base.above(y), state);
        }
        return placed;
    }

    /**
     * Empties the 5x5 shaft from relative y 0 through 60, then sets a central newel: chiselled
     * where y divides by 6 (the floor levels), polished andesite between.
     */
    private static boolean carveStairwell(WorldGenLevel level, BlockPos base) {
        boolean placed = false;
        for (int y = 0; y <= FLOOR_COUNT * FLOOR_HEIGHT; y++) {
            for (int x = -2; x <= 2; x++) {
                for (int z = -2; z <= 2; z++) {
                    placed |= placeBlock(level, base.offset(x, y, z), Blocks.AIR.defaultBlockState());
                }
            }
            placed |= placeBlock(level, base.offset(0, y, 0), y % FLOOR_HEIGHT == 0
                    ? Blocks.CHISELED_STONE_BRICKS.defaultBlockState()
                    : Blocks.POLISHED_ANDESITE.defaultBlockState());
        }
        return placed;
    }

    /**
     * Lays 60 steps, one per height from 0 to 59, indexed by y mod 16: y 20 uses index 4, (2,-2)
     * facing south, the same cell as y 4.
     */
    private static boolean buildStaircase(WorldGenLevel level, BlockPos base) {
        boolean placed = false;
        for (int y = 0; y < FLOOR_COUNT * FLOOR_HEIGHT; y++) {
            StairStep step = STAIR_STEPS[Math.floorMod(y, STAIR_STEPS.length)];
            BlockState state = Blocks.STONE_BRICK_STAIRS.defaultBlockState().setValue(StairBlock.FACING, step.facing());
            placed |= placeBlock(level, base.offset(step.x(), y, step.z()), state);
        }
        return placed;
    }

    /**
     * Covers the full 25x25 at relative y 60, then sets a one-high parapet on the outer ring. It
     * leaves gaps where x + z divides by 4, which includes all four corners. Each parapet block
     * draws from random to pick plain or chiselled brick.
     */
    private static boolean buildRoof(WorldGenLevel level, RandomSource random, BlockPos base) {
        boolean placed = false;
        int roofY = FLOOR_COUNT * FLOOR_HEIGHT;
        for (int x = -HALF_WIDTH; x <= HALF_WIDTH; x++) {
            for (int z = -HALF_WIDTH; z <= HALF_WIDTH; z++) {
                placed |= placeBlock(level, base.offset(x, roofY, z), roofBlock(x, z));
            }
        }

        for (int x = -HALF_WIDTH; x <= HALF_WIDTH; x++) {
            for (int z = -HALF_WIDTH; z <= HALF_WIDTH; z++) {
                boolean parapet = Math.abs(x) == HALF_WIDTH || Math.abs(z) == HALF_WIDTH;
                if (parapet && Math.floorMod(x + z, 4) != 0) {
                    placed |= placeBlock(level, base.offset(x, roofY + 1, z), random.nextBoolean()
                            ? Blocks.STONE_BRICKS.defaultBlockState()
                            : Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
                }
            }
        }

        return placed;
    }

    /**
     * Sets 25 spawners, each one block above its floor layer: two per storey at (-6,-6) and (6,6),
     * a third at (6,-6) from floor 6 up, and a fourth at (-6,6) on the top floor. Ghosts take
     * (-6,-6) on floors 3, 5, 7 and 9, (6,6) on floors 4, 6 and 8, and (6,-6) on floors 7 and 9.
     * Every other spawner is a zombie.
     */
    private static boolean placeEncounters(WorldGenLevel level, RandomSource random, BlockPos base) {
        boolean placed = false;
        // Falls back to zombies when the ghost mod is not installed.
        EntityType<?> ghost = BuiltInRegistries.ENTITY_TYPE.getOptional(REAL_GHOST).orElse(EntityType.ZOMBIE);

        for (int floor = 0; floor < FLOOR_COUNT; floor++) {
            int y = floor * FLOOR_HEIGHT + 1;
            EntityType<?> first = floor >= 2 && floor % 2 != 0 ? ghost : EntityType.ZOMBIE;
            EntityType<?> second = floor >= 4 && floor % 2 == 0 ? ghost : EntityType.ZOMBIE;
            placed |= placeSpawner(level, random, base.offset(-6, y, -6), first);
            placed |= placeSpawner(level, random, base.offset(6, y, 6), second);
            if (floor >= 6) {
                placed |= placeSpawner(level, random, base.offset(6, y, -6), floor % 2 == 0 ? EntityType.ZOMBIE : ghost);
            }
            if (floor == FLOOR_COUNT - 1) {
                placed |= placeSpawner(level, random, base.offset(-6, y, 6), ghost);
            }
        }

        return placed;
    }

    /**
     * Chests sit one block above the floor layer on floors 0, 2, 4, 6 and 8, with two on floor 9.
     * The non-short-circuit | places both floor-9 chests even when the first succeeds.
     */
    private static boolean placeFloorLoot(WorldGenLevel level, RandomSource random, BlockPos base, int floor) {
        return switch (floor) {
            case 0 -> placeLootChest(level, random, base.offset(8, floor * FLOOR_HEIGHT + 1, -8));
            case 2 -> placeLootChest(level, random, base.offset(-8, floor * FLOOR_HEIGHT + 1, 8));
            case 4 -> placeLootChest(level, random, base.offset(8, floor * FLOOR_HEIGHT + 1, 8));
            case 6 -> placeLootChest(level, random, base.offset(-8, floor * FLOOR_HEIGHT + 1, -8));
            case 8 -> placeLootChest(level, random, base.offset(0, floor * FLOOR_HEIGHT + 1, 8));
            case 9 -> placeLootChest(level, random, base.offset(8, floor * FLOOR_HEIGHT + 1, 0))
                    | placeLootChest(level, random, base.offset(-8, floor * FLOOR_HEIGHT + 1, 0));
            default -> false;
        };
    }

    /**
     * Returns false only when the spawner block could not be written. A missing or different block
     * entity still counts as placed, with no mob set.
     */
    private static boolean placeSpawner(WorldGenLevel level, RandomSource random, BlockPos pos, EntityType<?> entityType) {
        if (!placeBlock(level, pos, Blocks.SPAWNER.defaultBlockState())) {
            return false;
        }

        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (blockEntity instanceof SpawnerBlockEntity spawner) {
            spawner.setEntityId(entityType, random);
        }
        return true;
    }

    /**
     * The facing is drawn before the write is tried, so random advances even when no chest is
     * placed; the seed is drawn only when a chest block entity is found.
     */
    private static boolean placeLootChest(WorldGenLevel level, RandomSource random, BlockPos pos) {
        if (!placeBlock(level, pos, Blocks.CHEST.defaultBlockState()
                .setValue(ChestBlock.FACING, HORIZONTAL_DIRECTIONS[random.nextInt(HORIZONTAL_DIRECTIONS.length)]))) {
            return false;
        }

        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (blockEntity instanceof ChestBlockEntity chest) {
            chest.setLootTable(LOOT_TABLE);
            chest.setLootTableSeed(random.nextLong());
        }
        return true;
    }

    /**
     * Ground floor only: a 5-wide, 3-high doorway through both wall layers on the north (negative
     * z) side.
     */
    private static boolean isEntrance(int floor, int x, int y, int z) {
        return floor == 0 && z <= -WALL_INSET && Math.abs(x) <= 2 && y >= 1 && y <= 3;
    }

    /**
     * Windows are one wide and two high, cut through both wall layers, every fifth column with the
     * phase shifted by floor. On floor 0 the walls at |z| >= 11 open at x -5, 0 and 5; on floor 1
     * at x -6, -1, 4 and 9. The <= 9 limits keep them out of the corners where the two wall bands
     * meet.
     */
    private static boolean isWindow(int floor, int x, int y, int z) {
        if (y < 2 || y > 3) {
            return false;
        }

        boolean northSouth = Math.abs(z) >= WALL_INSET && Math.abs(x) <= 9;
        boolean eastWest = Math.abs(x) >= WALL_INSET && Math.abs(z) <= 9;
        return (northSouth && Math.floorMod(x + floor, 5) == 0)
                || (eastWest && Math.floorMod(z + floor, 5) == 0);
    }

    /**
     * The 5x5 shaft; floor layers, rows, walls and stacks skip it.
     */
    private static boolean isStairwell(int x, int z) {
        return Math.abs(x) <= 2 && Math.abs(z) <= 2;
    }

    /**
     * Parameters come as (x, z, y), unlike the (x, y, z) order of the other helpers.
     */
    private static BlockState foundationBlock(int x, int z, int y) {
        if (Math.abs(x) == HALF_WIDTH || Math.abs(z) == HALF_WIDTH || y == -1) {
            return Blocks.STONE_BRICKS.defaultBlockState();
        }
        return Math.floorMod(x + z + y, 4) == 0 ? Blocks.COBBLESTONE.defaultBlockState() : Blocks.STONE.defaultBlockState();
    }

    /**
     * The pattern cycles every five storeys, so floors 4 and 9 share the cracked-diagonal default;
     * floor 1, for example, gets andesite stripes at x -12, -8 and so on up to 12.
     */
    private static BlockState floorBlock(int floor, int x, int z) {
        return switch (Math.floorMod(floor, 5)) {
            case 0 -> Math.floorMod(x + z, 7) == 0
                    ? Blocks.CHISELED_STONE_BRICKS.defaultBlockState()
                    : Blocks.STONE_BRICKS.defaultBlockState();
            case 1 -> Math.floorMod(x, 4) == 0
                    ? Blocks.POLISHED_ANDESITE.defaultBlockState()
                    : Blocks.STONE_BRICKS.defaultBlockState();
            case 2 -> Math.floorMod(z, 4) == 0
                    ? Blocks.MOSSY_STONE_BRICKS.defaultBlockState()
                    : Blocks.STONE_BRICKS.defaultBlockState();
            case 3 -> Math.floorMod(x + z, 3) == 0
                    ? Blocks.COBBLESTONE.defaultBlockState()
                    : Blocks.POLISHED_ANDESITE.defaultBlockState();
            default -> Math.floorMod(x - z, 6) == 0
                    ? Blocks.CRACKED_STONE_BRICKS.defaultBlockState()
                    : Blocks.STONE_BRICKS.defaultBlockState();
        };
    }

    /**
     * Blocks whose x + z + y + floor is a multiple of 17 are cracked. Otherwise the material
     * cycles every four storeys: floor 5 is polished andesite, floor 7 cobblestone.
     */
    private static BlockState wallBlock(int floor, int x, int y, int z) {
        if (Math.floorMod(x + z + y + floor, 17) == 0) {
            return Blocks.CRACKED_STONE_BRICKS.defaultBlockState();
        }
        return switch (Math.floorMod(floor, 4)) {
            case 0 -> Blocks.STONE_BRICKS.defaultBlockState();
            case 1 -> Blocks.POLISHED_ANDESITE.defaultBlockState();
            case 2 -> Blocks.MOSSY_STONE_BRICKS.defaultBlockState();
            default -> Blocks.COBBLESTONE.defaultBlockState();
        };
    }

    /**
     * Material depends on floor and corner, so one floor's pillars differ. On floor 0, (7,-7) sums
     * to 0 and is chiselled, while (-7,-7) sums to -14, mod 4 gives 2, so it is mossy.
     */
    private static BlockState detailBlock(int floor, int x, int z) {
        return switch (Math.floorMod(floor + x + z, 4)) {
            case 0 -> Blocks.CHISELED_STONE_BRICKS.defaultBlockState();
            case 1 -> Blocks.POLISHED_ANDESITE.defaultBlockState();
            case 2 -> Blocks.MOSSY_STONE_BRICKS.defaultBlockState();
            default -> Blocks.STONE_BRICKS.defaultBlockState();
        };
    }

    /**
     * Outer ring chiselled; the inside is plain with cracked blocks where x + z is a multiple of
     * 6. The shaft is not skipped, so this layer caps it.
     */
    private static BlockState roofBlock(int x, int z) {
        if (Math.abs(x) == HALF_WIDTH || Math.abs(z) == HALF_WIDTH) {
            return Blocks.CHISELED_STONE_BRICKS.defaultBlockState();
        }
        return Math.floorMod(x + z, 6) == 0
                ? Blocks.CRACKED_STONE_BRICKS.defaultBlockState()
                : Blocks.STONE_BRICKS.defaultBlockState();
    }

    // Distance to the nearest meandering river line of a grid running along both axes.
    private static double riverDistance(int x, int z) {
        // Each line family is a grid offset by a two-sine meander of the other coordinate: x lines
        // shift with z, z lines with x. For z 16, meanderX is about 7.14 + 1.29 = 8.43.
        double meanderX = Math.sin(z * 0.031D) * 15.0D + Math.sin(z * 0.009D) * 9.0D;
        double meanderZ = Math.sin(x * 0.027D + 1.7D) * 14.0D + Math.sin(x * 0.012D) * 8.0D;
        // Subtracting the meander straightens the line, so distance is measured along one axis,
        // not perpendicular to the curve.
        double xRiver = distanceToGrid(x - meanderX, RIVER_SPACING);
        double zRiver = distanceToGrid(z - meanderZ, RIVER_SPACING);
        return Math.min(xRiver, zRiver);
    }

    private static double distanceToGrid(double value, int spacing) {
        // Rounds to the nearest multiple of spacing: 200 with spacing 192 gives 192 and a distance
        // of 8. The result never exceeds spacing / 2, which is 96.
        double nearest = Math.rint(value / spacing) * spacing;
        return Math.abs(value - nearest);
    }

    private static boolean placeBlock(WorldGenLevel level, BlockPos pos, BlockState state) {
        // Bounds are strict: y equal to getMinY or getMaxY is never written. UPDATE_ALL notifies
        // neighbours and clients.
        if (pos.getY() <= level.getMinY() || pos.getY() >= level.getMaxY() || !level.ensureCanWrite(pos)) {
            return false;
        }
        // The method reports that setBlock was called and ignores its result; every builder ORs
        // this into its own result.
        level.setBlock(pos, state, Block.UPDATE_ALL);
        return true;
    }

    /**
     * One stair cell: offset from the centre and the facing given to its stair block.
     */
    private record StairStep(int x, int z, Direction facing) {
    }
}

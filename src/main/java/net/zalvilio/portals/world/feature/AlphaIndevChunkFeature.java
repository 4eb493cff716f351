/*
 * Builds a fixed island, 128 by 128 blocks and 64 tall, once per world seed, and copies it into
 * the world chunk by chunk. IndevIsland runs its generation steps in a set order from one seeded
 * Random and stores block ids in a byte array. Octaves, Distort and Perlin supply the height,
 * erosion, soil and beach noise. place clips each chunk to the island's world footprint, takes the
 * island from a seed-keyed cache, and writes barriers on the outer ring, bedrock on the bottom
 * layer and every non-air stored block. notchHome reads the same cached island to locate the spawn
 * house.
 */
package net.zalvilio.portals.world.feature;

import com.mojang.serialization.Codec;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * Takes no configuration; each call fills only the part of the origin's chunk that lies inside the
 * island.
 */
public final class AlphaIndevChunkFeature extends Feature<NoneFeatureConfiguration> {
    public static final int WIDTH = 128;
    public static final int DEPTH = 128;
    public static final int HEIGHT = 64;
    /**
     * The island covers world X and Z from -64 to 63 inclusive and world Y from 0 to 63. Local
     * array coordinates are world X and Z minus these minimums.
     */
    public static final int MIN_X = -64;
    public static final int MIN_Z = -64;
    public static final int MAX_X = MIN_X + WIDTH - 1;
    public static final int MAX_Z = MIN_Z + DEPTH - 1;
    /**
     * Sea level in local Y. Heights in the height map are offset by it, and the sea is flooded
     * from the layer just below it.
     */
    public static final int WATER_LEVEL = 32;

    private static final int CHUNK_SIZE = 16;
    /**
     * Holds one island per world seed, shared by every chunk call and by notchHome.
     * computeIfAbsent on a ConcurrentHashMap builds each seed's island at most once, even when
     * chunks of one seed are generated on several threads.
     */
    private static final Map<Long, IndevIsland> CACHE = new ConcurrentHashMap<>();
    /**
     * Internal block ids kept in IndevIsland's byte array. stateFor maps each id to a Minecraft
     * state, and place skips cells holding AIR.
     */
    private static final byte AIR = 0;
    private static final byte STONE = 1;
    private static final byte GRASS = 2;
    private static final byte DIRT = 3;
    private static final byte WATER = 4;
    private static final byte LAVA = 5;
    private static final byte SAND = 6;
    private static final byte GRAVEL = 7;
    private static final byte COAL_ORE = 8;
    private static final byte IRON_ORE = 9;
    private static final byte GOLD_ORE = 10;
    private static final byte DIAMOND_ORE = 11;
    private static final byte OAK_LOG = 12;
    private static final byte OAK_LEAVES = 13;
    private static final byte DANDELION = 14;
    private static final byte POPPY = 15;
    private static final byte BROWN_MUSHROOM = 16;
    private static final byte RED_MUSHROOM = 17;
    private static final byte OBSIDIAN = 18;
    private static final byte OAK_PLANKS = 19;
    private static final byte TORCH = 20;
    /**
     * Temporary flood-fill mark, distinct from every real id. It lets a region be measured before
     * it is turned into lava or water or reset to air.
     */
    private static final byte MARKER = -1;
    /**
     * Persistent leaves keep the placed canopies from decaying.
     */
    private static final BlockState PERSISTENT_OAK_LEAVES = Blocks.OAK_LEAVES.defaultBlockState()
            .setValue(LeavesBlock.PERSISTENT, true);

    public AlphaIndevChunkFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    /**
     * Gives the world position of the lowest air layer inside the spawn house for a seed. It
     * builds and caches the island if no chunk has done so yet.
     */
    public static BlockPos notchHome(long seed) {
        return CACHE.computeIfAbsent(seed, IndevIsland::new).notchHome();
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        BlockPos origin = context.origin();
        // Rounds the origin down to its chunk corner. floorDiv keeps negative coordinates correct:
        // x -70 gives -5 * 16 = -80, so the chunk covers -80 to -65.
        int chunkX = Math.floorDiv(origin.getX(), CHUNK_SIZE) * CHUNK_SIZE;
        int chunkZ = Math.floorDiv(origin.getZ(), CHUNK_SIZE) * CHUNK_SIZE;
        int startX = Math.max(chunkX, MIN_X);
        int endX = Math.min(chunkX + CHUNK_SIZE - 1, MAX_X);
        int startZ = Math.max(chunkZ, MIN_Z);
        int endZ = Math.min(chunkZ + CHUNK_SIZE - 1, MAX_Z);
        // A chunk wholly outside the island clips to an empty range and writes nothing. For
        // example, the -80 to -65 chunk against MIN_X -64 gives start -64 and end -65.
        if (startX > endX || startZ > endZ) {
            return false;
        }

        IndevIsland island = CACHE.computeIfAbsent(level.getSeed(), IndevIsland::new);
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        boolean placed = false;
        for (int worldX = startX; worldX <= endX; worldX++) {
            int localX = worldX - MIN_X;
            for (int worldZ = startZ; worldZ <= endZ; worldZ++) {
                int localZ = worldZ - MIN_Z;
                // Outer ring of the 128 by 128 footprint. These columns become barrier from bottom
                // to top whatever the island stores there, which walls the island in.
                boolean boundary = localX == 0 || localX == WIDTH - 1 || localZ == 0 || localZ == DEPTH - 1;
                for (int y = 0; y < HEIGHT; y++) {
                    byte block = island.get(localX, y, localZ);
                    BlockState state;
                    if (boundary) {
                        state = Blocks.BARRIER.defaultBlockState();
                    } else if (y == 0) {
                        state = Blocks.BEDROCK.defaultBlockState();
                    } else if (block == AIR) {
                        continue;
                    } else {
                        state = stateFor(block);
                    }
                    cursor.set(worldX, y, worldZ);
                    // UPDATE_CLIENTS sends the change to clients without neighbour updates. The
                    // result is true if any single setBlock succeeded.
                    placed |= level.setBlock(cursor, state, Block.UPDATE_CLIENTS);
                }
            }
        }
        return placed;
    }

    /**
     * Maps an island id to its block state. MARKER and any unknown id fall through to air.
     */
    private static BlockState stateFor(byte block) {
        return switch (block) {
            case STONE -> Blocks.STONE.defaultBlockState();
            case GRASS -> Blocks.GRASS_BLOCK.defaultBlockState();
            case DIRT -> Blocks.DIRT.defaultBlockState();
            case WATER -> Blocks.WATER.defaultBlockState();
            case LAVA -> Blocks.LAVA.defaultBlockState();
            case SAND -> Blocks.SAND.defaultBlockState();
            case GRAVEL -> Blocks.GRAVEL.defaultBlockState();
            case COAL_ORE -> Blocks.COAL_ORE.defaultBlockState();
            case IRON_ORE -> Blocks.IRON_ORE.defaultBlockState();
            case GOLD_ORE -> Blocks.GOLD_ORE.defaultBlockState();
            case DIAMOND_ORE -> Blocks.DIAMOND_ORE.defaultBlockState();
            case OAK_LOG -> Blocks.OAK_LOG.defaultBlockState();
            case OAK_LEAVES -> PERSISTENT_OAK_LEAVES;
            case DANDELION -> Blocks.DANDELION.defaultBlockState();
            case POPPY -> Blocks.POPPY.defaultBlockState();
            case BROWN_MUSHROOM -> Blocks.BROWN_MUSHROOM.defaultBlockState();
            case RED_MUSHROOM -> Blocks.RED_MUSHROOM.defaultBlockState();
            case OBSIDIAN -> Blocks.OBSIDIAN.defaultBlockState();
            case OAK_PLANKS -> Blocks.OAK_PLANKS.defaultBlockState();
            case TORCH -> Blocks.TORCH.defaultBlockState();
            default -> Blocks.AIR.defaultBlockState();
        };
    }

    /**
     * Holds the whole island as one id per cell, laid out by index. It also keeps a queue array as
     * large as the volume, so a flood fill can reach every cell without growing it.
     */
    private static final class IndevIsland {
        private final byte[] blocks = new byte[WIDTH * HEIGHT * DEPTH];
        private final int[] floodQueue = new int[blocks.length];
        private final int[] spawn;

        /**
         * Every step draws from the same Random in this order. Reordering steps, or adding or
         * removing a draw in one, changes all later steps and therefore the island for a seed.
         * findSpawn uses its own Random. The house is built before grass, trees and plants, so
         * those steps see its blocks.
         */
        private IndevIsland(long seed) {
            Random random = new Random(seed);
            int[] heightMap = raiseTerrain(random);
            erodeTerrain(random, heightMap);
            soilTerrain(random, heightMap);
            growBeaches(random, heightMap);
            carveCaves(random);
            populateOre(random, COAL_ORE, 1000, 10, 51);
            populateOre(random, IRON_ORE, 800, 8, 38);
            populateOre(random, GOLD_ORE, 500, 6, 25);
            populateOre(random, DIAMOND_ORE, 800, 4, 12);
            meltLava(random);
            waterIsland(random);
            spawn = findSpawn(seed);
            generateSpawnHouse(spawn[0], spawn[1], spawn[2]);
            growGrass();
            growTrees(random);
            populatePlants(random, DANDELION, 100);
            populatePlants(random, POPPY, 100);
            populatePlants(random, BROWN_MUSHROOM, 50);
            populatePlants(random, RED_MUSHROOM, 50);
        }

        /**
         * Reads outside the volume count as air, so neighbour checks at the edges need no bounds
         * tests. Code that must stay inside checks inside itself, as growTree does.
         */
        private byte get(int x, int y, int z) {
            if (!inside(x, y, z)) {
                return AIR;
            }
            return blocks[index(x, y, z)];
        }

        /**
         * Converts local spawn coordinates to world ones. One below spawn Y is the house's lowest
         * inner air layer, just above its stone floor.
         */
        private BlockPos notchHome() {
            return new BlockPos(spawn[0] + MIN_X, spawn[1] - 1, spawn[2] + MIN_Z);
        }

        /**
         * Writes outside the volume are dropped without error, so caves, trees and the house may
         * reach past the edges.
         */
        private void set(int x, int y, int z, byte block) {
            if (inside(x, y, z)) {
                blocks[index(x, y, z)] = block;
            }
        }

        /**
         * Computes each column's height relative to sea level. Two distorted noise fields give a
         * low and a high candidate, and where the selector is positive the high one is replaced by
         * the low one. A squared island distance then pushes the result down toward the edges.
         */
        private int[] raiseTerrain(Random random) {
            int[] heightMap = new int[WIDTH * DEPTH];
            Distort raiseOne = new Distort(new Octaves(random, 8), new Octaves(random, 8));
            Distort raiseTwo = new Distort(new Octaves(random, 8), new Octaves(random, 8));
            Octaves selector = new Octaves(random, 6);
            Octaves islandNoise = new Octaves(random, 2);
            for (int x = 0; x < WIDTH; x++) {
                // This is 0 at the centre and rises to 1 at both edges: x 0 and x 127 give 1, and
                // x 63 gives about 0.008.
                double normalizedX = Math.abs(((double) x / (WIDTH - 1) - 0.5) * 2.0);
                for (int z = 0; z < DEPTH; z++) {
                    double normalizedZ = Math.abs(((double) z / (DEPTH - 1) - 0.5) * 2.0);
                    double first = raiseOne.noise(x * 1.3, z * 1.3) / 6.0 - 4.0;
                    double second = raiseTwo.noise(x * 1.3, z * 1.3) / 5.0 + 6.0;
                    if (selector.noise(x, z) / 8.0 > 0.0) {
                        second = first;
                    }
                    double highest = Math.max(first, second) / 2.0;
                    // The round distance is stretched by 1.2 and capped by a noisy shape near 1,
                    // which makes the coast uneven. It is never below the square distance, so the
                    // edges still reach 1.
                    double islandDistance = Math.sqrt(normalizedX * normalizedX + normalizedZ * normalizedZ) * 1.2;
                    double islandShape = islandNoise.noise(x * 0.05, z * 0.05) / 4.0 + 1.0;
                    islandDistance = Math.min(islandDistance, islandShape);
                    islandDistance = Math.max(islandDistance, Math.max(normalizedX, normalizedZ));
                    islandDistance = Math.max(0.0, Math.min(1.0, islandDistance));
                    islandDistance *= islandDistance;
                    // At distance 1 the noise drops out and the height is -10 + 5 = -5. Below zero
                    // it sinks faster, -5 - 25 * 0.2 = -10, so the rim lies under sea level. At
                    // distance 0 the halved noise height is raised by 5.
                    highest = highest * (1.0 - islandDistance) - islandDistance * 10.0 + 5.0;
                    if (highest < 0.0) {
                        highest -= highest * highest * 0.2;
                    }
                    heightMap[x + z * WIDTH] = (int) highest;
                }
            }
            return heightMap;
        }

        /**
         * Terraces areas where the erosion noise exceeds 2 by snapping the height to the parity
         * given by the selector noise. With offset 1, height 8 gives (7 / 2 << 1) + 1 = 7; with
         * offset 0, height 7 gives 6. Truncating division rounds toward zero, so a height of 0
         * with offset 1 becomes 1.
         */
        private void erodeTerrain(Random random, int[] heightMap) {
            Distort erosion = new Distort(new Octaves(random, 8), new Octaves(random, 8));
            Distort erosionSelector = new Distort(new Octaves(random, 8), new Octaves(random, 8));
            for (int x = 0; x < WIDTH; x++) {
                for (int z = 0; z < DEPTH; z++) {
                    double noise = erosion.noise(x << 1, z << 1) / 8.0;
                    int offset = erosionSelector.noise(x << 1, z << 1) > 0.0 ? 1 : 0;
                    if (noise > 2.0) {
                        int height = heightMap[x + z * WIDTH];
                        heightMap[x + z * WIDTH] = ((height - offset) / 2 << 1) + offset;
                    }
                }
            }
        }

        /**
         * Turns heights into solid columns: dirt up to height + 32, stone up to a noisy level near
         * 4 below that, air above. For height 3 and soil noise 48, the dirt level is 35 and the
         * stone level is 35 + 2 - 4 = 33, giving stone at 0 to 33 and dirt at 34 and 35. The
         * height map then holds the higher level, clamped to 1 through 62, and later steps read it
         * as the surface.
         */
        private void soilTerrain(Random random, int[] heightMap) {
            Octaves soilNoise = new Octaves(random, 8);
            // Never sampled, but built for its draws from random, which the later steps follow.
            Octaves floatingNoise = new Octaves(random, 8);
            for (int x = 0; x < WIDTH; x++) {
                double normalizedX = Math.abs(((double) x / (WIDTH - 1) - 0.5) * 2.0);
                for (int z = 0; z < DEPTH; z++) {
                    double normalizedZ = Math.abs(((double) z / (DEPTH - 1) - 0.5) * 2.0);
                    double floatingDistance = Math.max(normalizedX, normalizedZ);
                    floatingDistance = floatingDistance * floatingDistance * floatingDistance;
                    int dirtLevel = heightMap[x + z * WIDTH] + WATER_LEVEL;
                    int stoneLevel = dirtLevel + (int) (soilNoise.noise(x, z) / 24.0) - 4;
                    heightMap[x + z * WIDTH] = Math.max(dirtLevel, stoneLevel);
                    heightMap[x + z * WIDTH] = Math.max(1, Math.min(HEIGHT - 2, heightMap[x + z * WIDTH]));
                    for (int y = 0; y < HEIGHT; y++) {
                        byte block = AIR;
                        if (y <= dirtLevel) {
                            block = DIRT;
                        }
                        if (y <= stoneLevel) {
                            block = STONE;
                        }
                        set(x, y, z, block);
                    }
                }
            }
        }

        /**
         * Caps low columns at or below layer 31: gravel where the gravel noise exceeds 12 and the
         * cell above is open, sand where the sand noise exceeds -8 and the cell above is air. Sand
         * is checked second, so it wins where both apply.
         */
        private void growBeaches(Random random, int[] heightMap) {
            Octaves sandNoise = new Octaves(random, 8);
            Octaves gravelNoise = new Octaves(random, 8);
            int beachLevel = WATER_LEVEL - 1;
            for (int x = 0; x < WIDTH; x++) {
                for (int z = 0; z < DEPTH; z++) {
                    boolean beach = sandNoise.noise(x, z) > -8.0;
                    boolean gravel = gravelNoise.noise(x, z) > 12.0;
                    int top = heightMap[x + z * WIDTH];
                    byte above = get(x, top + 1, z);
                    if ((above == WATER || above == AIR) && top <= WATER_LEVEL - 1 && gravel) {
                        set(x, top, z, GRAVEL);
                    }
                    if (above == AIR && top <= beachLevel && beach && get(x, top, z) != AIR) {
                        set(x, top, z, SAND);
                    }
                }
            }
        }

        /**
         * Bores 128 winding tunnels through stone only. Each tunnel walks up to 400 steps and
         * turns by damped random velocities. Pitch is halved every step, so tunnels level off, and
         * about a quarter of the steps carve nothing.
         */
        private void carveCaves(Random random) {
            int caveCount = WIDTH;
            for (int cave = 0; cave < caveCount; cave++) {
                float x = random.nextFloat() * WIDTH;
                float y = random.nextFloat() * HEIGHT;
                float z = random.nextFloat() * DEPTH;
                int length = (int) ((random.nextFloat() + random.nextFloat()) * 200.0F);
                float horizontal = random.nextFloat() * (float) Math.PI * 2.0F;
                float horizontalVelocity = 0.0F;
                float vertical = random.nextFloat() * (float) Math.PI * 2.0F;
                float verticalVelocity = 0.0F;
                float thickness = random.nextFloat() * random.nextFloat();
                for (int step = 0; step < length; step++) {
                    x = (float) (x + Math.sin(horizontal) * Math.cos(vertical));
                    z = (float) (z + Math.cos(horizontal) * Math.cos(vertical));
                    y = (float) (y + Math.sin(vertical));
                    horizontal += horizontalVelocity * 0.2F;
                    horizontalVelocity *= 0.9F;
                    horizontalVelocity += random.nextFloat() - random.nextFloat();
                    vertical += verticalVelocity * 0.5F;
                    vertical *= 0.5F;
                    verticalVelocity *= 0.75F;
                    verticalVelocity += random.nextFloat() - random.nextFloat();
                    if (random.nextFloat() < 0.25F || length == 0) {
                        continue;
                    }
                    float disturbedX = x + (random.nextFloat() * 4.0F - 2.0F) * 0.2F;
                    float disturbedY = y + (random.nextFloat() * 4.0F - 2.0F) * 0.2F;
                    float disturbedZ = z + (random.nextFloat() * 4.0F - 2.0F) * 0.2F;
                    // Lower points give a larger scale, so tunnels are thicker deep down. The sine
                    // term tapers each tunnel to zero at both ends and peaks it halfway.
                    float depthScale = (HEIGHT - disturbedY) / HEIGHT;
                    float radius = 1.2F + (depthScale * 3.5F + 1.0F) * thickness;
                    radius = (float) Math.sin(step * Math.PI / length) * radius;
                    for (int blockX = (int) (disturbedX - radius); blockX <= (int) (disturbedX + radius); blockX++) {
                        for (int blockY = (int) (disturbedY - radius); blockY <= (int) (disturbedY + radius); blockY++) {
                            for (int blockZ = (int) (disturbedZ - radius); blockZ <= (int) (disturbedZ + radius); blockZ++) {
                                double dx = blockX - disturbedX;
                                double dy = blockY - disturbedY;
                                double dz = blockZ - disturbedZ;
                                // Doubling dy squashes the sphere, so the cut is an ellipsoid
                                // whose height is the radius divided by the square root of 2. The
                                // outermost layer of the volume is never cut.
                                if (dx * dx + dy * dy * 2.0 + dz * dz < radius * radius && blockX > 0 && blockY > 0
                                        && blockZ > 0 && blockX < WIDTH - 1 && blockY < HEIGHT - 1
                                        && blockZ < DEPTH - 1 && get(blockX, blockY, blockZ) == STONE) {
                                    set(blockX, blockY, blockZ, AIR);
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Replaces stone with short worms of ore. Vein counts are 64 times frequency over 100: 640
         * coal, 512 iron, 320 gold and 512 diamond. Veins starting above maxHeight are dropped
         * after their position draws. Only stone is replaced, so later ores cannot overwrite
         * earlier ones and caves stay open.
         */
        private void populateOre(Random random, byte ore, int frequency, int volume, int maxHeight) {
            int veinCount = 64 * frequency / 100;
            for (int vein = 0; vein < veinCount; vein++) {
                float x = random.nextFloat() * WIDTH;
                float y = random.nextFloat() * HEIGHT;
                float z = random.nextFloat() * DEPTH;
                if (y > maxHeight) {
                    continue;
                }
                // For coal, volume 10, the step count reaches at most 2 * 75 * 10 / 100 = 15, and
                // the radius stays between 1 and 1.1.
                int steps = (int) ((random.nextFloat() + random.nextFloat()) * 75.0F * volume / 100.0F);
                float horizontal = random.nextFloat() * (float) Math.PI * 2.0F;
                float horizontalVelocity = 0.0F;
                float vertical = random.nextFloat() * (float) Math.PI * 2.0F;
                float verticalVelocity = 0.0F;
                for (int step = 0; step < steps; step++) {
                    x = (float) (x + Math.sin(horizontal) * Math.cos(vertical));
                    z = (float) (z + Math.cos(horizontal) * Math.cos(vertical));
                    y = (float) (y + Math.sin(vertical));
                    horizontal += horizontalVelocity * 0.2F;
                    horizontalVelocity *= 0.9F;
                    horizontalVelocity += random.nextFloat() - random.nextFloat();
                    vertical = (vertical + verticalVelocity * 0.5F) * 0.5F;
                    verticalVelocity = verticalVelocity * 0.9F + random.nextFloat() - random.nextFloat();
                    float radius = (float) Math.sin(step * Math.PI / steps) * volume / 100.0F + 1.0F;
                    for (int blockX = (int) (x - radius); blockX <= (int) (x + radius); blockX++) {
                        for (int blockY = (int) (y - radius); blockY <= (int) (y + radius); blockY++) {
                            for (int blockZ = (int) (z - radius); blockZ <= (int) (z + radius); blockZ++) {
                                double dx = blockX - x;
                                double dy = blockY - y;
                                double dz = blockZ - z;
                                if (dx * dx + dy * dy * 2.0 + dz * dz < radius * radius && blockX >= 1
                                        && blockY >= 1 && blockZ >= 1 && blockX < WIDTH - 1 && blockY < HEIGHT - 1
                                        && blockZ < DEPTH - 1 && get(blockX, blockY, blockZ) == STONE) {
                                    set(blockX, blockY, blockZ, ore);
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Tries 262 random cells (524288 / 2000). Y is the least of four draws below 30, so tries
         * favour the bottom layers. An air pocket becomes lava only if its fill stays under 640
         * cells and never touches a face of the volume; otherwise the mark is reverted to air.
         */
        private void meltLava(Random random) {
            int attempts = WIDTH * HEIGHT * DEPTH / 2000;
            int groundLevel = WATER_LEVEL - 2;
            for (int attempt = 0; attempt < attempts; attempt++) {
                int x = random.nextInt(WIDTH);
                int y = Math.min(Math.min(random.nextInt(groundLevel), random.nextInt(groundLevel)),
                        Math.min(random.nextInt(groundLevel), random.nextInt(groundLevel)));
                int z = random.nextInt(DEPTH);
                if (get(x, y, z) == AIR) {
                    int filled = floodFill(x, y, z, AIR, MARKER);
                    if (filled > 0 && filled < 640) {
                        floodFill(x, y, z, MARKER, LAVA);
                    } else {
                        floodFill(x, y, z, MARKER, AIR);
                    }
                }
            }
        }

        /**
         * Floods the sea from every column on the four sides at layer 31. Fills spread sideways
         * and down but never up, so the sea never rises above that layer. Then 524 random air
         * pockets (524288 / 1000) become water under the same size and boundary rule as lava.
         */
        private void waterIsland(Random random) {
            for (int x = 0; x < WIDTH; x++) {
                floodFill(x, WATER_LEVEL - 1, 0, AIR, WATER);
                floodFill(x, WATER_LEVEL - 1, DEPTH - 1, AIR, WATER);
            }
            for (int z = 0; z < DEPTH; z++) {
                floodFill(WIDTH - 1, WATER_LEVEL - 1, z, AIR, WATER);
                floodFill(0, WATER_LEVEL - 1, z, AIR, WATER);
            }
            int attempts = WIDTH * HEIGHT * DEPTH / 1000;
            for (int attempt = 0; attempt < attempts; attempt++) {
                int x = random.nextInt(WIDTH);
                int y = random.nextInt(HEIGHT);
                int z = random.nextInt(DEPTH);
                if (get(x, y, z) == AIR) {
                    int filled = floodFill(x, y, z, AIR, MARKER);
                    if (filled > 0 && filled < 640) {
                        floodFill(x, y, z, MARKER, WATER);
                    } else {
                        floodFill(x, y, z, MARKER, AIR);
                    }
                }
            }
        }

        // Returns the number of filled blocks, or -1 if the filled region reached the edge of the volume.
        private int floodFill(int startX, int startY, int startZ, byte source, byte target) {
            // Also returns 0 when source equals target, since every filled cell would still match
            // the source and be queued again.
            if (!inside(startX, startY, startZ) || get(startX, startY, startZ) != source || source == target) {
                return 0;
            }
            int read = 0;
            int write = 0;
            int start = index(startX, startY, startZ);
            floodQueue[write++] = start;
            // Cells take the target when they are queued, not when they are read. Each cell is
            // queued once, so the queue, as long as the volume, cannot overflow.
            blocks[start] = target;
            boolean touchedBoundary = false;
            while (read < write) {
                int current = floodQueue[read++];
                // This inverts index. For (3, 5, 7) the index is (5 * 128 + 7) * 128 + 3 = 82819;
                // then 82819 % 128 = 3, 82819 / 128 = 647, 647 % 128 = 7 and 647 / 128 = 5.
                int x = current % WIDTH;
                int yz = current / WIDTH;
                int z = yz % DEPTH;
                int y = yz / DEPTH;
                touchedBoundary |= x == 0 || x == WIDTH - 1 || z == 0 || z == DEPTH - 1 || y == 0
                        || y == HEIGHT - 1;
                // There are only five neighbours and no step to y + 1, so a fill never climbs.
                write = enqueueIfSource(write, x - 1, y, z, source, target);
                write = enqueueIfSource(write, x + 1, y, z, source, target);
                write = enqueueIfSource(write, x, y, z - 1, source, target);
                write = enqueueIfSource(write, x, y, z + 1, source, target);
                write = enqueueIfSource(write, x, y - 1, z, source, target);
            }
            // write equals the number of filled cells, because each filled cell was queued once.
            return touchedBoundary ? -1 : write;
        }

        private int enqueueIfSource(int write, int x, int y, int z, byte source, byte target) {
            if (!inside(x, y, z)) {
                return write;
            }
            int position = index(x, y, z);
            if (blocks[position] == source) {
                blocks[position] = target;
                floodQueue[write++] = position;
            }
            return write;
        }

        /**
         * Dirt whose upper neighbour is not opaque, such as air or water, becomes grass. This runs
         * before growTrees and the plant steps, which look for grass below.
         */
        private void growGrass() {
            for (int x = 0; x < WIDTH; x++) {
                for (int z = 0; z < DEPTH; z++) {
                    for (int y = 0; y < HEIGHT - 1; y++) {
                        if (get(x, y, z) == DIRT && !isOpaque(get(x, y + 1, z))) {
                            set(x, y, z, GRASS);
                        }
                    }
                }
            }
        }

        /**
         * Runs six groups (524288 / 80000). Each group starts 25 random walks of 20 hops from one
         * point, and hops accumulate within a walk. Y drifts between -5 and +2 per hop, so walks
         * tend downward. Each hop that lands inside the volume tries a tree.
         */
        private void growTrees(Random random) {
            int groups = WIDTH * HEIGHT * DEPTH / 80000;
            for (int group = 0; group < groups; group++) {
                int originX = random.nextInt(WIDTH);
                int originY = random.nextInt(HEIGHT);
                int originZ = random.nextInt(DEPTH);
                for (int patch = 0; patch < 25; patch++) {
                    int x = originX;
                    int y = originY;
                    int z = originZ;
                    for (int attempt = 0; attempt < 20; attempt++) {
                        x += random.nextInt(12) - random.nextInt(12);
                        y += random.nextInt(3) - random.nextInt(6);
                        z += random.nextInt(12) - random.nextInt(12);
                        if (inside(x, y, z)) {
                            growTree(random, x, y, z);
                        }
                    }
                }
            }
        }

        /**
         * Trunks are 4 to 6 high. The first pass checks from the base up to two above the trunk: a
         * single cell at the base, 3 by 3 through the middle, and 5 by 5 from the trunk's top
         * layer up. Any cell outside or not air rejects the tree. The base must sit on grass or
         * dirt, no higher than layer 62 minus the trunk height.
         */
        private boolean growTree(Random random, int x, int y, int z) {
            int logs = random.nextInt(3) + 4;
            if (y <= 0 || y + logs + 1 > HEIGHT) {
                return false;
            }
            for (int blockY = y; blockY < y + 2 + logs; blockY++) {
                int radius = blockY == y ? 0 : blockY >= y + logs - 1 ? 2 : 1;
                for (int blockX = x - radius; blockX <= x + radius; blockX++) {
                    for (int blockZ = z - radius; blockZ <= z + radius; blockZ++) {
                        if (!inside(blockX, blockY, blockZ) || get(blockX, blockY, blockZ) != AIR) {
                            return false;
                        }
                    }
                }
            }
            byte ground = get(x, y - 1, z);
            if ((ground != GRASS && ground != DIRT) || y >= HEIGHT - logs - 1) {
                return false;
            }
            set(x, y - 1, z, DIRT);
            // Four leaf layers, the top one just above the trunk. Java division truncates, so -3 /
            // 2 is -1 and -1 / 2 is 0: the lower two layers get radius 2 (5 by 5) and the upper
            // two radius 1 (3 by 3).
            for (int blockY = y - 3 + logs; blockY <= y + logs; blockY++) {
                int distanceFromTop = blockY - (y + logs);
                int radius = 1 - distanceFromTop / 2;
                for (int blockX = x - radius; blockX <= x + radius; blockX++) {
                    for (int blockZ = z - radius; blockZ <= z + radius; blockZ++) {
                        boolean corner = Math.abs(blockX - x) == radius && Math.abs(blockZ - z) == radius;
                        // A random draw is taken for every corner, top layer included, but
                        // top-layer corners are always kept. Other corners are dropped half the
                        // time.
                        if (corner && random.nextInt(2) != 0 && distanceFromTop != 0) {
                            continue;
                        }
                        if (!isOpaque(get(blockX, blockY, blockZ))) {
                            set(blockX, blockY, blockZ, OAK_LEAVES);
                        }
                    }
                }
            }
            // Logs overwrite the leaves already placed in the trunk column, because leaves are not
            // opaque.
            for (int log = 0; log < logs; log++) {
                if (!isOpaque(get(x, y + log, z))) {
                    set(x, y + log, z, OAK_LOG);
                }
            }
            return true;
        }

        /**
         * Groups are volume times frequency over 1,600,000: 32 for frequency 100 and 16 for 50,
         * with no int overflow at these sizes. Each group makes 10 walks of 10 hops, moving up to
         * 3 blocks sideways and 1 up or down, and places the plant wherever canPlant allows.
         */
        private void populatePlants(Random random, byte plant, int frequency) {
            int groups = WIDTH * HEIGHT * DEPTH * frequency / 1_600_000;
            for (int group = 0; group < groups; group++) {
                int originX = random.nextInt(WIDTH);
                int originY = random.nextInt(HEIGHT);
                int originZ = random.nextInt(DEPTH);
                for (int patch = 0; patch < 10; patch++) {
                    int x = originX;
                    int y = originY;
                    int z = originZ;
                    for (int attempt = 0; attempt < 10; attempt++) {
                        x += random.nextInt(4) - random.nextInt(4);
                        y += random.nextInt(2) - random.nextInt(2);
                        z += random.nextInt(4) - random.nextInt(4);
                        if (canPlant(plant, x, y, z)) {
                            set(x, y, z, plant);
                        }
                    }
                }
            }
        }

        /**
         * Needs an air cell above layer 0. Flowers need grass or dirt below; mushrooms also accept
         * stone.
         */
        private boolean canPlant(byte plant, int x, int y, int z) {
            if (!inside(x, y, z) || y <= 0 || get(x, y, z) != AIR) {
                return false;
            }
            byte below = get(x, y - 1, z);
            if (plant == DANDELION || plant == POPPY) {
                return below == GRASS || below == DIRT;
            }
            return below == GRASS || below == DIRT || below == STONE;
        }

        /**
         * Draws from its own Random, seeded from the world seed mixed with a fixed constant, so
         * the search takes no draws from the terrain Random. It tries up to 10,000 points in the
         * central half, x and z from 32 to 95, and falls back to the centre at Y 58.
         */
        private int[] findSpawn(long seed) {
            Random spawnRandom = new Random(seed ^ 0x49A4F1D3C2B7E659L);
            for (int attempt = 0; attempt < 10_000; attempt++) {
                int x = spawnRandom.nextInt(WIDTH / 2) + WIDTH / 4;
                int z = spawnRandom.nextInt(DEPTH / 2) + DEPTH / 4;
                int y = firstUncoveredBlock(x, z) + 1;
                // Spawn Y is one above the first air over the ground. The site must lie above
                // layer 32 and pass clearSpawnVolume.
                if (y >= 4 && y > WATER_LEVEL && clearSpawnVolume(x, y, z)) {
                    return new int[] {x, y, z};
                }
            }
            return new int[] {WIDTH / 2, HEIGHT / 2 + 26, DEPTH / 2};
        }

        /**
         * Scans down from the top to the lowest layer whose cell below is not air. For ground up
         * to 40 it returns 41; for an all-air column it returns 0.
         */
        private int firstUncoveredBlock(int x, int z) {
            int y = HEIGHT;
            while (y > 0 && get(x, y - 1, z) == AIR) {
                y--;
            }
            return y;
        }

        /**
         * Requires opaque ground two below spawn Y and four empty layers above it, across x - 3 to
         * x + 3 and z - 5 to z + 3. This covers the house plus two rows in front of its doorway.
         */
        private boolean clearSpawnVolume(int x, int y, int z) {
            for (int blockX = x - 3; blockX <= x + 3; blockX++) {
                for (int blockZ = z - 5; blockZ <= z + 3; blockZ++) {
                    if (!isOpaque(get(blockX, y - 2, blockZ))) {
                        return false;
                    }
                    for (int blockY = y - 1; blockY <= y + 2; blockY++) {
                        if (get(blockX, blockY, blockZ) != AIR) {
                            return false;
                        }
                    }
                }
            }
            return true;
        }

        /**
         * Builds a 7 by 7 by 5 box with a stone bottom layer, plank walls and roof, and air
         * inside. It has a two-high doorway in the z - 3 wall and two torches standing on the
         * floor.
         */
        private void generateSpawnHouse(int x, int y, int z) {
            for (int blockX = x - 3; blockX <= x + 3; blockX++) {
                for (int blockY = y - 2; blockY <= y + 2; blockY++) {
                    for (int blockZ = z - 3; blockZ <= z + 3; blockZ++) {
                        byte block = blockY < y - 1 ? OBSIDIAN : AIR;
                        boolean shell = blockX == x - 3 || blockX == x + 3 || blockZ == z - 3 || blockZ == z + 3
                                || blockY == y - 2 || blockY == y + 2;
                        if (shell) {
                            block = blockY >= y - 1 ? OAK_PLANKS : STONE;
                        }
                        if (blockZ == z - 3 && blockX == x && blockY >= y - 1 && blockY <= y) {
                            block = AIR;
                        }
                        set(blockX, blockY, blockZ, block);
                    }
                }
            }
            set(x - 2, y - 1, z, TORCH);
            set(x + 2, y - 1, z, TORCH);
        }

        private static boolean inside(int x, int y, int z) {
            return x >= 0 && x < WIDTH && y >= 0 && y < HEIGHT && z >= 0 && z < DEPTH;
        }

        /**
         * X varies fastest, then Z, then Y, so one horizontal layer is 128 * 128 cells.
         */
        private static int index(int x, int y, int z) {
            return (y * DEPTH + z) * WIDTH + x;
        }

        /**
         * Air, liquids, leaves, plants and torches count as not opaque. Grass growth, tree
         * placement and the spawn checks rely on this.
         */
        private static boolean isOpaque(byte block) {
            return block != AIR && block != WATER && block != LAVA && block != OAK_LEAVES
                    && block != DANDELION && block != POPPY && block != BROWN_MUSHROOM
                    && block != RED_MUSHROOM && block != TORCH;
        }
    }

    /**
     * Warps a noise field by shifting its x input by a second field sampled at the same point.
     */
    private static final class Distort {
        private final Octaves source;
        private final Octaves distortion;

        private Distort(Octaves source, Octaves distortion) {
            this.source = source;
            this.distortion = distortion;
        }

        private double noise(double x, double z) {
            return source.noise(x + distortion.noise(x, z), z);
        }
    }

    /**
     * Sums Perlin layers. Layer i is sampled at the input divided by 2 to the i and scaled by 2 to
     * the i, so each layer is twice as coarse and twice as strong; eight layers have total weight
     * 255.
     */
    private static final class Octaves {
        private final Perlin[] octaves;

        private Octaves(Random random, int count) {
            octaves = new Perlin[count];
            for (int index = 0; index < count; index++) {
                octaves[index] = new Perlin(random);
            }
        }

        private double noise(double x, double z) {
            double value = 0.0;
            double power = 1.0;
            for (Perlin octave : octaves) {
                value += octave.noise(x / power, z / power) * power;
                power *= 2.0;
            }
            return value;
        }
    }

    private static final class Perlin {
        /**
         * Holds 0 to 255 shuffled, stored twice so lookups up to 511 need no wrap. A row index can
         * reach 255 + 255 + 1.
         */
        private final int[] permutations = new int[512];

        private Perlin(Random random) {
            for (int index = 0; index < 256; index++) {
                permutations[index] = index;
            }
            for (int index = 0; index < 256; index++) {
                // Shuffles with the given Random. Copying each entry to the upper half right after
                // its swap is correct, because later swaps only touch positions after index.
                int swap = random.nextInt(256 - index) + index;
                int temporary = permutations[index];
                permutations[index] = permutations[swap];
                permutations[swap] = temporary;
                permutations[index + 256] = permutations[index];
            }
        }

        /**
         * Gives 2D gradient noise on a grid that repeats every 256 cells. At integer inputs both
         * offsets are 0 and fade gives 0, so the result is 0.
         */
        private double noise(double x, double z) {
            int floorX = (int) Math.floor(x);
            int floorZ = (int) Math.floor(z);
            int gridX = floorX & 255;
            int gridZ = floorZ & 255;
            x -= floorX;
            z -= floorZ;
            double fadedX = fade(x);
            double fadedZ = fade(z);
            int rowA = permutations[gridX] + gridZ;
            int rowB = permutations[gridX + 1] + gridZ;
            double near = lerp(fadedX, grad(permutations[permutations[rowA]], x, z, 0.0),
                    grad(permutations[permutations[rowB]], x - 1.0, z, 0.0));
            double far = lerp(fadedX, grad(permutations[permutations[rowA + 1]], x, z - 1.0, 0.0),
                    grad(permutations[permutations[rowB + 1]], x - 1.0, z - 1.0, 0.0));
            return lerp(fadedZ, near, far);
        }

        /**
         * Uses the curve 6t^5 - 15t^4 + 10t^3, which gives 0 at 0, 0.5 at 0.5 and 1 at 1. Its
         * slope is flat at both ends, so neighbouring cells join smoothly.
         */
        private static double fade(double value) {
            return value * value * value * (value * (value * 6.0 - 15.0) + 10.0);
        }

        private static double lerp(double amount, double start, double end) {
            return start + amount * (end - start);
        }

        /**
         * Uses the low four bits of the hash to pick a 3D gradient direction and dots it with the
         * offset; y is always 0 here. Hash 5 gives first = x and second = y = 0, and its set low
         * bit negates x, so the result is -x.
         */
        private static double grad(int hash, double x, double z, double y) {
            hash &= 15;
            double first = hash < 8 ? x : z;
            double second = hash < 4 ? z : hash == 12 || hash == 14 ? x : y;
            return ((hash & 1) == 0 ? first : -first) + ((hash & 2) == 0 ? second : -second);
        }
    }
}

/*
 * Generates chunks in each of the mod's dimensions on a server started through TestHost, then
 * checks the blocks, block entities and entities that the terrain and features leave there. The
 * helpers turn chunk coordinates into block ranges by shifting left by 4 (chunk 5 covers x
 * 80..95). They generate chunks by reading one block of each, in the order given, and only then
 * scan every column from minimum to maximum height for chests and spawners, which are picked out
 * by loot table or by spawned type. The tests depend on that order, because a chunk's features
 * write into neighbouring chunks. Every asserted coordinate is tied to the seed the test passes.
 */
package net.zalvilio.portals.world.feature;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.BlockHitResult;
import net.zalvilio.portals.TestHost;
import net.zalvilio.portals.registry.ModBlocks;
import net.zalvilio.portals.registry.ModEntityTypes;
import net.zalvilio.portals.registry.ModItems;
import net.zalvilio.portals.world.ModDimensions;

/**
 * Chunk generation in the mod's own dimensions, run by the host after the loader started the mod:
 * reading a block generates its chunk (ground layers, then the features its biome lists).
 */
class WorldGenerationTest {
    /**
     * Fixed seed, so the hard-coded positions in the tests below (the house, the tower tile, the
     * geode cell) come out the same on every run.
     */
    private static final long SEED = 20240601L;

    /**
     * Each call goes through TestHost.startServer with the given seed, so two calls with different
     * seeds can be compared, as the determinism test does.
     */
    private static ServerLevel level(ResourceKey<Level> dimension, long seed) {
        return TestHost.startServer(seed).getLevel(dimension);
    }

    private static Block block(ServerLevel level, int x, int y, int z) {
        return level.getBlockState(new BlockPos(x, y, z)).getBlock();
    }

    /** Generates the chunks in the order given, then returns their block entities. */
    private static List<BlockEntity> generate(ServerLevel level, int... chunks) {
        // Pairs of chunk coordinates: even indexes are chunk x and odd ones chunk z. An odd-length
        // array would index past its end on chunks[i + 1].
        for (int i = 0; i < chunks.length; i += 2) {
            // Reading a single block forces its chunk to generate. The whole generation pass runs
            // before any scanning, so features that spill into chunks listed later are already
            // placed when the scan starts.
            level.getBlockState(new BlockPos(chunks[i] << 4, level.getMinY(), chunks[i + 1] << 4));
        }
        List<BlockEntity> found = new ArrayList<>();
        // Scans every block of each listed chunk, y from getMinY through getMaxY inclusive. A
        // chunk listed twice is scanned twice and adds its block entities twice.
        for (int i = 0; i < chunks.length; i += 2) {
            for (int x = chunks[i] << 4; x < (chunks[i] << 4) + 16; x++) {
                for (int z = chunks[i + 1] << 4; z < (chunks[i + 1] << 4) + 16; z++) {
                    for (int y = level.getMinY(); y <= level.getMaxY(); y++) {
                        BlockEntity blockEntity = level.getBlockEntity(new BlockPos(x, y, z));
                        if (blockEntity != null) {
                            found.add(blockEntity);
                        }
                    }
                }
            }
        }
        return found;
    }

    /**
     * Keeps only chests whose loot table is still set and whose id is "portals:chests/" plus
     * table. A chest without a table (null) is dropped rather than failing the call.
     */
    private static List<ChestBlockEntity> chests(List<BlockEntity> blockEntities, String table) {
        return blockEntities.stream().filter(ChestBlockEntity.class::isInstance).map(ChestBlockEntity.class::cast)
                .filter(chest -> chest.getLootTable() != null && chest.getLootTable().identifier().toString().equals("portals:chests/" + table))
                .toList();
    }

    private static List<SpawnerBlockEntity> spawners(List<BlockEntity> blockEntities) {
        return blockEntities.stream().filter(SpawnerBlockEntity.class::isInstance).map(SpawnerBlockEntity.class::cast).toList();
    }

    /** The chest stands on something, not in the air. */
    private static void assertStanding(ServerLevel level, BlockEntity chest) {
        // Checks that the block entity really stands on a chest block, then that the block below
        // it is not air.
        assertTrue(level.getBlockState(chest.getBlockPos()).is(Blocks.CHEST));
        assertFalse(level.getBlockState(chest.getBlockPos().below()).isAir(), () -> "under " + chest.getBlockPos());
    }

    /** Every block of the chunk. */
    private static BlockState[] snapshot(ServerLevel level, int chunkX, int chunkZ) {
        // Fills in x, then z, then y order, so two snapshots of the same chunk line up index by
        // index for assertArrayEquals and Arrays.equals.
        List<BlockState> states = new ArrayList<>();
        for (int x = chunkX << 4; x < (chunkX << 4) + 16; x++) {
            for (int z = chunkZ << 4; z < (chunkZ << 4) + 16; z++) {
                for (int y = level.getMinY(); y <= level.getMaxY(); y++) {
                    states.add(level.getBlockState(new BlockPos(x, y, z)));
                }
            }
        }
        return states.toArray(BlockState[]::new);
    }

    @Test
    void alphaIslandHasItsBarrierRimBedrockFloorAndNotchsHouseInChunksMinus4To3() {
        // Chunks -4..3 cover blocks -64..63, which is why the barrier rim sits at -64 and 63 and
        // the bedrock floor at -63..62 fills the inside.
        ServerLevel level = level(ModDimensions.ALPHA, SEED);
        // Walks all four rim lines at once: a is the coordinate along the edge, and each pair puts
        // it on the fixed x or z of one side, for y 0..63.
        for (int a = -64; a <= 63; a++) {
            for (int y = 0; y <= 63; y++) {
                for (int[] rim : new int[][] {{-64, a}, {63, a}, {a, -64}, {a, 63}}) {
                    assertEquals(Blocks.BARRIER, block(level, rim[0], y, rim[1]), () -> "rim at " + rim[0] + "," + rim[1]);
                }
            }
            // The rim ends at y 63, so the block above it on the west edge is open.
            assertTrue(level.getBlockState(new BlockPos(-64, 64, a)).isAir());
        }
        for (int x = -63; x <= 62; x++) {
            for (int z = -63; z <= 62; z++) {
                assertEquals(Blocks.BEDROCK, block(level, x, 0, z));
            }
        }
        // Nothing outside the island: the chunks around it stay empty.
        for (int a = -80; a <= 79; a++) {
            // Blocks -65 and 64 are the first columns outside the rim. Checking a from -80 to 79
            // also covers chunks -5 and 4 beyond both ends of each edge, up to the top of the
            // world.
            for (int y = 0; y <= level.getMaxY(); y++) {
                for (int[] out : new int[][] {{-65, a}, {64, a}, {a, -65}, {a, 64}}) {
                    assertTrue(level.getBlockState(new BlockPos(out[0], y, out[1])).isAir(), () -> "outside at " + out[0] + "," + out[1]);
                }
            }
        }
        // The house position is computed from the seed by the feature itself, so the test follows
        // it for whatever seed is passed.
        BlockPos home = AlphaIndevChunkFeature.notchHome(SEED);
        assertTrue(level.getBlockState(home).isAir());
        assertEquals(Blocks.STONE, block(level, home.getX(), home.getY() - 1, home.getZ()));
        assertEquals(Blocks.OAK_PLANKS, block(level, home.getX(), home.getY() + 3, home.getZ()));
        // The offsets 3 and -3 on x and 3 on z test three walls at their middle columns, and (3,
        // -3) tests a corner of the fourth wall, each from the floor up through dy 3.
        for (int[] wall : new int[][] {{3, 0}, {-3, 0}, {0, 3}, {3, -3}}) {
            for (int dy = 0; dy <= 3; dy++) {
                assertEquals(Blocks.OAK_PLANKS, block(level, home.getX() + wall[0], home.getY() + dy, home.getZ() + wall[1]));
            }
        }
        // At (0, -3), in the middle of the fourth wall, the two lowest blocks are air: a two-high
        // doorway.
        assertTrue(level.getBlockState(home.offset(0, 0, -3)).isAir());
        assertTrue(level.getBlockState(home.offset(0, 1, -3)).isAir());
        // The torches stand on the floor line, two blocks to either side of home along x.
        assertEquals(Blocks.TORCH, block(level, home.getX() - 2, home.getY(), home.getZ()));
        assertEquals(Blocks.TORCH, block(level, home.getX() + 2, home.getY(), home.getZ()));
    }

    private static boolean isBasalt(Block block) {
        return block == Blocks.BASALT || block == Blocks.SMOOTH_BASALT;
    }

    @Test
    void skeletonWasteGrowsABasaltSpikeFromTheGroundOfEachChunkAtARandomColumn() {
        // One server per test; the ground's top and the spike heights asserted below hold for SEED
        // in this dimension.
        ServerLevel level = level(ModDimensions.SKELETON_WASTE, SEED);
        generate(level, 0, 0, 1, 0, 0, 1, 1, 1);
        int atCorner = 0;
        for (int[] chunk : new int[][] {{0, 0}, {1, 0}, {0, 1}, {1, 1}}) {
            // The search starts from the chunk's corner column. Since the comparison is strict, a
            // tie keeps the column found first, so the corner stays the peak when no column is
            // taller.
            int[] peak = {chunk[0] << 4, chunk[1] << 4};
            for (int x = chunk[0] << 4; x < (chunk[0] << 4) + 16; x++) {
                for (int z = chunk[1] << 4; z < (chunk[1] << 4) + 16; z++) {
                    if (level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) > level.getHeight(Heightmap.Types.WORLD_SURFACE, peak[0], peak[1])) {
                        peak = new int[] {x, z};
                    }
                }
            }
            // The ground's top is soul soil at y 31; the spike's base replaces it.
            assertEquals(Blocks.SOUL_SOIL, block(level, peak[0], 30, peak[1]));
            // Counts basalt or smooth basalt in the ten blocks y 31..40 of the peak column. The
            // next check needs y 31 itself to be basalt and at least 8 of the 10.
            int basalt = 0;
            for (int y = 31; y <= 40; y++) {
                basalt += isBasalt(block(level, peak[0], y, peak[1])) ? 1 : 0;
            }
            assertTrue(isBasalt(block(level, peak[0], 31, peak[1])) && basalt >= 8, "spike at " + peak[0] + "," + peak[1]);
            assertTrue(level.getHeight(Heightmap.Types.WORLD_SURFACE, peak[0], peak[1]) >= 42);
            // Counts the chunks whose peak is still the starting corner column.
            atCorner += peak[0] == chunk[0] << 4 && peak[1] == chunk[1] << 4 ? 1 : 0;
        }
        // If all four peaks were corners, every chunk would have either a spike at its corner or
        // no column higher than its corner, which this rejects.
        assertTrue(atCorner < 4, "the spikes stand at random columns, not at the chunks' corners");
    }

    /** Chunks 0..7 on both axes, where seed 2 puts ruins on the ground. */
    private static List<BlockEntity> generateRuinArea(ServerLevel level) {
        // 64 chunks give 128 ints. i / 8 is the chunk x and i % 8 the chunk z, so i = 10 yields
        // chunk (1, 2), blocks x 16..31, z 32..47.
        int[] chunks = new int[128];
        for (int i = 0; i < 64; i++) {
            chunks[2 * i] = i / 8;
            chunks[2 * i + 1] = i % 8;
        }
        return generate(level, chunks);
    }

    /**
     * Formats each non-empty slot as "id xcount in slot". The test further down takes the id back
     * as the text before the first space.
     */
    private static List<String> contents(ChestBlockEntity chest) {
        List<String> items = new ArrayList<>();
        for (int slot = 0; slot < ChestBlockEntity.SIZE; slot++) {
            if (!chest.getItem(slot).isEmpty()) {
                items.add(BuiltInRegistries.ITEM.getKey(chest.getItem(slot).getItem()) + " x" + chest.getItem(slot).getCount() + " in " + slot);
            }
        }
        return items;
    }

    @Test
    void skeletonWasteRuinsStandOnTheGroundOfFewChunksWithChestsOfTheSkeletonRuinTable() throws Exception {
        // Seed 2 rather than SEED, because the ruin area's chunks are laid out for that seed.
        ServerLevel level = level(ModDimensions.SKELETON_WASTE, 2L);
        List<ChestBlockEntity> chests = chests(generateRuinArea(level), "skeleton_ruin");
        assertFalse(chests.isEmpty());
        for (ChestBlockEntity chest : chests) {
            // On the ground: right above the foundation, which replaces the soul soil top at y 31.
            assertEquals(32, chest.getBlockPos().getY(), "a ruin chest on the ground");
            assertStanding(level, chest);
        }
        // A chunk counts as a ruin chunk when any block between y 32 and 99 is polished blackstone
        // bricks or cobbled deepslate.
        int ruinChunks = 0;
        for (int chunk = 0; chunk < 64; chunk++) {
            int walls = 0;
            // chunk / 8 and chunk % 8 repeat the chunk order of generateRuinArea, times 16 to get
            // block columns.
            for (int x = chunk / 8 * 16; x < chunk / 8 * 16 + 16; x++) {
                for (int z = chunk % 8 * 16; z < chunk % 8 * 16 + 16; z++) {
                    for (int y = 32; y < 100; y++) {
                        Block block = block(level, x, y, z);
                        walls += block == Blocks.POLISHED_BLACKSTONE_BRICKS || block == Blocks.COBBLED_DEEPSLATE ? 1 : 0;
                    }
                }
            }
            ruinChunks += walls > 0 ? 1 : 0;
        }
        // Ruins must appear in some of the 64 chunks but not in all of them.
        assertTrue(ruinChunks > 0 && ruinChunks < 64, "chunks with ruin walls: " + ruinChunks);

        // A player opens a chest: it fills from the skeleton ruin table, once.
        ChestBlockEntity chest = chests.get(0);
        BlockPos pos = chest.getBlockPos();
        // The player joins right above the chest's centre, within reach of it.
        ServerPlayer player = TestHost.join(level, pos.getX() + 0.5D, pos.getY() + 1.0D, pos.getZ() + 0.5D);
        BlockHitResult hit = new BlockHitResult(pos.getCenter(), Direction.UP, pos);
        // Uses the chest with an empty main hand, aimed at its top face. Opening a chest that
        // still has a loot table fills it from that table.
        assertEquals(InteractionResult.SUCCESS, player.gameMode.useItemOn(player, level, ItemStack.EMPTY, InteractionHand.MAIN_HAND, hit));
        List<String> items = contents(chest);
        assertFalse(items.isEmpty());
        List<String> table = new ArrayList<>();
        // Only the first pool's entry names are read; the items must each match one of them.
        try (InputStream in = getClass().getResourceAsStream("/data/portals/loot_table/chests/skeleton_ruin.json")) {
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            json.getAsJsonArray("pools").get(0).getAsJsonObject().getAsJsonArray("entries")
                    .forEach(entry -> table.add(entry.getAsJsonObject().get("name").getAsString()));
        }
        // Each item string starts with its registry id, such as "minecraft:bone x3 in 5", and the
        // id before the space must be a listed entry.
        items.forEach(item -> assertTrue(table.contains(item.substring(0, item.indexOf(' '))), item));
        // A second use must leave every slot as before: the table fills the chest only once.
        player.gameMode.useItemOn(player, level, ItemStack.EMPTY, InteractionHand.MAIN_HAND, hit);
        assertEquals(items, contents(chest));
    }

    @Test
    void lostCityLaysStreetsAndBuildingsWithLootChests() {
        // Chunk (5, 5) is blocks 80..95 on both axes.
        ServerLevel level = level(ModDimensions.LOST_CITY, SEED);
        // Chunk (5, 5) holds the corner of a block of the city: the avenue on x 92..100 and z 92..100
        // and a building on x, z 68..91 (the tower of that block is built from chunk (4, 4)).
        List<BlockEntity> found = generate(level, 5, 5);
        // The building's thick wall stands on its lot at x 90..91, beside the avenue, not on it.
        for (int z = 80; z <= 89; z++) {
            for (int y = 65; y <= 66; y++) {
                assertFalse(level.getBlockState(new BlockPos(91, y, z)).isAir(), "wall at 91," + y + "," + z);
            }
        }
        for (int z = 80; z <= 91; z++) {
            for (int x = 92; x <= 95; x++) {
                // Street columns x 92..95 are solid at y 63 and open up to y 142, so no part of
                // the building overhangs them.
                assertTrue(level.getBlockState(new BlockPos(x, 63, z)).blocksMotion(), "street at " + x + "," + z);
                for (int y = 64; y <= 142; y++) {
                    assertTrue(level.getBlockState(new BlockPos(x, y, z)).isAir(), "open street at " + x + "," + y + "," + z);
                }
            }
        }
        for (int x = 80; x <= 91; x++) {
            for (int z = 80; z <= 91; z++) {
                // The building's ground floor at y 64 is solid across the whole of x, z 80..91.
                assertFalse(level.getBlockState(new BlockPos(x, 64, z)).isAir(), "ground floor at " + x + "," + z);
            }
        }
        // The surface at (80, 80) must stand more than 20 above the ground floor, so above 84.
        assertTrue(level.getHeight(Heightmap.Types.WORLD_SURFACE, 80, 80) > 64 + 20, "building height");
        // Under the foundation (y 56) lies the ground: stone down to a bedrock floor.
        for (int x = 80; x <= 95; x++) {
            assertEquals(Blocks.STONE, block(level, x, 55, 88));
            assertEquals(Blocks.BEDROCK, block(level, x, 0, 88));
        }
        // Only chests from the building table count, and the list must not be empty.
        List<ChestBlockEntity> chests = chests(found, "lost_city_building");
        assertFalse(chests.isEmpty());
        chests.forEach(chest -> assertStanding(level, chest));
        // At least one chest stands above y 70, on an upper storey and not on the ground floor.
        assertTrue(chests.stream().anyMatch(chest -> chest.getBlockPos().getY() > 70), "chests on upper storeys");
        assertTrue(spawners(found).isEmpty());
    }

    @Test
    void lostCityGeodeOverStreetAndLotIsOneBody() {
        // Chunks 40..42 cover x 640..687 and chunks -18..-17 cover z -288..-257, which hold the
        // scanned box x 652..678, z -281..-263.
        ServerLevel level = level(ModDimensions.LOST_CITY, SEED);
        // The large geode of cell (3, -2), centred on x 665, z -272, spans lot columns and the street
        // from x 668 on; each column's geode rows are centred on the same height.
        generate(level, 40, -18, 41, -18, 42, -18, 40, -17, 41, -17, 42, -17);
        // Each entry is the lowest plus the highest geode row of a column, that is twice its
        // centre height, which keeps half-block centres whole.
        List<Integer> middles = new ArrayList<>();
        for (int x = 652; x <= 678; x++) {
            for (int z = -281; z <= -263; z++) {
                List<Integer> rows = new ArrayList<>();
                for (int y = 64; y <= 140; y++) {
                    BlockState state = level.getBlockState(new BlockPos(x, y, z));
                    if (state.is(Blocks.AMETHYST_BLOCK) || state.is(Blocks.BUDDING_AMETHYST) || state.is(Blocks.CALCITE) || state.is(Blocks.SMOOTH_BASALT)) {
                        rows.add(y);
                    }
                }
                if (!rows.isEmpty()) {
                    // A column with geode blocks from y 90 to 110 adds 200.
                    middles.add(rows.get(0) + rows.get(rows.size() - 1));
                }
            }
        }
        assertTrue(middles.size() > 200, "geode columns " + middles.size());
        // A spread of at most 2 in the doubled values means that every column's centre lies within
        // one block of the others.
        assertTrue(middles.stream().max(Integer::compare).get() - middles.stream().min(Integer::compare).get() <= 2, middles.toString());
    }

    @Test
    void lostCityChallengeTowerStandsWholeOnItsTileWithSpawnersAndChests() {
        // Chunks (4..5, 4..5) cover x, z 64..95, and the tower spans 68..92, the centre 80 plus or
        // minus 12.
        ServerLevel level = level(ModDimensions.LOST_CITY, SEED);
        // Chunk (4, 4) builds the tower of tile (2, 2), centred on (80, 64, 80); it reaches into the
        // three chunks east and south, so these are generated first.
        List<BlockEntity> found = generate(level, 5, 4, 4, 5, 5, 5, 4, 4);
        List<ChestBlockEntity> chests = chests(found, "lost_city_challenge_tower");
        // Exactly 7 challenge-tower chests, each on a solid block.
        assertEquals(7, chests.size());
        chests.forEach(chest -> assertStanding(level, chest));
        // Every chest carries its own loot seed, so no two roll the same contents.
        assertEquals(7, chests.stream().map(ChestBlockEntity::getLootTableSeed).distinct().count());
        List<SpawnerBlockEntity> spawners = spawners(found);
        assertEquals(25, spawners.size());
        for (SpawnerBlockEntity spawner : spawners) {
            // No ghost mod is installed, so every spawner falls back to zombies.
            assertEquals(EntityType.ZOMBIE, spawner.getSpawnedType());
            // floorMod keeps the check valid for any y: spawners sit at y 65, 71, 77 and so on,
            // one block above slabs spaced 6 apart.
            assertEquals(0, Math.floorMod(spawner.getBlockPos().getY() - 65, 6), "one above a floor slab");
        }
        // The roof row at y 124 along the z 68 wall and the foundation row at y 63 along z 92 both
        // run the full width x 68..92.
        for (int x = 68; x <= 92; x++) {
            assertFalse(level.getBlockState(new BlockPos(x, 124, 68)).isAir(), "roof");
            assertEquals(Blocks.STONE_BRICKS, block(level, x, 63, 92), "foundation");
        }
        // The middle of the z 68 wall is open at the lowest level, the entrance, and above the
        // tower at y 130 there is air.
        assertTrue(level.getBlockState(new BlockPos(80, 65, 68)).isAir(), "entrance");
        assertTrue(level.getBlockState(new BlockPos(80, 130, 80)).isAir());
    }

    @Test
    void breakerSeaHasAFerriteFloorAndAnIronGiantSpawnerInADungeon() {
        // Chunks (7, 16) and (2, 16) cover x 112..127 and 32..47 at z 256..271, the two sides on
        // which the complex may lie.
        ServerLevel level = level(ModDimensions.BREAKER_SEA, SEED);
        // The arterial through continent (0, 0) runs near x 77 at z 256, where its first dungeon
        // cell is centred; the complex lies 42 to a hashed side, x 119 (chunk 7) or x 35 (chunk 2).
        List<BlockEntity> found = generate(level, 7, 16, 2, 16);
        // The sea floor is the dimension's ground; the piles and pods above it never reach y 16.
        for (int x : new int[] {32, 39, 47, 112, 119, 127}) {
            // Each checked column is bedrock at y 0 with ferrite from y 1 through 16.
            for (int z = 256; z < 272; z++) {
                assertEquals(Blocks.BEDROCK, block(level, x, 0, z));
                for (int y = 1; y <= 16; y++) {
                    assertEquals(ModBlocks.FERRITE, block(level, x, y, z));
                }
            }
        }
        // At x 35, z 256 the floor reaches y 47 at least, and y 63 is still sea water.
        assertEquals(ModBlocks.FERRITE, block(level, 35, 47, 256));
        assertEquals(Blocks.WATER, block(level, 35, 63, 256));
        List<SpawnerBlockEntity> giants = spawners(found).stream().filter(s -> s.getSpawnedType() == ModEntityTypes.IRON_GIANT).toList();
        // Across both candidate chunks there is exactly one iron giant spawner, matching a single
        // hashed side.
        assertEquals(1, giants.size());
        BlockPos spawner = giants.get(0).getBlockPos();
        // The spawner stands on the dungeon floor, so spawner.above(27) is the roof 28 above the
        // floor, and above(2) is inside the storey.
        Block floor = block(level, spawner.getX(), spawner.getY() - 1, spawner.getZ());
        assertTrue(floor == ModBlocks.FERRITE || floor == ModBlocks.DARK_FERRITE, "dungeon floor " + floor);
        // The dungeon's roof closes it 28 above its floor; its storeys are open inside.
        assertFalse(level.getBlockState(spawner.above(27)).isAir());
        assertTrue(level.getBlockState(spawner.above(2)).isAir());
        assertFalse(chests(found, "breaker_sea_iron_dungeon").isEmpty());
    }

    @Test
    void laputaBuildsFloatingTiersLabyrinthChestsAndTheFinalGiantRose() {
        // Chunks (2, 1..3) cover x 32..47 and z 16..63, and (-8, -4) covers x -128..-113 and z
        // -64..-49, which hold the three listed chests.
        ServerLevel level = level(ModDimensions.LAPUTA, SEED);
        // Listed chests: (32, 40) on tier 3, (46, 58) on tier 1, the magic cloud at (-114, -58).
        List<BlockEntity> found = generate(level, 2, 1, 2, 2, 2, 3, -8, -4);
        // Column (40, 24) is empty from y 1 to 40: the islands float.
        for (int y = 1; y <= 40; y++) {
            assertTrue(level.getBlockState(new BlockPos(40, y, 24)).isAir(), "floating");
        }
        // Five tier floors 15 or 16 apart, all solid at the same column.
        int[] floors = {150, 166, 181, 196, 211};
        for (int i = 0; i < floors.length; i++) {
            assertFalse(level.getBlockState(new BlockPos(40, floors[i], 24)).isAir(), "tier " + i);
            if (i > 0) {
                assertTrue(level.getBlockState(new BlockPos(40, floors[i] - 2, 24)).isAir(), "open under tier " + i);
            }
        }
        // Exactly one chest of each of the three tables, each on a solid block.
        for (String table : new String[] {"laputa_upper_labyrinth", "laputa_labyrinth", "laputa_magic_cloud"}) {
            List<ChestBlockEntity> chests = chests(found, table);
            assertEquals(1, chests.size(), table);
            assertStanding(level, chests.get(0));
        }
        List<Entity> roses = new ArrayList<>();
        // Collects every entity of the giant rose type in the level after generation.
        level.getAllEntities().forEach(entity -> {
            if (entity.getType() == ModEntityTypes.GIANT_ROSE) {
                roses.add(entity);
            }
        });
        assertEquals(1, roses.size());
        Entity rose = roses.get(0);
        // The x and z of 34.5 and 18.5 put the rose at the middle of block (34, 18).
        assertEquals(34.5, rose.getX());
        assertEquals(18.5, rose.getZ());
        assertTrue(rose.getY() > 211, "on the top tier");
        assertFalse(level.getBlockState(rose.blockPosition().below()).isAir());
    }

    private static List<Long> ruinLootSeeds(ServerLevel level) {
        return chests(generateRuinArea(level), "skeleton_ruin").stream().map(ChestBlockEntity::getLootTableSeed).toList();
    }

    @Test
    void sameSeedGivesSameTerrainAndAnotherSeedOther() {
        // Two levels with seed 2 must agree everywhere, and the one with seed 3 must differ.
        ServerLevel first = level(ModDimensions.SKELETON_WASTE, 2L);
        ServerLevel again = level(ModDimensions.SKELETON_WASTE, 2L);
        ServerLevel other = level(ModDimensions.SKELETON_WASTE, 3L);
        // The list keeps the scan order of generate, so equality also compares where each chest
        // lies.
        List<Long> lootSeeds = ruinLootSeeds(first);
        assertFalse(lootSeeds.isEmpty());
        assertEquals(lootSeeds, ruinLootSeeds(again));
        assertFalse(lootSeeds.equals(ruinLootSeeds(other)));
        // Chunk (0, 0) is compared block by block over its full height.
        BlockState[] terrain = snapshot(first, 0, 0);
        assertArrayEquals(terrain, snapshot(again, 0, 0));
        assertFalse(Arrays.equals(terrain, snapshot(other, 0, 0)));
    }

    @Test
    void aChunksFeaturesWriteIntoTheNextChunksAndNoFurther() {
        // Snapshots only read chunk (0, 0), so any change between them comes from neighbours'
        // features writing into it.
        ServerLevel level = level(ModDimensions.SKELETON_WASTE, SEED);
        generate(level, 0, 0);
        BlockState[] before = snapshot(level, 0, 0);
        // The spikes and ruins of chunks (2, -1..1) reach x 17 at most: chunk (0, 0) is two away.
        generate(level, 2, 0, 2, 1, 2, -1);
        // The x = 2 chunks start at block 32, and per the note above their features reach only to
        // x 17, so chunk (0, 0) stays as it was.
        assertArrayEquals(before, snapshot(level, 0, 0));
        // The spikes of the chunks next to it reach into chunk (0, 0).
        generate(level, 1, 0, 1, 1, 0, 1, -1, 1, -1, 0, -1, -1, 0, -1, 1, -1);
        // These are the eight neighbours of chunk (0, 0); generating them must change at least one
        // of its blocks.
        assertFalse(Arrays.equals(before, snapshot(level, 0, 0)));
    }

    @Test
    void everyLootTableTheFeaturesNameIsData() throws Exception {
        // The server is started for the registries that resolve item ids at the end; the JSON
        // files are read from the classpath.
        TestHost.startServer(SEED);
        for (String table : new String[] {"lost_city_building", "lost_city_challenge_tower", "skeleton_ruin", "breaker_sea_village_ruin",
                "breaker_sea_iron_dungeon", "laputa_labyrinth", "laputa_upper_labyrinth", "laputa_magic_cloud"}) {
            try (InputStream in = getClass().getResourceAsStream("/data/portals/loot_table/chests/" + table + ".json")) {
                assertNotNull(in, table);
                JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                assertEquals("minecraft:chest", json.get("type").getAsString());
                List<String> items = new ArrayList<>();
                // Collects entry names from every pool, unlike the ruin test, which reads only the
                // first.
                for (JsonElement pool : json.getAsJsonArray("pools")) {
                    for (JsonElement entry : pool.getAsJsonObject().getAsJsonArray("entries")) {
                        items.add(entry.getAsJsonObject().get("name").getAsString());
                    }
                }
                assertFalse(items.isEmpty(), table);
                // The magic cloud table holds one entry, and that id must resolve in the item
                // registry to the mod's magic cloud item.
                if (table.equals("laputa_magic_cloud")) {
                    assertEquals(List.of("portals:magic_cloud"), items);
                    assertEquals(ModItems.MAGIC_CLOUD, BuiltInRegistries.ITEM.getValue(Identifier.parse(items.get(0))));
                }
            }
        }
    }
}

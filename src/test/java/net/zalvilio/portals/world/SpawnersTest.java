package net.zalvilio.portals.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.zalvilio.portals.TestHost;

class SpawnersTest {
    private static final List<EntityType<?>> SKELETONS = List.of(EntityType.SKELETON, EntityType.STRAY, EntityType.PARCHED, EntityType.BOGGED);
    private static final List<EntityType<?>> ZOMBIES = List.of(EntityType.ZOMBIE);

    private static BlockPos ground(ServerLevel level, int x, int z) {
        return new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z);
    }

    /**
     * A creative player (mobs leave it alone) on the ground at x, z = 0. The chunks within reach are
     * generated first: features write into the chunks around theirs, so later ones could build over a spot.
     */
    private static ServerPlayer standAtOrigin(ServerLevel level, int reach) {
        for (int x = -reach - 16; x <= reach + 16; x += 16) {
            for (int z = -reach - 16; z <= reach + 16; z += 16) {
                level.getBlockState(new BlockPos(x, level.getMinY(), z));
            }
        }
        ServerPlayer player = TestHost.join(level, 0.5D, ground(level, 0, 0).getY(), 0.5D);
        player.setCreative(true);
        return player;
    }

    private static List<Entity> mobs(ServerLevel level, List<EntityType<?>> types) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : level.getAllEntities()) {
            if (entity.isAlive() && types.contains(entity.getType())) {
                found.add(entity);
            }
        }
        return found;
    }

    /** Ticks up to the next multiple of the interval; nothing may come before it. Returns what that tick added. */
    private static List<Entity> nextPass(MinecraftServer server, ServerLevel level, int interval, List<EntityType<?>> types) {
        Set<Entity> before = new HashSet<>(mobs(level, types));
        do {
            assertEquals(before.size(), mobs(level, types).size(), "spawned off the interval");
            server.tickServer();
        } while (level.getGameTime() % interval != 0);
        List<Entity> added = mobs(level, types);
        added.removeAll(before);
        return added;
    }

    /** Checked on the tick of the spawn, before the mob has moved. */
    private static void assertOnOpenGround(ServerLevel level, ServerPlayer player, Entity mob, int near, int min, int max) {
        double flat = Math.hypot(mob.getX() - player.getX(), mob.getZ() - player.getZ());
        // The spot is rounded to a block, so the distance may miss the roll by up to 0.71.
        assertTrue(flat > min - 1 && flat < max + 1, "distance " + flat);
        assertTrue(mob.distanceTo(player) >= near, "too close");
        BlockPos pos = mob.blockPosition();
        assertEquals(ground(level, pos.getX(), pos.getZ()), pos);
        assertFalse(level.getBlockState(pos.below()).isAir() || level.getBlockState(pos.below()).liquid());
        assertTrue(level.noCollision(mob.getBoundingBox()));
    }

    /** Brings the mobs of the kinds (taken in turn) up to the count, 30 to 37 blocks east of the origin. */
    private static void fillTo(ServerLevel level, List<EntityType<?>> types, int count) {
        for (int i = mobs(level, types).size(); i < count; i++) {
            types.get(i % types.size()).spawn(level, ground(level, 30 + i % 8, i / 8), EntitySpawnReason.COMMAND);
        }
        assertEquals(count, mobs(level, types).size());
    }

    @Test
    void skeletonWasteAddsOneSkeletonPerPlayerEvery80TicksUpToItsCap() {
        MinecraftServer server = TestHost.startServer(12L);
        ServerLevel level = server.getLevel(ModDimensions.SKELETON_WASTE);
        ServerPlayer player = standAtOrigin(level, 58);
        int added = 0;
        for (int pass = 0; pass < 6; pass++) {
            List<Entity> fresh = nextPass(server, level, 80, SKELETONS);
            assertTrue(fresh.size() <= 1);
            for (Entity mob : fresh) {
                assertOnOpenGround(level, player, mob, 20, 24, 56);
            }
            added += fresh.size();
        }
        assertTrue(added > 0);

        // All four kinds count toward the cap of 24.
        fillTo(level, SKELETONS, 24);
        assertEquals(0, nextPass(server, level, 80, SKELETONS).size());

        mobs(level, SKELETONS).forEach(Entity::discard);
        server.setDifficulty(Difficulty.PEACEFUL);
        for (int pass = 0; pass < 3; pass++) {
            assertEquals(0, nextPass(server, level, 80, SKELETONS).size());
        }
    }

    @Test
    void lostCityAddsZombieHordesEvery30TicksUntil120AreNear() {
        MinecraftServer server = TestHost.startServer(13L);
        ServerLevel level = server.getLevel(ModDimensions.LOST_CITY);
        ServerPlayer player = standAtOrigin(level, 73);
        List<Entity> fresh = nextPass(server, level, 30, ZOMBIES);
        assertTrue(!fresh.isEmpty() && fresh.size() <= 18, "added " + fresh.size());
        for (Entity zombie : fresh) {
            assertOnOpenGround(level, player, zombie, 16, 16, 72);
        }

        fillTo(level, ZOMBIES, 120);
        assertEquals(0, nextPass(server, level, 30, ZOMBIES).size());
    }

    @Test
    void noSpawnOnLiquidInABlockedSpotOrInside20Blocks() {
        MinecraftServer server = TestHost.startServer(20L);
        ServerLevel level = server.getLevel(ModDimensions.SKELETON_WASTE);
        standAtOrigin(level, 58);
        // Open ground is left only inside 20 blocks; the ring the spawner rolls in is water on one
        // side and roofed with leaves one block above the ground on the other.
        for (int x = -58; x <= 58; x++) {
            for (int z = -58; z <= 58; z++) {
                if (x * x + z * z >= 20 * 20) {
                    BlockPos pos = ground(level, x, z);
                    if (z >= 0) {
                        level.setBlock(pos, Blocks.WATER.defaultBlockState(), 2);
                    } else {
                        level.setBlock(pos.above(), Blocks.OAK_LEAVES.defaultBlockState(), 2);
                    }
                }
            }
        }
        for (int pass = 0; pass < 6; pass++) {
            assertEquals(0, nextPass(server, level, 80, SKELETONS).size());
        }
    }
}

/*
 * Spawns mobs in two of the mod's dimensions and checks who each one targets, and the exact health
 * values after a fixed number of ticks. In Breaker Sea, an iron giant and an idle iron golem pick
 * the nearby player within 20 ticks, while a golem already set on a zombie keeps it. One tick
 * later the giant's hit takes the player from 100 to 70 health. In Laputa, a giant rose and an
 * iron golem target each other, and the rose ends at its exact spawn x and z.
 */
package net.zalvilio.portals.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.monster.HostileWalker;
import net.minecraft.world.level.block.Blocks;
import net.zalvilio.portals.TestHost;
import net.zalvilio.portals.entity.GiantRoseEntity;
import net.zalvilio.portals.entity.IronGiantEntity;
import net.zalvilio.portals.registry.ModEntityTypes;

class GolemAndGiantsTest {
    /**
     * Both tests start a fresh server from this seed, so the worlds they generate match.
     */
    private static final long SEED = 21L;

    @Test
    void breakerSeaGolemsAndTheIronGiantTurnOnANearbyPlayer() {
        MinecraftServer server = TestHost.startServer(SEED);
        ServerLevel sea = server.getLevel(ModDimensions.BREAKER_SEA);
        // On the ferrite floor under the water.
        ServerPlayer player = TestHost.join(sea, 8.5D, 48.0D, 8.5D);
        // With the default 20 health, the giant's 30-point hit would kill the player. At 100 it
        // leaves 70 to check.
        player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(100.0D);
        player.setHealth(100.0F);
        IronGiantEntity giant = ModEntityTypes.IRON_GIANT.spawn(sea, new BlockPos(8, 48, 11), EntitySpawnReason.SPAWNER);
        IronGolem idle = EntityType.IRON_GOLEM.spawn(sea, new BlockPos(8, 48, 38), EntitySpawnReason.SPAWNER);
        IronGolem fighting = EntityType.IRON_GOLEM.spawn(sea, new BlockPos(38, 48, 8), EntitySpawnReason.SPAWNER);
        HostileWalker zombie = EntityType.ZOMBIE.spawn(sea, new BlockPos(38, 48, 68), EntitySpawnReason.SPAWNER);
        fighting.setTarget(zombie);
        assertEquals(400.0F, giant.getMaxHealth());

        TestHost.tick(server, 20);
        assertSame(player, giant.getTarget());
        assertSame(player, idle.getTarget());
        assertSame(zombie, fighting.getTarget());
        // The giant is in reach and strikes with its giant's attack.
        TestHost.tick(server, 1);
        assertEquals(70.0F, player.getHealth());
    }

    @Test
    void inLaputaAGolemAndTheGiantRoseFightAndTheRoseStaysRooted() {
        MinecraftServer server = TestHost.startServer(SEED);
        ServerLevel laputa = server.getLevel(ModDimensions.LAPUTA);
        // Far out of the floating island, on a floor built for the fight.
        BlockPos centre = new BlockPos(4000, 100, 4000);
        for (BlockPos pos : BlockPos.betweenClosed(centre.offset(-4, -1, -4), centre.offset(4, -1, 4))) {
            laputa.setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState());
        }
        ServerPlayer player = TestHost.join(laputa, centre.getX() - 3.5D, centre.getY(), centre.getZ() - 3.5D);
        // The player is in creative mode, and the target checks below show that both mobs pick
        // each other rather than the player.
        player.setCreative(true);
        GiantRoseEntity rose = ModEntityTypes.GIANT_ROSE.spawn(laputa, centre, EntitySpawnReason.CHUNK_GENERATION);
        // Placed three blocks south of the rose, on the stone floor built above.
        IronGolem golem = EntityType.IRON_GOLEM.spawn(laputa, centre.south(3), EntitySpawnReason.EVENT);

        TestHost.tick(server, 25);
        assertSame(rose, golem.getTarget());
        assertSame(golem, rose.getTarget());
        // Exact values after 25 ticks. An iron golem starts at 100 health, so it has taken 8
        // damage. Changing either mob's damage, health or attack timing shifts these numbers.
        assertEquals(92.0F, golem.getHealth());
        assertEquals(65.0F, rose.getHealth());
        // Spawning centres an entity on its block, at +0.5. Exact equality shows the rose was not
        // moved sideways while fighting.
        assertEquals(centre.getX() + 0.5D, rose.getX());
        assertEquals(centre.getZ() + 0.5D, rose.getZ());
    }
}

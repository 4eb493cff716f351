/*
 * Checks Notch: his single placement at the alpha house and that it holds across a restart, his
 * change into the titan on a player's hit, the titan's attacks, his defeat, saving and loading,
 * and the damage he ignores. Most tests start their own server with the shared seed, join a player
 * 12 blocks south of 0, 64, 0 and spawn Notch there with notchBeside; titan adds one tick and the
 * player's hit to leave him transformed. all lists the live entities of a class in a level; it is
 * used both to count results and to tell new entities from old ones.
 */
package net.zalvilio.portals.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import net.fabricmc.loader.impl.StandInLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.HostileWalker;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.storage.JsonValueStore;
import net.minecraft.world.phys.Vec3;
import net.zalvilio.portals.TestHost;
import net.zalvilio.portals.registry.ModEntityTypes;
import net.zalvilio.portals.registry.ModItems;
import net.zalvilio.portals.world.ModDimensions;
import net.zalvilio.portals.world.feature.AlphaIndevChunkFeature;

class NotchEntityTest {
    /**
     * The seed for every server here; the alpha house position is derived from it too, so the
     * placement test and the world agree.
     */
    private static final long SEED = 5L;

    /**
     * Scans every entity in the level and keeps instances of the class that are not removed, so a
     * discarded entity drops out at once.
     */
    private static <T extends Entity> List<T> all(ServerLevel level, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Entity entity : level.getAllEntities()) {
            if (type.isInstance(entity) && !entity.isRemoved()) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    /** A player on the overworld's plain ground, 12 blocks south of where notchBeside puts Notch. */
    private static ServerPlayer player(MinecraftServer server) {
        return TestHost.join(server.overworld(), 0.5D, 64.0D, 12.5D);
    }

    private static NotchEntity notchBeside(ServerPlayer player) {
        // Only the player's level is used; Notch always goes to 0, 64, 0.
        return ModEntityTypes.NOTCH.spawn(player.level(), new BlockPos(0, 64, 0), EntitySpawnReason.EVENT);
    }

    private static NotchEntity titan(ServerPlayer player) {
        NotchEntity notch = notchBeside(player);
        // One server tick passes before the hit, and the player's attack then turns him into the
        // titan, as the next test shows after one further tick.
        TestHost.tick(player.getServer(), 1);
        player.attack(notch);
        return notch;
    }

    @Test
    void oneNotchIsPlacedAtTheAlphaHouseAndRememberedAcrossARestart() throws IOException {
        // Starts the loader in its main mode and a server on a temporary folder, so the restart
        // below can reopen the same world.
        StandInLoader.startMain();
        Path folder = Files.createTempDirectory("portals-world");
        // notchHome gives the house position from the seed alone, before any world exists.
        BlockPos home = AlphaIndevChunkFeature.notchHome(SEED);
        MinecraftServer server = MinecraftServer.start(folder, SEED);
        ServerLevel alpha = server.getLevel(ModDimensions.ALPHA);
        TestHost.join(alpha, home.getX() + 0.5D, home.getY(), home.getZ() + 0.5D);
        // After 40 ticks with a player at the house there is exactly one Notch, on that block and
        // facing yaw 180.
        TestHost.tick(server, 40);

        List<NotchEntity> placed = all(alpha, NotchEntity.class);
        assertEquals(1, placed.size());
        assertEquals(home, placed.get(0).blockPosition());
        assertEquals(180.0F, placed.get(0).getYRot());
        // Even once he is gone, no second Notch comes.
        placed.get(0).discard();
        // Eighty more ticks with the player still there bring no replacement.
        TestHost.tick(server, 80);
        assertTrue(all(alpha, NotchEntity.class).isEmpty());
        server.stopServer();

        // Reopening the same folder with the same seed, with a player at the house for 80 ticks,
        // still places no Notch, so the placement is remembered in the saved world.
        MinecraftServer restarted = MinecraftServer.start(folder, SEED);
        ServerLevel alphaAgain = restarted.getLevel(ModDimensions.ALPHA);
        TestHost.join(alphaAgain, home.getX() + 0.5D, home.getY(), home.getZ() + 0.5D);
        TestHost.tick(restarted, 80);
        assertTrue(all(alphaAgain, NotchEntity.class).isEmpty());
    }

    @Test
    void aPlayersHitTurnsNotchIntoTheTitan() {
        ServerPlayer player = player(TestHost.startServer(SEED));
        NotchEntity notch = notchBeside(player);
        // After one tick and before any hit, the player sees no boss bar.
        TestHost.tick(player.getServer(), 1);
        assertTrue(player.getShownBossEvents().isEmpty());

        // After the hit and one tick he is the titan at 500 of 500 health, 3 wide and 9 tall,
        // targets the attacker, and four lightning bolts have struck.
        player.attack(notch);
        TestHost.tick(player.getServer(), 1);
        assertTrue(notch.isTitan());
        assertEquals(500.0F, notch.getMaxHealth());
        assertEquals(500.0F, notch.getHealth());
        assertEquals(3.0F, notch.getBbWidth(), 1.0E-4F);
        assertEquals(9.0F, notch.getBbHeight(), 1.0E-4F);
        assertSame(player, notch.getTarget());
        assertEquals(4, all(player.level(), LightningBolt.class).size());
        // Exactly one boss bar is shown, and its name reads as the titan's translation key.
        List<ServerBossEvent> bars = player.getShownBossEvents();
        assertEquals(1, bars.size());
        assertEquals("boss.portals.notch_titan", bars.get(0).getName().getString());
    }

    @Test
    void theTitanFiresFireballsAndEveryFifthRangedAttackIsLightning() {
        ServerPlayer player = player(TestHost.startServer(SEED));
        // Tough enough to stay his target through five ranged attacks and the melee hits between.
        player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000.0D);
        player.setHealth(1000.0F);
        NotchEntity notch = titan(player);
        Set<Integer> seen = new HashSet<>();
        // Records every entity present now, so the loop below counts only those that appear later.
        all(player.level(), Entity.class).forEach(entity -> seen.add(entity.getId()));

        StringBuilder attacks = new StringBuilder();
        // Runs until five ranged attacks are seen or 600 ticks pass. seen.add is false for an
        // entity already recorded, so each attack is counted once, in the tick it appears.
        for (int tick = 0; tick < 600 && attacks.length() < 5; tick++) {
            TestHost.tick(player.getServer(), 1);
            for (Entity entity : all(player.level(), Entity.class)) {
                if (!seen.add(entity.getId())) {
                    continue;
                }
                // A fireball must belong to Notch and be the mod's fireball type; new entities
                // other than fireballs and lightning are not counted.
                if (entity instanceof NotchFireballEntity fireball) {
                    assertSame(notch, fireball.getOwner());
                    assertEquals(ModEntityTypes.NOTCH_FIREBALL, fireball.getType());
                    attacks.append('F');
                } else if (entity instanceof LightningBolt) {
                    attacks.append('L');
                }
            }
        }
        // Four fireballs, then lightning.
        assertEquals("FFFFL", attacks.toString());
        // The player lost health during the fight.
        assertTrue(player.getHealth() < 1000.0F);
    }

    @Test
    void theTitansDeathLeavesHimDefeatedWithARewardChest() {
        ServerPlayer player = player(TestHost.startServer(SEED));
        ServerLevel level = player.level();
        NotchEntity notch = titan(player);
        // One health point is left, so the next hit defeats him.
        notch.setHealth(1.0F);
        player.attack(notch);

        // Defeat leaves him at 20 health rather than dead.
        assertTrue(notch.isDefeated());
        assertEquals(20.0F, notch.getHealth());
        ChestBlockEntity chest = null;
        // Searches an 11 by 5 by 11 box around him for a chest. The reward totem must sit in slot
        // 13, one firework must have been launched, and the defeat and reward messages must have
        // been broadcast in that order.
        for (BlockPos pos : BlockPos.betweenClosed(notch.blockPosition().offset(-5, -2, -5), notch.blockPosition().offset(5, 2, 5))) {
            if (level.getBlockEntity(pos) instanceof ChestBlockEntity found) {
                chest = found;
            }
        }
        assertNotNull(chest);
        assertSame(ModItems.NOTCH_TOTEM, chest.getItem(13).getItem());
        assertEquals(1, all(level, FireworkRocketEntity.class).size());
        assertEquals(List.of("message.portals.notch_defeated", "message.portals.notch_reward"),
                level.getServer().getPlayerList().getBroadcastMessages().stream().map(Component::getString).toList());

        // Forty ticks later he is still in the world and still defeated, and the boss bar is gone.
        TestHost.tick(level.getServer(), 40);
        assertFalse(notch.isRemoved());
        assertTrue(notch.isDefeated());
        assertTrue(player.getShownBossEvents().isEmpty());
    }

    @Test
    void savedAndLoadedNotchKeepsHisPhaseAndHealth() {
        ServerPlayer player = player(TestHost.startServer(SEED));
        NotchEntity notch = titan(player);
        // Health is set to 321 and 30 ticks run before saving, so the titan has run for a while
        // with a health value unlike any default.
        notch.setHealth(321.0F);
        TestHost.tick(player.getServer(), 30);
        JsonValueStore store = new JsonValueStore();
        // Saves without the type id into a JSON value store; a fresh Notch created with the load
        // reason then reads it back.
        notch.saveWithoutId(store);

        NotchEntity loaded = ModEntityTypes.NOTCH.create(player.level(), EntitySpawnReason.LOAD);
        loaded.load(store);
        assertTrue(loaded.isTitan());
        // Fully transformed already, though the loaded entity has not ticked yet.
        assertEquals(1.0F, loaded.getTitanTransformationProgress(0.0F));
        assertEquals(321.0F, loaded.getHealth());
        // The loaded titan has his 321 health and the titan width at once.
        assertEquals(3.0F, loaded.getBbWidth(), 1.0E-4F);
    }

    @Test
    void aFireballHitsAndHurtsAMobInItsPathAndIsGone() {
        ServerPlayer player = player(TestHost.startServer(SEED));
        ServerLevel level = player.level();
        // A creative player is no target, so the zombie stands still in the fireball's path.
        player.setCreative(true);
        NotchEntity notch = notchBeside(player);
        HostileWalker zombie = EntityType.ZOMBIE.spawn(level, new BlockPos(8, 64, 0), EntitySpawnReason.EVENT);
        // A fireball owned by Notch starts at 2.5, 64.5, 0.5 heading along +x toward the zombie at
        // x 8.
        NotchFireballEntity fireball = new NotchFireballEntity(level, notch, new Vec3(1.0D, 0.0D, 0.0D));
        fireball.setPos(2.5D, 64.5D, 0.5D);
        level.addFreshEntity(fireball);

        // After 40 ticks the fireball is gone and the zombie, which started at 20 health, has
        // taken 6.
        TestHost.tick(level.getServer(), 40);
        assertTrue(fireball.isRemoved());
        assertEquals(14.0F, zombie.getHealth());
    }

    @Test
    void humanNotchIsUnchangedByAHitThatIsNotAPlayers() {
        ServerPlayer player = player(TestHost.startServer(SEED));
        ServerLevel level = player.level();
        NotchEntity notch = notchBeside(player);
        // A zombie right next to Notch tries to hurt him directly, and then an explosion it causes
        // goes off on his spot.
        HostileWalker zombie = EntityType.ZOMBIE.spawn(level, new BlockPos(1, 64, 0), EntitySpawnReason.EVENT);

        assertFalse(zombie.doHurtTarget(level, notch));
        level.explode(zombie, notch.getX(), notch.getY(), notch.getZ(), 4.0F, Level.ExplosionInteraction.MOB);
        // One tick later he is still human and undefeated at 20 health, and no boss bar shows.
        TestHost.tick(level.getServer(), 1);
        assertFalse(notch.isTitan());
        assertFalse(notch.isDefeated());
        assertEquals(20.0F, notch.getHealth());
        assertTrue(player.getShownBossEvents().isEmpty());
    }

    @Test
    void notchIgnoresDamageOfHisOwnAndAllDamageWhileDefeated() {
        ServerPlayer player = player(TestHost.startServer(SEED));
        ServerLevel level = player.level();
        NotchEntity notch = titan(player);
        // Damage from his own fireball is refused, and his own explosion leaves him at the full
        // 500.
        NotchFireballEntity own = new NotchFireballEntity(level, notch, new Vec3(1.0D, 0.0D, 0.0D));
        assertFalse(notch.hurtServer(level, level.damageSources().fireball(own, notch), 6.0F));
        level.explode(notch, notch.getX(), notch.getY(), notch.getZ(), 4.0F, Level.ExplosionInteraction.MOB);
        assertEquals(500.0F, notch.getHealth());
        // A fireball of someone else's does hurt him.
        NotchFireballEntity stray = new NotchFireballEntity(level, player, new Vec3(1.0D, 0.0D, 0.0D));
        // 6 damage from a player's fireball leaves 500 - 6 = 494.
        assertTrue(notch.hurtServer(level, level.damageSources().fireball(stray, player), 6.0F));
        assertEquals(494.0F, notch.getHealth());

        // Defeated as in the death test; after that a player's hit and an explosion with no source
        // both leave him defeated at 20 health.
        notch.setHealth(1.0F);
        player.attack(notch);
        assertTrue(notch.isDefeated());
        player.attack(notch);
        level.explode(null, notch.getX(), notch.getY(), notch.getZ(), 4.0F, Level.ExplosionInteraction.MOB);
        assertTrue(notch.isDefeated());
        assertEquals(20.0F, notch.getHealth());
    }
}

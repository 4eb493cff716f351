/*
 * Checks the mod's lost_city and sheep_land world clocks. Both are fixed and paused at server
 * start and again after a successful data reload, but a reload reported as failed leaves them
 * alone. A second test checks that the lost_city clock advances with the overworld, 12000 ticks
 * ahead of it. Each test starts its own server.
 */
package net.zalvilio.portals.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.clock.ClockManager;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.clock.WorldClocks;
import net.zalvilio.portals.PortalsMod;
import net.zalvilio.portals.TestHost;

class DimensionClocksTest {
    private static final ResourceKey<WorldClock> LOST_CITY = ResourceKey.create(Registries.WORLD_CLOCK, PortalsMod.id("lost_city"));
    private static final ResourceKey<WorldClock> SHEEP_LAND = ResourceKey.create(Registries.WORLD_CLOCK, PortalsMod.id("sheep_land"));

    /**
     * Both lookups throw if the registry or the key is absent, so a clock missing from the data
     * fails the test with an exception instead of producing null.
     */
    private static Holder.Reference<WorldClock> clock(MinecraftServer server, ResourceKey<WorldClock> key) {
        return server.registryAccess().lookupOrThrow(Registries.WORLD_CLOCK).getOrThrow(key);
    }

    /**
     * In the game's day 6000 ticks is noon and 18000 is midnight, so these pin Sheep Land at noon
     * and the Lost City at midnight.
     */
    private static void assertFixed(MinecraftServer server) {
        ClockManager clocks = server.clockManager();
        assertEquals(18000L, clocks.getTotalTicks(clock(server, LOST_CITY)));
        assertEquals(6000L, clocks.getTotalTicks(clock(server, SHEEP_LAND)));
        assertTrue(clocks.isPaused(clock(server, LOST_CITY)));
        assertTrue(clocks.isPaused(clock(server, SHEEP_LAND)));
    }

    @Test
    void clocksAreFixedAtStartAndAfterASuccessfulReloadOnly() {
        MinecraftServer server = TestHost.startServer(14L);
        ClockManager clocks = server.clockManager();
        assertFixed(server);
        // Five server ticks must not move the paused clock off 6000.
        TestHost.tick(server, 5);
        assertEquals(6000L, clocks.getTotalTicks(clock(server, SHEEP_LAND)));

        // Off-values and an unpaused Sheep Land clock make any reset by the reload listener
        // visible.
        clocks.setTotalTicks(clock(server, LOST_CITY), 100L);
        clocks.setTotalTicks(clock(server, SHEEP_LAND), 200L);
        clocks.setPaused(clock(server, SHEEP_LAND), false);
        // The stand-in's data cannot fail to load here, so the host's event after a failed load is fired.
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.invoker().endDataPackReload(server, new ResourceManager("data"), false);
        // With the success flag false the listener must leave the edited values and pause state
        // untouched.
        assertEquals(100L, clocks.getTotalTicks(clock(server, LOST_CITY)));
        assertEquals(200L, clocks.getTotalTicks(clock(server, SHEEP_LAND)));
        assertFalse(clocks.isPaused(clock(server, SHEEP_LAND)));

        // A real reload that reports success restores both fixed totals and pauses both clocks
        // again.
        assertTrue(server.reloadResources());
        assertFixed(server);
    }

    @Test
    void lostCityClockRunsHalfADayAheadOfTheOverworld() {
        MinecraftServer server = TestHost.startServer(15L);
        ClockManager clocks = server.clockManager();
        clocks.setTotalTicks(clock(server, WorldClocks.OVERWORLD), 6000L);
        // From the first tick on this overrides the midnight that DimensionTimeController fixed at start.
        for (int tick = 1; tick <= 3; tick++) {
            server.tickServer();
            // Each tickServer call advances both clocks by one. With the overworld set to 6000,
            // tick 2 reads 6002 overworld and 18002 Lost City.
            assertEquals(6000L + tick, clocks.getTotalTicks(clock(server, WorldClocks.OVERWORLD)));
            assertEquals(18000L + tick, clocks.getTotalTicks(clock(server, LOST_CITY)));
        }
    }
}

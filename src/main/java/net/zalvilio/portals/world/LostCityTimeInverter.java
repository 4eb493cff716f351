/*
 * Keeps the lost_city clock half a day ahead of the overworld clock by rewriting its total ticks
 * at the end of every server tick. For example, overworld noon at 6000 gives lost_city 18000,
 * which is midnight, and overworld tick 20000 gives 32000.
 */
package net.zalvilio.portals.world;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.zalvilio.portals.PortalsMod;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.clock.WorldClocks;

public final class LostCityTimeInverter {
	private static final long HALF_DAY_TICKS = 12000L;
	private static final ResourceKey<WorldClock> LOST_CITY_CLOCK = ResourceKey.create(Registries.WORLD_CLOCK, PortalsMod.id("lost_city"));

	private LostCityTimeInverter() {
	}

	public static void register() {
		ServerTickEvents.END_SERVER_TICK.register(LostCityTimeInverter::tick);
	}

	private static void tick(MinecraftServer server) {
		// Both holders are looked up again on every tick, so getOrThrow throws on any tick where
		// either clock is missing from the registry.
		Holder.Reference<WorldClock> overworldClock = server.registryAccess()
			.lookupOrThrow(Registries.WORLD_CLOCK)
			.getOrThrow(WorldClocks.OVERWORLD);
		Holder.Reference<WorldClock> lostCityClock = server.registryAccess()
			.lookupOrThrow(Registries.WORLD_CLOCK)
			.getOrThrow(LOST_CITY_CLOCK);

		long overworldTicks = server.clockManager().getTotalTicks(overworldClock);
		server.clockManager().setTotalTicks(lostCityClock, overworldTicks + HALF_DAY_TICKS);
	}
}

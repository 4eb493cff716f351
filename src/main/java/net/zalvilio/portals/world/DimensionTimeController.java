/*
 * Holds two mod world clocks at fixed times: lost_city at 18000 ticks (midnight) and sheep_land at
 * 6000 ticks (noon). The values are applied and both clocks paused when the server starts, and
 * again after each successful data pack reload; a failed reload leaves them as they are.
 */
package net.zalvilio.portals.world;

import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.zalvilio.portals.PortalsMod;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.clock.WorldClock;

public final class DimensionTimeController {
	private static final long NOON_TICKS = 6000L;
	private static final long MIDNIGHT_TICKS = 18000L;
	private static final List<FixedClock> FIXED_CLOCKS = List.of(
		new FixedClock(
			ResourceKey.create(Registries.WORLD_CLOCK, PortalsMod.id("lost_city")),
			MIDNIGHT_TICKS),
		new FixedClock(
			ResourceKey.create(Registries.WORLD_CLOCK, PortalsMod.id("sheep_land")),
			NOON_TICKS));

	private DimensionTimeController() {
	}

	public static void register() {
		ServerLifecycleEvents.SERVER_STARTED.register(DimensionTimeController::applyFixedClocks);
		ServerLifecycleEvents.END_DATA_PACK_RELOAD.register((server, resourceManager, success) -> {
			if (success) {
				applyFixedClocks(server);
			}
		});
		PortalsMod.LOGGER.debug("Registered fixed dimension clocks");
	}

	private static void applyFixedClocks(MinecraftServer server) {
		for (FixedClock fixedClock : FIXED_CLOCKS) {
			// getOrThrow throws if a loaded data pack does not define one of these clocks.
			Holder.Reference<WorldClock> clock = server.registryAccess()
				.lookupOrThrow(Registries.WORLD_CLOCK)
				.getOrThrow(fixedClock.key());
			// The ticks are written only when they differ, but the pause is set every time.
			// LostCityTimeInverter also rewrites the lost_city clock on every server tick.
			if (server.clockManager().getTotalTicks(clock) != fixedClock.ticks()) {
				server.clockManager().setTotalTicks(clock, fixedClock.ticks());
			}
			server.clockManager().setPaused(clock, true);
		}
	}

	private record FixedClock(ResourceKey<WorldClock> key, long ticks) {
	}
}

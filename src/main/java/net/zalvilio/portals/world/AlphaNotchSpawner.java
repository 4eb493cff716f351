/*
 * Places a single NotchEntity at a house position derived from the seed in the Alpha dimension,
 * once per world. A level-end tick handler checks every 40 game ticks, for example at tick 120 but
 * not at 121, and only while players are present. A flag saved in the level's data storage ends
 * all later checks once a Notch has been found or placed. Until then, an unloaded home or a failed
 * spawn simply waits for the next check.
 */
package net.zalvilio.portals.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.zalvilio.portals.PortalsMod;
import net.zalvilio.portals.entity.NotchEntity;
import net.zalvilio.portals.registry.ModEntityTypes;
import net.zalvilio.portals.world.feature.AlphaIndevChunkFeature;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class AlphaNotchSpawner {
	private static final int CHECK_INTERVAL = 40;
	private static final SavedDataType<SpawnState> STATE_TYPE = new SavedDataType<>(
		PortalsMod.id("alpha_notch_spawn"),
		SpawnState::new,
		SpawnState.CODEC,
		DataFixTypes.LEVEL);

	private AlphaNotchSpawner() {
	}

	public static void register() {
		ServerTickEvents.END_LEVEL_TICK.register(AlphaNotchSpawner::tick);
		PortalsMod.LOGGER.debug("Registered the Alpha house resident");
	}

	private static void tick(ServerLevel level) {
		if (!level.dimension().equals(ModDimensions.ALPHA)
			|| level.players().isEmpty()
			|| level.getGameTime() % CHECK_INTERVAL != 0L) {
			return;
		}

		// Loads the saved flag, or creates a new one set to false if none is stored yet.
		SpawnState state = level.getDataStorage().computeIfAbsent(STATE_TYPE);
		if (state.spawned) {
			return;
		}

		// Any loaded NotchEntity sets the flag, so an existing Notch never gets a second copy.
		for (Entity entity : level.getAllEntities()) {
			if (entity instanceof NotchEntity) {
				state.markSpawned();
				return;
			}
		}

		// The home depends only on the seed, so every check in a world targets the same block.
		BlockPos home = AlphaIndevChunkFeature.notchHome(level.getSeed());
		if (!level.isLoaded(home)) {
			return;
		}

		NotchEntity notch = ModEntityTypes.NOTCH.create(level, EntitySpawnReason.EVENT);
		if (notch == null) {
			return;
		}

		// The 0.5 offsets centre Notch on the block, and a yaw of 180 turns both body and head to
		// face north.
		notch.setPos(home.getX() + 0.5, home.getY(), home.getZ() + 0.5);
		notch.setYRot(180.0F);
		notch.setYHeadRot(180.0F);
		// The flag is set only after a successful add, so a rejected spawn is tried again 40 ticks
		// later.
		if (level.addFreshEntity(notch)) {
			state.markSpawned();
			PortalsMod.LOGGER.info("Placed Notch in the Alpha house at {}", home);
		}
	}

	private static final class SpawnState extends SavedData {
		/**
		 * Saved as a single boolean named spawned; a missing field reads as false.
		 */
		private static final Codec<SpawnState> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			Codec.BOOL.optionalFieldOf("spawned", false).forGetter(state -> state.spawned)).apply(instance, SpawnState::new));
		private boolean spawned;

		private SpawnState() {
			this(false);
		}

		private SpawnState(boolean spawned) {
			this.spawned = spawned;
		}

		private void markSpawned() {
			this.spawned = true;
			// setDirty makes the storage write the changed flag on its next save.
			this.setDirty();
		}
	}
}

/*
 * Gives each magic cloud in the client level its own looping flight sound, checked at the end of
 * every client tick. It first drops sounds that have stopped, or whose id no longer resolves to a
 * living cloud. It then starts one for every cloud being rendered that has none. Leaving the level
 * stops and forgets all of them.
 */
package net.zalvilio.portals.client.sound;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.zalvilio.portals.entity.MagicCloudEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

public final class MagicCloudSoundManager {
	// Looping flight sounds keyed by cloud entity id
	private static final Map<Integer, MagicCloudSoundInstance> ACTIVE_SOUNDS = new HashMap<>();

	private MagicCloudSoundManager() {
	}

	/**
	 * Call this once during client setup. Each call adds another tick listener.
	 */
	public static void register() {
		ClientTickEvents.END_CLIENT_TICK.register(MagicCloudSoundManager::tick);
	}

	private static void tick(Minecraft client) {
		// With no level loaded, every sound is stopped, so none carries over into the next world.
		if (client.level == null) {
			stopAll(client);
			return;
		}

		// Drop sounds whose cloud is gone or whose playback has ended
		Iterator<Map.Entry<Integer, MagicCloudSoundInstance>> iterator = ACTIVE_SOUNDS.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, MagicCloudSoundInstance> entry = iterator.next();
			Entity entity = client.level.getEntity(entry.getKey());
			// An id that now points to a different kind of entity also counts as gone.
			if (entry.getValue().isStopped() || !(entity instanceof MagicCloudEntity) || entity.isRemoved()) {
				client.getSoundManager().stop(entry.getValue());
				// Removing through the iterator avoids a concurrent-modification error while the
				// map is being walked.
				iterator.remove();
			}
		}

		for (Entity entity : client.level.entitiesForRendering()) {
			// The containsKey check means a cloud gets at most one sound, even though this runs
			// every tick.
			if (entity instanceof MagicCloudEntity cloud && !ACTIVE_SOUNDS.containsKey(cloud.getId())) {
				MagicCloudSoundInstance sound = new MagicCloudSoundInstance(cloud);
				ACTIVE_SOUNDS.put(cloud.getId(), sound);
				client.getSoundManager().play(sound);
			}
		}
	}

	private static void stopAll(Minecraft client) {
		for (MagicCloudSoundInstance sound : ACTIVE_SOUNDS.values()) {
			client.getSoundManager().stop(sound);
		}
		ACTIVE_SOUNDS.clear();
	}
}

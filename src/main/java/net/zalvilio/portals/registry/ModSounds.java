/*
 * Registers two sound events under the mod namespace when the static fields load; init only forces
 * that load and logs.
 */
package net.zalvilio.portals.registry;

import net.zalvilio.portals.PortalsMod;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public final class ModSounds {
	public static final SoundEvent MUSIC_DISC_LAVENDER = register("music_disc.lavender");
	public static final SoundEvent MAGIC_CLOUD_FLY = register("entity.magic_cloud.fly");

	private ModSounds() {
	}

	public static void init() {
		PortalsMod.LOGGER.debug("Registered mod sounds");
	}

	private static SoundEvent register(String path) {
		Identifier id = PortalsMod.id(path);
		// The id serves as both the registry key and the event's location; a variable-range event
		// has no fixed hearing distance, so its range follows the sound's volume.
		return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
	}
}

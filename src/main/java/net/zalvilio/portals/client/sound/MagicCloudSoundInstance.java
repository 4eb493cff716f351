/*
 * Plays a looping flight sound that tracks one magic cloud. Each tick it moves to the cloud's
 * position. Its volume and pitch come from the cloud's speed, and it stops when the cloud is
 * removed or dies. It starts at zero volume and fades in.
 */
package net.zalvilio.portals.client.sound;

import net.zalvilio.portals.entity.MagicCloudEntity;
import net.zalvilio.portals.registry.ModSounds;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class MagicCloudSoundInstance extends AbstractTickableSoundInstance {
	private static final float MAX_VOLUME = 0.62F;
	private static final float MOVEMENT_THRESHOLD = 0.015F;
	private static final float FULL_VOLUME_SPEED = 0.42F;
	/**
	 * Volume closes 12% of the gap per tick while rising and 7.5% while falling, so the sound
	 * swells faster than it fades.
	 */
	private static final float FADE_IN = 0.12F;
	private static final float FADE_OUT = 0.075F;

	private final MagicCloudEntity cloud;

	public MagicCloudSoundInstance(MagicCloudEntity cloud) {
		super(ModSounds.MAGIC_CLOUD_FLY, SoundSource.NEUTRAL, SoundInstance.createUnseededRandom());
		this.cloud = cloud;
		this.looping = true;
		this.delay = 0;
		this.volume = 0.0F;
		this.pitch = 0.9F;
		this.attenuation = Attenuation.LINEAR;
		// Placed at the cloud before its first play, so it doesn't start from the origin.
		this.syncPosition();
	}

	public void tick() {
		if (this.cloud.isRemoved() || !this.cloud.isAlive()) {
			this.stop();
			return;
		}
		this.syncPosition();
		// Volume and pitch follow the cloud's speed, easing towards the target
		float speed = (float)this.cloud.getDeltaMovement().length();
		// For example, a speed of 0.225 gives (0.225 - 0.015)/0.42 = 0.5. That is a target volume
		// of 0.31 and a pitch of 0.98. Speeds at or below 0.015 give 0.
		float movement = Mth.clamp((speed - MOVEMENT_THRESHOLD) / FULL_VOLUME_SPEED, 0.0F, 1.0F);
		float targetVolume = movement * MAX_VOLUME;
		float fade = targetVolume > this.volume ? FADE_IN : FADE_OUT;
		this.volume += (targetVolume - this.volume) * fade;
		// Without this snap, the easing only creeps toward zero and never reaches it.
		if (this.volume < 0.002F && targetVolume <= 0.0F) {
			this.volume = 0.0F;
		}
		this.pitch = 0.86F + movement * 0.24F;
	}

	/**
	 * Lets the sound be started while its volume is still 0.
	 */
	public boolean canStartSilent() {
		return true;
	}

	public boolean canPlaySound() {
		// A silenced cloud keeps its instance but makes no sound.
		return !this.cloud.isSilent();
	}

	private void syncPosition() {
		Vec3 position = this.cloud.position();
		this.x = position.x;
		this.y = position.y;
		this.z = position.z;
	}
}

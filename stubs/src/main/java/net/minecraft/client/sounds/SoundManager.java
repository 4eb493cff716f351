// Stand-in for Minecraft: the sounds playing on the client; tickable ones are ticked each client
// tick and dropped once they stop.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    private final List<SoundInstance> playing = new ArrayList<>();

    /** Starts the sound unless it is playing, may not play, or is silent without leave to start so. */
    public void play(SoundInstance sound) {
        if (playing.contains(sound) || !sound.canPlaySound() || sound.getVolume() <= 0.0F && !sound.canStartSilent()) {
            return;
        }
        playing.add(sound);
    }

    public void tick() {
        for (SoundInstance sound : List.copyOf(playing)) {
            if (sound instanceof AbstractTickableSoundInstance tickable) {
                tickable.tick();
                if (tickable.isStopped()) {
                    playing.remove(sound);
                }
            }
        }
    }

    public void stop(SoundInstance sound) {
        playing.remove(sound);
    }

    public List<SoundInstance> getPlaying() {
        return Collections.unmodifiableList(playing);
    }
}

// Stand-in for Minecraft: the sound categories the mod names.
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS,
    NEUTRAL,
    HOSTILE,
    RECORDS
}

// Stand-in for Minecraft: where an entity writes its saved values.
package net.minecraft.world.level.storage;

public interface ValueOutput {
    void putByte(String key, byte value);

    void putInt(String key, int value);

    void putFloat(String key, float value);

    void putDouble(String key, double value);

    void putBoolean(String key, boolean value);

    void putString(String key, String value);
}

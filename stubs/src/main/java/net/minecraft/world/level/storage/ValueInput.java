// Stand-in for Minecraft: where an entity reads its saved values, with a fallback for each missing one.
package net.minecraft.world.level.storage;

public interface ValueInput {
    byte getByteOr(String key, byte fallback);

    int getIntOr(String key, int fallback);

    float getFloatOr(String key, float fallback);

    double getDoubleOr(String key, double fallback);

    boolean getBooleanOr(String key, boolean fallback);

    String getStringOr(String key, String fallback);
}

// Stand-in for Minecraft: why an entity is being spawned.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    NATURAL,
    CHUNK_GENERATION,
    SPAWNER,
    SPAWN_ITEM_USE,
    EVENT,
    TRIGGERED,
    LOAD,
    COMMAND
}

// Stand-in for Minecraft: a loot table; the host keeps only its key on the chests that name it.
package net.minecraft.world.level.storage.loot;

public final class LootTable {
    private LootTable() {
    }
}

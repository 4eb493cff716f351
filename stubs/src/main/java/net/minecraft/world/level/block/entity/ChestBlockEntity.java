// Stand-in for Minecraft: a chest's 27 slots and the loot table (key and seed) it is filled from when
// first opened.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;

public class ChestBlockEntity extends BlockEntity {
    public static final int SIZE = 27;
    private final ItemStack[] items = new ItemStack[SIZE];
    private ResourceKey<LootTable> lootTable;
    private long lootTableSeed;

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
        java.util.Arrays.fill(items, ItemStack.EMPTY);
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    public ResourceKey<LootTable> getLootTable() {
        return lootTable;
    }

    public void setLootTable(ResourceKey<LootTable> lootTable) {
        this.lootTable = lootTable;
    }

    public long getLootTableSeed() {
        return lootTableSeed;
    }

    public void setLootTableSeed(long lootTableSeed) {
        this.lootTableSeed = lootTableSeed;
    }

    /** On the server, fills the chest from its loot table once, then forgets the table. */
    public void unpackLootTable() {
        if (lootTable != null && level.getServer() != null) {
            LootTable table = level.getServer().getLootTable(lootTable);
            lootTable = null;
            table.fill(this, lootTableSeed);
            setChanged();
        }
    }
}

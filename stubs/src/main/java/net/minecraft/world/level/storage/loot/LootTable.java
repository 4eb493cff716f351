// Stand-in for Minecraft: a loot table from data/<ns>/loot_table, in the forms the mods' tables use:
// pools with constant or minecraft:uniform rolls, minecraft:item entries drawn by weight, and
// minecraft:set_count with a constant or uniform count.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

public final class LootTable {
    public static final LootTable EMPTY = new LootTable(new JsonArray());
    private final JsonArray pools;

    private LootTable(JsonArray pools) {
        this.pools = pools;
    }

    public static LootTable of(JsonElement json) {
        return json == null ? EMPTY : new LootTable(json.getAsJsonObject().getAsJsonArray("pools"));
    }

    /** Draws the stacks from the seed and puts each in a random empty slot of the chest. */
    public void fill(ChestBlockEntity chest, long seed) {
        RandomSource random = RandomSource.create(seed);
        for (JsonElement element : pools) {
            JsonObject pool = element.getAsJsonObject();
            JsonArray entries = pool.getAsJsonArray("entries");
            int totalWeight = 0;
            for (JsonElement entry : entries) {
                totalWeight += weight(entry.getAsJsonObject());
            }
            // Only rolls is read from the pool; bonus_rolls and conditions, which Minecraft
            // applies, are ignored here.
            for (int rolls = number(pool.get("rolls"), random); rolls > 0; rolls--) {
                int pick = random.nextInt(totalWeight);
                JsonObject entry = null;
                for (int i = 0; pick >= 0; i++) {
                    entry = entries.get(i).getAsJsonObject();
                    pick -= weight(entry);
                }
                List<Integer> empty = new ArrayList<>();
                for (int slot = 0; slot < ChestBlockEntity.SIZE; slot++) {
                    if (chest.getItem(slot).isEmpty()) {
                        empty.add(slot);
                    }
                }
                // Each stack goes whole into one random empty slot, or nowhere if none is left;
                // Minecraft's fill instead may split stacks across several empty slots.
                ItemStack stack = stack(entry, random);
                if (!empty.isEmpty()) {
                    chest.setItem(empty.get(random.nextInt(empty.size())), stack);
                }
            }
        }
    }

    private static int weight(JsonObject entry) {
        return entry.has("weight") ? entry.get("weight").getAsInt() : 1;
    }

    /**
     * Only minecraft:item entries and minecraft:set_count are handled; other entry types that
     * Minecraft accepts, such as minecraft:tag or minecraft:empty, throw here.
     */
    private static ItemStack stack(JsonObject entry, RandomSource random) {
        if (!entry.get("type").getAsString().equals("minecraft:item")) {
            throw new IllegalStateException("Unknown loot entry type: " + entry);
        }
        Identifier id = Identifier.parse(entry.get("name").getAsString());
        Item item = BuiltInRegistries.ITEM.getValue(id);
        if (item == null) {
            throw new IllegalStateException("Unknown item in loot table: " + id);
        }
        int count = 1;
        if (entry.has("functions")) {
            for (JsonElement function : entry.getAsJsonArray("functions")) {
                if (!function.getAsJsonObject().get("function").getAsString().equals("minecraft:set_count")) {
                    throw new IllegalStateException("Unknown loot function: " + function);
                }
                count = number(function.getAsJsonObject().get("count"), random);
            }
        }
        return new ItemStack(item, count);
    }

    /** A constant, or a minecraft:uniform number from min to max, both included. */
    private static int number(JsonElement json, RandomSource random) {
        if (json.isJsonPrimitive()) {
            return json.getAsInt();
        }
        JsonObject provider = json.getAsJsonObject();
        if (!provider.get("type").getAsString().equals("minecraft:uniform")) {
            throw new IllegalStateException("Unknown number provider: " + provider);
        }
        int min = provider.get("min").getAsInt();
        return min + random.nextInt(provider.get("max").getAsInt() - min + 1);
    }
}

// Stand-in for Minecraft: an item kind and the settings it is built from.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    private static final Map<Block, Item> BY_BLOCK = new IdentityHashMap<>();
    private final Properties properties;

    public Item(Properties properties) {
        this.properties = properties;
    }

    /**
     * An unknown block gives null here. Minecraft gives Items.AIR instead.
     */
    public static Item byBlock(Block block) {
        return BY_BLOCK.get(block);
    }

    protected static void registerBlockItem(Block block, Item item) {
        BY_BLOCK.put(block, item);
    }

    @Override
    public Item asItem() {
        return this;
    }

    public Properties properties() {
        return properties;
    }

    public int getDefaultMaxStackSize() {
        return properties.maxStackSize;
    }

    public int getMaxDamage() {
        return properties.maxDamage;
    }

    /** Using the item on a block; PASS when the item has no such use. */
    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    @Override
    public String toString() {
        return "Item{" + BuiltInRegistries.ITEM.getKey(this) + "}";
    }

    public static class Properties {
        ResourceKey<Item> id;
        int maxStackSize = 64;
        int maxDamage;
        Rarity rarity = Rarity.COMMON;
        boolean fireResistant;
        boolean blockDescriptionPrefix;
        final Map<DataComponentType<?>, Object> components = new HashMap<>();

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        public Properties durability(int maxDamage) {
            this.maxDamage = maxDamage;
            this.maxStackSize = 1;
            return this;
        }

        public Properties rarity(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }

        public Properties fireResistant() {
            this.fireResistant = true;
            return this;
        }

        public Properties useBlockDescriptionPrefix() {
            this.blockDescriptionPrefix = true;
            return this;
        }

        /**
         * The song key itself is stored as the component value, where Minecraft wraps it in a
         * JukeboxPlayable value.
         */
        public Properties jukeboxPlayable(ResourceKey<JukeboxSong> song) {
            components.put(DataComponents.JUKEBOX_PLAYABLE, song);
            return this;
        }

        @SuppressWarnings("unchecked")
        <T> T component(DataComponentType<T> type) {
            return (T) components.get(type);
        }
    }
}

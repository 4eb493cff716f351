// Stand-in for Minecraft: the vanilla items the mod names, an axe, and the items its loot tables name.
package net.minecraft.world.item;

import java.util.List;
import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Items {
    /**
     * Flint and steel, the disc and the rocket are plain Items here, so using one on a block
     * passes. In Minecraft each has its own item class.
     */
    public static final Item FLINT_AND_STEEL = register("flint_and_steel", new Item.Properties().durability(64));
    public static final Item MUSIC_DISC_TEARS = register("music_disc_tears", new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON));
    public static final Item FIREWORK_ROCKET = register("firework_rocket", new Item.Properties());
    public static final Item FIRE_CHARGE = register("fire_charge", new Item.Properties());
    public static final Item IRON_AXE = register("iron_axe", AxeItem::new, new Item.Properties().durability(250));

    static {
        for (String path : List.of("apple", "arrow", "bone", "bow", "bread", "chainmail_chestplate", "coal", "cod", "diamond",
                "emerald", "ender_pearl", "experience_bottle", "feather", "fishing_rod", "gold_ingot", "gold_nugget", "golden_apple",
                "heart_of_the_sea", "iron_block", "iron_ingot", "iron_nugget", "iron_sword", "kelp", "nautilus_shell", "oak_sapling",
                "paper", "prismarine_shard", "raw_iron", "rotten_flesh", "skeleton_skull", "string")) {
            // Each of these gets default settings, so the sword, bow and fishing rod have no
            // durability here, unlike Minecraft.
            register(path, new Item.Properties());
        }
    }

    private Items() {
    }

    private static Item register(String path, Item.Properties properties) {
        return register(path, Item::new, properties);
    }

    private static Item register(String path, Function<Item.Properties, Item> factory, Item.Properties properties) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(path));
        return Registry.register(BuiltInRegistries.ITEM, key, factory.apply(properties.setId(key)));
    }
}

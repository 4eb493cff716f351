// Stand-in for Minecraft: the vanilla items the mod names.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Items {
    public static final Item FLINT_AND_STEEL = register("flint_and_steel", new Item.Properties().durability(64));
    public static final Item MUSIC_DISC_TEARS = register("music_disc_tears", new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON));
    public static final Item FIREWORK_ROCKET = register("firework_rocket", new Item.Properties());
    public static final Item FIRE_CHARGE = register("fire_charge", new Item.Properties());

    private Items() {
    }

    private static Item register(String path, Item.Properties properties) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(path));
        return Registry.register(BuiltInRegistries.ITEM, key, new Item(properties.setId(key)));
    }
}

// Stand-in for Minecraft: the vanilla creative tabs the mod adds to, with the game's own entries.
package net.minecraft.world.item;

import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> BUILDING_BLOCKS = key("building_blocks");
    public static final ResourceKey<CreativeModeTab> NATURAL_BLOCKS = key("natural_blocks");
    public static final ResourceKey<CreativeModeTab> REDSTONE_BLOCKS = key("redstone_blocks");
    public static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES = key("tools_and_utilities");
    /**
     * Only four tabs exist here: three have no base entries, and the tools tab has three items. In
     * Minecraft these tabs list many vanilla items.
     */
    private static final Map<ResourceKey<CreativeModeTab>, CreativeModeTab> TABS = Map.of(
            BUILDING_BLOCKS, new CreativeModeTab(BUILDING_BLOCKS, List::of),
            NATURAL_BLOCKS, new CreativeModeTab(NATURAL_BLOCKS, List::of),
            REDSTONE_BLOCKS, new CreativeModeTab(REDSTONE_BLOCKS, List::of),
            TOOLS_AND_UTILITIES, new CreativeModeTab(TOOLS_AND_UTILITIES,
                    () -> List.of(Items.FLINT_AND_STEEL, Items.MUSIC_DISC_TEARS, Items.FIREWORK_ROCKET)));

    private CreativeModeTabs() {
    }

    public static CreativeModeTab tab(ResourceKey<CreativeModeTab> key) {
        return TABS.get(key);
    }

    private static ResourceKey<CreativeModeTab> key(String path) {
        return ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace(path));
    }
}

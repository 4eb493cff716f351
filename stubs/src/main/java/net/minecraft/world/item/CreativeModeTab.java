// Stand-in for Minecraft: a creative inventory tab; the host builds its entries on demand.
package net.minecraft.world.item;

import java.util.List;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.resources.ResourceKey;

public final class CreativeModeTab {
    private final ResourceKey<CreativeModeTab> key;
    private final Supplier<List<ItemLike>> baseEntries;

    public CreativeModeTab(ResourceKey<CreativeModeTab> key, Supplier<List<ItemLike>> baseEntries) {
        this.key = key;
        this.baseEntries = baseEntries;
    }

    public ResourceKey<CreativeModeTab> key() {
        return key;
    }

    /** The tab's entries: the game's own, then every mod's changes through CreativeModeTabEvents. */
    public List<ItemStack> buildContents() {
        CreativeModeTabEvents.Output output = new CreativeModeTabEvents.Output(baseEntries.get());
        CreativeModeTabEvents.modifyOutputEvent(key).invoker().modifyOutput(output);
        return output.entries();
    }
}

// Stand-in for Fabric API: lets mods change what a creative tab lists when the tab is built.
package net.fabricmc.fabric.api.creativetab.v1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemLike;
import net.minecraft.world.item.ItemStack;

public final class CreativeModeTabEvents {
    private static final Map<ResourceKey<CreativeModeTab>, Event<ModifyOutput>> EVENTS = new HashMap<>();

    private CreativeModeTabEvents() {
    }

    public static Event<ModifyOutput> modifyOutputEvent(ResourceKey<CreativeModeTab> tab) {
        return EVENTS.computeIfAbsent(tab, key -> new Event<>(listeners -> output -> listeners.forEach(l -> l.modifyOutput(output))));
    }

    public interface ModifyOutput {
        void modifyOutput(Output output);
    }

    /** A tab's entries while they are built. */
    public static final class Output {
        private final List<ItemStack> entries = new ArrayList<>();

        public Output(List<ItemLike> initial) {
            initial.forEach(this::accept);
        }

        public void accept(ItemLike item) {
            entries.add(new ItemStack(item));
        }

        /** Puts the item right after the first entry of existing, or last when there is none. */
        public void insertAfter(ItemLike existing, ItemLike item) {
            for (int i = 0; i < entries.size(); i++) {
                if (entries.get(i).getItem() == existing.asItem()) {
                    entries.add(i + 1, new ItemStack(item));
                    return;
                }
            }
            accept(item);
        }

        public List<ItemStack> entries() {
            return entries;
        }
    }
}

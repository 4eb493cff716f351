// Stand-in for Minecraft: an entity that is drawn as an item.
package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;

public interface ItemSupplier {
    ItemStack getItem();
}

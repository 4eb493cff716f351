// Stand-in for Minecraft: the render state of an entity drawn as an item: the item, its scale and
// whether it is drawn full-bright.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.item.ItemStack;

public class ThrownItemRenderState extends EntityRenderState {
    public ItemStack item = ItemStack.EMPTY;
    public float scale;
    public boolean fullBright;
}

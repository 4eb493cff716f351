// Stand-in for Minecraft: the record a jukebox holds.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class JukeboxBlockEntity extends BlockEntity {
    private ItemStack record = ItemStack.EMPTY;

    public JukeboxBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public ItemStack getTheItem() {
        return record;
    }

    /**
     * Minecraft's version also starts the song playing.
     */
    public void setTheItem(ItemStack record) {
        this.record = record;
        setChanged();
    }
}

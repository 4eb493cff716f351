// Stand-in for Minecraft: a block that does not fill its cube (the stand-in's shared base of slabs, fences, plates, bars and carpets).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class PartialBlock extends Block {
    public PartialBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected boolean isFullCube(BlockState state) {
        return false;
    }
}

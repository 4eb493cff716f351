// Stand-in for Minecraft: an axe. Used on a block that StrippableBlockRegistry strips, it puts the
// stripped state (axis kept) in its place and wears by one; on any other block it passes.
package net.minecraft.world.item;

import net.fabricmc.fabric.api.registry.StrippableBlockRegistry;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;

public class AxeItem extends Item {
    public AxeItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        BlockState stripped = StrippableBlockRegistry.getStrippedState(context.getLevel().getBlockState(context.getClickedPos()));
        if (stripped == null) {
            return InteractionResult.PASS;
        }
        context.getLevel().setBlockAndUpdate(context.getClickedPos(), stripped);
        context.getItemInHand().hurtAndBreak(1, context.getPlayer(), context.hand());
        return InteractionResult.SUCCESS;
    }
}

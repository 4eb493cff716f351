// Stand-in for Minecraft: a player's use of an item on a block: the use-block event first, then the
// clicked block, then the item itself.
package net.minecraft.server.level;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayerGameMode {
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        InteractionResult result = UseBlockCallback.EVENT.invoker().interact(player, level, hand, hit);
        if (result != InteractionResult.PASS) {
            return result;
        }
        result = level.getBlockState(hit.getBlockPos()).useItemOn(stack, level, player, hand, hit);
        if (result != InteractionResult.PASS) {
            return result;
        }
        return stack.useOn(new UseOnContext(level, player, hand, stack, hit));
    }
}

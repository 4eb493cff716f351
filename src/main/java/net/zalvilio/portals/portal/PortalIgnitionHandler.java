/*
 * Lights portals when a player uses an item on a block: the block-use callback picks the portal
 * definition from the held item and clicked block, looks for an empty frame around the block in
 * front of the clicked face, then fills it with that definition's portal block, plays the
 * flint-and-steel sound and damages the item by one. Returning PASS on an earlier miss lets normal
 * item use go ahead, such as flint and steel placing fire.
 */
package net.zalvilio.portals.portal;

import java.util.Optional;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;

public final class PortalIgnitionHandler {
    private PortalIgnitionHandler() {
    }

    public static void register() {
        UseBlockCallback.EVENT.register((player, level, hand, hitResult) -> {
            ItemStack stack = player.getItemInHand(hand);
            BlockPos clickedPos = hitResult.getBlockPos();
            Optional<PortalDefinition> definition = PortalDefinitions.find(stack.getItem(), level.getBlockState(clickedPos));
            if (definition.isEmpty()) {
                return InteractionResult.PASS;
            }

            // The search starts from the block in front of the clicked face, so clicking the inner
            // face of a frame block targets the interior.
            BlockPos interiorPos = clickedPos.relative(hitResult.getDirection());
            Optional<PortalFrame> frame = PortalFrame.findForIgnition(level, interiorPos, definition.get().framePredicate());
            if (frame.isEmpty()) {
                return InteractionResult.PASS;
            }
            // The client reports success without changing the world; the server does the
            // permission check and the fill.
            if (level.isClientSide()) {
                return InteractionResult.SUCCESS;
            }
            if (!level.mayInteract(player, clickedPos) || !level.mayInteract(player, interiorPos)) {
                return InteractionResult.FAIL;
            }

            frame.get().fill(level, definition.get().portalBlock().defaultBlockState());
            // Heard by every player near, the igniting one too. Pitch is randomized between 0.8 and 1.2.
            level.playSound(null, interiorPos, SoundEvents.FLINTANDSTEEL_USE, SoundSource.BLOCKS, 1.0F, level.getRandom().nextFloat() * 0.4F + 0.8F);
            stack.hurtAndBreak(1, player, hand);
            return InteractionResult.SUCCESS;
        });
    }
}

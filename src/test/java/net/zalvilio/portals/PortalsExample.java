package net.zalvilio.portals;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.impl.StandInLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The start: does the host's part and no more. The loader starts the mod (and its client), a
 * server runs, one player lights a mossy cobblestone frame with flint and steel, walks into the
 * portal and comes out in the Alpha dimension.
 */
public final class PortalsExample {
    public static void main(String[] args) throws Exception {
        StandInLoader.startClient();
        Path world = Files.createTempDirectory("portals-example");
        MinecraftServer server = MinecraftServer.start(world, 20260101L);
        ServerLevel overworld = server.overworld();
        System.out.println("Server started in " + world);

        // A 4x5 frame of mossy cobblestone along the X axis at z 0, its bottom row set into the ground
        // (y 63) so that the player can walk in.
        for (int x = 0; x < 4; x++) {
            for (int y = 63; y < 68; y++) {
                if (x == 0 || x == 3 || y == 63 || y == 67) {
                    overworld.setBlockAndUpdate(new BlockPos(x, y, 0), Blocks.MOSSY_COBBLESTONE.defaultBlockState());
                }
            }
        }
        ServerPlayer player = TestHost.join(overworld, 1.5D, 64.0D, 3.5D);
        player.setYRot(180.0F);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.FLINT_AND_STEEL));
        System.out.println("Player " + player.getScoreboardName() + " joined at " + player.position());

        // Flint and steel on the top face of the frame's bottom, inside the frame.
        BlockPos clicked = new BlockPos(1, 63, 0);
        InteractionResult result = player.gameMode.useItemOn(player, overworld, player.getItemInHand(InteractionHand.MAIN_HAND),
                InteractionHand.MAIN_HAND, new BlockHitResult(clicked.getCenter(), Direction.UP, clicked));
        System.out.println("Flint and steel on " + clicked + ": " + result);
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(1, 64, 0), new BlockPos(2, 66, 0))) {
            System.out.println("  filled " + pos + " with " + overworld.getBlockState(pos));
        }

        // Walk north into the portal, stop inside it, and wait there until it takes the player.
        player.zza = 1.0F;
        int ticks = 0;
        while (player.level() == overworld && ticks++ < 400) {
            if (overworld.getBlockState(player.blockPosition()).is(Blocks.AIR)) {
                player.zza = 1.0F;
            } else {
                player.zza = 0.0F;
            }
            server.tickServer();
        }
        System.out.println("After " + ticks + " ticks the player is in " + player.level().dimension().identifier()
                + " at " + player.position());
        server.stopServer();
    }
}

// Stand-in for Minecraft: a jukebox; a record put in it plays the sound its jukebox song names.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.JukeboxSong;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Has no has-record block state, unlike Minecraft's jukebox.
 */
public class JukeboxBlock extends Block implements EntityBlock {
    public JukeboxBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new JukeboxBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        ResourceKey<JukeboxSong> songKey = stack.get(DataComponents.JUKEBOX_PLAYABLE);
        if (songKey == null || !(level.getBlockEntity(pos) instanceof JukeboxBlockEntity jukebox)
                || !jukebox.getTheItem().isEmpty()) {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide()) {
            JukeboxSong song = level.registryAccess().lookupOrThrow(Registries.JUKEBOX_SONG).getOrThrow(songKey).value();
            jukebox.setTheItem(stack.split(1));
            level.playSound(null, pos, song.soundEvent().value(), SoundSource.RECORDS, 4.0F, 1.0F);
        }
        return InteractionResult.SUCCESS;
    }
}

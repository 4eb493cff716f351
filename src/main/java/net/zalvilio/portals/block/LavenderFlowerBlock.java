package net.zalvilio.portals.block;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.level.block.FlowerBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Adds no behaviour; the stew effect and its length in seconds pass to FlowerBlock unchanged.
 */
public final class LavenderFlowerBlock extends FlowerBlock {

    public LavenderFlowerBlock(Holder<MobEffect> effect, float seconds, BlockBehaviour.Properties properties) {
        super(effect, seconds, properties);
    }
}

// Stand-in for Minecraft: a flower; its suspicious stew effect is one effect for some seconds.
package net.minecraft.world.level.block;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class FlowerBlock extends VegetationBlock {
    private final MobEffectInstance suspiciousEffect;

    public FlowerBlock(Holder<MobEffect> effect, float seconds, BlockBehaviour.Properties properties) {
        super(properties);
        this.suspiciousEffect = new MobEffectInstance(effect, Math.round(seconds * 20.0F));
    }

    /** The effect that a suspicious stew made with this flower gives. */
    public MobEffectInstance getSuspiciousEffect() {
        return suspiciousEffect;
    }
}

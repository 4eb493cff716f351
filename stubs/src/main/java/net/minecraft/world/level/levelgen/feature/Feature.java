// Stand-in for Minecraft: a world generation feature; its codec reads its configuration.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;

import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public abstract class Feature<FC extends FeatureConfiguration> {
    private final Codec<FC> configurationCodec;

    protected Feature(Codec<FC> configurationCodec) {
        this.configurationCodec = configurationCodec;
    }

    public Codec<FC> configurationCodec() {
        return configurationCodec;
    }

    /** Places the feature; true when it changed anything. */
    public abstract boolean place(FeaturePlaceContext<FC> context);
}

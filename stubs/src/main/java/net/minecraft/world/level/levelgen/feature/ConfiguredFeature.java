// Stand-in for Minecraft: a feature with its configuration, as data/<ns>/worldgen/configured_feature names it.
package net.minecraft.world.level.levelgen.feature;

import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public record ConfiguredFeature<FC extends FeatureConfiguration>(Feature<FC> feature, FC config) {
    /** Reads the configuration with the feature's own codec. */
    public static <FC extends FeatureConfiguration> ConfiguredFeature<FC> parse(Feature<FC> feature, JsonElement config) {
        return new ConfiguredFeature<>(feature, feature.configurationCodec().parse(JsonOps.INSTANCE, config).getOrThrow());
    }

    public boolean place(WorldGenLevel level, RandomSource random, BlockPos origin) {
        return feature.place(new FeaturePlaceContext<>(level, random, origin, config));
    }
}

// Stand-in for Minecraft: makes a dimension's chunks: it lays the ground layers (for noise generators
// a plain ground stands in for the noise), then runs the features its biome lists, each with a random
// from the seed, the chunk and the feature's place in the list. That random first serves the placement
// modifiers: minecraft:rarity_filter (one chunk in its chance) and minecraft:in_square (a random
// column of the chunk).
package net.minecraft.world.level.chunk;

import java.util.List;

import com.google.gson.JsonObject;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

public record ChunkGenerator(List<BlockState> layers, List<PlacedFeature> features) {
    /** A feature and the placement modifiers its placed_feature file lists. */
    public record PlacedFeature(ConfiguredFeature<?> feature, List<JsonObject> placement) {
    }

    public void fillBase(LevelChunk chunk, int minY) {
        for (int i = 0; i < layers.size() && i < chunk.height(); i++) {
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    chunk.set(x, minY + i, z, layers.get(i));
                }
            }
        }
    }

    public void applyFeatures(WorldGenLevel level, int chunkX, int chunkZ) {
        for (int i = 0; i < features.size(); i++) {
            long seed = level.getSeed() ^ (chunkX * 341873128712L + chunkZ * 132897987541L) ^ (i * 0x9E3779B97F4A7C15L);
            RandomSource random = RandomSource.create(seed);
            BlockPos origin = new BlockPos(chunkX << 4, level.getMinY(), chunkZ << 4);
            boolean kept = true;
            for (JsonObject modifier : features.get(i).placement()) {
                switch (modifier.get("type").getAsString()) {
                    case "minecraft:rarity_filter" -> kept &= random.nextFloat() < 1.0F / modifier.get("chance").getAsInt();
                    case "minecraft:in_square" -> origin = origin.offset(random.nextInt(16), 0, random.nextInt(16));
                    default -> throw new IllegalStateException("Unknown placement modifier: " + modifier);
                }
            }
            if (kept) {
                features.get(i).feature().place(level, random, origin);
            }
        }
    }
}

// Stand-in for Minecraft: makes a dimension's chunks: it lays the ground layers (for noise generators
// a plain ground stands in for the noise), then runs the features its biome lists, each with a random
// from the seed, the chunk and the feature's place in the list.
package net.minecraft.world.level.chunk;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

public record ChunkGenerator(List<BlockState> layers, List<ConfiguredFeature<?>> features) {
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
        BlockPos origin = new BlockPos(chunkX << 4, level.getMinY(), chunkZ << 4);
        for (int i = 0; i < features.size(); i++) {
            long seed = level.getSeed() ^ (chunkX * 341873128712L + chunkZ * 132897987541L) ^ (i * 0x9E3779B97F4A7C15L);
            features.get(i).place(level, RandomSource.create(seed), origin);
        }
    }
}

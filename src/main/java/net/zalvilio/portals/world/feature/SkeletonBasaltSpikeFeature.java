/*
 * Builds a tapering basalt spike in the origin's column, on the ocean-floor heightmap surface.
 * place checks the column and picks a height and base radius. It then stacks jittered discs, adds
 * thin shard columns around the foot and scatters soul soil under the base. Every write goes
 * through placeBlock, and the result is true if any single write succeeded.
 */
package net.zalvilio.portals.world.feature;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public final class SkeletonBasaltSpikeFeature extends Feature<NoneFeatureConfiguration> {
	private static final BlockState BASALT = Blocks.BASALT.defaultBlockState();
	private static final BlockState SMOOTH_BASALT = Blocks.SMOOTH_BASALT.defaultBlockState();
	private static final BlockState SOUL_SOIL = Blocks.SOUL_SOIL.defaultBlockState();

	public SkeletonBasaltSpikeFeature(Codec<NoneFeatureConfiguration> codec) {
		super(codec);
	}

	@Override
	public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
		WorldGenLevel level = context.level();
		RandomSource random = context.random();
		BlockPos origin = context.origin();

		// The heightmap gives the first free cell above the floor, so base sits one below it;
		// columns within 4 of the bottom or 8 of the top are rejected.
		int y = level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, origin.getX(), origin.getZ());
		if (y <= level.getMinY() + 4 || y >= level.getMaxY() - 8) {
			return false;
		}

		BlockPos base = new BlockPos(origin.getX(), y - 1, origin.getZ());
		if (level.getBlockState(base).isAir()) {
			return false;
		}

		// Height is 10 to 36, capped so the tip stays 2 below the top; e.g. with y at 100 and a
		// top of 110 the cap is 8, which fails the check below and aborts the spike.
		int height = Math.min(10 + random.nextInt(27), level.getMaxY() - y - 2);
		int baseRadius = 2 + random.nextInt(4);
		if (height < 10) {
			return false;
		}

		boolean placed = false;
		for (int dy = 0; dy < height; dy++) {
			double taper = 1.0D - (double) dy / height;
			// The radius shrinks linearly with dy and gets a jitter in [-0.35, 0.5); with
			// baseRadius 4 the bottom layer rounds up to 4 or 5, and the top layers to 0 or 1.
			int radius = Math.max(0, (int) Math.ceil(baseRadius * taper + random.nextDouble() * 0.85D - 0.35D));

			for (int dx = -radius; dx <= radius; dx++) {
				for (int dz = -radius; dz <= radius; dz++) {
					double distance = Math.sqrt(dx * dx + dz * dz);
					// The random slack softens the disc edge, and above the first three layers
					// about one block in 18 is left out as a hole.
					if (distance > radius + random.nextDouble() * 0.8D || (dy > 2 && random.nextInt(18) == 0)) {
						continue;
					}

					BlockState state = random.nextInt(5) == 0 ? SMOOTH_BASALT : BASALT;
					placed |= placeBlock(level, base.offset(dx, dy, dz), state);
				}
			}
		}

		for (int shard = 0, shards = 2 + random.nextInt(4); shard < shards; shard++) {
			int dx = random.nextInt(baseRadius * 4 + 1) - baseRadius * 2;
			int dz = random.nextInt(baseRadius * 4 + 1) - baseRadius * 2;
			// The max keeps the nextInt bound at least 4, so shards are 3 to 6 tall on short
			// spikes and up to 14 when height is 36.
			int shardHeight = 3 + random.nextInt(Math.max(4, height / 3));
			for (int dy = 0; dy < shardHeight; dy++) {
				placed |= placeBlock(level, base.offset(dx, dy, dz), random.nextInt(4) == 0 ? SMOOTH_BASALT : BASALT);
			}
		}

		// Soul soil goes one below base in a diamond of Manhattan radius baseRadius + 2, clipped
		// to the square of baseRadius + 1. A quarter of spots are skipped, and air cells are left
		// alone so no soil is put into open space.
		for (int dx = -baseRadius - 1; dx <= baseRadius + 1; dx++) {
			for (int dz = -baseRadius - 1; dz <= baseRadius + 1; dz++) {
				if (Math.abs(dx) + Math.abs(dz) > baseRadius + 2 || random.nextInt(4) == 0) {
					continue;
				}

				BlockPos scatter = base.offset(dx, -1, dz);
				if (!level.getBlockState(scatter).isAir()) {
					placed |= placeBlock(level, scatter, SOUL_SOIL);
				}
			}
		}

		return placed;
	}

	/**
	 * Writes with full update flags and returns false without writing at or beyond the world's
	 * minimum or maximum Y, or where the level refuses the write, so callers count only real
	 * placements.
	 */
	private static boolean placeBlock(WorldGenLevel level, BlockPos pos, BlockState state) {
		if (pos.getY() <= level.getMinY() || pos.getY() >= level.getMaxY() || !level.ensureCanWrite(pos)) {
			return false;
		}

		level.setBlock(pos, state, Block.UPDATE_ALL);
		return true;
	}
}

/*
 * Generates a ruined fortress on the surface: a 27-by-27 foundation, broken outer and inner square
 * walls, four corner towers and a central one, and scattered rubble. On half the runs it also adds
 * a loot chest inside the keep. place runs these steps in a fixed order from one random source.
 * Each helper reports whether it wrote anything, and place ORs these into its result. All writes
 * go through placeBlock, which enforces the height limits and the writable region.
 */
package net.zalvilio.portals.world.feature;

import com.mojang.serialization.Codec;

import net.zalvilio.portals.PortalsMod;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.storage.loot.LootTable;

public final class SkeletonRuinFeature extends Feature<NoneFeatureConfiguration> {
	private static final ResourceKey<LootTable> LOOT_TABLE = ResourceKey.create(Registries.LOOT_TABLE, PortalsMod.id("chests/skeleton_ruin"));
	private static final Direction[] HORIZONTAL_DIRECTIONS = {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};

	public SkeletonRuinFeature(Codec<NoneFeatureConfiguration> codec) {
		super(codec);
	}

	@Override
	public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
		WorldGenLevel level = context.level();
		RandomSource random = context.random();
		BlockPos origin = context.origin();

		// The surface height ignores leaves, and origins within 5 of the bottom or 10 of the top
		// are rejected. Base is the first cell above the surface, and the block under it must not
		// be air.
		int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, origin.getX(), origin.getZ());
		if (y <= level.getMinY() + 5 || y >= level.getMaxY() - 10) {
			return false;
		}

		BlockPos base = new BlockPos(origin.getX(), y, origin.getZ());
		if (level.getBlockState(base.below()).isAir()) {
			return false;
		}

		boolean placed = false;
		// radius puts the outer wall lines at plus or minus 13, a 27-wide square; keepRadius 6
		// gives a 13-wide keep around the centre.
		int radius = 13;
		int keepRadius = 6;

		// Irregular foundation with missing blocks and partly dropped corners.
		for (int x = -radius; x <= radius; x++) {
			for (int z = -radius; z <= radius; z++) {
				// Each cell is skipped with chance 1 in 7, and the four extreme corner cells are
				// also dropped half the time.
				if ((Math.abs(x) != radius || Math.abs(z) != radius || !random.nextBoolean()) && random.nextInt(7) != 0) {
					placed |= placeBlock(level, base.offset(x, -1, z), foundationBlock(random));
				}
			}
		}

		// Broken outer walls with gaps and cracked masonry.
		placed |= buildWall(level, random, base, -radius, radius, -radius, -radius);
		placed |= buildWall(level, random, base, -radius, radius, radius, radius);
		placed |= buildWall(level, random, base, -radius, -radius, -radius, radius);
		placed |= buildWall(level, random, base, radius, radius, -radius, radius);

		// Inner walls forming the smaller keep.
		placed |= buildWall(level, random, base, -keepRadius, keepRadius, -keepRadius, -keepRadius);
		placed |= buildWall(level, random, base, -keepRadius, keepRadius, keepRadius, keepRadius);
		placed |= buildWall(level, random, base, -keepRadius, -keepRadius, -keepRadius, keepRadius);
		placed |= buildWall(level, random, base, keepRadius, keepRadius, -keepRadius, keepRadius);

		// Corner towers of different heights and a taller central tower, jagged at the top.
		placed |= buildTower(level, random, base.offset(-radius, 0, -radius), 2, 11 + random.nextInt(10));
		placed |= buildTower(level, random, base.offset(radius, 0, -radius), 2, 9 + random.nextInt(10));
		placed |= buildTower(level, random, base.offset(-radius, 0, radius), 2, 9 + random.nextInt(10));
		placed |= buildTower(level, random, base.offset(radius, 0, radius), 2, 11 + random.nextInt(10));
		placed |= buildTower(level, random, base, 3, 13 + random.nextInt(13));

		// Scattered rubble inside the outer walls.
		for (int i = 0; i < 130; i++) {
			int x = random.nextInt(radius * 2 + 1) - radius;
			int z = random.nextInt(radius * 2 + 1) - radius;
			// Rubble stays off the outer wall lines, skips one pick in five and lands 0 to 4 above
			// base, so at most 130 blocks appear, drawn from the wall and foundation palettes.
			if (Math.abs(x) == radius || Math.abs(z) == radius || random.nextInt(5) == 0) {
				continue;
			}

			placed |= placeBlock(level, base.offset(x, random.nextInt(5), z), random.nextBoolean() ? wallBlock(random) : foundationBlock(random));
		}

		if (random.nextBoolean()) {
			// The chest lands at base level anywhere in the keep square, overwriting whatever was
			// written there before.
			placed |= placeLootChest(level, random, base.offset(random.nextInt(keepRadius * 2 + 1) - keepRadius, 0, random.nextInt(keepRadius * 2 + 1) - keepRadius));
		}

		return placed;
	}

	/**
	 * Walks from (x1, z1) to (x2, z2) one column per step along the longer axis. Callers pass
	 * lines with one fixed coordinate; e.g. (-13, 13, -13, -13) gives 27 columns along x at z =
	 * -13.
	 */
	private static boolean buildWall(WorldGenLevel level, RandomSource random, BlockPos base, int x1, int x2, int z1, int z2) {
		boolean placed = false;
		int length = Math.max(Math.abs(x2 - x1), Math.abs(z2 - z1));
		for (int i = 0; i <= length; i++) {
			int x = x1 == x2 ? x1 : x1 + Integer.signum(x2 - x1) * i;
			int z = z1 == z2 ? z1 : z1 + Integer.signum(z2 - z1) * i;
			// Each column is 5 to 11 tall. Above y 1 a quarter of blocks become gaps, and above y
			// 4 a further third, so the tops turn ragged.
			int height = 5 + random.nextInt(7);

			for (int y = 0; y < height; y++) {
				if (y > 1 && random.nextInt(4) == 0) {
					continue;
				}

				if (y > 4 && random.nextInt(3) == 0) {
					continue;
				}

				placed |= placeBlock(level, base.offset(x, y, z), wallBlock(random));
			}
		}

		return placed;
	}

	/**
	 * Builds a hollow square shell of side 2 * towerRadius + 1 centred on base, then caps it one
	 * block above its last layer.
	 */
	private static boolean buildTower(WorldGenLevel level, RandomSource random, BlockPos base, int towerRadius, int height) {
		boolean placed = false;

		for (int y = 0; y < height; y++) {
			for (int x = -towerRadius; x <= towerRadius; x++) {
				for (int z = -towerRadius; z <= towerRadius; z++) {
					boolean shell = Math.abs(x) == towerRadius || Math.abs(z) == towerRadius;
					// Interior cells are never filled. Shell blocks above y 2 drop out 1 in 5, and
					// in the upper half another 1 in 4.
					if (!shell || (y > 2 && random.nextInt(5) == 0) || (y > height / 2 && random.nextInt(4) == 0)) {
						continue;
					}

					placed |= placeBlock(level, base.offset(x, y, z), wallBlock(random));
				}
			}
		}

		// Top layer: outer ring always placed, inner blocks at random.
		for (int x = -towerRadius; x <= towerRadius; x++) {
			for (int z = -towerRadius; z <= towerRadius; z++) {
				// Cells whose Manhattan distance reaches towerRadius + 1 are always attempted,
				// e.g. for radius 2 the corners and (2, 1). Nearer cells, including edge middles
				// like (2, 0), appear half the time.
				if (Math.abs(x) + Math.abs(z) < towerRadius + 1 && random.nextBoolean()) {
					continue;
				}

				placed |= placeBlock(level, base.offset(x, height, z), wallBlock(random));
			}
		}

		return placed;
	}

	private static boolean placeLootChest(WorldGenLevel level, RandomSource random, BlockPos pos) {
		// Facing is one of the four horizontal directions; if the write is refused, no loot is set
		// and false is returned.
		if (!placeBlock(level, pos, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, HORIZONTAL_DIRECTIONS[random.nextInt(HORIZONTAL_DIRECTIONS.length)]))) {
			return false;
		}

		// Only the loot table and a seed are stored on the block entity, so the chest's contents
		// are rolled later from that seed rather than filled now.
		if (level.getBlockEntity(pos) instanceof ChestBlockEntity chest) {
			chest.setLootTable(LOOT_TABLE);
			chest.setLootTableSeed(random.nextLong());
		}

		return true;
	}

	private static BlockState foundationBlock(RandomSource random) {
		// Basalt is the default for three of eight rolls, so it fills about 3/8 of foundation
		// cells, and each other block about 1/8.
		return switch (random.nextInt(8)) {
			case 0 -> Blocks.SOUL_SOIL.defaultBlockState();
			case 1 -> Blocks.SOUL_SAND.defaultBlockState();
			case 2 -> Blocks.GRAVEL.defaultBlockState();
			case 3 -> Blocks.TUFF.defaultBlockState();
			case 4 -> Blocks.SMOOTH_BASALT.defaultBlockState();
			default -> Blocks.BASALT.defaultBlockState();
		};
	}

	private static BlockState wallBlock(RandomSource random) {
		// Uses the same scheme with ten rolls: basalt 3 in 10, and each of the seven listed blocks
		// 1 in 10.
		return switch (random.nextInt(10)) {
			case 0 -> Blocks.POLISHED_BASALT.defaultBlockState();
			case 1 -> Blocks.SMOOTH_BASALT.defaultBlockState();
			case 2 -> Blocks.BLACKSTONE.defaultBlockState();
			case 3 -> Blocks.POLISHED_BLACKSTONE.defaultBlockState();
			case 4 -> Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState();
			case 5 -> Blocks.CRACKED_POLISHED_BLACKSTONE_BRICKS.defaultBlockState();
			case 6 -> Blocks.COBBLED_DEEPSLATE.defaultBlockState();
			default -> Blocks.BASALT.defaultBlockState();
		};
	}

	/**
	 * Uses the same guard as the spike feature: no write at or beyond the minimum or maximum Y, or
	 * where ensureCanWrite fails. Its result feeds the callers' placed flags.
	 */
	private static boolean placeBlock(WorldGenLevel level, BlockPos pos, BlockState state) {
		if (pos.getY() <= level.getMinY() || pos.getY() >= level.getMaxY() || !level.ensureCanWrite(pos)) {
			return false;
		}

		level.setBlock(pos, state, Block.UPDATE_ALL);
		return true;
	}
}

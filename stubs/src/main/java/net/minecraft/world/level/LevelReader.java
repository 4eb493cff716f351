// Stand-in for Minecraft: a readable level: its blocks, height range and column heights.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockGetter {
    DimensionType dimensionType();

    default int getMinY() {
        return dimensionType().minY();
    }

    default int getMaxY() {
        return dimensionType().minY() + dimensionType().height() - 1;
    }

    /** One above the highest block of the column that counts for the kind, or the bottom. */
    default int getHeight(Heightmap.Types type, int x, int z) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int y = getMaxY(); y >= getMinY(); y--) {
            if (type.isOpaque().test(getBlockState(cursor.set(x, y, z)))) {
                return y + 1;
            }
        }
        return getMinY();
    }

    default boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }
}

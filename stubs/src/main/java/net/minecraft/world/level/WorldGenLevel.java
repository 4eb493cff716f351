// Stand-in for Minecraft: the level as a feature sees it while a chunk is generated.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public interface WorldGenLevel extends ServerLevelAccessor {
    long getSeed();

    /** Whether a feature may write at the position: inside the chunks around the one generated. */
    boolean ensureCanWrite(BlockPos pos);

    boolean setBlock(BlockPos pos, BlockState state, int flags);

    void addFreshEntityWithPassengers(Entity entity);

    RandomSource getRandom();
}

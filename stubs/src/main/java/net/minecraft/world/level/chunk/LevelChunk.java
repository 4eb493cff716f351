// Stand-in for Minecraft: a 16 by 16 column of blocks and the block entities in it.
package net.minecraft.world.level.chunk;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class LevelChunk {
    private final int minY;
    private final int height;
    private final BlockState[] states;
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    /** Whether the dimension's features have run here; before that only the base ground is laid. */
    private boolean full;

    public LevelChunk(int minY, int height) {
        this.minY = minY;
        this.height = height;
        this.states = new BlockState[16 * 16 * height];
        Arrays.fill(states, Blocks.AIR.defaultBlockState());
    }

    private int index(int x, int y, int z) {
        return ((y - minY) * 16 + (z & 15)) * 16 + (x & 15);
    }

    public BlockState get(int x, int y, int z) {
        // A y outside the chunk's height falls outside the array and throws, where the game gives
        // air.
        return states[index(x, y, z)];
    }

    public BlockState set(int x, int y, int z, BlockState state) {
        int index = index(x, y, z);
        BlockState old = states[index];
        states[index] = state;
        // Hands back the old state even when it is the same as the new one; the game returns null
        // then.
        return old;
    }

    public Map<BlockPos, BlockEntity> blockEntities() {
        return blockEntities;
    }

    public boolean isFull() {
        return full;
    }

    public void setFull() {
        this.full = true;
    }

    public int height() {
        return height;
    }
}

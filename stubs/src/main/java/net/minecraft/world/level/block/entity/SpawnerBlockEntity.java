// Stand-in for Minecraft: a spawner and the entity type it spawns.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.state.BlockState;

public class SpawnerBlockEntity extends BlockEntity {
    private EntityType<?> spawnedType;

    public SpawnerBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    /**
     * The random source is ignored here; Minecraft passes it to the spawner.
     */
    public void setEntityId(EntityType<?> type, RandomSource random) {
        this.spawnedType = type;
        setChanged();
    }

    public EntityType<?> getSpawnedType() {
        return spawnedType;
    }
}

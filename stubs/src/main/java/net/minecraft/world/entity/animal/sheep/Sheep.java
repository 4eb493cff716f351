// Stand-in for Minecraft: a sheep with a wool colour; a freshly spawned sheep is mostly white.
package net.minecraft.world.entity.animal.sheep;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class Sheep extends Animal {
    /**
     * Minecraft packs the colour into a byte's low four bits beside a sheared flag; here it is a
     * plain int ordinal.
     */
    private static final EntityDataAccessor<Integer> DATA_COLOR = SynchedEntityData.defineId(Sheep.class, EntityDataSerializers.INT);

    public Sheep(EntityType<? extends Sheep> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 8.0D).add(Attributes.MOVEMENT_SPEED, 0.23D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_COLOR, DyeColor.WHITE.ordinal());
    }

    public DyeColor getColor() {
        return DyeColor.VALUES.get(entityData.get(DATA_COLOR));
    }

    public void setColor(DyeColor color) {
        entityData.set(DATA_COLOR, color.ordinal());
    }

    /** One sheep in ten gets a random colour; the rest stay white. */
    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason spawnReason,
            SpawnGroupData groupData) {
        // Minecraft weights colours, mostly white, by biome; here any dye colour is equally
        // likely.
        if (getRandom().nextInt(10) == 0) {
            setColor(DyeColor.VALUES.get(getRandom().nextInt(DyeColor.VALUES.size())));
        }
        return super.finalizeSpawn(level, difficulty, spawnReason, groupData);
    }
}

// Stand-in for Fabric API: builds an entity type, and registers the default attributes of a living one.
package net.fabricmc.fabric.api.object.builder.v1.entity;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;

/**
 * This stub covers only part of Fabric API's builder: options such as disableSummon, disableSaving
 * and spawnableFarFromPlayer are absent, and defaultAttributes sits on this base class.
 */
public final class FabricEntityTypeBuilder<T extends Entity> {
    private MobCategory category = MobCategory.MISC;
    private EntityType.EntityFactory<T> factory;
    private EntityDimensions dimensions = EntityDimensions.scalable(-1.0F, -1.0F);
    private Supplier<AttributeSupplier.Builder> defaultAttributes;
    private int trackRangeBlocks = 80;
    private int trackedUpdateRate = 3;
    private boolean fireImmune;

    private FabricEntityTypeBuilder() {
    }

    public static <T extends Entity> FabricEntityTypeBuilder<T> create(MobCategory category, EntityType.EntityFactory<T> factory) {
        return new FabricEntityTypeBuilder<T>().mobCategory(category).entityFactory(factory);
    }

    /**
     * This returns the plain builder with no factory set, where Fabric API returns its
     * FabricEntityTypeBuilder.Mob subtype.
     */
    public static <T extends Mob> FabricEntityTypeBuilder<T> createMob() {
        return new FabricEntityTypeBuilder<>();
    }

    public FabricEntityTypeBuilder<T> mobCategory(MobCategory category) {
        this.category = category;
        return this;
    }

    public FabricEntityTypeBuilder<T> entityFactory(EntityType.EntityFactory<T> factory) {
        this.factory = factory;
        return this;
    }

    public FabricEntityTypeBuilder<T> dimensions(EntityDimensions dimensions) {
        this.dimensions = dimensions;
        return this;
    }

    public FabricEntityTypeBuilder<T> defaultAttributes(Supplier<AttributeSupplier.Builder> defaultAttributes) {
        this.defaultAttributes = defaultAttributes;
        return this;
    }

    public FabricEntityTypeBuilder<T> trackRangeBlocks(int range) {
        this.trackRangeBlocks = range;
        return this;
    }

    public FabricEntityTypeBuilder<T> trackedUpdateRate(int rate) {
        this.trackedUpdateRate = rate;
        return this;
    }

    public FabricEntityTypeBuilder<T> fireImmune() {
        this.fireImmune = true;
        return this;
    }

    public EntityType<T> build(ResourceKey<EntityType<?>> key) {
        EntityType<T> type = new EntityType<>(factory, category, dimensions, fireImmune, trackRangeBlocks, trackedUpdateRate, key);
        if (defaultAttributes != null) {
            DefaultAttributes.register(type, defaultAttributes.get().build());
        }
        return type;
    }
}

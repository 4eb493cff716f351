/*
 * Registers five entity types into the built-in registry from static field initializers, so they
 * exist once the class is initialized. register() only logs, and calling it is what triggers that
 * initialization. Each type pairs an Identifier constant with a builder, and that Identifier
 * serves as both the registry name and the ResourceKey passed to build, so the two always agree.
 * The three types built with createMob also get default attributes through the Fabric builder.
 */
package net.zalvilio.portals.registry;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricEntityTypeBuilder;
import net.zalvilio.portals.PortalsMod;
import net.zalvilio.portals.entity.GiantRoseEntity;
import net.zalvilio.portals.entity.IronGiantEntity;
import net.zalvilio.portals.entity.MagicCloudEntity;
import net.zalvilio.portals.entity.NotchEntity;
import net.zalvilio.portals.entity.NotchFireballEntity;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

/**
 * Each ID field sits directly above the type that uses it. Static fields initialize in order, so
 * moving an ID below its type would pass null into that register call.
 */
public final class ModEntityTypes {
    public static final Identifier NOTCH_ID = PortalsMod.id("notch");

    /**
     * Creature category, with a 0.6 by 1.8 block hitbox, the player's size. It is tracked to
     * clients within 160 blocks, updated every 2 ticks, and immune to fire damage.
     */
    public static final EntityType<NotchEntity> NOTCH = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            NOTCH_ID,
            FabricEntityTypeBuilder.<NotchEntity>createMob()
                    .mobCategory(MobCategory.CREATURE)
                    .entityFactory(NotchEntity::new)
                    .dimensions(EntityDimensions.scalable(0.6f, 1.8f))
                    .defaultAttributes(NotchEntity::createAttributes)
                    .trackRangeBlocks(160)
                    .trackedUpdateRate(2)
                    .fireImmune()
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, NOTCH_ID))
    );

    public static final Identifier NOTCH_FIREBALL_ID = PortalsMod.id("notch_fireball");

    /**
     * Built with create rather than createMob, so it gets no attributes. An update rate of 1 sends
     * its state every tick, twice as often as the mobs here.
     */
    public static final EntityType<NotchFireballEntity> NOTCH_FIREBALL = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            NOTCH_FIREBALL_ID,
            FabricEntityTypeBuilder.<NotchFireballEntity>create(MobCategory.MISC, NotchFireballEntity::new)
                    .dimensions(EntityDimensions.scalable(1.0f, 1.0f))
                    .trackRangeBlocks(128)
                    .trackedUpdateRate(1)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, NOTCH_FIREBALL_ID))
    );

    public static final Identifier IRON_GIANT_ID = PortalsMod.id("iron_giant");

    /**
     * Hitbox 2.65 blocks wide by 5.85 tall. createAttributes supplies the base attribute values
     * that the builder registers for this type.
     */
    public static final EntityType<IronGiantEntity> IRON_GIANT = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            IRON_GIANT_ID,
            FabricEntityTypeBuilder.<IronGiantEntity>createMob()
                    .mobCategory(MobCategory.MONSTER)
                    .entityFactory(IronGiantEntity::new)
                    .dimensions(EntityDimensions.scalable(2.65f, 5.85f))
                    .defaultAttributes(IronGiantEntity::createAttributes)
                    .trackRangeBlocks(96)
                    .trackedUpdateRate(2)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, IRON_GIANT_ID))
    );

    public static final Identifier MAGIC_CLOUD_ID = PortalsMod.id("magic_cloud");

    public static final EntityType<MagicCloudEntity> MAGIC_CLOUD = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            MAGIC_CLOUD_ID,
            FabricEntityTypeBuilder.<MagicCloudEntity>create(MobCategory.MISC, MagicCloudEntity::new)
                    .dimensions(EntityDimensions.scalable(1.0f, 1.0f))
                    .trackRangeBlocks(96)
                    .trackedUpdateRate(2)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, MAGIC_CLOUD_ID))
    );

    public static final Identifier GIANT_ROSE_ID = PortalsMod.id("giant_rose");

    public static final EntityType<GiantRoseEntity> GIANT_ROSE = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            GIANT_ROSE_ID,
            FabricEntityTypeBuilder.<GiantRoseEntity>createMob()
                    .mobCategory(MobCategory.MONSTER)
                    .entityFactory(GiantRoseEntity::new)
                    .dimensions(EntityDimensions.scalable(0.9f, 3.8f))
                    .defaultAttributes(GiantRoseEntity::createAttributes)
                    .trackRangeBlocks(64)
                    .trackedUpdateRate(2)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, GIANT_ROSE_ID))
    );

    private ModEntityTypes() {
    }

    /**
     * The body is only a debug log. Invoking it forces class initialization, which runs every
     * Registry.register above.
     */
    public static void register() {
        PortalsMod.LOGGER.debug("Registered portals entity types");
    }
}

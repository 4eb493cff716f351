// Stand-in for Minecraft: an entity kind: how to make one, its size, category and tracking range, and
// the vanilla kinds the mod and host name.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.monster.HostileWalker;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public final class EntityType<T extends Entity> {
    public static final EntityType<HostileWalker> ZOMBIE = register("zombie", HostileWalker::new, MobCategory.MONSTER, 0.6F, 1.95F, HostileWalker.createAttributes());
    public static final EntityType<HostileWalker> SKELETON = register("skeleton", HostileWalker::new, MobCategory.MONSTER, 0.6F, 1.99F, HostileWalker.createAttributes());
    public static final EntityType<HostileWalker> STRAY = register("stray", HostileWalker::new, MobCategory.MONSTER, 0.6F, 1.99F, HostileWalker.createAttributes());
    public static final EntityType<HostileWalker> BOGGED = register("bogged", HostileWalker::new, MobCategory.MONSTER, 0.6F, 1.99F, HostileWalker.createAttributes());
    public static final EntityType<HostileWalker> PARCHED = register("parched", HostileWalker::new, MobCategory.MONSTER, 0.6F, 1.99F, HostileWalker.createAttributes());
    public static final EntityType<IronGolem> IRON_GOLEM = register("iron_golem", IronGolem::new, MobCategory.MISC, 1.4F, 2.7F, IronGolem.createAttributes());
    public static final EntityType<Sheep> SHEEP = register("sheep", Sheep::new, MobCategory.CREATURE, 0.9F, 1.3F, Sheep.createAttributes());
    public static final EntityType<Player> PLAYER = register("player", null, MobCategory.MISC, 0.6F, 1.8F, Player.createAttributes());
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = register("lightning_bolt", LightningBolt::new, MobCategory.MISC, 0.0F, 0.0F, null);
    public static final EntityType<FireworkRocketEntity> FIREWORK_ROCKET = register("firework_rocket", FireworkRocketEntity::new, MobCategory.MISC, 0.25F, 0.25F, null);

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final boolean fireImmune;
    private final int clientTrackingRange;
    private final int updateInterval;
    private final ResourceKey<EntityType<?>> key;

    public EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, boolean fireImmune,
            int clientTrackingRange, int updateInterval, ResourceKey<EntityType<?>> key) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
        this.fireImmune = fireImmune;
        this.clientTrackingRange = clientTrackingRange;
        this.updateInterval = updateInterval;
        this.key = key;
    }

    private static <T extends Entity> EntityType<T> register(String path, EntityFactory<T> factory, MobCategory category,
            float width, float height, AttributeSupplier.Builder attributes) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace(path));
        // Every kind here gets an eye height of 0.85 of its height, a tracking range of 80, an
        // update interval of 3 and no fire immunity, while Minecraft sets these per kind, such as
        // a player's eye height of 1.62.
        EntityType<T> type = new EntityType<>(factory, category, EntityDimensions.scalable(width, height), false, 80, 3, key);
        if (attributes != null) {
            DefaultAttributes.register(type, attributes.build());
        }
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key.identifier(), type);
    }

    /** A new entity of this kind in the level, not yet placed or added. */
    public T create(Level level, EntitySpawnReason reason) {
        return factory == null ? null : factory.create(this, level);
    }

    /**
     * Creates an entity standing on the block position, lets a mob finish its spawn with the reason,
     * and adds it to the level.
     */
    public T spawn(ServerLevel level, BlockPos pos, EntitySpawnReason reason) {
        T entity = create(level, reason);
        if (entity == null) {
            return null;
        }
        // The yaw here falls between 0 and 360, while Minecraft wraps it to between -180 and 180.
        entity.snapTo(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D, level.getRandom().nextFloat() * 360.0F, 0.0F);
        if (entity instanceof Mob mob) {
            mob.setYHeadRot(mob.getYRot());
            mob.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), reason, null);
        }
        // Null comes back when the level refuses the entity, while Minecraft returns the entity
        // either way.
        return level.addFreshEntity(entity) ? entity : null;
    }

    public AABB getSpawnAABB(double x, double y, double z) {
        return dimensions.makeBoundingBox(x, y, z);
    }

    public EntityDimensions getDimensions() {
        return dimensions;
    }

    public boolean fireImmune() {
        return fireImmune;
    }

    /** Blocks within which players track an entity of this kind. */
    public int clientTrackingRange() {
        return clientTrackingRange;
    }

    public int updateInterval() {
        return updateInterval;
    }

    public ResourceKey<EntityType<?>> key() {
        return key;
    }

    @Override
    public String toString() {
        return key.identifier().toString();
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}

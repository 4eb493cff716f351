// Stand-in for Minecraft: a dimension's blocks (kept per chunk), block entities and entities, its game
// time, and the sounds and particles played in it, kept where the host can print them.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Level implements LevelReader {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(net.minecraft.core.registries.Registries.DIMENSION,
            net.minecraft.resources.Identifier.withDefaultNamespace("overworld"));
    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final boolean isClientSide;
    protected final RandomSource random = RandomSource.create();
    protected final Long2ObjectMap<LevelChunk> chunks = new Long2ObjectOpenHashMap<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final DamageSources damageSources = new DamageSources();
    private final List<PlayedSound> playedSounds = new ArrayList<>();
    private final List<ShownParticle> shownParticles = new ArrayList<>();
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension, DimensionType dimensionType, boolean isClientSide) {
        this.dimension = dimension;
        this.dimensionType = dimensionType;
        this.isClientSide = isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public DimensionType dimensionType() {
        return dimensionType;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public RandomSource getRandom() {
        return random;
    }

    public long getGameTime() {
        return gameTime;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public MinecraftServer getServer() {
        // Always null in this stub, even on the server side, where Minecraft returns the running
        // server.
        return null;
    }

    public abstract RegistryAccess registryAccess();

    public abstract Difficulty getDifficulty();

    // Blocks

    protected static long chunkKey(int chunkX, int chunkZ) {
        return ((long) chunkX << 32) | (chunkZ & 0xFFFFFFFFL);
    }

    /** The chunk that holds a column, made when first touched. */
    protected LevelChunk chunkForAccess(int chunkX, int chunkZ) {
        return chunks.computeIfAbsent(chunkKey(chunkX, chunkZ), k -> new LevelChunk(getMinY(), dimensionType.height()));
    }

    public boolean isLoaded(BlockPos pos) {
        return chunks.containsKey(chunkKey(pos.getX() >> 4, pos.getZ() >> 4));
    }

    public boolean isOutsideBuildHeight(int y) {
        return y < getMinY() || y > getMaxY();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        if (isOutsideBuildHeight(pos.getY())) {
            return Blocks.AIR.defaultBlockState();
        }
        return chunkForAccess(pos.getX() >> 4, pos.getZ() >> 4).get(pos.getX(), pos.getY(), pos.getZ());
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        if (isOutsideBuildHeight(pos.getY())) {
            return null;
        }
        return chunkForAccess(pos.getX() >> 4, pos.getZ() >> 4).blockEntities().get(pos);
    }

    /**
     * Sets a block; the block entity follows the state. With UPDATE_NEIGHBORS the six neighbours hear
     * of the change. False when out of height or nothing changed.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos.getY())) {
            return false;
        }
        BlockPos at = pos.immutable();
        LevelChunk chunk = chunkForAccess(at.getX() >> 4, at.getZ() >> 4);
        BlockState old = chunk.set(at.getX(), at.getY(), at.getZ(), state);
        if (old == state) {
            return false;
        }
        if (old.getBlock() != state.getBlock()) {
            if (old.hasBlockEntity()) {
                chunk.blockEntities().remove(at);
            }
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                BlockEntity blockEntity = entityBlock.newBlockEntity(at, state);
                blockEntity.setLevel(this);
                chunk.blockEntities().put(at, blockEntity);
            }
        }
        // Only neighbourChanged calls happen here. Minecraft also runs the placement and removal
        // hooks and updates neighbour shapes unless UPDATE_KNOWN_SHAPE is set.
        if ((flags & net.minecraft.world.level.block.Block.UPDATE_NEIGHBORS) != 0) {
            for (Direction direction : Direction.values()) {
                BlockPos neighbor = at.relative(direction);
                getBlockState(neighbor).handleNeighborChanged(this, neighbor, state.getBlock(), at);
            }
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, net.minecraft.world.level.block.Block.UPDATE_ALL);
    }

    /** The unit boxes of every block with collision that the box touches. */
    public List<AABB> getBlockCollisions(AABB box) {
        List<AABB> boxes = new ArrayList<>();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        int maxX = (int) Math.floor(box.maxX);
        int maxY = (int) Math.floor(box.maxY);
        int maxZ = (int) Math.floor(box.maxZ);
        for (int x = (int) Math.floor(box.minX); x <= maxX; x++) {
            for (int y = (int) Math.floor(box.minY); y <= maxY; y++) {
                for (int z = (int) Math.floor(box.minZ); z <= maxZ; z++) {
                    if (getBlockState(cursor.set(x, y, z)).blocksMotion()) {
                        // Every block that blocks motion counts as a full unit cube here, where
                        // Minecraft uses each state's own collision shape.
                        AABB block = new AABB(cursor);
                        if (block.intersects(box)) {
                            boxes.add(block);
                        }
                    }
                }
            }
        }
        return boxes;
    }

    public boolean noCollision(AABB box) {
        return getBlockCollisions(box).isEmpty();
    }

    public boolean noCollision(Entity entity, AABB box) {
        // The entity is ignored here, so other entities and the world border never block the box,
        // unlike Minecraft.
        return noCollision(box);
    }

    /** Whether the player may change the block: inside the world's height and border. */
    public boolean mayInteract(Entity player, BlockPos pos) {
        // A fixed horizontal limit stands in for the world border, and spawn protection is not
        // checked, unlike Minecraft's server level.
        return !isOutsideBuildHeight(pos.getY()) && Math.abs(pos.getX()) < 30_000_000 && Math.abs(pos.getZ()) < 30_000_000;
    }

    // Entities

    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entity.level() != this) {
            return false;
        }
        entities.put(entity.getId(), entity);
        return true;
    }

    /** Takes the entity out of this level, as when it changes dimension. */
    public void removeEntity(Entity entity) {
        entities.remove(entity.getId());
        entity.updateSeenBy(List.of());
    }

    public Entity getEntity(int id) {
        return entities.get(id);
    }

    public Iterable<Entity> getAllEntities() {
        return List.copyOf(entities.values());
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (entity != except && !entity.isRemoved() && entity.getBoundingBox().intersects(box) && predicate.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (type.isInstance(entity) && !entity.isRemoved() && entity.getBoundingBox().intersects(box)) {
                T typed = type.cast(entity);
                if (predicate.test(typed)) {
                    found.add(typed);
                }
            }
        }
        return found;
    }

    public List<? extends Player> players() {
        return entities.values().stream().filter(Player.class::isInstance).map(Player.class::cast).toList();
    }

    /** Ticks every entity that rides nothing, then its passengers, and drops removed entities. */
    protected void tickEntities() {
        for (Entity entity : List.copyOf(entities.values())) {
            if (!entity.isRemoved() && entity.getVehicle() == null && entity.level() == this) {
                entity.tick();
                for (Entity passenger : entity.getPassengers()) {
                    passenger.rideTick();
                }
            }
        }
        for (Entity entity : List.copyOf(entities.values())) {
            if (entity.isRemoved()) {
                removeEntity(entity);
            }
        }
    }

    // Sounds, particles, explosions

    public void playSound(Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, sound, source, volume, pitch);
    }

    public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // The sound is only recorded, and the excluded entity is ignored. Minecraft sends it to
        // nearby players other than that entity.
        playedSounds.add(new PlayedSound(sound, source, new Vec3(x, y, z), volume, pitch));
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        // Every call is recorded with a count of one and the motion is dropped. In Minecraft only
        // the client draws such particles.
        shownParticles.add(new ShownParticle(particle, new Vec3(x, y, z), 1));
    }

    protected void recordParticles(ParticleOptions particle, double x, double y, double z, int count) {
        shownParticles.add(new ShownParticle(particle, new Vec3(x, y, z), count));
    }

    public List<PlayedSound> playedSounds() {
        return playedSounds;
    }

    public List<ShownParticle> shownParticles() {
        return shownParticles;
    }

    /**
     * An explosion hurts the living entities within twice its radius, less with distance, credited to
     * its source entity; it breaks no blocks here.
     */
    public void explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        recordParticles(net.minecraft.core.particles.ParticleTypes.EXPLOSION_EMITTER, x, y, z, 1);
        if (!(this instanceof net.minecraft.server.level.ServerLevel serverLevel)) {
            return;
        }
        Vec3 center = new Vec3(x, y, z);
        double reach = radius * 2.0D;
        for (LivingEntity living : getEntitiesOfClass(LivingEntity.class, new AABB(x, y, z, x, y, z).inflate(reach), LivingEntity::isAlive)) {
            double distance = living.position().distanceTo(center);
            if (distance <= reach) {
                // The fall-off is linear and ignores cover. For radius 2 the reach is 4, so at
                // distance 2 this gives 0.5*7*4+1 = 15. With full exposure Minecraft's
                // (impact²+impact)/2*7*reach+1 gives 11.5. The interaction and knockback are
                // ignored, and no blocks break.
                float damage = (float) ((1.0D - distance / reach) * 7.0D * reach + 1.0D);
                living.hurtServer(serverLevel, damageSources.explosion(source, source), damage);
            }
        }
    }

    public enum ExplosionInteraction {
        NONE,
        BLOCK,
        MOB,
        TNT
    }

    public record PlayedSound(SoundEvent sound, SoundSource source, Vec3 position, float volume, float pitch) {
    }

    public record ShownParticle(ParticleOptions particle, Vec3 position, int count) {
    }
}

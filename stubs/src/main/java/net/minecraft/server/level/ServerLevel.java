// Stand-in for Minecraft: a level on the server. Chunks are generated when first touched, or when a
// player comes near: first the ground layers, then the dimension's features, which may write into the
// chunks around. It ticks its entities, tells them which players see them, and keeps saved data.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements WorldGenLevel {
    /** Chunks within this many chunks of a player are kept generated. */
    private static final int PLAYER_CHUNK_RADIUS = 2;
    private final MinecraftServer server;
    private final LevelStem stem;
    private final DimensionDataStorage dataStorage;
    private LevelChunk generating;
    private int generatingX;
    private int generatingZ;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, LevelStem stem, DimensionDataStorage dataStorage) {
        super(dimension, stem.type(), false);
        this.server = server;
        this.stem = stem;
        this.dataStorage = dataStorage;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    @Override
    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    @Override
    public long getSeed() {
        return server.getSeed();
    }

    @Override
    public Difficulty getDifficulty() {
        return server.getDifficulty();
    }

    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return new DifficultyInstance(getDifficulty());
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<ServerPlayer> players() {
        return (List<ServerPlayer>) super.players();
    }

    // Chunk generation

    @Override
    protected LevelChunk chunkForAccess(int chunkX, int chunkZ) {
        LevelChunk chunk = chunks.get(chunkKey(chunkX, chunkZ));
        if (chunk == null) {
            chunk = super.chunkForAccess(chunkX, chunkZ);
            stem.generator().fillBase(chunk, getMinY());
        }
        if (!chunk.isFull() && generating == null) {
            chunk.setFull();
            generating = chunk;
            generatingX = chunkX;
            generatingZ = chunkZ;
            try {
                stem.generator().applyFeatures(this, chunkX, chunkZ);
            } finally {
                generating = null;
            }
        }
        return chunk;
    }

    /** Whether the chunk of the position has been generated with its features. */
    @Override
    public boolean isLoaded(BlockPos pos) {
        LevelChunk chunk = chunks.get(chunkKey(pos.getX() >> 4, pos.getZ() >> 4));
        return chunk != null && chunk.isFull();
    }

    @Override
    public boolean ensureCanWrite(BlockPos pos) {
        return generating == null
                || (Math.abs((pos.getX() >> 4) - generatingX) <= 1 && Math.abs((pos.getZ() >> 4) - generatingZ) <= 1);
    }

    /** While a chunk is generated, blocks are written without neighbour updates. */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return super.setBlock(pos, state, generating == null ? flags : flags & ~Block.UPDATE_NEIGHBORS);
    }

    @Override
    public void addFreshEntityWithPassengers(Entity entity) {
        addFreshEntity(entity);
        for (Entity passenger : entity.getPassengers()) {
            addFreshEntity(passenger);
        }
    }

    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        recordParticles(particle, x, y, z, count);
        return count;
    }

    // Ticking

    /** Advances the game time, keeps the chunks near players generated, ticks entities and tracking. */
    public void tick() {
        gameTime++;
        for (ServerPlayer player : players()) {
            int chunkX = player.blockPosition().getX() >> 4;
            int chunkZ = player.blockPosition().getZ() >> 4;
            for (int dx = -PLAYER_CHUNK_RADIUS; dx <= PLAYER_CHUNK_RADIUS; dx++) {
                for (int dz = -PLAYER_CHUNK_RADIUS; dz <= PLAYER_CHUNK_RADIUS; dz++) {
                    chunkForAccess(chunkX + dx, chunkZ + dz);
                }
            }
        }
        tickEntities();
        List<ServerPlayer> players = players();
        for (Entity entity : getAllEntities()) {
            entity.updateSeenBy(players);
        }
    }
}

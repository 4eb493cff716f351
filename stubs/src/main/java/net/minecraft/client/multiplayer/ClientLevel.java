// Stand-in for Minecraft: the client's level of one dimension, holding the entities the client knows.
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

public class ClientLevel extends Level {
    private final RegistryAccess registryAccess;
    private final Difficulty difficulty;

    public ClientLevel(ResourceKey<Level> dimension, DimensionType dimensionType, RegistryAccess registryAccess, Difficulty difficulty) {
        super(dimension, dimensionType, true);
        this.registryAccess = registryAccess;
        this.difficulty = difficulty;
    }

    @Override
    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    @Override
    public Difficulty getDifficulty() {
        return difficulty;
    }

    public Iterable<Entity> entitiesForRendering() {
        return getAllEntities();
    }

    /** One client tick: the game time goes on, as the server's does, and the entities tick. */
    public void tick() {
        gameTime++;
        tickEntities();
    }
}

// Stand-in for Minecraft: the server. It makes the overworld and one level for each
// data/<ns>/dimension file, loads clocks and jukebox songs from data, ticks its levels and fires the
// lifecycle and tick events, and keeps the seed and saved data in its world folder. Loot tables come
// from data/<ns>/loot_table.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.Difficulty;
import net.minecraft.world.clock.ClockManager;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.clock.WorldClocks;
import net.minecraft.world.item.JukeboxSong;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.loot.LootTable;

public class MinecraftServer {
    private final Path worldFolder;
    private final long seed;
    private final ResourceManager resourceManager = new ResourceManager("data");
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final ClockManager clockManager = new ClockManager();
    private final PlayerList playerList = new PlayerList(this);
    private RegistryAccess registryAccess;
    private Map<Identifier, JsonElement> lootTables = Map.of();
    private Difficulty difficulty = Difficulty.NORMAL;

    private MinecraftServer(Path worldFolder, long seed) {
        this.worldFolder = worldFolder;
        this.seed = seed;
    }

    /**
     * Starts a server on the world folder. A new folder keeps the given seed; an existing one keeps its
     * own. SERVER_STARTED fires once the levels exist.
     */
    public static MinecraftServer start(Path worldFolder, long seed) {
        Bootstrap.bootStrap();
        try {
            Path levelFile = worldFolder.resolve("level.json");
            if (Files.exists(levelFile)) {
                seed = JsonParser.parseString(Files.readString(levelFile)).getAsJsonObject().get("seed").getAsLong();
            } else {
                Files.createDirectories(worldFolder);
                Files.writeString(levelFile, "{\"seed\": " + seed + "}");
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        MinecraftServer server = new MinecraftServer(worldFolder, seed);
        server.loadRegistries();
        server.createLevels();
        // Only SERVER_STARTED fires in this stub, while under Fabric SERVER_STARTING also fires
        // earlier, before the levels load.
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        return server;
    }

    private void loadRegistries() {
        Registry<WorldClock> clocks = new Registry<>(Registries.WORLD_CLOCK);
        Registry.register(clocks, WorldClocks.OVERWORLD, new WorldClock());
        for (Identifier id : resourceManager.listJson("world_clock").keySet()) {
            Registry.register(clocks, id, new WorldClock());
        }
        Registry<JukeboxSong> songs = new Registry<>(Registries.JUKEBOX_SONG);
        resourceManager.listJson("jukebox_song").forEach((id, json) -> {
            JsonObject song = json.getAsJsonObject();
            Identifier soundId = Identifier.parse(song.get("sound_event").getAsString());
            SoundEvent sound = BuiltInRegistries.SOUND_EVENT.getValue(soundId);
            Registry.register(songs, id, new JukeboxSong(Holder.direct(sound != null ? sound : SoundEvent.createVariableRangeEvent(soundId)),
                    Component.translatable(song.getAsJsonObject("description").get("translate").getAsString()),
                    song.get("length_in_seconds").getAsFloat(), song.get("comparator_output").getAsInt()));
        });
        lootTables = resourceManager.listJson("loot_table");
        registryAccess = new RegistryAccess(Map.of(Registries.WORLD_CLOCK, clocks, Registries.JUKEBOX_SONG, songs));
        for (Holder.Reference<WorldClock> clock : clocks.holders()) {
            clockManager.track(clock.key());
        }
    }

    private void createLevels() {
        DimensionType overworldType = new DimensionType(-64, 384, true, false);
        addLevel(Level.OVERWORLD, new LevelStem(overworldType, new ChunkGenerator(plainGround(overworldType.minY()), List.of())));
        Map<Identifier, JsonElement> types = resourceManager.listJson("dimension_type");
        Map<Identifier, JsonElement> biomes = resourceManager.listJson("worldgen/biome");
        Map<Identifier, JsonElement> placed = resourceManager.listJson("worldgen/placed_feature");
        Map<Identifier, JsonElement> configured = resourceManager.listJson("worldgen/configured_feature");
        resourceManager.listJson("dimension").forEach((id, json) -> {
            JsonObject dimension = json.getAsJsonObject();
            JsonObject type = types.get(Identifier.parse(dimension.get("type").getAsString())).getAsJsonObject();
            DimensionType dimensionType = new DimensionType(type.get("min_y").getAsInt(), type.get("height").getAsInt(),
                    type.get("has_skylight").getAsBoolean(), type.get("has_ceiling").getAsBoolean());
            JsonObject generator = dimension.getAsJsonObject("generator");
            ChunkGenerator chunkGenerator = switch (generator.get("type").getAsString()) {
                case "minecraft:flat" -> flatGenerator(generator.getAsJsonObject("settings"), biomes, placed, configured);
                // A noise dimension gets plain layered ground and no features here, not
                // Minecraft's noise terrain.
                case "minecraft:noise" -> new ChunkGenerator(plainGround(dimensionType.minY()), List.of());
                default -> throw new IllegalStateException("Unknown chunk generator in dimension " + id);
            };
            addLevel(ResourceKey.create(Registries.DIMENSION, id), new LevelStem(dimensionType, chunkGenerator));
        });
    }

    private void addLevel(ResourceKey<Level> key, LevelStem stem) {
        Path data = worldFolder.resolve("dimensions").resolve(key.identifier().getNamespace()).resolve(key.identifier().getPath()).resolve("data");
        levels.put(key, new ServerLevel(this, key, stem, new DimensionDataStorage(data)));
    }

    /** Stands in for noise terrain: bedrock, stone up to y 59, three dirt and a grass top at y 63. */
    private static List<BlockState> plainGround(int minY) {
        List<BlockState> layers = new ArrayList<>();
        for (int y = minY; y <= 63; y++) {
            Block block = y == minY ? Blocks.BEDROCK : y < 60 ? Blocks.STONE : y < 63 ? Blocks.DIRT : Blocks.GRASS_BLOCK;
            layers.add(block.defaultBlockState());
        }
        return layers;
    }

    /** Flat layers from the bottom up, and the features of the biome when features are on. */
    private static ChunkGenerator flatGenerator(JsonObject settings, Map<Identifier, JsonElement> biomes,
            Map<Identifier, JsonElement> placed, Map<Identifier, JsonElement> configured) {
        List<BlockState> layers = new ArrayList<>();
        for (JsonElement element : settings.getAsJsonArray("layers")) {
            JsonObject layer = element.getAsJsonObject();
            Identifier blockId = Identifier.parse(layer.get("block").getAsString());
            Block block = BuiltInRegistries.BLOCK.getValue(blockId);
            if (block == null) {
                throw new IllegalStateException("Unknown block in flat layers: " + blockId);
            }
            layers.addAll(Collections.nCopies(layer.get("height").getAsInt(), block.defaultBlockState()));
        }
        List<ChunkGenerator.PlacedFeature> features = new ArrayList<>();
        if (settings.has("features") && settings.get("features").getAsBoolean()) {
            JsonObject biome = biomes.get(Identifier.parse(settings.get("biome").getAsString())).getAsJsonObject();
            for (JsonElement step : biome.getAsJsonArray("features")) {
                for (JsonElement placedId : step.getAsJsonArray()) {
                    JsonObject placedFeature = placed.get(Identifier.parse(placedId.getAsString())).getAsJsonObject();
                    Identifier configuredId = Identifier.parse(placedFeature.get("feature").getAsString());
                    JsonObject config = configured.get(configuredId).getAsJsonObject();
                    Feature<?> feature = BuiltInRegistries.FEATURE.getValue(Identifier.parse(config.get("type").getAsString()));
                    if (feature == null) {
                        throw new IllegalStateException("Unknown feature in " + configuredId);
                    }
                    List<JsonObject> placement = new ArrayList<>();
                    placedFeature.getAsJsonArray("placement").forEach(modifier -> placement.add(modifier.getAsJsonObject()));
                    features.add(new ChunkGenerator.PlacedFeature(ConfiguredFeature.parse(feature, config.get("config")), placement));
                }
            }
        }
        return new ChunkGenerator(layers, features);
    }

    /** One server tick: the clocks, then each level and its END_LEVEL_TICK, then END_SERVER_TICK. */
    public void tickServer() {
        // Unlike Minecraft with Fabric, START_SERVER_TICK and START_LEVEL_TICK never fire, and the
        // tick takes no time-left check.
        clockManager.tick();
        for (ServerLevel level : levels.values()) {
            level.tick();
            ServerTickEvents.END_LEVEL_TICK.invoker().onEndTick(level);
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** The loot table of the key; an empty one when no data names it. */
    public LootTable getLootTable(ResourceKey<LootTable> key) {
        return LootTable.of(lootTables.get(key.identifier()));
    }

    /** Reads clocks, jukebox songs and loot tables again; END_DATA_PACK_RELOAD says whether that worked. */
    public boolean reloadResources() {
        // The reload runs at once and returns a boolean, while Minecraft's reload takes the
        // selected pack ids and returns a future, and START_DATA_PACK_RELOAD never fires here.
        RegistryAccess before = registryAccess;
        boolean success;
        try {
            loadRegistries();
            success = true;
        } catch (RuntimeException e) {
            registryAccess = before;
            success = false;
        }
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.invoker().endDataPackReload(this, resourceManager, success);
        return success;
    }

    /** Writes every level's saved data to the world folder. */
    public void stopServer() {
        // Only saved data is written in this stub: Fabric's SERVER_STOPPING and SERVER_STOPPED do
        // not fire, and chunks and players are not saved as in Minecraft.
        for (ServerLevel level : levels.values()) {
            level.getDataStorage().saveAndJoin();
        }
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public ClockManager clockManager() {
        return clockManager;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public long getSeed() {
        return seed;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        // The value is set with no hardcore check and no update sent to players, unlike
        // Minecraft's setDifficulty, which also takes a forced flag.
        this.difficulty = difficulty;
    }

}

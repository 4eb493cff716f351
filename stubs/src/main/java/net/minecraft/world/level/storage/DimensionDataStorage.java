// Stand-in for Minecraft: a level's saved data, read through each type's codec from JSON files in the
// world folder and written back there.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class DimensionDataStorage {
    private final Path folder;
    private final Map<Identifier, Entry<?>> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path folder) {
        this.folder = folder;
    }

    private Path file(Identifier id) {
        return folder.resolve(id.getNamespace()).resolve(id.getPath() + ".json");
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        Entry<?> entry = cache.get(type.id());
        if (entry == null) {
            entry = new Entry<>(type, load(type));
            cache.put(type.id(), entry);
        }
        return (T) entry.data;
    }

    private <T extends SavedData> T load(SavedDataType<T> type) {
        Path file = file(type.id());
        if (!Files.exists(file)) {
            return type.constructor().get();
        }
        try {
            JsonElement json = JsonParser.parseString(Files.readString(file));
            return type.codec().parse(JsonOps.INSTANCE, json).getOrThrow();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes every dirty entry through its codec. */
    public void saveAndJoin() {
        // Writes each dirty entry in turn on the calling thread; the game's saveAndJoin hands the
        // writes to a background task and then waits for it.
        for (Entry<?> entry : cache.values()) {
            entry.saveIfDirty();
        }
    }

    private final class Entry<T extends SavedData> {
        private final SavedDataType<T> type;
        private final T data;

        private Entry(SavedDataType<T> type, T data) {
            this.type = type;
            this.data = data;
        }

        private void saveIfDirty() {
            if (!data.isDirty()) {
                return;
            }
            JsonElement json = type.codec().encodeStart(JsonOps.INSTANCE, data).getOrThrow();
            try {
                Path file = file(type.id());
                Files.createDirectories(file.getParent());
                Files.writeString(file, json.toString());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            data.setDirty(false);
        }
    }
}

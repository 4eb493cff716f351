// Stand-in for Minecraft: the client options kept in options.txt; here the resource pack lists.
package net.minecraft.client;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class Options {
    private static final Gson GSON = new Gson();
    public final List<String> resourcePacks = new ArrayList<>();
    public final List<String> incompatibleResourcePacks = new ArrayList<>();
    private final Path file;

    /** Reads the file if it exists: lines "key:value", the pack lists as JSON arrays. */
    public Options(Path file) {
        this.file = file;
        if (!Files.exists(file)) {
            return;
        }
        try {
            for (String line : Files.readAllLines(file)) {
                int colon = line.indexOf(':');
                String key = colon < 0 ? line : line.substring(0, colon);
                List<String> list = key.equals("resourcePacks") ? resourcePacks
                        : key.equals("incompatibleResourcePacks") ? incompatibleResourcePacks : null;
                if (list != null) {
                    for (JsonElement pack : JsonParser.parseString(line.substring(colon + 1)).getAsJsonArray()) {
                        list.add(pack.getAsString());
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void save() {
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            // Only the two pack lists are written, so any other line already in the file is lost;
            // Minecraft's own save writes every option.
            Files.write(file, List.of("resourcePacks:" + GSON.toJson(resourcePacks),
                    "incompatibleResourcePacks:" + GSON.toJson(incompatibleResourcePacks)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

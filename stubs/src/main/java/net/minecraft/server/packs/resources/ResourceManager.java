// Stand-in for Minecraft: the data files of every mod on the class path (data/<namespace>/<folder>/...).
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.resources.Identifier;

public final class ResourceManager {
    private final String root;

    /** The files under root ("data" for the server, "assets" for the client). */
    public ResourceManager(String root) {
        this.root = root;
    }

    /** Every JSON file under root/<namespace>/<folder>, by namespace:path without ".json". */
    public Map<Identifier, JsonElement> listJson(String folder) {
        Map<Identifier, JsonElement> found = new TreeMap<>();
        try {
            Enumeration<URL> roots = ResourceManager.class.getClassLoader().getResources(root);
            for (URL url : Collections.list(roots)) {
                Path base = pathOf(url.toURI());
                try (Stream<Path> namespaces = Files.list(base)) {
                    for (Path namespace : namespaces.toList()) {
                        Path dir = namespace.resolve(folder);
                        if (!Files.isDirectory(dir)) {
                            continue;
                        }
                        try (Stream<Path> files = Files.walk(dir)) {
                            for (Path file : files.filter(f -> f.toString().endsWith(".json")).toList()) {
                                String path = dir.relativize(file).toString().replace('\\', '/');
                                // A file in a later class path root replaces one with the same id,
                                // and a file that does not parse as JSON throws, while Minecraft
                                // orders overlaps by pack and logs and skips a data file it cannot
                                // parse.
                                found.put(Identifier.fromNamespaceAndPath(namespace.getFileName().toString().replace("/", ""),
                                        path.substring(0, path.length() - 5)), JsonParser.parseString(Files.readString(file)));
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    private static Path pathOf(URI uri) throws IOException {
        if (!"jar".equals(uri.getScheme())) {
            return Path.of(uri);
        }
        FileSystem fileSystem;
        try {
            fileSystem = FileSystems.newFileSystem(uri, Map.of());
        } catch (FileSystemAlreadyExistsException e) {
            fileSystem = FileSystems.getFileSystem(uri);
        }
        return fileSystem.provider().getPath(uri);
    }
}

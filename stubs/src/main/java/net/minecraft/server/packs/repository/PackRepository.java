// Stand-in for Minecraft: the resource packs in a folder (each zip file or directory, by its file
// name) and the ones selected, in order.
package net.minecraft.server.packs.repository;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

public class PackRepository {
    private final Path folder;
    private List<String> available = List.of();
    private final List<String> selected = new ArrayList<>();

    public PackRepository(Path folder) {
        this.folder = folder;
    }

    /** Scans the folder again; selected packs that are gone are deselected. */
    public void reload() {
        if (Files.isDirectory(folder)) {
            try (Stream<Path> entries = Files.list(folder)) {
                available = entries.filter(p -> Files.isDirectory(p) || p.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".zip"))
                        .map(p -> p.getFileName().toString())
                        .sorted()
                        .toList();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        } else {
            available = List.of();
        }
        selected.retainAll(available);
    }

    public Collection<String> getAvailableIds() {
        return available;
    }

    public Collection<String> getSelectedIds() {
        return List.copyOf(selected);
    }

    /** Selects the given packs in order, leaving out ids that are not available. */
    public void setSelected(Collection<String> ids) {
        selected.clear();
        for (String id : ids) {
            if (available.contains(id) && !selected.contains(id)) {
                selected.add(id);
            }
        }
    }
}

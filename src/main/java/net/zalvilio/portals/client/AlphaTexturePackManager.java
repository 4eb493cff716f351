/*
 * At the end of every client tick, the code checks whether the current level is the Alpha
 * dimension. When that answer changes, it resets the per-request flags and schedules one
 * reconciliation. Reconciling rescans the packs, finds the two managed packs by a normalized name
 * marker, and strips them from saved options. It then either clears them or selects them and
 * starts an asynchronous resource reload. All state is static and is touched only on the client
 * thread; the reload callback comes back through client.execute. While a reload is running, or
 * after one failed, nothing further happens until the dimension answer changes.
 */
package net.zalvilio.portals.client;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.zalvilio.portals.PortalsMod;
import net.zalvilio.portals.world.ModDimensions;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.repository.PackRepository;

/**
 * Selects the two Golden Days resource packs while the client is in the Alpha
 * dimension and deselects them everywhere else.
 */
public final class AlphaTexturePackManager {
    private static boolean alphaRequested;
    private static boolean requestKnown;
    private static boolean reloadInProgress;
    /**
     * Set when a reload fails; blocks retries for the same request, and is cleared only when the
     * requested mode flips.
     */
    private static boolean failedForCurrentRequest;
    private static boolean missingMessageShown;
    /**
     * Starts true so the first eligible tick reconciles. A flag set while a reload runs survives,
     * so a dimension change during a reload is applied once that reload finishes.
     */
    private static boolean reconcilePending = true;

    private AlphaTexturePackManager() {
    }

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(AlphaTexturePackManager::tick);
    }

    private static void tick(Minecraft client) {
        boolean shouldUseAlphaTextures = client.level != null
                && client.level.dimension().equals(ModDimensions.ALPHA);
        // The first tick, or any change between Alpha and non-Alpha, counts as a new request.
        if (!requestKnown || shouldUseAlphaTextures != alphaRequested) {
            alphaRequested = shouldUseAlphaTextures;
            requestKnown = true;
            failedForCurrentRequest = false;
            missingMessageShown = false;
            reconcilePending = true;
        }

        if (reloadInProgress || failedForCurrentRequest || !reconcilePending) {
            return;
        }

        reconcilePending = false;
        reconcile(client);
    }

    private static void reconcile(Minecraft client) {
        PackRepository repository = client.getResourcePackRepository();
        // Rescans pack sources first, so packs added since startup are found by the lookups below.
        repository.reload();

        Optional<String> basePack = findPack(repository.getAvailableIds(), "golden-days-base");
        Optional<String> alphaPack = findPack(repository.getAvailableIds(), "golden-days-alpha");
        Collection<String> selected = repository.getSelectedIds();
        boolean hasManagedPackSelected = selected.stream().anyMatch(AlphaTexturePackManager::isGoldenDaysPack);

        // Remove any persisted Options entry for the managed packs so only this
        // manager decides whether they are selected.
        removeManagedPacksFromSavedOptions(client);

        // If either pack is missing in Alpha, any managed pack still selected is dropped, so a
        // half-applied set never stays.
        if (alphaRequested && (basePack.isEmpty() || alphaPack.isEmpty())) {
            if (hasManagedPackSelected) {
                applySelection(client, selectedWithoutGoldenDays(selected));
            }
            showMissingPackMessage(client);
            return;
        }

        if (!alphaRequested) {
            if (hasManagedPackSelected) {
                applySelection(client, selectedWithoutGoldenDays(selected));
            }
            return;
        }

        String baseId = basePack.orElseThrow();
        String alphaId = alphaPack.orElseThrow();
        // Only an exact match is accepted. If a third id containing a marker is also selected, the
        // count is 3 and the selection is rebuilt.
        boolean correctSelection = selected.contains(baseId)
                && selected.contains(alphaId)
                && selected.stream().filter(AlphaTexturePackManager::isGoldenDaysPack).count() == 2L;
        if (correctSelection) {
            return;
        }

        // Keeps every other selected pack in its order and appends base and then alpha.
        List<String> desired = selectedWithoutGoldenDays(selected);
        desired.add(baseId);
        desired.add(alphaId);
        applySelection(client, desired);
    }

    private static void applySelection(Minecraft client, List<String> selectedIds) {
        client.getResourcePackRepository().setSelected(selectedIds);
        reloadInProgress = true;
        PortalsMod.LOGGER.info(
                "Reloading client resources for Alpha texture mode: {}",
                alphaRequested ? "enabled" : "disabled");
        // The completion callback may run off-thread, so the flags are updated through
        // client.execute on the same thread that reads them in tick.
        client.reloadResourcePacks().whenComplete((ignored, error) -> client.execute(() -> {
            reloadInProgress = false;
            if (error != null) {
                failedForCurrentRequest = true;
                PortalsMod.LOGGER.error("Could not switch the Golden Days Alpha texture mode", error);
            }
        }));
    }

    private static List<String> selectedWithoutGoldenDays(Collection<String> selectedIds) {
        List<String> result = new ArrayList<>(selectedIds.size());
        for (String id : selectedIds) {
            if (!isGoldenDaysPack(id)) {
                result.add(id);
            }
        }
        return result;
    }

    /**
     * Several matches resolve to the first in natural string order, so the choice is the same on
     * every call.
     */
    private static Optional<String> findPack(Collection<String> availableIds, String marker) {
        return availableIds.stream()
                .filter(id -> normalized(id).contains(marker))
                .sorted(Comparator.naturalOrder())
                .findFirst();
    }

    private static boolean isGoldenDaysPack(String id) {
        String normalized = normalized(id);
        return normalized.contains("golden-days-base") || normalized.contains("golden-days-alpha");
    }

    private static String normalized(String id) {
        // Makes matching ignore case, underscores and spaces: "Golden Days_Alpha" becomes
        // "golden-days-alpha".
        return id.toLowerCase(Locale.ROOT).replace('_', '-').replace(' ', '-');
    }

    private static void removeManagedPacksFromSavedOptions(Minecraft client) {
        // Both option lists are cleaned, but options are written to disk only if something was
        // removed.
        boolean changed = client.options.resourcePacks.removeIf(AlphaTexturePackManager::isGoldenDaysPack);
        changed |= client.options.incompatibleResourcePacks.removeIf(AlphaTexturePackManager::isGoldenDaysPack);
        if (changed) {
            client.options.save();
        }
    }

    private static void showMissingPackMessage(Minecraft client) {
        // With no player yet, nothing is shown and the flag stays false. The next attempt comes
        // only with the next request, because reconcile is not rerun before then.
        if (!missingMessageShown && client.player != null) {
            client.gui.getChat().addClientSystemMessage(
                    Component.translatable("message.portals.alpha_textures_missing"));
            missingMessageShown = true;
        }
    }
}

/*
 * Starts the mod and its client through StandInLoader, then checks that registration went through.
 * It counts the entries under the mod's namespace in the block, item, entity type, sound event and
 * feature registries, and the mod's model layers. It also checks for a renderer for each of the
 * five entity types and counts the end-of-client-tick listeners.
 */
package net.zalvilio.portals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.fabricmc.loader.impl.StandInLoader;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.zalvilio.portals.registry.ModEntityTypes;

class PortalsModTest {
    /**
     * Counts only ids whose namespace is PortalsMod.MOD_ID, so vanilla entries never change the
     * totals.
     */
    private static long modEntries(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals(PortalsMod.MOD_ID)).count();
    }

    @Test
    void theLoaderStartsTheModAndItsClient() {
        StandInLoader.startClient();

        assertEquals(34, modEntries(BuiltInRegistries.BLOCK));
        assertEquals(28, modEntries(BuiltInRegistries.ITEM));
        assertEquals(5, modEntries(BuiltInRegistries.ENTITY_TYPE));
        assertEquals(2, modEntries(BuiltInRegistries.SOUND_EVENT));
        assertEquals(7, modEntries(BuiltInRegistries.FEATURE));
        assertEquals(3, ModelLayerRegistry.layers().keySet().stream().filter(l -> l.model().getNamespace().equals(PortalsMod.MOD_ID)).count());
        for (var type : new net.minecraft.world.entity.EntityType<?>[] {ModEntityTypes.NOTCH, ModEntityTypes.NOTCH_FIREBALL,
                ModEntityTypes.IRON_GIANT, ModEntityTypes.GIANT_ROSE, ModEntityTypes.MAGIC_CLOUD}) {
            assertNotNull(EntityRendererRegistry.get(type), type.toString());
        }
        // A listener registered there by anything else, inside or outside the mod, changes this
        // count.
        assertEquals(2, ClientTickEvents.END_CLIENT_TICK.listenerCount());
    }
}

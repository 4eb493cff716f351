/*
 * Fabric entry point that runs every server-side and common setup step of the mod exactly once at
 * game start. Registries for dimensions, features, sounds, blocks, items and entity types run
 * first, then portal definitions, the ignition handler and the world hooks, and a log line marks
 * completion.
 */
package net.zalvilio.portals;

import net.fabricmc.api.ModInitializer;
import net.zalvilio.portals.portal.PortalDefinitions;
import net.zalvilio.portals.portal.PortalIgnitionHandler;
import net.zalvilio.portals.registry.ModBlocks;
import net.zalvilio.portals.registry.ModEntityTypes;
import net.zalvilio.portals.registry.ModItems;
import net.zalvilio.portals.registry.ModSounds;
import net.zalvilio.portals.world.AlphaNotchSpawner;
import net.zalvilio.portals.world.BreakerSeaGolemAnger;
import net.zalvilio.portals.world.DimensionTimeController;
import net.zalvilio.portals.world.LostCityTimeInverter;
import net.zalvilio.portals.world.LostCityZombieSpawner;
import net.zalvilio.portals.world.ModDimensions;
import net.zalvilio.portals.world.ModFeatures;
import net.zalvilio.portals.world.SkeletonWasteSpawner;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PortalsMod implements ModInitializer {
    public static final String MOD_ID = "portals";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Builds an identifier in this mod's namespace, so id("alpha") yields portals:alpha; use it
     * for every registry key so the namespace stays consistent.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    @Override
    public void onInitialize() {
        // Runs in this fixed sequence on each start; the log line below appears only if none of
        // these calls throws.
        ModDimensions.init();
        ModFeatures.init();
        ModSounds.init();
        ModBlocks.init();
        ModItems.init();
        ModEntityTypes.register();
        PortalDefinitions.init();
        PortalIgnitionHandler.register();
        SkeletonWasteSpawner.register();
        LostCityZombieSpawner.register();
        DimensionTimeController.register();
        LostCityTimeInverter.register();
        BreakerSeaGolemAnger.register();
        AlphaNotchSpawner.register();
        LOGGER.info("Portals initialized.");
    }
}

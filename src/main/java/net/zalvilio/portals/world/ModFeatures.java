/*
 * Builds seven world-generation features and registers them in the built-in feature registry under
 * this mod's namespace, all taking no configuration. Each static field calls register during class
 * initialization, so every registration happens the first time the class is touched. init exists
 * to trigger that at a chosen point in startup, and only logs. The fields hold the same instances
 * placed in the registry, so they can be used directly wherever a feature reference is needed.
 */
package net.zalvilio.portals.world;

import net.zalvilio.portals.PortalsMod;
import net.zalvilio.portals.world.feature.AlphaIndevChunkFeature;
import net.zalvilio.portals.world.feature.BreakerSeaChunkFeature;
import net.zalvilio.portals.world.feature.LaputaChunkFeature;
import net.zalvilio.portals.world.feature.LostCityChallengeTowerFeature;
import net.zalvilio.portals.world.feature.LostCityChunkFeature;
import net.zalvilio.portals.world.feature.SkeletonBasaltSpikeFeature;
import net.zalvilio.portals.world.feature.SkeletonRuinFeature;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public final class ModFeatures {
	/**
	 * NoneFeatureConfiguration.CODEC means configured forms of this feature carry no settings; all
	 * seven features share it.
	 */
	public static final Feature<NoneFeatureConfiguration> ALPHA_INDEV_CHUNK = register(
		"alpha_indev_chunk",
		new AlphaIndevChunkFeature(NoneFeatureConfiguration.CODEC)
	);

	public static final Feature<NoneFeatureConfiguration> SKELETON_BASALT_SPIKE = register(
		"skeleton_basalt_spike",
		new SkeletonBasaltSpikeFeature(NoneFeatureConfiguration.CODEC)
	);

	public static final Feature<NoneFeatureConfiguration> SKELETON_RUIN = register(
		"skeleton_ruin",
		new SkeletonRuinFeature(NoneFeatureConfiguration.CODEC)
	);

	public static final Feature<NoneFeatureConfiguration> LOST_CITY_CHUNK = register(
		"lost_city_chunk",
		new LostCityChunkFeature(NoneFeatureConfiguration.CODEC)
	);

	public static final Feature<NoneFeatureConfiguration> LOST_CITY_CHALLENGE_TOWER = register(
		"lost_city_challenge_tower",
		new LostCityChallengeTowerFeature(NoneFeatureConfiguration.CODEC)
	);

	public static final Feature<NoneFeatureConfiguration> BREAKER_SEA_CHUNK = register(
		"breaker_sea_chunk",
		new BreakerSeaChunkFeature(NoneFeatureConfiguration.CODEC)
	);

	public static final Feature<NoneFeatureConfiguration> LAPUTA_CHUNK = register(
		"laputa_chunk",
		new LaputaChunkFeature(NoneFeatureConfiguration.CODEC)
	);

	private ModFeatures() {
	}

	/**
	 * Calling this static method initializes the class, which runs every register call above
	 * before the log line.
	 */
	public static void init() {
		PortalsMod.LOGGER.debug("Registered portal worldgen features");
	}

	/**
	 * The generic T returns the concrete feature subtype rather than a plain Feature, so fields
	 * keep their declared type while Registry.register hands back the registered value.
	 */
	private static <T extends Feature<?>> T register(String path, T feature) {
		Identifier id = PortalsMod.id(path);
		return Registry.register(BuiltInRegistries.FEATURE, id, feature);
	}
}

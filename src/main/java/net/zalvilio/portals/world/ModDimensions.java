/*
 * Defines paired registry keys for nine custom dimensions. Each name gets a Level key in the
 * dimension registry and a LevelStem key in the level-stem registry. Both keys are built from
 * PortalsMod.id with the same path, so a level and its stem share one identifier. The keys are
 * created when the class is initialized; calling init forces that initialization and logs the nine
 * dimension identifiers. The spawners in this package compare level.dimension() against LOST_CITY
 * and SKELETON_WASTE to decide whether to run.
 */
package net.zalvilio.portals.world;

import net.zalvilio.portals.PortalsMod;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.LevelStem;

public final class ModDimensions {
	/**
	 * Level keys are what a loaded ServerLevel returns from dimension(), so equality checks
	 * against them identify the level.
	 */
	public static final ResourceKey<Level> ALPHA = ResourceKey.create(
		Registries.DIMENSION,
		PortalsMod.id("alpha")
	);

	/**
	 * Stem keys name entries in the level-stem registry, which pairs a dimension type with its
	 * chunk generator; each one reuses the path of the Level key above it.
	 */
	public static final ResourceKey<LevelStem> ALPHA_STEM = ResourceKey.create(
		Registries.LEVEL_STEM,
		PortalsMod.id("alpha")
	);

	public static final ResourceKey<Level> ORE_CAVES = ResourceKey.create(
		Registries.DIMENSION,
		PortalsMod.id("ore_caves")
	);

	public static final ResourceKey<LevelStem> ORE_CAVES_STEM = ResourceKey.create(
		Registries.LEVEL_STEM,
		PortalsMod.id("ore_caves")
	);

	public static final ResourceKey<Level> OVERWORLD2 = ResourceKey.create(
		Registries.DIMENSION,
		PortalsMod.id("overworld2")
	);

	public static final ResourceKey<LevelStem> OVERWORLD2_STEM = ResourceKey.create(
		Registries.LEVEL_STEM,
		PortalsMod.id("overworld2")
	);

	public static final ResourceKey<Level> SHEEP_LAND = ResourceKey.create(
		Registries.DIMENSION,
		PortalsMod.id("sheep_land")
	);

	public static final ResourceKey<LevelStem> SHEEP_LAND_STEM = ResourceKey.create(
		Registries.LEVEL_STEM,
		PortalsMod.id("sheep_land")
	);

	/**
	 * LevelStem and Level keys here share the path skeleton_waste; SkeletonWasteSpawner gates on
	 * this Level key.
	 */
	public static final ResourceKey<Level> SKELETON_WASTE = ResourceKey.create(
		Registries.DIMENSION,
		PortalsMod.id("skeleton_waste")
	);

	public static final ResourceKey<LevelStem> SKELETON_WASTE_STEM = ResourceKey.create(
		Registries.LEVEL_STEM,
		PortalsMod.id("skeleton_waste")
	);

	/**
	 * LostCityZombieSpawner runs only in the level whose dimension equals this key.
	 */
	public static final ResourceKey<Level> LOST_CITY = ResourceKey.create(
		Registries.DIMENSION,
		PortalsMod.id("lost_city")
	);

	public static final ResourceKey<LevelStem> LOST_CITY_STEM = ResourceKey.create(
		Registries.LEVEL_STEM,
		PortalsMod.id("lost_city")
	);

	public static final ResourceKey<Level> PAINTED_CANYONS = ResourceKey.create(
		Registries.DIMENSION,
		PortalsMod.id("painted_canyons")
	);

	public static final ResourceKey<LevelStem> PAINTED_CANYONS_STEM = ResourceKey.create(
		Registries.LEVEL_STEM,
		PortalsMod.id("painted_canyons")
	);

	public static final ResourceKey<Level> BREAKER_SEA = ResourceKey.create(
		Registries.DIMENSION,
		PortalsMod.id("breaker_sea")
	);

	public static final ResourceKey<LevelStem> BREAKER_SEA_STEM = ResourceKey.create(
		Registries.LEVEL_STEM,
		PortalsMod.id("breaker_sea")
	);

	public static final ResourceKey<Level> LAPUTA = ResourceKey.create(
		Registries.DIMENSION,
		PortalsMod.id("laputa")
	);

	public static final ResourceKey<LevelStem> LAPUTA_STEM = ResourceKey.create(
		Registries.LEVEL_STEM,
		PortalsMod.id("laputa")
	);

	/**
	 * The class only holds constants and is not instantiated.
	 */
	private ModDimensions() {
	}

	public static void init() {
		// Only the Level identifiers are logged; the stem keys share the same paths.
		PortalsMod.LOGGER.debug(
			"Registered dimension keys for {}, {}, {}, {}, {}, {}, {}, {}, and {}",
			ALPHA.identifier(),
			ORE_CAVES.identifier(),
			OVERWORLD2.identifier(),
			SHEEP_LAND.identifier(),
			SKELETON_WASTE.identifier(),
			LOST_CITY.identifier(),
			PAINTED_CANYONS.identifier(),
			BREAKER_SEA.identifier(),
			LAPUTA.identifier()
		);
	}
}

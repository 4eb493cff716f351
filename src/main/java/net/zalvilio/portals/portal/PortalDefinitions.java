/*
 * Holds the fixed set of portal types in a static list, each added by register as its constant
 * initializes, so list order is declaration order. find scans that list for the first definition
 * whose activation item matches and whose frame predicate accepts the clicked block; since every
 * definition here uses flint and steel, the clicked block alone selects the portal. init only logs
 * the count, but calling it initializes the class and so fills the list before any lookup.
 */
package net.zalvilio.portals.portal;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.zalvilio.portals.PortalsMod;
import net.zalvilio.portals.registry.ModBlocks;
import net.zalvilio.portals.world.ModDimensions;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class PortalDefinitions {
    /**
     * Must stay above the constants: static initializers run in textual order, so a list declared
     * later would still be null when register runs.
     */
    private static final List<PortalDefinition> DEFINITIONS = new ArrayList<>();

    public static final PortalDefinition ALPHA = register(new PortalDefinition(
            PortalsMod.id("alpha"),
            Blocks.MOSSY_COBBLESTONE,
            Items.FLINT_AND_STEEL,
            ModBlocks.ALPHA_PORTAL,
            ModDimensions.ALPHA
    ));

    public static final PortalDefinition ORE_CAVES = register(new PortalDefinition(
            PortalsMod.id("ore_caves"),
            Blocks.STONE,
            Items.FLINT_AND_STEEL,
            ModBlocks.ORE_PORTAL,
            ModDimensions.ORE_CAVES
    ));

    /**
     * Accepts both dirt and grass block, so a frame mixing the two still lights even though
     * frameBlock names only dirt.
     */
    public static final PortalDefinition OVERWORLD2 = register(new PortalDefinition(
            PortalsMod.id("overworld2"),
            Blocks.DIRT,
            Items.FLINT_AND_STEEL,
            ModBlocks.OVERWORLD2_PORTAL,
            ModDimensions.OVERWORLD2,
            state -> state.is(Blocks.DIRT) || state.is(Blocks.GRASS_BLOCK)
    ));

    public static final PortalDefinition SHEEP_LAND = register(new PortalDefinition(
            PortalsMod.id("sheep_land"),
            Blocks.WHITE_WOOL,
            Items.FLINT_AND_STEEL,
            ModBlocks.SHEEP_LAND_PORTAL,
            ModDimensions.SHEEP_LAND
    ));

    public static final PortalDefinition SKELETON_WASTE = register(new PortalDefinition(
            PortalsMod.id("skeleton_waste"),
            Blocks.BONE_BLOCK,
            Items.FLINT_AND_STEEL,
            ModBlocks.SKELETON_WASTE_PORTAL,
            ModDimensions.SKELETON_WASTE
    ));

    /**
     * Any of four stone-brick variants counts; find and the ignition handler test this predicate,
     * not frameBlock.
     */
    public static final PortalDefinition LOST_CITY = register(new PortalDefinition(
            PortalsMod.id("lost_city"),
            Blocks.STONE_BRICKS,
            Items.FLINT_AND_STEEL,
            ModBlocks.LOST_CITY_PORTAL,
            ModDimensions.LOST_CITY,
            PortalFramePredicates.STONE_BRICKS
    ));

    public static final PortalDefinition PAINTED_CANYONS = register(new PortalDefinition(
            PortalsMod.id("painted_canyons"),
            Blocks.TERRACOTTA,
            Items.FLINT_AND_STEEL,
            ModBlocks.PAINTED_CANYONS_PORTAL,
            ModDimensions.PAINTED_CANYONS,
            PortalFramePredicates.TERRACOTTA
    ));

    /**
     * An exact match on cobblestone, so it never overlaps the mossy cobblestone of ALPHA.
     */
    public static final PortalDefinition BREAKER_SEA = register(new PortalDefinition(
            PortalsMod.id("breaker_sea"),
            Blocks.COBBLESTONE,
            Items.FLINT_AND_STEEL,
            ModBlocks.BREAKER_SEA_PORTAL,
            ModDimensions.BREAKER_SEA
    ));

    public static final PortalDefinition LAPUTA = register(new PortalDefinition(
            PortalsMod.id("laputa"),
            Blocks.IRON_BLOCK,
            Items.FLINT_AND_STEEL,
            ModBlocks.LAPUTA_PORTAL,
            ModDimensions.LAPUTA
    ));

    private PortalDefinitions() {
    }

    public static void init() {
        PortalsMod.LOGGER.debug("Registered {} portal definitions", DEFINITIONS.size());
    }

    /**
     * Returns the first match in declaration order, or empty when no portal uses this item with
     * this block; with overlapping predicates an earlier definition would shadow a later one.
     */
    public static Optional<PortalDefinition> find(Item activationItem, BlockState frameState) {
        return DEFINITIONS.stream()
                .filter(definition -> definition.activationItem() == activationItem)
                .filter(definition -> definition.matchesFrame(frameState))
                .findFirst();
    }

    /**
     * Appends and returns the same definition so each constant is declared and listed in one
     * expression; duplicates are not checked.
     */
    private static PortalDefinition register(PortalDefinition definition) {
        DEFINITIONS.add(definition);
        return definition;
    }
}

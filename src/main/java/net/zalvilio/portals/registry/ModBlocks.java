/*
 * Declares and registers every block the mod adds, each as a static field whose initializer calls
 * register, so the whole set goes into the block registry as soon as the class is initialized. The
 * nine portal blocks share one property set from portalProperties and differ only in the dimension
 * key, block, optional block-state test and particle type passed to OrePortalBlock. Every other
 * block starts from a full copy of a vanilla block's properties via copyProperties, then sets its
 * own map colour and, for some, strength, light or sound. init forces that initialization, then
 * adds fire and axe-stripping data that needs the fields already filled.
 */
package net.zalvilio.portals.registry;

import net.fabricmc.fabric.api.registry.FlammableBlockRegistry;
import net.fabricmc.fabric.api.registry.StrippableBlockRegistry;
import net.zalvilio.portals.PortalsMod;
import net.zalvilio.portals.block.BlueRoseBlock;
import net.zalvilio.portals.block.LavenderFlowerBlock;
import net.zalvilio.portals.block.MagicCloudBlock;
import net.zalvilio.portals.block.OrePortalBlock;
import net.zalvilio.portals.block.PortalButtonBlock;
import net.zalvilio.portals.block.PortalDoorBlock;
import net.zalvilio.portals.block.PortalPressurePlateBlock;
import net.zalvilio.portals.block.PortalStairBlock;
import net.zalvilio.portals.block.PortalTrapDoorBlock;
import net.zalvilio.portals.block.PricklyRoseBlock;
import net.zalvilio.portals.portal.PortalFramePredicates;
import net.zalvilio.portals.world.ModDimensions;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.UntintedParticleLeavesBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.WoodType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/**
 * Never instantiated because the constructor is private. Fields initialize top to bottom, so a
 * block that a later initializer reads must be declared above it.
 */
public final class ModBlocks {
    /**
     * The third and fourth constructor arguments are a Blocks constant and a particle type.
     * OVERWORLD2_PORTAL, LOST_CITY_PORTAL and PAINTED_CANYONS_PORTAL use a five-argument form that
     * puts a block-state predicate before the particle.
     */
    public static final OrePortalBlock ALPHA_PORTAL = register(
            "alpha_portal",
            new OrePortalBlock(
                    portalProperties("alpha_portal"),
                    ModDimensions.ALPHA,
                    Blocks.MOSSY_COBBLESTONE,
                    ParticleTypes.PORTAL
            )
    );
    public static final OrePortalBlock ORE_PORTAL = register(
            "ore_portal",
            new OrePortalBlock(
                    portalProperties("ore_portal"),
                    ModDimensions.ORE_CAVES,
                    Blocks.STONE,
                    ParticleTypes.END_ROD
            )
    );

    /**
     * The lambda tests each BlockState with is() and accepts either block. A GRASS_BLOCK state
     * therefore passes, even though the block argument is DIRT.
     */
    public static final OrePortalBlock OVERWORLD2_PORTAL = register(
            "overworld2_portal",
            new OrePortalBlock(
                    portalProperties("overworld2_portal"),
                    ModDimensions.OVERWORLD2,
                    Blocks.DIRT,
                    state -> state.is(Blocks.DIRT) || state.is(Blocks.GRASS_BLOCK),
                    ParticleTypes.HAPPY_VILLAGER
            )
    );
    public static final OrePortalBlock SHEEP_LAND_PORTAL = register(
            "sheep_land_portal",
            new OrePortalBlock(
                    portalProperties("sheep_land_portal"),
                    ModDimensions.SHEEP_LAND,
                    Blocks.WHITE_WOOL,
                    ParticleTypes.FIREWORK
            )
    );

    public static final OrePortalBlock SKELETON_WASTE_PORTAL = register(
            "skeleton_waste_portal",
            new OrePortalBlock(
                    portalProperties("skeleton_waste_portal"),
                    ModDimensions.SKELETON_WASTE,
                    Blocks.BONE_BLOCK,
                    ParticleTypes.SOUL_FIRE_FLAME
            )
    );

    /**
     * Takes its predicate from PortalFramePredicates instead of an inline lambda, so what it
     * accepts is defined there.
     */
    public static final OrePortalBlock LOST_CITY_PORTAL = register(
            "lost_city_portal",
            new OrePortalBlock(
                    portalProperties("lost_city_portal"),
                    ModDimensions.LOST_CITY,
                    Blocks.STONE_BRICKS,
                    PortalFramePredicates.STONE_BRICKS,
                    ParticleTypes.WITCH
            )
    );

    public static final OrePortalBlock PAINTED_CANYONS_PORTAL = register(
            "painted_canyons_portal",
            new OrePortalBlock(
                    portalProperties("painted_canyons_portal"),
                    ModDimensions.PAINTED_CANYONS,
                    Blocks.TERRACOTTA,
                    PortalFramePredicates.TERRACOTTA,
                    ParticleTypes.FLAME
            )
    );

    public static final OrePortalBlock BREAKER_SEA_PORTAL = register(
            "breaker_sea_portal",
            new OrePortalBlock(
                    portalProperties("breaker_sea_portal"),
                    ModDimensions.BREAKER_SEA,
                    Blocks.COBBLESTONE,
                    ParticleTypes.SPLASH
            )
    );

    public static final OrePortalBlock LAPUTA_PORTAL = register(
            "laputa_portal",
            new OrePortalBlock(
                    portalProperties("laputa_portal"),
                    ModDimensions.LAPUTA,
                    Blocks.IRON_BLOCK,
                    ParticleTypes.CLOUD
            )
    );
    /**
     * lightLevel takes a function of the state, and returning 3 for every state gives a constant
     * glow. Sound, hardness and the other values come unchanged from the amethyst block.
     */
    public static final Block RUBY_BLOCK = register(
            "ruby_block",
            new Block(
                    copyProperties("ruby_block", Blocks.AMETHYST_BLOCK)
                            .mapColor(MapColor.COLOR_RED)
                            .lightLevel(state -> 3)
            )
    );

    // Slime-block base, softened and given wool sounds.
    public static final Block CLOUD_BLOCK = register(
            "cloud_block",
            new MagicCloudBlock(
                    copyProperties("cloud_block", Blocks.SLIME_BLOCK)
                            .mapColor(MapColor.SNOW)
                            .noOcclusion()
                            .strength(0.35f)
                            .sound(SoundType.WOOL)
            )
    );
    /**
     * strength(2.8f, 7.0f) replaces the copied prismarine values with destroy time 2.8 and
     * explosion resistance 7.0. requiresCorrectToolForDrops means breaking it with a tool that
     * isn't correct for it yields no drops.
     */
    public static final Block FERRITE = register(
            "ferrite",
            new Block(
                    copyProperties("ferrite", Blocks.PRISMARINE)
                            .mapColor(MapColor.METAL)
                            .strength(2.8f, 7.0f)
                            .requiresCorrectToolForDrops()
            )
    );
    /**
     * Same pattern as FERRITE with higher values: 3.2 to mine and 8.0 against explosions.
     */
    public static final Block DARK_FERRITE = register(
            "dark_ferrite",
            new Block(
                    copyProperties("dark_ferrite", Blocks.DARK_PRISMARINE)
                            .mapColor(MapColor.COLOR_GRAY)
                            .strength(3.2f, 8.0f)
                            .requiresCorrectToolForDrops()
            )
    );

    public static final Block LAVENDER_PLANKS = register(
            "lavender_planks",
            new Block(
                    copyProperties("lavender_planks", Blocks.OAK_PLANKS)
                            .mapColor(MapColor.COLOR_PURPLE)
            )
    );

    /**
     * RotatedPillarBlock gives the log an axis state. The mapping in registerStrippables keeps
     * that axis when the log becomes its stripped variant.
     */
    public static final Block LAVENDER_LOG = register(
            "lavender_log",
            new RotatedPillarBlock(
                    copyProperties("lavender_log", Blocks.OAK_LOG)
                            .mapColor(MapColor.COLOR_PURPLE)
            )
    );

    public static final Block LAVENDER_WOOD = register(
            "lavender_wood",
            new RotatedPillarBlock(
                    copyProperties("lavender_wood", Blocks.OAK_WOOD)
                            .mapColor(MapColor.COLOR_PURPLE)
            )
    );

    public static final Block STRIPPED_LAVENDER_LOG = register(
            "stripped_lavender_log",
            new RotatedPillarBlock(
                    copyProperties("stripped_lavender_log", Blocks.STRIPPED_OAK_LOG)
                            .mapColor(MapColor.COLOR_PURPLE)
            )
    );

    public static final Block STRIPPED_LAVENDER_WOOD = register(
            "stripped_lavender_wood",
            new RotatedPillarBlock(
                    copyProperties("stripped_lavender_wood", Blocks.STRIPPED_OAK_WOOD)
                            .mapColor(MapColor.COLOR_PURPLE)
            )
    );

    /**
     * The 0.01f chance and the cherry-leaf particle go to the vanilla untinted leaves constructor.
     * This matches the falling-particle style of the cherry leaves whose properties are copied.
     */
    public static final Block LAVENDER_LEAVES = register(
            "lavender_leaves",
            new UntintedParticleLeavesBlock(
                    0.01f,
                    ParticleTypes.CHERRY_LEAVES,
                    copyProperties("lavender_leaves", Blocks.CHERRY_LEAVES)
                            .mapColor(MapColor.COLOR_PURPLE)
            )
    );

    /**
     * Reads LAVENDER_PLANKS.defaultBlockState() as the stair's base state. That only works because
     * LAVENDER_PLANKS is declared, and so initialized, above this field. Moving this field higher
     * would dereference a still-null field and throw during class initialization.
     */
    public static final Block LAVENDER_STAIRS = register(
            "lavender_stairs",
            new PortalStairBlock(
                    ModBlocks.LAVENDER_PLANKS.defaultBlockState(),
                    copyProperties("lavender_stairs", Blocks.OAK_STAIRS)
                            .mapColor(MapColor.COLOR_PURPLE)
            )
    );

    public static final Block LAVENDER_SLAB = register(
            "lavender_slab",
            new SlabBlock(
                    copyProperties("lavender_slab", Blocks.OAK_SLAB)
                            .mapColor(MapColor.COLOR_PURPLE)
            )
    );

    public static final Block LAVENDER_FENCE = register(
            "lavender_fence",
            new FenceBlock(
                    copyProperties("lavender_fence", Blocks.OAK_FENCE)
                            .mapColor(MapColor.COLOR_PURPLE)
            )
    );

    /**
     * WoodType.CHERRY supplies the gate's open and close sounds, so only the map colour marks it
     * as lavender.
     */
    public static final Block LAVENDER_FENCE_GATE = register(
            "lavender_fence_gate",
            new FenceGateBlock(
                    WoodType.CHERRY,
                    copyProperties("lavender_fence_gate", Blocks.OAK_FENCE_GATE)
                            .mapColor(MapColor.COLOR_PURPLE)
            )
    );

    /**
     * BlockSetType.CHERRY sets the door's sounds and lets it be opened by hand, as wooden doors
     * are. The trapdoor, pressure plate and button below reuse the same set type.
     */
    public static final Block LAVENDER_DOOR = register(
            "lavender_door",
            new PortalDoorBlock(
                    BlockSetType.CHERRY,
                    copyProperties("lavender_door", Blocks.OAK_DOOR)
                            .mapColor(MapColor.COLOR_PURPLE)
            )
    );

    public static final Block LAVENDER_TRAPDOOR = register(
            "lavender_trapdoor",
            new PortalTrapDoorBlock(
                    BlockSetType.CHERRY,
                    copyProperties("lavender_trapdoor", Blocks.OAK_TRAPDOOR)
                            .mapColor(MapColor.COLOR_PURPLE)
            )
    );

    public static final Block LAVENDER_PRESSURE_PLATE = register(
            "lavender_pressure_plate",
            new PortalPressurePlateBlock(
                    BlockSetType.CHERRY,
                    copyProperties("lavender_pressure_plate", Blocks.OAK_PRESSURE_PLATE)
                            .mapColor(MapColor.COLOR_PURPLE)
            )
    );

    /**
     * The vanilla ButtonBlock constructor takes the same argument list, where this integer is the
     * number of ticks the button stays pressed (30 ticks is 1.5 seconds).
     */
    public static final Block LAVENDER_BUTTON = register(
            "lavender_button",
            new PortalButtonBlock(
                    BlockSetType.CHERRY,
                    30,
                    copyProperties("lavender_button", Blocks.OAK_BUTTON)
                            .mapColor(MapColor.COLOR_PURPLE)
            )
    );

    /**
     * Each lavender variant passes a mob effect and 5.0f to LavenderFlowerBlock and copies a
     * vanilla flower's properties. DUSK_LAVENDER also copies ALLIUM and differs from this one only
     * in its effect.
     */
    public static final Block LAVENDER = register(
            "lavender",
            new LavenderFlowerBlock(
                    MobEffects.NIGHT_VISION,
                    5.0f,
                    copyProperties("lavender", Blocks.ALLIUM)
                            .mapColor(MapColor.COLOR_PURPLE)
            )
    );

    public static final Block PALE_LAVENDER = register(
            "pale_lavender",
            new LavenderFlowerBlock(
                    MobEffects.NIGHT_VISION,
                    5.0f,
                    copyProperties("pale_lavender", Blocks.AZURE_BLUET)
                            .mapColor(MapColor.COLOR_PURPLE)
            )
    );

    public static final Block PINK_LAVENDER = register(
            "pink_lavender",
            new LavenderFlowerBlock(
                    MobEffects.REGENERATION,
                    5.0f,
                    copyProperties("pink_lavender", Blocks.PINK_TULIP)
                            .mapColor(MapColor.COLOR_PINK)
            )
    );

    public static final Block BLUE_LAVENDER = register(
            "blue_lavender",
            new LavenderFlowerBlock(
                    MobEffects.SLOW_FALLING,
                    5.0f,
                    copyProperties("blue_lavender", Blocks.BLUE_ORCHID)
                            .mapColor(MapColor.COLOR_LIGHT_BLUE)
            )
    );

    public static final Block DUSK_LAVENDER = register(
            "dusk_lavender",
            new LavenderFlowerBlock(
                    MobEffects.RESISTANCE,
                    5.0f,
                    copyProperties("dusk_lavender", Blocks.ALLIUM)
                            .mapColor(MapColor.COLOR_PURPLE)
            )
    );

    public static final Block ROSE = register(
            "rose",
            new PricklyRoseBlock(
                    copyProperties("rose", Blocks.POPPY)
                            .mapColor(MapColor.COLOR_RED)
            )
    );

    public static final Block BLUE_ROSE = register(
            "blue_rose",
            new BlueRoseBlock(
                    copyProperties("blue_rose", Blocks.BLUE_ORCHID)
                            .mapColor(MapColor.COLOR_LIGHT_BLUE)
            )
    );

    private ModBlocks() {
    }

    /**
     * Calling a static method makes the JVM initialize the class first. So every register call in
     * the field initializers has run before the flammability and strip entries below read those
     * fields.
     */
    public static void init() {
        registerFlammableBlocks();
        registerStrippables();

        PortalsMod.LOGGER.debug("Registered mod blocks");
    }

    /**
     * Registry.register returns the block it was given, so the generic type lets fields such as
     * ALPHA_PORTAL keep their OrePortalBlock type. PortalsMod.id turns the path into the
     * mod-namespaced id. The path must match the one given to copyProperties or portalProperties
     * for the same block. Registering one path twice fails, because the block registry rejects a
     * duplicate key.
     */
    private static <T extends Block> T register(String path, T block) {
        Identifier id = PortalsMod.id(path);
        return Registry.register(BuiltInRegistries.BLOCK, id, block);
    }

    /**
     * ofFullCopy takes every behaviour setting of the vanilla base, such as hardness, sound and
     * friction, and builder calls chained after it override single values. setId attaches the
     * block's own resource key before the Block constructor reads the properties.
     */
    private static BlockBehaviour.Properties copyProperties(String path, Block base) {
        return BlockBehaviour.Properties.ofFullCopy(base)
                .setId(ResourceKey.create(Registries.BLOCK, PortalsMod.id(path)));
    }

    /**
     * The two numbers after each block are burn odds and spread odds. The planks family gets 5/20
     * like vanilla planks, logs and wood get 5/5, and leaves get 30/60, so the leaves catch and
     * spread fire fastest.
     */
    private static void registerFlammableBlocks() {
        FlammableBlockRegistry registry = FlammableBlockRegistry.getDefaultInstance();

        registry.add(LAVENDER_PLANKS, 5, 20);
        registry.add(LAVENDER_LOG, 5, 5);
        registry.add(LAVENDER_WOOD, 5, 5);
        registry.add(STRIPPED_LAVENDER_LOG, 5, 5);
        registry.add(STRIPPED_LAVENDER_WOOD, 5, 5);
        registry.add(LAVENDER_LEAVES, 30, 60);

        registry.add(LAVENDER_STAIRS, 5, 20);
        registry.add(LAVENDER_SLAB, 5, 20);
        registry.add(LAVENDER_FENCE, 5, 20);
        registry.add(LAVENDER_FENCE_GATE, 5, 20);
    }

    /**
     * Maps each log or wood to its stripped form, so using an axe on it swaps the block. The axis
     * carries over because both sides are RotatedPillarBlock.
     */
    private static void registerStrippables() {
        StrippableBlockRegistry.register(LAVENDER_LOG, STRIPPED_LAVENDER_LOG);
        StrippableBlockRegistry.register(LAVENDER_WOOD, STRIPPED_LAVENDER_WOOD);
    }

    /**
     * Unlike copyProperties, this starts from empty defaults. Strength -1 makes the block
     * unbreakable, noCollision lets entities move into it, noLootTable means it drops nothing, and
     * PushReaction.BLOCK stops pistons from moving it. Every state emits light level 8.
     */
    private static BlockBehaviour.Properties portalProperties(String path) {
        return BlockBehaviour.Properties.of()
                .noCollision()
                .noOcclusion()
                .noLootTable()
                .lightLevel(state -> 8)
                .strength(-1.0f)
                .sound(SoundType.GLASS)
                .pushReaction(PushReaction.BLOCK)
                .setId(ResourceKey.create(Registries.BLOCK, PortalsMod.id(path)));
    }
}

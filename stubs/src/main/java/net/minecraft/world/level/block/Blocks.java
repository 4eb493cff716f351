// Stand-in for Minecraft: the vanilla blocks the mod and the host name, each of the block class whose
// properties the code sets (pillars, leaves, stairs, chests...), registered under minecraft ids.
package net.minecraft.world.level.block;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.WoodType;
import net.minecraft.world.level.material.FluidState;

public final class Blocks {
    /**
     * Air, water and lava are plain Block instances in this stub, while Minecraft builds them from
     * its own air and liquid block classes.
     */
    public static final Block AIR = register("air", Block::new, Properties.of().air().noCollision().replaceable().noLootTable());
    public static final Block WATER = register("water", Block::new, Properties.of().liquid(FluidState.WATER).noCollision().replaceable().strength(100.0F));
    public static final Block LAVA = register("lava", Block::new, Properties.of().liquid(FluidState.LAVA).noCollision().replaceable().strength(100.0F).lightLevel(state -> 15));
    public static final Block BEDROCK = register("bedrock", Block::new, Properties.of().strength(-1.0F, 3600000.0F).noLootTable());
    public static final Block BARRIER = register("barrier", Block::new, Properties.of().strength(-1.0F, 3600000.0F).noLootTable().noOcclusion());
    /**
     * Every block built from stone() gets hardness 1.5 and blast resistance 6, as Minecraft's
     * stone does; in Minecraft many of these blocks differ, obsidian for one at 50 and 1200.
     */
    public static final Block ANDESITE = register("andesite", Block::new, stone());
    public static final Block BASALT = register("basalt", Block::new, stone());
    public static final Block BLACKSTONE = register("blackstone", Block::new, stone());
    public static final Block BONE_BLOCK = register("bone_block", Block::new, stone());
    public static final Block CALCITE = register("calcite", Block::new, stone());
    public static final Block CHISELED_QUARTZ_BLOCK = register("chiseled_quartz_block", Block::new, stone());
    public static final Block CHISELED_STONE_BRICKS = register("chiseled_stone_bricks", Block::new, stone());
    public static final Block COAL_ORE = register("coal_ore", Block::new, stone());
    public static final Block COBBLED_DEEPSLATE = register("cobbled_deepslate", Block::new, stone());
    public static final Block COBBLESTONE = register("cobblestone", Block::new, stone());
    public static final Block CRACKED_DEEPSLATE_BRICKS = register("cracked_deepslate_bricks", Block::new, stone());
    public static final Block CRACKED_POLISHED_BLACKSTONE_BRICKS = register("cracked_polished_blackstone_bricks", Block::new, stone());
    public static final Block CRACKED_STONE_BRICKS = register("cracked_stone_bricks", Block::new, stone());
    public static final Block DEEPSLATE_BRICKS = register("deepslate_bricks", Block::new, stone());
    public static final Block DIAMOND_ORE = register("diamond_ore", Block::new, stone());
    public static final Block GOLD_ORE = register("gold_ore", Block::new, stone());
    public static final Block IRON_ORE = register("iron_ore", Block::new, stone());
    public static final Block MOSSY_COBBLESTONE = register("mossy_cobblestone", Block::new, stone());
    public static final Block MOSSY_STONE_BRICKS = register("mossy_stone_bricks", Block::new, stone());
    public static final Block MUD_BRICKS = register("mud_bricks", Block::new, stone());
    public static final Block OBSIDIAN = register("obsidian", Block::new, stone());
    public static final Block POLISHED_ANDESITE = register("polished_andesite", Block::new, stone());
    public static final Block POLISHED_BASALT = register("polished_basalt", Block::new, stone());
    public static final Block POLISHED_BLACKSTONE = register("polished_blackstone", Block::new, stone());
    public static final Block POLISHED_BLACKSTONE_BRICKS = register("polished_blackstone_bricks", Block::new, stone());
    public static final Block POLISHED_DEEPSLATE = register("polished_deepslate", Block::new, stone());
    public static final Block PRISMARINE = register("prismarine", Block::new, stone());
    public static final Block PRISMARINE_BRICKS = register("prismarine_bricks", Block::new, stone());
    public static final Block DARK_PRISMARINE = register("dark_prismarine", Block::new, stone());
    public static final Block QUARTZ_BLOCK = register("quartz_block", Block::new, stone());
    public static final Block QUARTZ_BRICKS = register("quartz_bricks", Block::new, stone());
    public static final Block QUARTZ_PILLAR = register("quartz_pillar", Block::new, stone());
    public static final Block RAW_IRON_BLOCK = register("raw_iron_block", Block::new, stone());
    public static final Block SMOOTH_BASALT = register("smooth_basalt", Block::new, stone());
    public static final Block SMOOTH_QUARTZ = register("smooth_quartz", Block::new, stone());
    public static final Block SMOOTH_STONE = register("smooth_stone", Block::new, stone());
    public static final Block STONE = register("stone", Block::new, stone());
    public static final Block STONE_BRICKS = register("stone_bricks", Block::new, stone());
    public static final Block TUFF = register("tuff", Block::new, stone());
    public static final Block IRON_BLOCK = register("iron_block", Block::new, stone());
    public static final Block AMETHYST_BLOCK = register("amethyst_block", Block::new, stone());
    public static final Block BUDDING_AMETHYST = register("budding_amethyst", Block::new, stone());
    public static final Block SEA_LANTERN = register("sea_lantern", Block::new, stone());
    public static final Block TERRACOTTA = register("terracotta", Block::new, stone());
    public static final Block WHITE_TERRACOTTA = register("white_terracotta", Block::new, stone());
    public static final Block ORANGE_TERRACOTTA = register("orange_terracotta", Block::new, stone());
    public static final Block MAGENTA_TERRACOTTA = register("magenta_terracotta", Block::new, stone());
    public static final Block LIGHT_BLUE_TERRACOTTA = register("light_blue_terracotta", Block::new, stone());
    public static final Block YELLOW_TERRACOTTA = register("yellow_terracotta", Block::new, stone());
    public static final Block LIME_TERRACOTTA = register("lime_terracotta", Block::new, stone());
    public static final Block PINK_TERRACOTTA = register("pink_terracotta", Block::new, stone());
    public static final Block GRAY_TERRACOTTA = register("gray_terracotta", Block::new, stone());
    public static final Block LIGHT_GRAY_TERRACOTTA = register("light_gray_terracotta", Block::new, stone());
    public static final Block CYAN_TERRACOTTA = register("cyan_terracotta", Block::new, stone());
    public static final Block PURPLE_TERRACOTTA = register("purple_terracotta", Block::new, stone());
    public static final Block BLUE_TERRACOTTA = register("blue_terracotta", Block::new, stone());
    public static final Block BROWN_TERRACOTTA = register("brown_terracotta", Block::new, stone());
    public static final Block GREEN_TERRACOTTA = register("green_terracotta", Block::new, stone());
    public static final Block RED_TERRACOTTA = register("red_terracotta", Block::new, stone());
    public static final Block BLACK_TERRACOTTA = register("black_terracotta", Block::new, stone());
    /**
     * Each of these is a plain Block at strength 0.5 here, while Minecraft gives grass blocks and
     * gravel 0.6, white wool 0.8 and slime blocks none, and uses its own block classes for several
     * of them.
     */
    public static final Block DIRT = register("dirt", Block::new, Properties.of().strength(0.5F));
    public static final Block GRASS_BLOCK = register("grass_block", Block::new, Properties.of().strength(0.5F));
    public static final Block GRAVEL = register("gravel", Block::new, Properties.of().strength(0.5F));
    public static final Block SAND = register("sand", Block::new, Properties.of().strength(0.5F));
    public static final Block SOUL_SAND = register("soul_sand", Block::new, Properties.of().strength(0.5F));
    public static final Block SOUL_SOIL = register("soul_soil", Block::new, Properties.of().strength(0.5F));
    public static final Block ROOTED_DIRT = register("rooted_dirt", Block::new, Properties.of().strength(0.5F));
    public static final Block MOSS_BLOCK = register("moss_block", Block::new, Properties.of().strength(0.5F));
    public static final Block WHITE_WOOL = register("white_wool", Block::new, Properties.of().strength(0.5F));
    public static final Block SLIME_BLOCK = register("slime_block", Block::new, Properties.of().strength(0.5F));
    public static final Block OAK_PLANKS = register("oak_planks", Block::new, wood());
    public static final Block OAK_LOG = register("oak_log", RotatedPillarBlock::new, wood());
    public static final Block OAK_WOOD = register("oak_wood", RotatedPillarBlock::new, wood());
    public static final Block STRIPPED_OAK_LOG = register("stripped_oak_log", RotatedPillarBlock::new, wood());
    public static final Block STRIPPED_OAK_WOOD = register("stripped_oak_wood", RotatedPillarBlock::new, wood());
    public static final Block DARK_OAK_LOG = register("dark_oak_log", RotatedPillarBlock::new, wood());
    /**
     * Cherry leaves are a plain LeavesBlock here, while Minecraft makes them an
     * UntintedParticleLeavesBlock that drops cherry particles.
     */
    public static final Block OAK_LEAVES = register("oak_leaves", LeavesBlock::new, leaves());
    public static final Block DARK_OAK_LEAVES = register("dark_oak_leaves", LeavesBlock::new, leaves());
    public static final Block CHERRY_LEAVES = register("cherry_leaves", LeavesBlock::new, leaves());
    public static final Block OAK_STAIRS = register("oak_stairs", p -> new StairBlock(OAK_PLANKS.defaultBlockState(), p), wood());
    public static final Block STONE_BRICK_STAIRS = register("stone_brick_stairs", p -> new StairBlock(STONE_BRICKS.defaultBlockState(), p), stone());
    public static final Block OAK_SLAB = register("oak_slab", SlabBlock::new, wood());
    public static final Block OAK_FENCE = register("oak_fence", FenceBlock::new, wood());
    public static final Block OAK_FENCE_GATE = register("oak_fence_gate", p -> new FenceGateBlock(WoodType.OAK, p), wood());
    public static final Block OAK_DOOR = register("oak_door", p -> new DoorBlock(BlockSetType.OAK, p), wood().noOcclusion());
    public static final Block OAK_TRAPDOOR = register("oak_trapdoor", p -> new TrapDoorBlock(BlockSetType.OAK, p), wood().noOcclusion());
    public static final Block OAK_PRESSURE_PLATE = register("oak_pressure_plate", p -> new PressurePlateBlock(BlockSetType.OAK, p), wood().noCollision());
    public static final Block OAK_BUTTON = register("oak_button", p -> new ButtonBlock(BlockSetType.OAK, 30, p), Properties.of().noCollision().strength(0.5F));
    public static final Block CHEST = register("chest", ChestBlock::new, wood());
    public static final Block SPAWNER = register("spawner", SpawnerBlock::new, stone().noOcclusion());
    public static final Block JUKEBOX = register("jukebox", JukeboxBlock::new, wood());
    /**
     * Bars, chain, carpet, torch and mushrooms are all a bare PartialBlock here, not Minecraft's
     * own classes for each.
     */
    public static final Block IRON_BARS = register("iron_bars", PartialBlock::new, stone().noOcclusion());
    public static final Block IRON_CHAIN = register("iron_chain", PartialBlock::new, stone().noOcclusion());
    public static final Block MOSS_CARPET = register("moss_carpet", PartialBlock::new, Properties.of().strength(0.1F));
    public static final Block TORCH = register("torch", PartialBlock::new, plant().lightLevel(state -> 14));
    public static final Block BROWN_MUSHROOM = register("brown_mushroom", PartialBlock::new, plant());
    public static final Block RED_MUSHROOM = register("red_mushroom", PartialBlock::new, plant());
    public static final Block POPPY = register("poppy", p -> new FlowerBlock(MobEffects.NIGHT_VISION, 5.0F, p), plant());
    /**
     * Minecraft's dandelion gives saturation, not regeneration.
     */
    public static final Block DANDELION = register("dandelion", p -> new FlowerBlock(MobEffects.REGENERATION, 0.35F, p), plant());
    /**
     * Minecraft's allium gives fire resistance, and its azure bluet on the next line gives
     * blindness, not slow falling.
     */
    public static final Block ALLIUM = register("allium", p -> new FlowerBlock(MobEffects.RESISTANCE, 4.0F, p), plant());
    public static final Block AZURE_BLUET = register("azure_bluet", p -> new FlowerBlock(MobEffects.SLOW_FALLING, 4.0F, p), plant());
    /**
     * Minecraft's blue orchid gives saturation, not regeneration.
     */
    public static final Block BLUE_ORCHID = register("blue_orchid", p -> new FlowerBlock(MobEffects.REGENERATION, 0.35F, p), plant());
    /**
     * Minecraft's pink tulip gives weakness, not resistance.
     */
    public static final Block PINK_TULIP = register("pink_tulip", p -> new FlowerBlock(MobEffects.RESISTANCE, 7.0F, p), plant());

    private Blocks() {
    }

    private static Properties stone() {
        return Properties.of().strength(1.5F, 6.0F).requiresCorrectToolForDrops();
    }

    private static Properties wood() {
        return Properties.of().strength(2.0F, 3.0F).sound(SoundType.WOOD);
    }

    private static Properties leaves() {
        return Properties.of().strength(0.2F).sound(SoundType.GRASS).noOcclusion();
    }

    private static Properties plant() {
        return Properties.of().noCollision().strength(0.0F).sound(SoundType.GRASS);
    }

    private static Block register(String path, Function<Properties, Block> factory, Properties properties) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(path));
        return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(properties.setId(key)));
    }
}

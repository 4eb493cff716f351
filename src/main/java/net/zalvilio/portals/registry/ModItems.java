/*
 * Registers all of the mod's items in the item registry and adds them to four vanilla creative
 * tabs. Registration happens in the static field initializers, so it runs when the class first
 * loads, and a call to init triggers that load. Block items go through registerBlock, which builds
 * the key from a path and wraps the matching ModBlocks block. The disc, the cloud and the totem
 * are built by hand with their own keys. init itself only attaches the tab listeners and logs.
 */
package net.zalvilio.portals.registry;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.zalvilio.portals.PortalsMod;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BoatItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.JukeboxSong;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;

public final class ModItems {
	/**
	 * Only the key is created here; the disc's jukeboxPlayable property refers to the song by this
	 * id.
	 */
	public static final ResourceKey<JukeboxSong> LAVENDER_SONG =
		ResourceKey.create(Registries.JUKEBOX_SONG, PortalsMod.id("lavender"));

	/**
	 * The hand-built items below use each of these keys twice, once in register and once in setId.
	 * Static initializers run top to bottom, so these fields must stay above the items that read
	 * them, or they would still be null.
	 */
	private static final ResourceKey<Item> MUSIC_DISC_LAVENDER_KEY = key("music_disc_lavender");
	private static final ResourceKey<Item> MAGIC_CLOUD_KEY = key("magic_cloud");
	private static final ResourceKey<Item> NOTCH_TOTEM_KEY = key("notch_totem");

	/**
	 * Keys in the default namespace, so tools_and_utilities resolves to
	 * minecraft:tools_and_utilities; only init reads them.
	 */
	private static final ResourceKey<CreativeModeTab> TOOLS_TAB = vanillaTab("tools_and_utilities");
	private static final ResourceKey<CreativeModeTab> BUILDING_BLOCKS_TAB = vanillaTab("building_blocks");
	private static final ResourceKey<CreativeModeTab> NATURAL_BLOCKS_TAB = vanillaTab("natural_blocks");
	private static final ResourceKey<CreativeModeTab> REDSTONE_BLOCKS_TAB = vanillaTab("redstone_blocks");

	/**
	 * Stacks to one and is bound to LAVENDER_SONG so a jukebox can play it; the setId key must
	 * match the key passed to register.
	 */
	public static final Item MUSIC_DISC_LAVENDER = register(MUSIC_DISC_LAVENDER_KEY,
		new Item(new Item.Properties()
			.stacksTo(1)
			.rarity(Rarity.UNCOMMON)
			.jukeboxPlayable(LAVENDER_SONG)
			.setId(MUSIC_DISC_LAVENDER_KEY)));

	/**
	 * Each registerBlock call registers a BlockItem under the same path as its block; for example,
	 * ruby_block pairs with ModBlocks.RUBY_BLOCK.
	 */
	public static final Item RUBY_BLOCK = registerBlock("ruby_block", ModBlocks.RUBY_BLOCK);
	public static final Item CLOUD_BLOCK = registerBlock("cloud_block", ModBlocks.CLOUD_BLOCK);
	public static final Item FERRITE = registerBlock("ferrite", ModBlocks.FERRITE);
	public static final Item DARK_FERRITE = registerBlock("dark_ferrite", ModBlocks.DARK_FERRITE);
	/**
	 * A BoatItem bound to the MAGIC_CLOUD entity type, so using it places that entity the way a
	 * boat item places a boat.
	 */
	public static final Item MAGIC_CLOUD = register(MAGIC_CLOUD_KEY,
		new BoatItem(ModEntityTypes.MAGIC_CLOUD, new Item.Properties()
			.stacksTo(1)
			.rarity(Rarity.UNCOMMON)
			.setId(MAGIC_CLOUD_KEY)));
	/**
	 * Fire resistant, so a dropped totem survives fire and lava, and limited to one per stack.
	 */
	public static final Item NOTCH_TOTEM = register(NOTCH_TOTEM_KEY,
		new Item(new Item.Properties()
			.stacksTo(1)
			.rarity(Rarity.EPIC)
			.fireResistant()
			.setId(NOTCH_TOTEM_KEY)));
	public static final Item LAVENDER_PLANKS = registerBlock("lavender_planks", ModBlocks.LAVENDER_PLANKS);
	public static final Item LAVENDER_LOG = registerBlock("lavender_log", ModBlocks.LAVENDER_LOG);
	public static final Item LAVENDER_WOOD = registerBlock("lavender_wood", ModBlocks.LAVENDER_WOOD);
	public static final Item STRIPPED_LAVENDER_LOG =
		registerBlock("stripped_lavender_log", ModBlocks.STRIPPED_LAVENDER_LOG);
	public static final Item STRIPPED_LAVENDER_WOOD =
		registerBlock("stripped_lavender_wood", ModBlocks.STRIPPED_LAVENDER_WOOD);
	public static final Item LAVENDER_LEAVES = registerBlock("lavender_leaves", ModBlocks.LAVENDER_LEAVES);
	public static final Item LAVENDER_STAIRS = registerBlock("lavender_stairs", ModBlocks.LAVENDER_STAIRS);
	public static final Item LAVENDER_SLAB = registerBlock("lavender_slab", ModBlocks.LAVENDER_SLAB);
	public static final Item LAVENDER_FENCE = registerBlock("lavender_fence", ModBlocks.LAVENDER_FENCE);
	public static final Item LAVENDER_FENCE_GATE = registerBlock("lavender_fence_gate", ModBlocks.LAVENDER_FENCE_GATE);
	public static final Item LAVENDER_DOOR = registerBlock("lavender_door", ModBlocks.LAVENDER_DOOR);
	public static final Item LAVENDER_TRAPDOOR = registerBlock("lavender_trapdoor", ModBlocks.LAVENDER_TRAPDOOR);
	public static final Item LAVENDER_PRESSURE_PLATE =
		registerBlock("lavender_pressure_plate", ModBlocks.LAVENDER_PRESSURE_PLATE);
	public static final Item LAVENDER_BUTTON = registerBlock("lavender_button", ModBlocks.LAVENDER_BUTTON);
	public static final Item LAVENDER = registerBlock("lavender", ModBlocks.LAVENDER);
	public static final Item PALE_LAVENDER = registerBlock("pale_lavender", ModBlocks.PALE_LAVENDER);
	public static final Item PINK_LAVENDER = registerBlock("pink_lavender", ModBlocks.PINK_LAVENDER);
	public static final Item BLUE_LAVENDER = registerBlock("blue_lavender", ModBlocks.BLUE_LAVENDER);
	public static final Item DUSK_LAVENDER = registerBlock("dusk_lavender", ModBlocks.DUSK_LAVENDER);
	public static final Item ROSE = registerBlock("rose", ModBlocks.ROSE);
	public static final Item BLUE_ROSE = registerBlock("blue_rose", ModBlocks.BLUE_ROSE);

	private ModItems() {
	}

	/**
	 * The first call also loads the class and so runs every registration above. Each listener
	 * appends its items to the end of its tab in the order written. An item accepted by two
	 * listeners appears in both tabs, as the ruby, cloud, ferrite and lavender log items do.
	 */
	public static void init() {
		CreativeModeTabEvents.modifyOutputEvent(BUILDING_BLOCKS_TAB).register(output -> {
			output.accept(RUBY_BLOCK);
			output.accept(CLOUD_BLOCK);
			output.accept(FERRITE);
			output.accept(DARK_FERRITE);
			output.accept(LAVENDER_LOG);
			output.accept(LAVENDER_WOOD);
			output.accept(STRIPPED_LAVENDER_LOG);
			output.accept(STRIPPED_LAVENDER_WOOD);
			output.accept(LAVENDER_PLANKS);
			output.accept(LAVENDER_STAIRS);
			output.accept(LAVENDER_SLAB);
			output.accept(LAVENDER_FENCE);
			output.accept(LAVENDER_FENCE_GATE);
			output.accept(LAVENDER_DOOR);
			output.accept(LAVENDER_TRAPDOOR);
		});
		CreativeModeTabEvents.modifyOutputEvent(NATURAL_BLOCKS_TAB).register(output -> {
			output.accept(RUBY_BLOCK);
			output.accept(CLOUD_BLOCK);
			output.accept(FERRITE);
			output.accept(DARK_FERRITE);
			output.accept(LAVENDER_LOG);
			output.accept(LAVENDER_LEAVES);
			output.accept(LAVENDER);
			output.accept(PALE_LAVENDER);
			output.accept(PINK_LAVENDER);
			output.accept(BLUE_LAVENDER);
			output.accept(DUSK_LAVENDER);
			output.accept(ROSE);
			output.accept(BLUE_ROSE);
		});
		CreativeModeTabEvents.modifyOutputEvent(REDSTONE_BLOCKS_TAB).register(output -> {
			output.accept(LAVENDER_PRESSURE_PLATE);
			output.accept(LAVENDER_BUTTON);
		});
		CreativeModeTabEvents.modifyOutputEvent(TOOLS_TAB).register(output -> {
			// insertAfter puts the disc directly after the vanilla Tears disc, while the cloud and
			// the totem are appended at the end of the tab.
			output.insertAfter(Items.MUSIC_DISC_TEARS, MUSIC_DISC_LAVENDER);
			output.accept(MAGIC_CLOUD);
			output.accept(NOTCH_TOTEM);
		});
		PortalsMod.LOGGER.debug("Registered mod items");
	}

	/**
	 * Returns the item stored in the registry, so each field holds that same instance.
	 */
	private static Item register(ResourceKey<Item> key, Item item) {
		return Registry.register(BuiltInRegistries.ITEM, key, item);
	}

	private static Item registerBlock(String path, Block block) {
		ResourceKey<Item> key = key(path);
		// useBlockDescriptionPrefix gives the item its block's translation key, so the block and
		// its item share one name entry.
		return register(key, new BlockItem(block, new Item.Properties().useBlockDescriptionPrefix().setId(key)));
	}

	private static ResourceKey<Item> key(String path) {
		return ResourceKey.create(Registries.ITEM, PortalsMod.id(path));
	}

	private static ResourceKey<CreativeModeTab> vanillaTab(String path) {
		return ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace(path));
	}
}

/*
 * Checks the mod's items in four of the game's creative tabs, axe stripping and flammability of
 * the lavender wood set, and the lavender disc in a jukebox. All three tests share one server and
 * its overworld, so each builds at its own spot: the strip row at z 10 and the jukebox at the
 * origin. tab and modItems flatten a tab's built contents into an ordered list of items. resource
 * reads JSON from the test classpath, so the disc test can check that the song data, the
 * registered sound and sounds.json all name the same sound, and that its audio file exists.
 */
package net.zalvilio.portals.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.fabric.api.registry.FlammableBlockRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.zalvilio.portals.TestHost;

class CreativeTabsAndWoodTest {
    /**
     * Started once, with seed 27, when the class loads, and shared by every test here. Nothing
     * resets it between tests.
     */
    private static final MinecraftServer SERVER = TestHost.startServer(27L);

    /**
     * Builds the tab's contents at call time and keeps their order and any repeats, so the
     * assertEquals checks below compare exact sequences.
     */
    private static List<Item> tab(ResourceKey<CreativeModeTab> key) {
        return CreativeModeTabs.tab(key).buildContents().stream().map(ItemStack::getItem).toList();
    }

    /**
     * Drops every item whose registry namespace is not "portals" but keeps the mod items in tab
     * order. For example, a tab holding stone, ruby block, oak log, ferrite yields [ruby block,
     * ferrite].
     */
    private static List<Item> modItems(ResourceKey<CreativeModeTab> key) {
        return tab(key).stream().filter(item -> BuiltInRegistries.ITEM.getKey(item).getNamespace().equals("portals")).toList();
    }

    /**
     * The leading slash resolves the path from the classpath root. A missing file gives a null
     * stream, which makes the InputStreamReader constructor throw. Content whose top level is not
     * an object makes getAsJsonObject throw. The reader is closed either way.
     */
    private static JsonObject resource(String path) throws Exception {
        try (var reader = new InputStreamReader(CreativeTabsAndWoodTest.class.getResourceAsStream(path), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    @Test
    void theFourVanillaTabsListTheModsItems() {
        // List equality checks order as well as membership, so moving an item within a tab breaks
        // this check.
        assertEquals(List.of(ModItems.RUBY_BLOCK, ModItems.CLOUD_BLOCK, ModItems.FERRITE, ModItems.DARK_FERRITE,
                ModItems.LAVENDER_LOG, ModItems.LAVENDER_WOOD, ModItems.STRIPPED_LAVENDER_LOG, ModItems.STRIPPED_LAVENDER_WOOD,
                ModItems.LAVENDER_PLANKS, ModItems.LAVENDER_STAIRS, ModItems.LAVENDER_SLAB, ModItems.LAVENDER_FENCE,
                ModItems.LAVENDER_FENCE_GATE, ModItems.LAVENDER_DOOR, ModItems.LAVENDER_TRAPDOOR),
                modItems(CreativeModeTabs.BUILDING_BLOCKS));
        assertEquals(List.of(ModItems.RUBY_BLOCK, ModItems.CLOUD_BLOCK, ModItems.FERRITE, ModItems.DARK_FERRITE,
                ModItems.LAVENDER_LOG, ModItems.LAVENDER_LEAVES, ModItems.LAVENDER, ModItems.PALE_LAVENDER,
                ModItems.PINK_LAVENDER, ModItems.BLUE_LAVENDER, ModItems.DUSK_LAVENDER, ModItems.ROSE, ModItems.BLUE_ROSE),
                modItems(CreativeModeTabs.NATURAL_BLOCKS));
        assertEquals(List.of(ModItems.LAVENDER_PRESSURE_PLATE, ModItems.LAVENDER_BUTTON), modItems(CreativeModeTabs.REDSTONE_BLOCKS));
        // The game's own entries stay; the disc goes in right after the Tears disc, the rest at the end.
        assertEquals(List.of(Items.FLINT_AND_STEEL, Items.MUSIC_DISC_TEARS, ModItems.MUSIC_DISC_LAVENDER, Items.FIREWORK_ROCKET,
                ModItems.MAGIC_CLOUD, ModItems.NOTCH_TOTEM), tab(CreativeModeTabs.TOOLS_AND_UTILITIES));
    }

    @Test
    void lavenderLogAndWoodStripAndTheWoodSetBurns() {
        ServerLevel level = SERVER.overworld();
        ServerPlayer player = TestHost.join(level, 0.5D, 64.0D, 12.5D);
        ItemStack axe = new ItemStack(Items.IRON_AXE);
        player.setItemInHand(InteractionHand.MAIN_HAND, axe);
        // Each row is {block placed, block expected after the axe}. Planks map to themselves as
        // the case where the axe must do nothing.
        Block[][] strips = {{ModBlocks.LAVENDER_LOG, ModBlocks.STRIPPED_LAVENDER_LOG}, {ModBlocks.LAVENDER_WOOD, ModBlocks.STRIPPED_LAVENDER_WOOD},
                {ModBlocks.LAVENDER_PLANKS, ModBlocks.LAVENDER_PLANKS}};
        for (int i = 0; i < strips.length; i++) {
            BlockPos pos = new BlockPos(i, 64, 10);
            BlockState placed = strips[i][0].defaultBlockState();
            if (placed.hasProperty(BlockStateProperties.AXIS)) {
                placed = placed.setValue(BlockStateProperties.AXIS, Direction.Axis.Z);
            }
            level.setBlockAndUpdate(pos, placed);
            // Clicks the centre of the block's top face with the axe.
            InteractionResult result = player.gameMode.useItemOn(player, level, axe, InteractionHand.MAIN_HAND,
                    new BlockHitResult(pos.getCenter(), Direction.UP, pos));
            BlockState now = level.getBlockState(pos);
            assertSame(strips[i][1], now.getBlock());
            if (strips[i][0] == strips[i][1]) {
                assertEquals(InteractionResult.PASS, result, "planks do not strip");
            } else {
                assertEquals(InteractionResult.SUCCESS, result);
                assertEquals(Direction.Axis.Z, now.getValue(BlockStateProperties.AXIS));
            }
        }
        // Each of the two successful strips costs one durability and the planks pass costs none,
        // so 1 + 1 = 2.
        assertEquals(2, axe.getDamageValue());
        // Each Entry is compared as a whole, so both numbers must match. The pairs are the ones
        // the game gives its own oak planks (5, 20), logs (5, 5) and leaves (30, 60).
        FlammableBlockRegistry fire = FlammableBlockRegistry.getDefaultInstance();
        Block[] planksLike = {ModBlocks.LAVENDER_PLANKS, ModBlocks.LAVENDER_STAIRS, ModBlocks.LAVENDER_SLAB, ModBlocks.LAVENDER_FENCE,
                ModBlocks.LAVENDER_FENCE_GATE};
        for (Block block : planksLike) {
            assertEquals(new FlammableBlockRegistry.Entry(5, 20), fire.get(block), block.toString());
        }
        for (Block block : new Block[] {ModBlocks.LAVENDER_LOG, ModBlocks.LAVENDER_WOOD, ModBlocks.STRIPPED_LAVENDER_LOG,
                ModBlocks.STRIPPED_LAVENDER_WOOD}) {
            assertEquals(new FlammableBlockRegistry.Entry(5, 5), fire.get(block), block.toString());
        }
        assertEquals(new FlammableBlockRegistry.Entry(30, 60), fire.get(ModBlocks.LAVENDER_LEAVES));
        // The door has no flammability entry, so get returns null.
        assertNull(fire.get(ModBlocks.LAVENDER_DOOR));
    }

    @Test
    void theLavenderDiscPlaysItsSongInAJukebox() throws Exception {
        ServerLevel level = SERVER.overworld();
        BlockPos pos = new BlockPos(0, 64, 0);
        level.setBlockAndUpdate(pos, Blocks.JUKEBOX.defaultBlockState());
        ServerPlayer player = TestHost.join(level, 0.5D, 64.0D, 2.5D);
        ItemStack disc = new ItemStack(ModItems.MUSIC_DISC_LAVENDER);
        player.setItemInHand(InteractionHand.MAIN_HAND, disc);

        // The hit point at y 65 lies on the jukebox's top face.
        InteractionResult result = player.gameMode.useItemOn(player, level, disc, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(0.5D, 65.0D, 0.5D), Direction.UP, pos));

        assertEquals(InteractionResult.SUCCESS, result);
        // The disc must now be the item held by the jukebox's block entity, not just consumed from
        // the hand.
        assertSame(ModItems.MUSIC_DISC_LAVENDER, ((JukeboxBlockEntity) level.getBlockEntity(pos)).getTheItem().getItem());
        // The last sound the level recorded is taken as the one the disc insertion started.
        Level.PlayedSound played = level.playedSounds().get(level.playedSounds().size() - 1);
        assertSame(ModSounds.MUSIC_DISC_LAVENDER, played.sound());
        String soundId = resource("/data/portals/jukebox_song/lavender.json").get("sound_event").getAsString();
        assertEquals("portals:music_disc.lavender", soundId);
        assertEquals(soundId, played.sound().location().toString());
        JsonObject sounds = resource("/assets/portals/sounds.json");
        assertTrue(sounds.has("music_disc.lavender"));
        // Takes the first file listed for the event and strips everything up to the first colon.
        // For example, "ns:path" becomes "path", checked as /assets/portals/sounds/path.ogg. A
        // name without a colon gives indexOf -1, and substring(0) keeps the whole name.
        String file = sounds.getAsJsonObject("music_disc.lavender").getAsJsonArray("sounds").get(0).getAsJsonObject().get("name").getAsString();
        assertNotNull(getClass().getResource("/assets/portals/sounds/" + file.substring(file.indexOf(':') + 1) + ".ogg"));
    }
}

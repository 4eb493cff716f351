/*
 * Renders the mod's entities with a client entity render dispatcher and checks the draw
 * submissions it returns. It also checks the English language file against the keys found in the
 * compiled classes and against the mod's registered blocks, items and entities. The @BeforeAll
 * hook starts the client loader and builds the one client level that add and tickLevel share, so
 * it must run before any test spawns there. Entities added by earlier tests stay in that level.
 * render draws at partial tick 0, and scaleOf and tiltOf read the pose of a single submission.
 */
package net.zalvilio.portals.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.fabricmc.loader.impl.StandInLoader;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector.Submit;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.zalvilio.portals.PortalsMod;
import net.zalvilio.portals.TestHost;
import net.zalvilio.portals.client.model.MagicCloudModel;
import net.zalvilio.portals.entity.GiantRoseEntity;
import net.zalvilio.portals.entity.IronGiantEntity;
import net.zalvilio.portals.entity.NotchEntity;
import net.zalvilio.portals.registry.ModEntityTypes;

class RenderersTest {
    private static final EntityRenderDispatcher DISPATCHER = new EntityRenderDispatcher();
    /**
     * Null until startClient runs; every helper that spawns or ticks reads it.
     */
    private static ClientLevel level;

    @BeforeAll
    static void startClient() {
        StandInLoader.startClient();
        level = new ClientLevel(Level.OVERWORLD, new DimensionType(-64, 384, true, false), new RegistryAccess(Map.of()), Difficulty.NORMAL);
    }

    /**
     * Creates an entity in the shared client level, places it at 0.5, 100, 0.5 with zero yaw and
     * pitch, and adds it, so every entity these tests spawn sits at the same spot. The caller gets
     * the live instance, whose state later renders read.
     */
    private static <T extends Entity> T add(EntityType<T> type) {
        T entity = type.create(level, EntitySpawnReason.COMMAND);
        entity.snapTo(0.5D, 100.0D, 0.5D, 0.0F, 0.0F);
        level.addFreshEntity(entity);
        return entity;
    }

    /**
     * Advances the shared client level one tick at a time, which moves walking entities and ages
     * them before the next render.
     */
    private static void tickLevel(int ticks) {
        for (int i = 0; i < ticks; i++) {
            level.tick();
        }
    }

    /**
     * Draws the entity at partial tick 0 and returns the submissions in the order the dispatcher
     * produced them; the tests below treat index 0 as the main model.
     */
    private static List<Submit> render(Entity entity) {
        return DISPATCHER.render(entity, 0.0F).submits();
    }

    /**
     * Reads the y scale out of the submission's pose matrix, which is the model's size factor, for
     * example 2.2 for the iron giant and 3.0 for the fireball item.
     */
    private static float scaleOf(Submit submit) {
        return submit.pose().getScale(new Vector3f()).y;
    }

    /** Degrees between the model's up axis and the vertical. */
    private static double tiltOf(Submit submit) {
        // Sends the unit up vector through the pose as a direction, so translation is ignored, and
        // normalizes it so that scaling does not change the angle.
        Vector3f up = submit.pose().transformDirection(new Vector3f(0.0F, 1.0F, 0.0F)).normalize();
        // The acos of the absolute vertical component gives the angle from vertical, and the
        // absolute value makes a flipped model count as upright. An up.y of about 0.9945 gives
        // about 6 degrees.
        return Math.toDegrees(Math.acos(Math.abs(up.y)));
    }

    @Test
    void everyModEntityHasARendererAndEveryLayerBakes() {
        // Bakes every registered model layer first, so a layer without a definition fails here
        // with its name as the message.
        EntityRendererProvider.Context context = new EntityRendererProvider.Context();
        ModelLayerRegistry.layers().keySet().forEach(layer -> assertNotNull(context.bakeLayer(layer), layer.toString()));
        // Walks all entity types in the mod's namespace, spawns one of each in the shared level
        // and renders it; each must yield at least one submission.
        for (Identifier id : BuiltInRegistries.ENTITY_TYPE.keySet()) {
            if (!id.getNamespace().equals(PortalsMod.MOD_ID)) {
                continue;
            }
            List<Submit> submits = render(add(BuiltInRegistries.ENTITY_TYPE.getValue(id)));
            assertFalse(submits.isEmpty(), id.toString());
            for (Submit submit : submits) {
                // Every texture a mod renderer names is in the mod's assets.
                if (submit.renderType() != null && submit.renderType().texture().getNamespace().equals(PortalsMod.MOD_ID)) {
                    // Submissions without a render type, and textures of other namespaces, are
                    // skipped. The lookup is a classpath resource check that fails with the entity
                    // id as its message.
                    assertNotNull(RenderersTest.class.getResource("/assets/portals/" + submit.renderType().texture().getPath()), id.toString());
                }
            }
        }

        // The magic cloud draws its own model with the mod's cloud texture.
        Submit cloud = render(add(ModEntityTypes.MAGIC_CLOUD)).get(0);
        assertInstanceOf(MagicCloudModel.class, cloud.drawn());
        assertEquals(PortalsMod.id("textures/entity/magic_cloud.png"), cloud.renderType().texture());
        // The fireball is drawn as a fire charge item, full bright, at three times item size.
        Submit fireball = render(add(ModEntityTypes.NOTCH_FIREBALL)).get(0);
        assertTrue(((ItemStack) fireball.drawn()).is(Items.FIRE_CHARGE));
        assertTrue(fireball.fullBright());
        assertEquals(3.0F, scaleOf(fireball), 1.0E-4F);
    }

    @Test
    void titanNotchGrowsFromHumanSizeToEightTimesIt() {
        // Uses its own server, seeded 8, because the change to titan follows a player's attack and
        // runs on server ticks.
        MinecraftServer server = TestHost.startServer(8L);
        ServerLevel overworld = server.overworld();
        NotchEntity notch = ModEntityTypes.NOTCH.spawn(overworld, new BlockPos(0, 100, 0), EntitySpawnReason.COMMAND);
        float human = scaleOf(render(notch).get(0));
        assertEquals(1.0F, human, 1.0E-4F);

        // A player joined two blocks east of Notch hits him, and he is the titan at once.
        TestHost.join(overworld, 2.0D, 100.0D, 0.0D).attack(notch);
        assertTrue(notch.isTitan());
        TestHost.tick(server, 15);
        // 4.5 is halfway between 1 and 8, so after 15 ticks the growth is half done; after 35
        // ticks in total it has reached the full 8 times.
        assertEquals(4.5F * human, scaleOf(render(notch).get(0)), 1.0E-3F);
        TestHost.tick(server, 20);
        assertEquals(8.0F * human, scaleOf(render(notch).get(0)), 1.0E-3F);
        // Stops the server this test started.
        server.stopServer();
    }

    @Test
    void ironGiantIsLargerTiltsOnlyWhileWalkingAndShowsCracks() {
        // Standing still, the giant is a single submission scaled 2.2 with its up axis exactly
        // vertical.
        IronGiantEntity giant = add(ModEntityTypes.IRON_GIANT);
        List<Submit> standing = render(giant);
        assertEquals(1, standing.size());
        assertEquals(2.2F, scaleOf(standing.get(0)), 1.0E-4F);
        assertEquals(0.0D, tiltOf(standing.get(0)), 1.0E-3D);

        // Forward input for three ticks makes it walk; its lean must be more than 1 degree and at
        // most 6.5 degrees.
        giant.zza = 1.0F;
        tickLevel(3);
        double tilt = tiltOf(render(giant).get(0));
        assertTrue(tilt > 1.0D && tilt <= 6.5D, "tilt " + tilt);

        // At 20 percent health a second submission appears: the crack layer, using the vanilla
        // iron golem's high crackiness texture.
        giant.setHealth(giant.getMaxHealth() * 0.2F);
        List<Submit> cracked = render(giant);
        assertEquals(2, cracked.size());
        assertEquals(Identifier.withDefaultNamespace("textures/entity/iron_golem/iron_golem_crackiness_high.png"), cracked.get(1).renderType().texture());
    }

    @Test
    void giantRoseHeadAndVinesSwayWithAge() {
        GiantRoseEntity rose = add(ModEntityTypes.GIANT_ROSE);
        // The root is read from the model once. The second render below poses these same parts
        // again, so reading them afterwards sees the new angles.
        ModelPart root = ((EntityModel<?>) render(rose).get(0).drawn()).root();
        float head = root.getChild("head").zRot;
        float leftVine = root.getChild("left_vine").zRot;
        float rightVine = root.getChild("right_vine").zRot;

        // Ten ticks of ageing, then a render whose only purpose is to pose the model for the new
        // age; its result is not needed.
        tickLevel(10);
        render(rose);
        float sway = root.getChild("head").zRot - head;
        // The head must turn by more than 0.01 radians over those ticks.
        assertNotEquals(0.0F, sway, 0.01F);
        // The vines swing as far as the head, mirrored.
        assertEquals(-sway, root.getChild("left_vine").zRot - leftVine, 1.0E-4F);
        assertEquals(sway, root.getChild("right_vine").zRot - rightVine, 1.0E-4F);
    }

    @Test
    void theLangFileNamesEveryKeyTheCodeUsesAndEveryBlockItemAndEntity() throws IOException {
        JsonObject lang;
        // Loads the English language file from the test classpath as one JSON object whose keys
        // are translation keys.
        try (InputStream in = RenderersTest.class.getResourceAsStream("/assets/portals/lang/en_us.json")) {
            lang = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        // The translation keys written in the mod's compiled code (string constants such as
        // "message.portals.x"; a dotted class name like "net.zalvilio.portals.x" is not one).
        Pattern key = Pattern.compile("(?<![a-z_.])[a-z_]+\\.portals\\.[a-z0-9_]+");
        // The compiled classes are found through the code source of PortalsMod. A URI that cannot
        // be turned into a path is reported as an IOException, which the test declares.
        Path classes;
        try {
            classes = Path.of(PortalsMod.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
        int found = 0;
        try (Stream<Path> files = Files.walk(classes)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                // ISO-8859-1 maps each byte to one character, so any class file decodes without
                // error and ASCII string constants appear intact for the pattern.
                Matcher matcher = key.matcher(new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1));
                while (matcher.find()) {
                    assertTrue(lang.has(matcher.group()), matcher.group() + " in " + file.getFileName());
                    found++;
                }
            }
        }
        // At least five keys must be found, so a scan of the wrong folder, which would find
        // nothing, cannot pass.
        assertTrue(found >= 5, "found " + found);
        // Every mod block needs a block.portals name.
        BuiltInRegistries.BLOCK.keySet().stream().filter(id -> id.getNamespace().equals(PortalsMod.MOD_ID))
                .forEach(id -> assertTrue(lang.has("block.portals." + id.getPath()), id.toString()));
        // BlockItems are left out here, so only the block.portals key above is required for them;
        // every other mod item needs an item.portals name.
        BuiltInRegistries.ITEM.keySet().stream().filter(id -> id.getNamespace().equals(PortalsMod.MOD_ID))
                .filter(id -> !(BuiltInRegistries.ITEM.getValue(id) instanceof BlockItem))
                .forEach(id -> assertTrue(lang.has("item.portals." + id.getPath()), id.toString()));
        // Every mod entity type needs an entity.portals name.
        BuiltInRegistries.ENTITY_TYPE.keySet().stream().filter(id -> id.getNamespace().equals(PortalsMod.MOD_ID))
                .forEach(id -> assertTrue(lang.has("entity.portals." + id.getPath()), id.toString()));
    }
}

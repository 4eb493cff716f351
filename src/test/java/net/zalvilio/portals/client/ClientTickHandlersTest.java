/*
 * Tests what the mod's client tick handlers do with magic cloud sounds and with the Golden Days
 * resource packs. Each test builds a fresh game folder with client(), joins a dimension with
 * enter(), and then reads the sound manager, the packs in use, the options or the chat. The pack
 * tests first call startOutsideAlpha, so the pack handling starts outside the Alpha dimension
 * whatever dimension an earlier test ended in.
 */
package net.zalvilio.portals.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.fabricmc.loader.impl.StandInLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.zalvilio.portals.entity.MagicCloudEntity;
import net.zalvilio.portals.registry.ModEntityTypes;
import net.zalvilio.portals.registry.ModSounds;
import net.zalvilio.portals.world.ModDimensions;

class ClientTickHandlersTest {
    private static final String BASE = "Golden Days Base.zip";
    private static final String ALPHA = "Golden Days Alpha.zip";
    /**
     * A pack the handler must leave selected and keep ahead of the two Golden Days packs.
     */
    private static final String OTHER = "Faithful.zip";

    @BeforeAll
    static void startClient() {
        StandInLoader.startClient();
    }

    /** A client on a fresh game folder whose resourcepacks folder holds the packs, some selected in options.txt. */
    private static Minecraft client(List<String> packs, List<String> selected) throws IOException {
        Path dir = Files.createTempDirectory("portals-client");
        Files.createDirectories(dir.resolve("resourcepacks"));
        for (String pack : packs) {
            // Names ending in .zip become empty files and all others become folders, so both kinds
            // of pack can be found by name.
            if (pack.endsWith(".zip")) {
                Files.createFile(dir.resolve("resourcepacks").resolve(pack));
            } else {
                Files.createDirectory(dir.resolve("resourcepacks").resolve(pack));
            }
        }
        // Example: selected [A, B] writes resourcePacks:["A","B"] and a newline.
        Files.writeString(dir.resolve("options.txt"), "resourcePacks:[" + String.join(",", selected.stream().map(p -> "\"" + p + "\"").toList()) + "]\n");
        return new Minecraft(dir);
    }

    /** The client joins a level of the dimension and ticks twice: a pack change, then its reload's end. */
    private static void enter(Minecraft client, ResourceKey<Level> dimension) {
        // A new ClientLevel and player on each call let the handler see which dimension is
        // entered.
        client.level = new ClientLevel(dimension, new DimensionType(0, 256, true, false), new RegistryAccess(Map.of()), Difficulty.NORMAL);
        client.player = new LocalPlayer(client.level);
        // The first tick lets the handler change the selection; the second lets the reload it
        // started finish, so getResourcePacksInUse shows the result.
        client.tick();
        client.tick();
    }

    /** Leaves the pack manager outside the Alpha dimension, as a client with no packs that ends there. */
    private static void startOutsideAlpha() throws IOException {
        enter(client(List.of(), List.of()), Level.OVERWORLD);
    }

    private static SoundInstance soundAt(Minecraft client, MagicCloudEntity cloud) {
        // Sounds are matched by x and z only; the clouds are 40 blocks apart along x, which keeps
        // them apart, and orElseThrow fails the test if a cloud has no sound.
        return client.getSoundManager().getPlaying().stream()
                .filter(s -> s.getX() == cloud.getX() && s.getZ() == cloud.getZ()).findFirst().orElseThrow();
    }

    @Test
    void aMovingCloudHasOneLoopingSoundThatRisesWithSpeedAndStopsWhenItGoes() throws IOException {
        Minecraft client = client(List.of(), List.of());
        enter(client, Level.OVERWORLD);
        MagicCloudEntity moving = ModEntityTypes.MAGIC_CLOUD.create(client.level, EntitySpawnReason.SPAWN_ITEM_USE);
        moving.snapTo(0.5D, 80.0D, 0.5D, 0.0F, 0.0F);
        MagicCloudEntity still = ModEntityTypes.MAGIC_CLOUD.create(client.level, EntitySpawnReason.SPAWN_ITEM_USE);
        still.snapTo(40.5D, 80.0D, 0.5D, 0.0F, 0.0F);
        client.level.addFreshEntity(moving);
        client.level.addFreshEntity(still);
        // Riding with forward input makes the ridden cloud speed up tick after tick, while the
        // other cloud stays where it was placed.
        client.player.startRiding(moving);
        client.player.zza = 1.0F;

        float lastVolume = -1.0F;
        for (int i = 0; i < 6; i++) {
            client.tick();
            // Each cloud, moving or not, has exactly one sound playing.
            assertEquals(2, client.getSoundManager().getPlaying().size());
            SoundInstance sound = soundAt(client, moving);
            assertEquals(ModSounds.MAGIC_CLOUD_FLY.location(), sound.getLocation());
            assertTrue(sound.isLooping());
            // It follows the cloud and grows louder as the cloud speeds up.
            assertEquals(moving.getY(), sound.getY());
            // The first tick has no earlier volume to compare with; after it, each volume must be
            // higher than the last.
            assertTrue(i < 1 || sound.getVolume() > lastVolume, "volume " + sound.getVolume() + " after " + lastVolume);
            lastVolume = sound.getVolume();
        }
        // Speed has raised the moving cloud's pitch above the still cloud's 0.86.
        assertTrue(soundAt(client, moving).getPitch() > 0.9F);
        assertEquals(0.0F, soundAt(client, still).getVolume());
        assertEquals(0.86F, soundAt(client, still).getPitch(), 1.0E-4F);

        client.player.stopRiding();
        moving.discard();
        // After the ridden cloud is discarded, one tick is enough to end its sound, leaving only
        // the still cloud's.
        client.tick();
        assertEquals(1, client.getSoundManager().getPlaying().size());
        assertEquals(still.getX(), client.getSoundManager().getPlaying().get(0).getX());
    }

    @Test
    void goldenDaysPacksAreSelectedInAlphaAfterTheOthersAndDeselectedOutside() throws IOException {
        startOutsideAlpha();
        Minecraft client = client(List.of(OTHER, BASE, ALPHA), List.of(OTHER));
        enter(client, Level.OVERWORLD);
        // In the overworld the selection is exactly what options.txt chose.
        assertEquals(List.of(OTHER), client.getResourcePacksInUse());
        enter(client, ModDimensions.ALPHA);
        // In Alpha the two packs are appended after OTHER, Base before Alpha.
        assertEquals(List.of(OTHER, BASE, ALPHA), client.getResourcePacksInUse());
        enter(client, Level.OVERWORLD);
        assertEquals(List.of(OTHER), client.getResourcePacksInUse());

        // With the Alpha pack missing, nothing is selected and the player is told once.
        Minecraft missing = client(List.of(OTHER, BASE), List.of(OTHER));
        enter(missing, ModDimensions.ALPHA);
        // An extra tick still has to leave a single message in the chat.
        missing.tick();
        assertEquals(List.of(OTHER), missing.getResourcePacksInUse());
        // Base alone is not enough: neither pack is added, and one chat line with this translation
        // key appears.
        assertEquals(List.of("message.portals.alpha_textures_missing"), missing.gui.getChat().getMessages().stream().map(Component::getString).toList());
        // Going back to the overworld leaves the pack handling outside Alpha for the next test.
        enter(missing, Level.OVERWORLD);
    }

    @Test
    void packNamesMatchIgnoringCaseUnderscoresAndSpaces() throws IOException {
        startOutsideAlpha();
        // Only the Dayz spelling differs from the wanted names, so that pack is left out; extra
        // text such as v2 still matches.
        Minecraft client = client(List.of("GOLDEN_DAYS base v2.zip", "golden days_ALPHA", "Golden Dayz Alpha.zip"), List.of());
        enter(client, ModDimensions.ALPHA);
        // Base again comes before Alpha, and a folder pack counts the same as a zip.
        assertEquals(List.of("GOLDEN_DAYS base v2.zip", "golden days_ALPHA"), client.getResourcePacksInUse());
        enter(client, Level.OVERWORLD);
    }

    @Test
    void aSelectionThatHoldsExactlyTheTwoPacksIsLeftAlone() throws IOException {
        startOutsideAlpha();
        // Both packs are already selected, Alpha first and ahead of OTHER.
        Minecraft client = client(List.of(OTHER, BASE, ALPHA), List.of(ALPHA, OTHER, BASE));
        enter(client, ModDimensions.ALPHA);
        // Not reordered to put them after the other pack; but options.txt no longer names them.
        assertEquals(List.of(ALPHA, OTHER, BASE), client.getResourcePacksInUse());
        // The packs in use keep all three in their own order, while the saved option keeps only
        // OTHER.
        assertEquals(List.of(OTHER), client.options.resourcePacks);
        enter(client, Level.OVERWORLD);
        // Leaving Alpha takes BASE out of use even though entering did not reorder it.
        assertFalse(client.getResourcePacksInUse().contains(BASE));
    }
}

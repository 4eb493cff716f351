// Stand-in for Minecraft: the client: its level, player, options, chat, sounds and resource packs,
// and a tick that ticks the level, runs queued tasks, ticks the sounds and fires END_CLIENT_TICK.
package net.minecraft.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.server.packs.repository.PackRepository;

public class Minecraft {
    public ClientLevel level;
    public LocalPlayer player;
    public final Options options;
    public final Gui gui = new Gui();
    private final Path resourcePackDirectory;
    private final PackRepository resourcePackRepository;
    private final SoundManager soundManager = new SoundManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private List<String> resourcePacksInUse = List.of();

    /**
     * A client whose options.txt and resourcepacks folder are in gameDirectory. It starts with the
     * packs that the options select.
     */
    public Minecraft(Path gameDirectory) {
        this.options = new Options(gameDirectory.resolve("options.txt"));
        this.resourcePackDirectory = gameDirectory.resolve("resourcepacks");
        this.resourcePackRepository = new PackRepository(resourcePackDirectory);
        resourcePackRepository.reload();
        resourcePackRepository.setSelected(options.resourcePacks);
        reloadResourcePacks();
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public PackRepository getResourcePackRepository() {
        return resourcePackRepository;
    }

    /** Loads the selected packs, in order; fails if one is no longer in the folder. */
    public CompletableFuture<Void> reloadResourcePacks() {
        List<String> packs = List.copyOf(resourcePackRepository.getSelectedIds());
        for (String pack : packs) {
            if (!Files.exists(resourcePackDirectory.resolve(pack))) {
                return CompletableFuture.failedFuture(new IOException("Resource pack " + pack + " is gone"));
            }
        }
        resourcePacksInUse = packs;
        return CompletableFuture.completedFuture(null);
    }

    /** The packs the last successful reload loaded, in order. */
    public List<String> getResourcePacksInUse() {
        return resourcePacksInUse;
    }

    /** Queues the task for the client thread; the next tick runs it. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Ticks the level, lets blocks within 8 of the player show their display effects, then the rest. */
    public void tick() {
        if (level != null) {
            level.tick();
        }
        if (level != null && player != null) {
            BlockPos center = player.blockPosition();
            for (BlockPos pos : BlockPos.betweenClosed(center.offset(-8, -8, -8), center.offset(8, 8, 8))) {
                BlockState state = level.getBlockState(pos);
                state.getBlock().animateTick(state, level, pos.immutable(), level.getRandom());
            }
        }
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
        soundManager.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }
}

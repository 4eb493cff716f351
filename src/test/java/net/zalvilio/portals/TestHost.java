package net.zalvilio.portals;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import net.fabricmc.loader.impl.StandInLoader;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Does the host's part for the tests: the loader starts the mod, then a server runs on a fresh
 * world folder.
 */
public final class TestHost {
    private TestHost() {
    }

    public static MinecraftServer startServer(long seed) {
        StandInLoader.startMain();
        try {
            return MinecraftServer.start(Files.createTempDirectory("portals-world"), seed);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static ServerPlayer join(ServerLevel level, double x, double y, double z) {
        return level.getServer().getPlayerList().placeNewPlayer(level, "Tester", x, y, z);
    }

    public static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
        }
    }
}

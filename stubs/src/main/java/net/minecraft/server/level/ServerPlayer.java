// Stand-in for Minecraft: a player on the server.
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final String name;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode();
    /** The boss events that hold this player; ServerBossEvent keeps it up to date. */
    final Set<ServerBossEvent> bossEvents = new LinkedHashSet<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level);
        this.server = server;
        this.name = name;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public String getScoreboardName() {
        return name;
    }

    /** The boss bars on this player's screen: the visible ones that hold the player. */
    public List<ServerBossEvent> getShownBossEvents() {
        return bossEvents.stream().filter(ServerBossEvent::isVisible).toList();
    }
}

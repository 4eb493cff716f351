// Stand-in for Minecraft: the players on the server and the system messages broadcast to them.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class PlayerList {
    private static final Logger LOGGER = LoggerFactory.getLogger("Chat");
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final List<Component> broadcast = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** A player joins, standing at x, y, z in the level. */
    public ServerPlayer placeNewPlayer(ServerLevel level, String name, double x, double y, double z) {
        ServerPlayer player = new ServerPlayer(server, level, name);
        player.snapTo(x, y, z, 0.0F, 0.0F);
        players.add(player);
        level.addFreshEntity(player);
        return player;
    }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        LOGGER.info("[System] {}", message.getString());
        broadcast.add(message);
        for (ServerPlayer player : players) {
            // The overlay flag is ignored in this stub, while Minecraft shows an overlay message
            // above the hotbar instead of in chat.
            player.sendSystemMessage(message);
        }
    }

    public List<Component> getBroadcastMessages() {
        return broadcast;
    }
}

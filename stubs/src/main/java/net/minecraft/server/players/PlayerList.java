// Stand-in for Minecraft's PlayerList, written for this project: the players on the server. A player who
// joins for the first time stands where the spawn search finds ground at the world spawn.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.PlayerSpawnFinder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final int viewDistance;
    private final int simulationDistance;

    public PlayerList(MinecraftServer server, int viewDistance, int simulationDistance) {
        this.server = server;
        this.viewDistance = viewDistance;
        this.simulationDistance = simulationDistance;
    }

    /**
     * Takes only a name here, while Minecraft's placeNewPlayer receives a connection and an
     * existing player and sends the client its join data.
     */
    public ServerPlayer placeNewPlayer(String name) {
        ServerLevel level = server.overworld();
        ServerPlayer player = new ServerPlayer(level, name);
        BlockPos spawn = level.getRespawnData().pos();
        BlockPos found = PlayerSpawnFinder.getLevelRespawnPos(level, spawn.getX(), spawn.getZ());
        BlockPos at = found != null ? found : spawn;
        player.snapTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, level.getRespawnData().yaw(), 0.0F);
        players.add(player);
        level.addNewPlayer(player);
        MinecraftServer.LOGGER.info("{} joined the game at {}, {}, {}", name, at.getX(), at.getY(), at.getZ());
        return player;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public int getViewDistance() {
        return viewDistance;
    }

    public int getSimulationDistance() {
        return simulationDistance;
    }
}

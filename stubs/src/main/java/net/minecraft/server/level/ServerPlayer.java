// Stand-in for Minecraft's ServerPlayer, written for this project: a player in a level.
package net.minecraft.server.level;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;

public class ServerPlayer extends Entity {
    private final String name;
    /** The link to this player's client; null while no client is connected. */
    public ServerGamePacketListenerImpl connection;

    public ServerPlayer(ServerLevel level, String name) {
        super(EntityTypes.PLAYER, level);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level;
    }
}

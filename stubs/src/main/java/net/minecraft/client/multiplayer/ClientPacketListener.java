// Stand-in for Minecraft's ClientPacketListener, written for this project: where the client handles what
// the server sends.
package net.minecraft.client.multiplayer;

import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.network.protocol.game.ClientboundSectionBlocksUpdatePacket;

public class ClientPacketListener {
    private int handledPackets;

    /** Hands a packet from the server to its handler. */
    public void handle(Object packet) {
        handledPackets++;
        if (packet instanceof ClientboundBlockUpdatePacket update) {
            handleBlockUpdate(update);
        } else if (packet instanceof ClientboundSectionBlocksUpdatePacket update) {
            handleChunkBlocksUpdate(update);
        } else if (packet instanceof ClientboundLevelChunkWithLightPacket chunk) {
            handleLevelChunkWithLight(chunk);
        }
    }

    public int handledPackets() {
        return handledPackets;
    }

    public void handleBlockUpdate(ClientboundBlockUpdatePacket packet) {
    }

    public void handleChunkBlocksUpdate(ClientboundSectionBlocksUpdatePacket packet) {
    }

    public void handleLevelChunkWithLight(ClientboundLevelChunkWithLightPacket packet) {
    }
}

// Stand-in for Minecraft's ClientPacketListener, written for this project: where the client handles what
// the server sends.
package net.minecraft.client.multiplayer;

import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.network.protocol.game.ClientboundSectionBlocksUpdatePacket;

public class ClientPacketListener {
    public void handleBlockUpdate(ClientboundBlockUpdatePacket packet) {
    }

    public void handleChunkBlocksUpdate(ClientboundSectionBlocksUpdatePacket packet) {
    }

    public void handleLevelChunkWithLight(ClientboundLevelChunkWithLightPacket packet) {
    }
}

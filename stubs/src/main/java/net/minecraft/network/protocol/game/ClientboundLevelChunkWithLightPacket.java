// Stand-in for Minecraft's ClientboundLevelChunkWithLightPacket, written for this project: a whole chunk.
package net.minecraft.network.protocol.game;

import net.minecraft.world.level.ChunkPos;

public record ClientboundLevelChunkWithLightPacket(ChunkPos pos) {
}

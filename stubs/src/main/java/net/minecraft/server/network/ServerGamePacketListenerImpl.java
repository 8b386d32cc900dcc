// Stand-in for Minecraft's ServerGamePacketListenerImpl, written for this project: a player's connection to
// a client. Each flush sends the blocks changed since the last one in chunks the client has (a section with
// one change as a block update, with several as a section update), then each loaded chunk that came into the
// player's view distance.
package net.minecraft.server.network;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.network.protocol.game.ClientboundSectionBlocksUpdatePacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerGamePacketListenerImpl implements ServerConnectionListener.Connection {
    private final ServerPlayer player;
    /** The client's end of the link: takes each packet sent. */
    private final Consumer<Object> client;
    private final LongSet sentChunks = new LongOpenHashSet();
    private final Set<BlockPos> changedBlocks = new LinkedHashSet<>();

    public ServerGamePacketListenerImpl(ServerPlayer player, Consumer<Object> client) {
        this.player = player;
        this.client = client;
        player.connection = this;
    }

    /** A block the client may have changed; sent at the next flush if the client has its chunk. */
    public void blockChanged(BlockPos pos) {
        if (sentChunks.contains(ChunkPos.containing(pos).pack())) changedBlocks.add(pos.immutable());
    }

    @Override
    public void flush() {
        ServerLevel level = player.serverLevel();
        Map<Long, Map<BlockPos, BlockState>> sections = new LinkedHashMap<>();
        for (BlockPos pos : changedBlocks) {
            long section = BlockPos.asLong(SectionPos.blockToSectionCoord(pos.getX()), SectionPos.blockToSectionCoord(pos.getY()),
                    SectionPos.blockToSectionCoord(pos.getZ()));
            sections.computeIfAbsent(section, key -> new LinkedHashMap<>()).put(pos, level.getBlockState(pos));
        }
        changedBlocks.clear();
        for (Map<BlockPos, BlockState> changes : sections.values()) {
            if (changes.size() == 1) {
                Map.Entry<BlockPos, BlockState> change = changes.entrySet().iterator().next();
                client.accept(new ClientboundBlockUpdatePacket(change.getKey(), change.getValue()));
            } else {
                client.accept(new ClientboundSectionBlocksUpdatePacket(changes));
            }
        }
        int view = level.getServer().getPlayerList().getViewDistance();
        ChunkPos at = ChunkPos.containing(player.blockPosition());
        for (LevelChunk chunk : level.getChunkSource().loadedChunks()) {
            ChunkPos pos = chunk.getPos();
            if (Math.abs(pos.x() - at.x()) <= view && Math.abs(pos.z() - at.z()) <= view && sentChunks.add(pos.pack())) {
                client.accept(new ClientboundLevelChunkWithLightPacket(pos));
            }
        }
    }
}

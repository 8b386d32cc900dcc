// Stand-in for Minecraft's ServerChunkCache, written for this project: a level's loaded chunks. A chunk
// asked for that is not loaded is generated, and CHUNK_LOAD fires for it as a new chunk.
package net.minecraft.server.level;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;

import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache {
    private final ServerLevel level;
    private final ChunkGenerator generator;
    private final Long2ObjectLinkedOpenHashMap<LevelChunk> chunks = new Long2ObjectLinkedOpenHashMap<>();

    public ServerChunkCache(ServerLevel level, ChunkGenerator generator) {
        this.level = level;
        this.generator = generator;
    }

    public LevelChunk getChunkNow(int x, int z) {
        return chunks.get(ChunkPos.pack(x, z));
    }

    public LevelChunk getChunk(int x, int z) {
        LevelChunk chunk = chunks.get(ChunkPos.pack(x, z));
        if (chunk == null) {
            chunk = new LevelChunk(level, new ChunkPos(x, z));
            generator.generate(chunk);
            chunks.put(ChunkPos.pack(x, z), chunk);
            ServerChunkEvents.CHUNK_LOAD.invoker().onChunkLoad(level, chunk, true);
        }
        return chunk;
    }

    public int getLoadedChunksCount() {
        return chunks.size();
    }

    public List<LevelChunk> loadedChunks() {
        return List.copyOf(chunks.values());
    }

    public ChunkGenerator getGenerator() {
        return generator;
    }
}

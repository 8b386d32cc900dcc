// Stand-in for Fabric API's ServerChunkEvents, written for this project.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Unlike Fabric API, this stub has no CHUNK_UNLOAD event, so only chunk loads can be listened to.
 */
public final class ServerChunkEvents {
    public static final Event<Load> CHUNK_LOAD = new Event<>(listeners -> (level, chunk, newChunk) -> {
        for (Load listener : listeners) listener.onChunkLoad(level, chunk, newChunk);
    });

    private ServerChunkEvents() {
    }

    @FunctionalInterface
    public interface Load {
        void onChunkLoad(ServerLevel level, LevelChunk chunk, boolean newChunk);
    }
}

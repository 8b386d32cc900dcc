/*
 * Starts a server in a fresh game directory with the default config. It checks that the log
 * reports skyCanopy on with its minY of 200, and that generated chunks hold blocks above that
 * height. It then checks that twenty ticks advance both the server's tick count and the
 * overworld's game time by exactly twenty.
 */
package com.yourname.modname;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.LevelChunk;

import org.junit.jupiter.api.Test;

class ServerStartTest {
    @Test
    void serverStartsWithTheModsHooksAndTicks() throws Exception {
        TestGame.newGameDir();
        MinecraftServer server = TestGame.startServer();
        assertTrue(TestGame.log().contains("[features] skyCanopy = true"));
        assertTrue(TestGame.log().contains("[tuning] skyCanopy.minY = 200"));

        // The default-on sky features filled the generated chunks above their minY of 200.
        ServerLevel overworld = server.overworld();
        int skyBlocks = 0;
        for (LevelChunk chunk : overworld.getChunkSource().loadedChunks()) {
            // Probes only the column at each chunk's minimum corner, every seventh block from 201
            // up, so a single non-air hit in any loaded chunk passes.
            for (int y = 201; y <= overworld.getMaxY(); y += 7) {
                if (!chunk.getBlockState(new BlockPos(chunk.getPos().getMinBlockX(), y, chunk.getPos().getMinBlockZ())).isAir()) {
                    skyBlocks++;
                }
            }
        }
        assertTrue(skyBlocks > 0);

        long before = overworld.getGameTime();
        TestGame.tick(server, 20);
        // This holds only if starting the server left the tick count at zero.
        assertEquals(20, server.getTickCount());
        assertEquals(before + 20, overworld.getGameTime());
        server.stop();
    }
}

package com.yourname.modname.water;

import static com.yourname.modname.water.WaterBuild.AIR;
import static com.yourname.modname.water.WaterBuild.WATER;
import static com.yourname.modname.water.WaterBuild.air;
import static com.yourname.modname.water.WaterBuild.source;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.modname.TestGame;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.junit.jupiter.api.Test;

/** worldgenWaterFloodFill on the generated pond at 20,20 and the cave beside it. */
class WorldgenWaterFloodFillTest {
    @Test
    void airBesideThePondsSourcesIsFilledSidewaysAndDownNeverUpAndNotOnAReload() throws Exception {
        Path dir = TestGame.newGameDir();
        TestGame.setFlags(WaterBuild.flags(Map.of("worldgenWaterFloodFill", true, "waterTrace", true)));
        MinecraftServer server = TestGame.startServer();
        ServerLevel level = server.overworld();
        // The cave: down from under the pond's east edge, sideways, then down again.
        for (int x = 24; x <= 26; x++) assertTrue(source(level, x, 62, 20));
        assertTrue(source(level, 26, 61, 20) && source(level, 26, 60, 20));
        // Nothing above the pond.
        assertTrue(air(level, 20, 64, 20) && air(level, 24, 64, 20));

        // A reloaded chunk is left as it is: air dug beside a source (without waking it) stays air.
        level.setBlock(new BlockPos(27, 62, 20), AIR, 0);
        ServerChunkEvents.CHUNK_LOAD.invoker().onChunkLoad(level, level.getChunk(1, 1), false);
        assertTrue(air(level, 27, 62, 20));

        // A new chunk's flood that fills air in a loaded chunk the player already has is sent to the player.
        List<Object> packets = new ArrayList<>();
        server.getConnection().add(new ServerGamePacketListenerImpl(server.getPlayerList().getPlayers().get(0), packets::add));
        level.setBlock(new BlockPos(63, 63, 5), WATER, 0);
        level.setBlock(new BlockPos(62, 63, 5), AIR, 0);
        TestGame.tick(server, 1);
        level.getChunk(4, 0);
        TestGame.tick(server, 1);
        assertTrue(packets.contains(new ClientboundBlockUpdatePacket(new BlockPos(62, 63, 5), WATER)), packets.toString());
        server.stop();
        assertTrue(Files.readString(dir.resolve("logs/realistic-water-water-trace.log"))
                .contains("NOTE WORLDGEN_FLOOD chunk=1,1 air_blocks_turned_into_water_sources=5\n"));
    }
}

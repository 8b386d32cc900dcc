/*
 * Starts its own server with the water trace and debug chat counters on and both water modes off,
 * then lays a 40 by 40 sheet of water sources on stone. It forces a tick on every source every
 * game tick for 63 ticks and counts how many vanished. That count must fall in a range fitting a
 * random rate, and must equal the debug counter, the number of trace EVAPORATE lines and the
 * EVAPORATED total in the trace. The server is stopped before the log file is read.
 */
package com.yourname.modname.water;

import static com.yourname.modname.water.WaterBuild.STONE;
import static com.yourname.modname.water.WaterBuild.WATER;
import static com.yourname.modname.water.WaterBuild.box;
import static com.yourname.modname.water.WaterBuild.sources;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.modname.TestGame;
import com.yourname.modname.debug.DebugMetrics;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.material.Fluids;

import org.junit.jupiter.api.Test;

/** evaporation, counted by the debug counters (debugChatTicker) and in the water trace. */
class EvaporationTest {
    @Test
    void tickingSourcesEvaporateAboutOnceInTenThousandTicksAndAreCounted() throws Exception {
        Path dir = TestGame.newGameDir();
        // With both water modes off, evaporation is the only thing the trace has to tell of these sources.
        TestGame.setFlags(WaterBuild.flags(Map.of("waterTrace", true, "debugChatTicker", true,
                "followFlowSource", false, "migratingWaterSource", false)));
        TestGame.setTuning(Map.of("trace.censusSeconds", 600));
        MinecraftServer server = TestGame.startServer();
        ServerLevel level = server.overworld();
        // The stone box spans x and z from -21 to 20. The water box, one block smaller on each
        // side, replaces the stone at y 120 and leaves a one-block stone rim around the pool.
        box(level, -21, 118, -21, 20, 120, 20, STONE);
        box(level, -20, 120, -20, 19, 120, 19, WATER);
        // 1600 sources ticked every tick for 63 ticks: about 100,000 checks, so about ten evaporate.
        for (int t = 0; t < 63; t++) {
            // Every one of the 1600 cells gets a tick scheduled one tick ahead on each pass, so
            // each is checked once per game tick, not only when a neighbour changes.
            for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-20, 120, -20), new BlockPos(19, 120, 19))) {
                level.scheduleTick(pos.immutable(), Fluids.WATER, 1);
            }
            TestGame.tick(server, 1);
        }
        // Any cell that stopped being a source is counted as evaporated.
        int evaporated = 1600 - sources(level, -20, 120, -20, 19, 120, 19);
        // The run expects about ten, but evaporation is random, so a wide band from 3 to 25 is
        // accepted.
        assertTrue(evaporated >= 3 && evaporated <= 25, "evaporated " + evaporated);
        assertEquals(evaporated, DebugMetrics.counter(DebugMetrics.Counter.WATER_EVAPORATED));
        server.stop();
        String trace = Files.readString(dir.resolve("logs/realistic-water-water-trace.log"));
        // With limit -1, split keeps trailing empty pieces, so pieces minus one equals the count
        // of matches even when the text ends with one. For example, "a EVAPORATE at=b EVAPORATE
        // at=" splits into 3 pieces, which gives 2.
        assertEquals(evaporated, trace.split(" EVAPORATE at=", -1).length - 1);
        // The spaces on both sides keep a count such as 1 from matching inside 10.
        assertTrue(trace.contains(" EVAPORATED=" + evaporated + " "));
    }
}

package com.yourname.modname.water;

import static com.yourname.modname.water.WaterBuild.AIR;
import static com.yourname.modname.water.WaterBuild.STONE;
import static com.yourname.modname.water.WaterBuild.WATER;
import static com.yourname.modname.water.WaterBuild.box;
import static com.yourname.modname.water.WaterBuild.channel;
import static com.yourname.modname.water.WaterBuild.set;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.modname.TestGame;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

import org.junit.jupiter.api.Test;

/** waterTrace: logs/realistic-water-water-trace.log, here with migratingWaterSource and source formation on. */
class WaterTraceTest {
    @Test
    void traceHoldsEventsWithTheirSurroundingsCappedAWindowAndACensus() throws Exception {
        Path dir = TestGame.newGameDir();
        TestGame.setFlags(WaterBuild.flags(Map.of("waterTrace", true, "followFlowSource", false, "evaporation", false,
                "adjacentSourceStaysPut", true, "sourceFormationDisabled", false, "restingSourcesDontSeed", false)));
        TestGame.setTuning(Map.of("trace.censusSeconds", 600));
        MinecraftServer server = TestGame.startServer();
        ServerLevel level = server.overworld();
        // 50 sources in pits, all with nowhere to go in the same tick: more than 40 events in one second.
        box(level, -19, 80, 13, 1, 81, 23, STONE);
        for (int x = -18; x <= 0; x += 2) {
            for (int z = 14; z <= 22; z += 2) set(level, x, 81, z, WATER);
        }
        TestGame.tick(server, 40);
        // A source hopping down a shaft; two sources resting on a floor of sources with a gap between them.
        box(level, 4, 69, 4, 6, 76, 6, STONE);
        box(level, 5, 70, 5, 5, 76, 5, AIR);
        set(level, 5, 76, 5, WATER);
        channel(level, 10, 70, -10, 3, 2);
        box(level, 10, 70, -10, 12, 70, -10, WATER);
        set(level, 10, 71, -10, WATER);
        set(level, 12, 71, -10, WATER);
        TestGame.tick(server, 60);
        server.stop();
        String trace = Files.readString(dir.resolve("logs/realistic-water-water-trace.log"));
        // Each event line tells what surrounded the block; no game second has more than 40 of them.
        Map<Long, Integer> perSecond = new HashMap<>();
        Pattern line = Pattern.compile("(?m)^t=(\\d+) overworld [A-Z_]+ at=.* around=d:\\S+( [unsew]:\\S+){5}$");
        Matcher event = line.matcher(trace);
        while (event.find()) perSecond.merge(Long.parseLong(event.group(1)) / 20, 1, Integer::sum);
        assertEquals(40, perSecond.get(0L));
        assertEquals(40 + 6 + 10 + 1 + 1, perSecond.values().stream().mapToInt(Integer::intValue).sum());
        assertTrue(trace.contains(" HOP at=5,75,5 to=5,74,5 dir=down candidates=[down] ticks_since_arrival=5 "));
        assertTrue(trace.contains(" HOP_STAY_NO_OUTFLOW at=5,70,5 around=d:# u:A n:# s:# e:# w:#"));
        assertTrue(trace.contains(" HOP_STAY_ADJACENT at=10,71,-10 around=d:S u:A n:# s:# e:F7 w:#"));
        assertTrue(trace.contains(" SOURCE_FORMED at=11,71,-10 "));
        // The window's counts (events past the cap counted too) and hop gaps, and the census around the player.
        assertTrue(trace.contains(" SOURCE_FORMED=1 ") && trace.contains(" HOP=6 "));
        assertTrue(trace.contains(" STAY_ADJACENT=10 ") && trace.contains(" STAY_NO_OUTFLOW=51 "));
        assertTrue(trace.contains(" hop_gaps=5 hop_gap_min=5 hop_gap_avg=5.0 hop_gap_max=5 "));
        assertTrue(trace.contains(" events_written=58 events_over_cap=10\n"));
        assertTrue(trace.contains(" CENSUS player=Player at=0,64,0 radius=24 sources=135 "));
    }
}

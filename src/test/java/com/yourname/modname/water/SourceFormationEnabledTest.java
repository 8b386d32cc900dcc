/*
 * Runs followFlowSource with source formation on, restingSourcesDontSeed off,
 * adjacentSourceStaysPut on and water.surroundedCountsFlowing tuned true, on one shared server
 * stopped after all tests. It checks three cases: two sources with flow between them form a third,
 * two touching sources on a ledge never follow their flow, and flowing water on all four sides
 * pins a source. Each test builds at its own z.
 */
package com.yourname.modname.water;

import static com.yourname.modname.water.WaterBuild.AIR;
import static com.yourname.modname.water.WaterBuild.STONE;
import static com.yourname.modname.water.WaterBuild.WATER;
import static com.yourname.modname.water.WaterBuild.box;
import static com.yourname.modname.water.WaterBuild.channel;
import static com.yourname.modname.water.WaterBuild.fluid;
import static com.yourname.modname.water.WaterBuild.set;
import static com.yourname.modname.water.WaterBuild.source;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.modname.TestGame;

import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * followFlowSource with sourceFormationDisabled and restingSourcesDontSeed off, adjacentSourceStaysPut on and
 * water.surroundedCountsFlowing true.
 */
class SourceFormationEnabledTest {
    private static MinecraftServer server;
    private static ServerLevel level;

    @BeforeAll
    static void start() throws Exception {
        TestGame.newGameDir();
        TestGame.setFlags(WaterBuild.flags(Map.of("evaporation", false, "sourceFormationDisabled", false,
                "restingSourcesDontSeed", false, "adjacentSourceStaysPut", true)));
        TestGame.setTuning(Map.of("water.surroundedCountsFlowing", true));
        server = TestGame.startServer();
        level = server.overworld();
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    @Test
    void twoSourcesWithAFlowingBlockBetweenThemFormANewSource() {
        // The channel cells are x 0 to 2 at y 101 to 102, so the sources at each end leave one gap
        // cell at x 1.
        channel(level, 0, 100, 0, 3, 2);
        set(level, 0, 101, 0, WATER);
        set(level, 2, 101, 0, WATER);
        TestGame.tick(server, 20);
        assertTrue(source(level, 1, 101, 0));
    }

    @Test
    void sourceTouchingAnotherSourceNeverFollowsItsFlow() {
        // Two sources side by side on a ledge; the flow of the one at the edge runs down the channel.
        channel(level, 0, 100, 10, 6, 4);
        // The ledge covers x 0 to 1 up to y 102 in a channel running to x 5, so the flow from the
        // source at x 1 runs down and along to the channel end.
        box(level, 0, 101, 10, 1, 102, 10, STONE);
        set(level, 0, 103, 10, WATER);
        set(level, 1, 103, 10, WATER);
        TestGame.tick(server, 300);
        assertTrue(source(level, 0, 103, 10));
        assertTrue(source(level, 1, 103, 10));
        // The channel end at x 5, y 101 holds no source, so neither source travelled down its
        // flow.
        assertFalse(fluid(level, 5, 101, 10).isSource());
    }

    @Test
    void flowingWaterOnAllFourSidesPinsASourceWhenSurroundedCountsFlowing() {
        // A source on a pillar: its four sides hold its own flow, which falls to the floor around the pillar.
        box(level, -2, 99, 20, 2, 106, 24, STONE);
        // A 3 by 3 air well from y 101 to 106 inside a stone box with its floor at y 100.
        box(level, -1, 101, 21, 1, 106, 23, AIR);
        // The pillar at the well's centre reaches y 104, and the source on it at y 105 has air on
        // all four sides.
        box(level, 0, 101, 22, 0, 104, 22, STONE);
        set(level, 0, 105, 22, WATER);
        TestGame.tick(server, 300);
        assertTrue(source(level, 0, 105, 22));
        // Amount 7 beside the source shows its four sides filled with its own flow.
        assertEquals(7, fluid(level, 1, 105, 22).getAmount());
        // The flow reached the floor beside the pillar, yet the source stayed, because it is
        // pinned by flowing sides.
        assertFalse(fluid(level, 1, 101, 22).isEmpty());
    }
}

package com.yourname.modname.water;

import static com.yourname.modname.water.WaterBuild.STONE;
import static com.yourname.modname.water.WaterBuild.WATER;
import static com.yourname.modname.water.WaterBuild.air;
import static com.yourname.modname.water.WaterBuild.box;
import static com.yourname.modname.water.WaterBuild.channel;
import static com.yourname.modname.water.WaterBuild.fluid;
import static com.yourname.modname.water.WaterBuild.set;
import static com.yourname.modname.water.WaterBuild.source;
import static com.yourname.modname.water.WaterBuild.sources;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.modname.TestGame;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** followFlowSource, the default water mode, with its tuning levers; sourceFormationDisabled on its own. */
class FollowFlowSourceTest {
    private static MinecraftServer server;
    private static ServerLevel level;

    @BeforeAll
    static void start() throws Exception {
        TestGame.newGameDir();
        TestGame.setFlags(WaterBuild.flags(Map.of("evaporation", false, "restingSourcesDontSeed", false)));
        TestGame.setTuning(Map.of("water.followFlow.maxWaitTicks", 150));
        server = TestGame.startServer();
        level = server.overworld();
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    @Test
    void sourceOnALedgeMovesToTheLowestFurthestCellOfItsFlowAndRests() {
        channel(level, 0, 100, 0, 12, 6);
        for (int x = 0; x < 4; x++) box(level, x, 101, 0, x, 104 - x, 0, STONE);
        set(level, 0, 105, 0, WATER);
        // The flow reaches the end of the channel in about 75 ticks and then stops growing.
        TestGame.tick(server, 120);
        assertTrue(air(level, 0, 105, 0));
        assertTrue(source(level, 11, 101, 0));
        TestGame.tick(server, 200);
        assertTrue(source(level, 11, 101, 0));
        assertEquals(1, sources(level, 0, 101, 0, 11, 105, 0));
    }

    @Test
    void aLevelFlowRestsUnlessItEndsOnLowerWaterWhichTheSourceJoinsOnce() {
        channel(level, 0, 100, 10, 9, 2);
        set(level, 4, 101, 10, WATER);
        channel(level, 0, 100, 14, 6, 2);
        box(level, 1, 100, 14, 5, 100, 14, WATER);
        set(level, 0, 101, 14, WATER);
        TestGame.tick(server, 300);
        // Flat ground: the source spread both ways and stayed.
        assertTrue(source(level, 4, 101, 10));
        assertFalse(fluid(level, 3, 101, 10).isEmpty());
        // Its flow ended level, on top of the pool: the source moved onto the pool once, then rested there.
        assertTrue(source(level, 1, 101, 14));
        assertEquals(1, sources(level, 0, 101, 14, 5, 101, 14));
    }

    @Test
    void aFlowStillGrowingAtMaxWaitTicksTakesTheSourceToItsLowestPointSoFar() {
        channel(level, 0, 100, 20, 3, 42);
        box(level, 0, 101, 20, 0, 140, 20, STONE);
        set(level, 0, 141, 20, WATER);
        // A 40-block fall is drawn one block per 5 ticks, so it is still growing when 150 ticks run out.
        TestGame.tick(server, 140);
        assertTrue(source(level, 0, 141, 20));
        TestGame.tick(server, 20);
        assertTrue(air(level, 0, 141, 20));
        int landed = -1;
        for (int y = 101; y <= 141; y++) if (source(level, 1, y, 20)) landed = y;
        assertTrue(landed > 101 && landed < 135, "mid-fall at " + landed);
        // From there the source keeps following its flow to the bottom.
        TestGame.tick(server, 400);
        assertTrue(source(level, 2, 101, 20));
        assertEquals(1, sources(level, 0, 101, 20, 2, 141, 20));
    }

    @Test
    void sourcesOverTheMigrationBudgetMoveOnTheNextTick() {
        // 20 ledges more than 100 blocks from the player: together they get the far share of the 64 a tick, 16.
        for (int z = 40; z < 80; z += 2) {
            channel(level, 0, 170, z, 4, 3);
            box(level, 0, 171, z, 0, 171, z, STONE);
        }
        for (int z = 40; z < 80; z += 2) set(level, 0, 172, z, WATER);
        List<Integer> left = new ArrayList<>();
        for (int t = 0; t < 100; t++) {
            TestGame.tick(server, 1);
            left.add(sources(level, 0, 172, 40, 0, 172, 78));
        }
        int first = left.indexOf(4);
        assertTrue(first > 0 && left.get(first - 1) == 20 && left.get(first + 1) == 0, left.toString());
        assertEquals(20, sources(level, 3, 171, 40, 3, 171, 78));
    }

    @Test
    void noSourceFormsBetweenTwoSourcesWhileSourceFormationIsDisabled() {
        channel(level, 0, 100, 30, 3, 2);
        set(level, 0, 101, 30, WATER);
        set(level, 2, 101, 30, WATER);
        TestGame.tick(server, 60);
        assertEquals(7, fluid(level, 1, 101, 30).getAmount());
        assertFalse(fluid(level, 1, 101, 30).isSource());
    }
}

/*
 * Exercises the migrating water mode, with followFlowSource and evaporation off, on one shared
 * server that is stopped after all tests. The tests check that a source hops one cell every five
 * ticks, down first and then sideways, and stops where it has no outflow. They also check that
 * four source sides pin a source while flowing sides do not. Finally they check the per-tick move
 * budget: far sources get a share of 16, nearer ones go first, the rest move on later ticks, and
 * pinned sources spend none of it. Each test builds in its own region, which lets them run in any
 * order.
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
import static com.yourname.modname.water.WaterBuild.sources;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.modname.TestGame;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** migratingWaterSource (followFlowSource off), surroundedSourceStaysPut and migrationRateLimit. */
class MigratingWaterSourceTest {
    private static MinecraftServer server;
    private static ServerLevel level;

    @BeforeAll
    static void start() throws Exception {
        TestGame.newGameDir();
        TestGame.setFlags(WaterBuild.flags(Map.of("followFlowSource", false, "evaporation", false)));
        server = TestGame.startServer();
        level = server.overworld();
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    @Test
    void sourceHopsDownOneBlockAWaterTickThenSidewaysAndStaysWithNoOutflow() {
        // The cells are x 0 to 1 at y 104 to 111. The stone at (0,104) lifts the bottom of the x 0
        // column, so the source falls to y 105, steps over to x 1 and then drops to y 104.
        channel(level, 0, 103, 0, 2, 8);
        set(level, 0, 104, 0, STONE);
        set(level, 0, 110, 0, WATER);
        List<String> path = new ArrayList<>();
        List<Long> times = new ArrayList<>();
        for (int t = 0; t < 60; t++) {
            TestGame.tick(server, 1);
            for (int x = 0; x <= 1; x++) {
                for (int y = 104; y <= 110; y++) {
                    String at = x + "," + y;
                    // A cell is recorded only when it differs from the last one recorded, so each
                    // hop appears once however many ticks the source stays.
                    if (source(level, x, y, 0) && (path.isEmpty() || !path.get(path.size() - 1).equals(at))) {
                        path.add(at);
                        times.add(level.getGameTime());
                    }
                }
            }
        }
        assertEquals(List.of("0,110", "0,109", "0,108", "0,107", "0,106", "0,105", "1,105", "1,104"), path);
        // Timing starts at index 2, so the gap between placement and the first hop is not checked;
        // every hop after that must come exactly 5 ticks after the previous one.
        for (int i = 2; i < times.size(); i++) assertEquals(5, times.get(i) - times.get(i - 1));
        // Exactly one source is left in the channel, so each hop moved the source and did not copy
        // it.
        assertEquals(1, sources(level, 0, 104, 0, 1, 110, 0));
    }

    @Test
    void aSourceOnFlatGroundHopsOneBlockAWaterTick() {
        box(level, 45, 130, 45, 75, 130, 75, STONE);
        BlockPos at = new BlockPos(60, 131, 60);
        level.setBlock(at, WATER, Block.UPDATE_ALL);
        long lastHop = -1;
        int hops = 0;
        for (int t = 0; t < 60; t++) {
            TestGame.tick(server, 1);
            BlockPos now = null;
            for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(45, 131, 45), new BlockPos(75, 131, 75))) {
                // now ends as the last source found in the scan. With one source on the floor,
                // that is its cell.
                if (source(level, pos.getX(), pos.getY(), pos.getZ())) now = pos.immutable();
            }
            if (!now.equals(at)) {
                // A squared distance of 1 means the hop went to a side neighbour on the same
                // layer.
                assertEquals(1.0, now.distSqr(at));
                if (lastHop >= 0) assertEquals(5, level.getGameTime() - lastHop);
                lastHop = level.getGameTime();
                hops++;
            }
            at = now;
        }
        // Hops 5 ticks apart allow about twelve in 60 ticks, so at least 10 shows the source kept
        // moving nearly every water tick.
        assertTrue(hops >= 10);
        assertEquals(1, sources(level, 45, 131, 45, 75, 131, 75));
    }

    @Test
    void sourceWithFourSourceSidesAndGroundBelowStaysButFlowingSidesDoNotPinIt() {
        // A plus of five sources: the centre flows down into a pit, the arms have nowhere to go.
        box(level, -2, 98, 10, 2, 101, 14, STONE);
        // Two boxes form a plus of five sources at y 101: the arm along x at z 12 and the arm
        // along z at x 0. The air set under the centre opens a pit below it.
        box(level, -1, 101, 12, 1, 101, 12, WATER);
        box(level, 0, 101, 11, 0, 101, 13, WATER);
        set(level, 0, 100, 12, AIR);
        // The same plus with air arms: the centre spreads into them.
        box(level, -2, 98, 20, 2, 101, 24, STONE);
        // The second plus, at z 20 to 24, has air arms and stone under its centre, so the centre
        // has side cells to flow into.
        box(level, -1, 101, 22, 1, 101, 22, AIR);
        box(level, 0, 101, 21, 0, 101, 23, AIR);
        set(level, 0, 101, 22, WATER);
        boolean centreLeft = false;
        for (int t = 0; t < 40; t++) {
            TestGame.tick(server, 1);
            // The flag records whether the centre was not a source on any tick, even if a source
            // stands there again by the end.
            centreLeft |= !source(level, 0, 101, 22);
        }
        // The first centre stays a source even with the pit below it, and the pit holds only
        // flowing water, so it did not move down.
        assertTrue(source(level, 0, 101, 12));
        assertFalse(fluid(level, 0, 100, 12).isSource());
        assertTrue(centreLeft);
        // One source remains across the second plus, so the centre moved rather than multiplied.
        assertEquals(1, sources(level, -1, 101, 21, 1, 101, 23));
    }

    @Test
    void onlyTheBudgetMovesInATickNearerWaterFirstAndTheRestLater() {
        // 30 shafts more than 100 blocks from the player (the far share: 16 a tick), placed first, then
        // 60 shafts just above the player's head.
        shafts(0, 170, 0, 10, 3);
        // The second call makes 60 shafts over x -9 to 9 and z -5 to 5, with tops at y 72 and
        // bottoms at y 67. The far shafts, placed first, span x 0 to 18 and z 0 to 4, from y 176
        // down to y 171.
        shafts(-9, 66, -5, 10, 6);
        List<Integer> farMoved = new ArrayList<>();
        List<Integer> nearMoved = new ArrayList<>();
        for (int t = 0; t < 60; t++) {
            // Top-layer counts are taken before and after each tick, so each list entry is the
            // number of sources that left the top in that tick.
            int far = sources(level, 0, 176, 0, 18, 176, 4);
            int near = sources(level, -9, 72, -5, 9, 72, 5);
            TestGame.tick(server, 1);
            farMoved.add(far - sources(level, 0, 176, 0, 18, 176, 4));
            nearMoved.add(near - sources(level, -9, 72, -5, 9, 72, 5));
        }
        int first = 0;
        while (farMoved.get(first) + nearMoved.get(first) == 0) first++;
        assertEquals(16, farMoved.get(first));
        // In that first tick the far group gets exactly its 16, and the near group moves more than
        // 16 while the total stays within 64.
        assertTrue(nearMoved.get(first) > 16 && farMoved.get(first) + nearMoved.get(first) <= 64);
        // Over 60 ticks every source leaves its top exactly once, so the ones held back by the
        // budget moved on later ticks.
        assertEquals(30, farMoved.stream().mapToInt(Integer::intValue).sum());
        assertEquals(60, nearMoved.stream().mapToInt(Integer::intValue).sum());
        // Every source reached the bottom of its shaft.
        assertEquals(30, sources(level, 0, 171, 0, 18, 171, 4));
        assertEquals(60, sources(level, -9, 67, -5, 9, 67, 5));
    }

    @Test
    void pinnedSourcesAreCheckedBeforeTheBudgetAndSpendNone() {
        // A 7x7 pool far from the player over a hollow: its 25 inner sources flow down into the hollow but are
        // pinned by their four source sides, then one free source falls down a shaft.
        box(level, 30, 168, 0, 38, 171, 8, STONE);
        // The hollow at y 170 lies under the inner 5 by 5 of the 7 by 7 pool. Those 25 sources
        // have an open cell below and a source on each of their four sides.
        box(level, 32, 170, 2, 36, 170, 6, AIR);
        box(level, 31, 171, 1, 37, 171, 7, WATER);
        // One shaft with its source at (40,176), far from the player like the pool.
        shafts(40, 170, 0, 1, 1);
        TestGame.tick(server, 5);
        // After 5 ticks the free source has already moved down one block, so the 25 pinned sources
        // did not use up the far share.
        assertTrue(source(level, 40, 175, 0));
        // All 49 pool cells are still sources.
        assertEquals(49, sources(level, 31, 171, 1, 37, 171, 7));
    }

    /** Shafts two blocks apart, each with a source at its top that can only fall five blocks down. */
    private static void shafts(int x, int y, int z, int columns, int rows) {
        // The stone box runs from one block before the first shaft to one block after the last in
        // x and z, and from y to y+6. For shafts(40,170,0,1,1) that is x 39 to 41, y 170 to 176
        // and z -1 to 1.
        box(level, x - 1, y, z - 1, x + 2 * columns - 1, y + 6, z + 2 * rows - 1, STONE);
        for (int i = 0; i < columns; i++) {
            // Shafts sit every second block, so one block of stone separates neighbours. Each
            // shaft is air from y+1 to y+6, which leaves the stone at y as its floor.
            for (int j = 0; j < rows; j++) box(level, x + 2 * i, y + 1, z + 2 * j, x + 2 * i, y + 6, z + 2 * j, AIR);
        }
        for (int i = 0; i < columns; i++) {
            // Each source sits at y+6, five blocks above the shaft floor at y+1.
            for (int j = 0; j < rows; j++) set(level, x + 2 * i, y + 6, z + 2 * j, WATER);
        }
    }
}

/*
 * Runs the migrating water mode with followFlowSource and evaporation off, adjacentSourceStaysPut
 * on and sourceFormationDisabled off. It checks two things: two touching sources stay where they
 * are while their flow spreads, and resting sources seed no new source between them while sources
 * that have just fallen do. Both tests share one server and build in different z rows, and the
 * server is stopped after all of them.
 */
package com.yourname.modname.water;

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

/** migratingWaterSource with adjacentSourceStaysPut on, and restingSourcesDontSeed with sourceFormationDisabled off. */
class AdjacentSourceStaysPutTest {
    private static MinecraftServer server;
    private static ServerLevel level;

    @BeforeAll
    static void start() throws Exception {
        TestGame.newGameDir();
        TestGame.setFlags(WaterBuild.flags(Map.of("followFlowSource", false, "evaporation", false,
                "adjacentSourceStaysPut", true, "sourceFormationDisabled", false)));
        server = TestGame.startServer();
        level = server.overworld();
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    @Test
    void sourceTouchingAnotherSourceNeverHops() {
        // The channel cells run from x 0 to 5 at y 101 to 104. The stone at x 0 to 1 up to y 102
        // makes a ledge, and the two sources sit on it at y 103.
        channel(level, 0, 100, 0, 6, 4);
        box(level, 0, 101, 0, 1, 102, 0, STONE);
        set(level, 0, 103, 0, WATER);
        set(level, 1, 103, 0, WATER);
        TestGame.tick(server, 100);
        assertTrue(source(level, 0, 103, 0));
        assertTrue(source(level, 1, 103, 0));
        // Amount 7 at x 2 is one step of flow out of the source at x 1, so water left the ledge as
        // flow while both sources kept their cells.
        assertEquals(7, fluid(level, 2, 103, 0).getAmount());
    }

    @Test
    void restingSourcesDoNotSeedANewSourceButSourcesThatHaveJustFlowedDo() {
        // Two trenches with a floor of sources: in the first, two sources rest on the floor with a gap between
        // them; in the second, two sources fall onto the floor beside the gap. Both pairs are then pinned by the
        // floor below them.
        for (int z : new int[] {10, 14}) {
            // One channel at z 10 and one at z 14, each three cells long with walls up to y 102.
            channel(level, 0, 100, z, 3, 2);
            // Sources are laid over the channel's y 100 floor row, so all three cells at y 101 sit
            // on sources.
            box(level, 0, 100, z, 2, 100, z, WATER);
            set(level, 1, 102, z, STONE);
        }
        set(level, 0, 101, 10, WATER);
        set(level, 2, 101, 10, WATER);
        set(level, 0, 102, 14, WATER);
        set(level, 2, 102, 14, WATER);
        TestGame.tick(server, 40);
        // At z 10 the sources were placed at y 101 and only rested there, so the gap at x 1 stays
        // flowing at amount 7.
        assertEquals(7, fluid(level, 1, 101, 10).getAmount());
        assertFalse(fluid(level, 1, 101, 10).isSource());
        // At z 14 the sources were placed at y 102 and fell to y 101 beside the gap. The stone
        // over x 1 at y 102 meant the gap could be reached only from its sides.
        assertTrue(source(level, 0, 101, 14) && source(level, 2, 101, 14));
        // Sources that had just moved did seed the gap, unlike the resting pair at z 10.
        assertTrue(source(level, 1, 101, 14));
    }
}

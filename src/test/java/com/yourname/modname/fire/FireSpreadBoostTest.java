package com.yourname.modname.fire;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.modname.PlantWorld;
import com.yourname.modname.TestGame;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 15, fireSpreadBoost; the ignition age jump and flash extinguish are off so that only the boost acts. */
class FireSpreadBoostTest {
    private static final BlockState WOOL = Blocks.WOOL.asList().get(0).defaultBlockState();
    private static final BlockState FIRE = Blocks.FIRE.defaultBlockState();
    private static MinecraftServer server;
    private static ServerLevel level;

    @BeforeAll
    static void start() throws Exception {
        server = PlantWorld.start(Map.of(), Map.of("fire.ignitionAgeJump", 0, "fire.ignitionExtinguishPercent", 0), 3);
        level = server.overworld();
    }

    @AfterEach
    void boostBackOn() throws Exception {
        PlantWorld.setFlags(Map.of());
    }

    /** Lights the middle of a wool floor and counts the cells that were on fire at some tick. */
    private static int cellsBurnedOnWoolFloor(int x, int z, int ticks) {
        TestGame.fill(level, new BlockPos(x - 10, 64, z - 10), new BlockPos(x + 10, 64, z + 10), WOOL);
        level.setBlockAndUpdate(new BlockPos(x, 65, z), FIRE);
        Set<BlockPos> burned = new HashSet<>();
        for (int i = 0; i < ticks; i++) {
            TestGame.tick(server, 1);
            burned.addAll(PlantWorld.find(level, new BlockPos(x - 11, 63, z - 11), new BlockPos(x + 11, 67, z + 11), s -> s.is(Blocks.FIRE)));
        }
        return burned.size();
    }

    @Test
    void fireSpreadsFurtherInTheSameTicksThanWithTheFlagOff() throws Exception {
        int boosted = cellsBurnedOnWoolFloor(-30, -30, 150);
        PlantWorld.setFlags(Map.of("fireSpreadBoost", false));
        int vanilla = cellsBurnedOnWoolFloor(30, -30, 150);
        assertTrue(boosted > 2 * vanilla, boosted + " cells burned with the boost, " + vanilla + " without");
    }

    /**
     * Fires with dense fuel (wool beside and above) stand against a stone wall; short grass waits two
     * blocks out. Answers whether fire ever reached the far side.
     */
    private static boolean fireCrossesWall(int x, int z, int ticks) {
        TestGame.fill(level, new BlockPos(x + 1, 64, z - 4), new BlockPos(x + 1, 70, z + 4), Blocks.STONE.defaultBlockState());
        TestGame.fill(level, new BlockPos(x - 1, 64, z - 3), new BlockPos(x - 1, 65, z + 3), WOOL);
        TestGame.fill(level, new BlockPos(x + 3, 64, z - 3), new BlockPos(x + 3, 64, z + 3), Blocks.SHORT_GRASS.defaultBlockState());
        TestGame.fill(level, new BlockPos(x, 64, z - 3), new BlockPos(x, 64, z + 3), FIRE);
        return PlantWorld.tickUntil(server, ticks, () -> !PlantWorld.find(level, new BlockPos(x + 2, 63, z - 5),
                new BlockPos(x + 5, 71, z + 5), s -> s.is(Blocks.FIRE)).isEmpty());
    }

    @Test
    void denseFuelLetsFireJumpAOneBlockNonFlammableGap() throws Exception {
        assertTrue(fireCrossesWall(-30, 0, 200));
        PlantWorld.setFlags(Map.of("fireSpreadBoost", false));
        assertFalse(fireCrossesWall(30, 0, 200));
    }

    /** A 7x7 sheet of fire under a wool roof, after each fire has ticked once: how many still burn. */
    private static int firesLeftInDenseSheet(int x, int z) {
        TestGame.fill(level, new BlockPos(x - 3, 65, z - 3), new BlockPos(x + 3, 65, z + 3), WOOL);
        TestGame.fill(level, new BlockPos(x - 3, 64, z - 3), new BlockPos(x + 3, 64, z + 3), FIRE);
        TestGame.tick(server, 40);
        return PlantWorld.find(level, new BlockPos(x - 3, 64, z - 3), new BlockPos(x + 3, 64, z + 3), s -> s.is(Blocks.FIRE)).size();
    }

    @Test
    void denseFireBurnsOutEarly() throws Exception {
        assertTrue(firesLeftInDenseSheet(-30, 30) < 40);
        PlantWorld.setFlags(Map.of("fireSpreadBoost", false));
        assertEquals(49, firesLeftInDenseSheet(40, 40));
    }
}

/*
 * Checks spawning on the ground under a closed sky canopy that has geodes. One server is shared by
 * both tests. The first test checks the world spawn and the first player at 0,64,0 on grass. The
 * second calls PlayerSpawnFinder.getLevelRespawnPos directly on columns it has set up, in the
 * overworld and in the nether.
 */
package com.yourname.modname.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.modname.TestGame;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.PlayerSpawnFinder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 30 (groundSpawnOverride) under a closed canopy with geodes. */
class GroundSpawnTest {
    private static MinecraftServer server;
    private static ServerLevel overworld;

    @BeforeAll
    static void start() throws Exception {
        TestGame.newGameDir();
        TestGame.setFlags(Map.of("groundSpawnOverride", true, "skyCanopy", true, "skyOreClusters", true));
        // Density 100 with no gaps or holes closes the canopy over the spawn, so the top of every
        // column is a sky block.
        TestGame.setTuning(Map.of("skyCanopy.densityPercent", 100, "skyCanopy.gapPercent", 0, "skyCanopy.holePercent", 0,
                "skyOre.spawnChanceDenominator", 4, "skyOre.tendrilReach", 32));
        server = TestGame.startServer();
        overworld = server.overworld();
    }

    @Test
    void worldSpawnAndFirstPlayerStandOnTheGroundUnderTheSky() {
        // A heightmap top above 200 at 0,0 shows the canopy covers the spawn, so a search based on
        // height alone would choose a spot in the sky.
        assertTrue(overworld.getHeight(Heightmap.Types.MOTION_BLOCKING, 0, 0) > 200);
        BlockPos spawn = overworld.getRespawnData().pos();
        assertEquals(new BlockPos(0, 64, 0), spawn);
        assertTrue(overworld.getBlockState(spawn.below()).is(Blocks.GRASS_BLOCK));
        ServerPlayer player = overworld.players().get(0);
        assertEquals(64.0, player.getY());
        assertTrue(TestGame.log().contains("Player joined the game at 0, 64, 0"));
    }

    @Test
    void scanSkipsSkyBlocksStandsOnLowOreRejectsLakesAndLeavesTheNetherToTheGame() {
        // Ore counts as ground at or below the canopy's lowest reach, not above it.
        overworld.setBlock(new BlockPos(5, 64, 5), Blocks.DIAMOND_ORE.defaultBlockState(), 3);
        overworld.setBlock(new BlockPos(6, 150, 6), Blocks.DIAMOND_ORE.defaultBlockState(), 3);
        // Ore at y 64 is ground, so the spot is the block above it, 65. The ore at y 150 is
        // skipped, and the search falls through to the grass top at 64.
        assertEquals(new BlockPos(5, 65, 5), PlayerSpawnFinder.getLevelRespawnPos(overworld, 5, 5));
        assertEquals(new BlockPos(6, 64, 6), PlayerSpawnFinder.getLevelRespawnPos(overworld, 6, 6));
        // The pond at 20, 20 is a lake: no spot.
        assertNull(PlayerSpawnFinder.getLevelRespawnPos(overworld, 20, 20));

        // The nether keeps the game's search: the top of the heightmap, glass or not.
        ServerLevel nether = server.getLevel(Level.NETHER);
        // Clearing the column from y 32 up to the top leaves the glass as the highest block, so
        // the game's search answers the block above it, 33.
        TestGame.fill(nether, new BlockPos(3, 32, 3), new BlockPos(3, nether.getMaxY(), 3), Blocks.AIR.defaultBlockState());
        nether.setBlock(new BlockPos(3, 32, 3), Blocks.GLASS.defaultBlockState(), 3);
        assertEquals(new BlockPos(3, 33, 3), PlayerSpawnFinder.getLevelRespawnPos(nether, 3, 3));
    }
}

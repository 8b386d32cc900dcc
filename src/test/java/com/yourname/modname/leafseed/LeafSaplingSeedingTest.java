/*
 * Places one dark oak leaf with DISTANCE 1 and one with PERSISTENT set, both high above the
 * ground, and waits until two saplings stand beneath the first. After 60 more ticks it checks over
 * a wider area that the count held at two, that each sapling is dark oak on grass, and that the
 * persistent leaf seeded nothing.
 */
package com.yourname.modname.leafseed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.modname.PlantWorld;
import com.yourname.modname.TestGame;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.SaplingBlock;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Job 23, leafSaplingSeeding: a seed on every leaf tick, landing within one block. Dark oak saplings
 * cannot grow alone with saplingSingleMega off, so the seeded ones stay.
 */
class LeafSaplingSeedingTest {
    private static MinecraftServer server;
    private static ServerLevel level;

    @BeforeAll
    static void start() throws Exception {
        // maxSaplingsNearby 2 is the count that the wait and the checks below expect.
        server = PlantWorld.start(Map.of("saplingSingleMega", false),
                Map.of("leafSeed.chanceDenominator", 1, "leafSeed.radius", 1, "leafSeed.maxSaplingsNearby", 2), 256);
        level = server.overworld();
    }

    private static List<BlockPos> saplingsBelow(BlockPos leaf, int radius) {
        // Looks from one to ten blocks below the leaf, in a square of the given radius, so the
        // leaf itself is never counted.
        return PlantWorld.find(level, leaf.offset(-radius, -10, -radius), leaf.offset(radius, -1, radius),
                s -> s.getBlock() instanceof SaplingBlock);
    }

    @Test
    void naturalLeavesPlantTheirOwnSaplingsNearbyUpToTheCapAndPersistentOnesNever() {
        BlockPos natural = new BlockPos(-30, 70, -30), persistent = new BlockPos(30, 70, -30);
        // Only DISTANCE is set here, so PERSISTENT keeps its default, which makes this the natural
        // leaf of the pair.
        level.setBlockAndUpdate(natural, Blocks.DARK_OAK_LEAVES.defaultBlockState().setValue(LeavesBlock.DISTANCE, 1));
        level.setBlockAndUpdate(persistent, Blocks.DARK_OAK_LEAVES.defaultBlockState().setValue(LeavesBlock.PERSISTENT, true));
        assertTrue(PlantWorld.tickUntil(server, 300, () -> saplingsBelow(natural, 1).size() == 2));
        TestGame.tick(server, 60);
        // Radius 4 is wider than the seeding radius of 1, so a sapling planted outside the allowed
        // range would still be counted here and fail the count.
        List<BlockPos> planted = saplingsBelow(natural, 4);
        assertEquals(2, planted.size());
        for (BlockPos sapling : planted) {
            assertTrue(level.getBlockState(sapling).is(Blocks.DARK_OAK_SAPLING));
            assertTrue(level.getBlockState(sapling.below()).is(Blocks.GRASS_BLOCK));
        }
        assertEquals(List.of(), saplingsBelow(persistent, 4));
        assertTrue(level.getBlockState(persistent).is(Blocks.DARK_OAK_LEAVES));
    }
}

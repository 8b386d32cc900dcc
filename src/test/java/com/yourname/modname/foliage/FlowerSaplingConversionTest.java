package com.yourname.modname.foliage;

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
import net.minecraft.world.level.block.SaplingBlock;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Job 17, flowerSaplingConversion: certain once a patch qualifies. The ladder and flower spread are
 * all but off, and saplings all but never grow, so the patches stay as they are set.
 */
class FlowerSaplingConversionTest {
    private static MinecraftServer server;
    private static ServerLevel level;

    @BeforeAll
    static void start() throws Exception {
        server = PlantWorld.start(Map.of("grassCropSpawning", false),
                Map.of("foliage.flowerSaplingChanceDenominator", 1, "foliage.flowerSaplingRadius", 2,
                        "foliage.flowerSaplingMinFlowers", 5, "foliage.flowerSaplingMaxNearby", 1,
                        "foliage.attemptChanceDenominator", 1_000_000, "foliage.flowerSpreadChanceDenominator", 1_000_000,
                        "sapling.growthChanceDenominator", 1_000_000), 256);
        level = server.overworld();
    }

    /** Poppies on the spots of a square of grass (side 1 to 3) around the corner given. */
    private static void poppies(BlockPos corner, int side) {
        TestGame.fill(level, corner, corner.offset(side - 1, 0, side - 1), Blocks.POPPY.defaultBlockState());
    }

    private static List<BlockPos> saplingsAround(BlockPos corner) {
        return PlantWorld.find(level, corner.offset(-2, 0, -2), corner.offset(4, 0, 4), s -> s.getBlock() instanceof SaplingBlock);
    }

    @Test
    void aCrowdedFlowerPatchGrowsOneSaplingButNotASparseOneNorWithDensifyOff() throws Exception {
        BlockPos crowded = new BlockPos(-30, 64, -30), sparse = new BlockPos(0, 64, -30);
        poppies(crowded, 3);
        poppies(sparse, 2);
        assertTrue(PlantWorld.tickUntil(server, 300, () -> !saplingsAround(crowded).isEmpty()));
        TestGame.tick(server, 60);
        // One sapling among the nine spots: the cap of one nearby stops the other eight.
        assertEquals(1, saplingsAround(crowded).size());
        assertEquals(8, PlantWorld.find(level, crowded, crowded.offset(2, 0, 2), s -> s.is(Blocks.POPPY)).size());
        assertEquals(List.of(), saplingsAround(sparse));

        PlantWorld.setFlags(Map.of("grassCropSpawning", false, "grassFoliageDensify", false));
        BlockPos unticked = new BlockPos(30, 64, -30);
        poppies(unticked, 3);
        TestGame.tick(server, 60);
        assertEquals(List.of(), saplingsAround(unticked));
    }
}

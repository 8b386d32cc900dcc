/*
 * Starts a server whose crop tuning makes every grass tick a chance to plant. It waits until the
 * patch between the two corners holds both a farmland crop and a sweet berry bush. It then checks
 * each plant found for the ground under it, and checks that no two plants stand within two blocks
 * of each other, measured as the larger of the x and z gaps.
 */
package com.yourname.modname.foliage;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.modname.PlantWorld;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.PitcherCropBlock;
import net.minecraft.world.level.block.StemBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 18, grassCropSpawning: a crop on every grass tick where fewer than one stands within two blocks. */
class GrassCropSpawningTest {
    private static MinecraftServer server;
    private static ServerLevel level;

    @BeforeAll
    static void start() throws Exception {
        // The empty flag map leaves the flags at their defaults; radius 2 with maxNearby 1 is what
        // the spacing check below relies on.
        server = PlantWorld.start(Map.of(), Map.of("crop.chanceDenominator", 1, "crop.radius", 2, "crop.maxNearby", 1), 256);
        level = server.overworld();
    }

    /**
     * Crop, stem and pitcher crop blocks are the kinds the test expects on farmland; sweet berry
     * bushes are counted apart and expected on grass.
     */
    private static boolean onFarmland(BlockState state) {
        return state.getBlock() instanceof CropBlock || state.getBlock() instanceof StemBlock || state.getBlock() instanceof PitcherCropBlock;
    }

    @Test
    void cropsAppearOnGrassWithTheirGroundAndNotPastMaxNearby() {
        BlockPos from = new BlockPos(-40, 64, -40), to = new BlockPos(-17, 64, -17);
        // The wait ends only once both kinds have appeared, so the per-plant checks below see at
        // least one of each.
        assertTrue(PlantWorld.tickUntil(server, 300, () -> !PlantWorld.find(level, from, to, GrassCropSpawningTest::onFarmland).isEmpty()
                && !PlantWorld.find(level, from, to, s -> s.is(Blocks.SWEET_BERRY_BUSH)).isEmpty()));
        List<BlockPos> crops = PlantWorld.find(level, from, to, s -> onFarmland(s) || s.is(Blocks.SWEET_BERRY_BUSH));
        for (BlockPos crop : crops) {
            BlockState ground = level.getBlockState(crop.below());
            assertTrue(onFarmland(level.getBlockState(crop)) ? ground.is(Blocks.FARMLAND) : ground.is(Blocks.GRASS_BLOCK), crop + " on " + ground);
            for (BlockPos other : crops) {
                // The larger of the x and z gaps, with height ignored; for (-40, -40) and (-38,
                // -39) it is 2, which fails the apart > 2 test.
                int apart = Math.max(Math.abs(crop.getX() - other.getX()), Math.abs(crop.getZ() - other.getZ()));
                assertTrue(crop.equals(other) || apart > 2, crop + " and " + other);
            }
        }
    }
}

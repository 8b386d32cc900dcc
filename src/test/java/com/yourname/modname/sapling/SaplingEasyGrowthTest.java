/*
 * Makes both random sapling growth and bone meal certain. An oak under a stone roof must then grow
 * by random ticks alone, and a second sapling under the same roof must stay as placed once
 * saplingEasyGrowth is off. A second test steps a sapling to a tree with two direct bone meal
 * calls.
 */
package com.yourname.modname.sapling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.modname.PlantWorld;
import com.yourname.modname.TestGame;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.BoneMealItem;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 19, saplingEasyGrowth: every random tick advances a sapling a step, and every bone meal does. */
class SaplingEasyGrowthTest {
    private static final BlockState OAK_SAPLING = Blocks.OAK_SAPLING.defaultBlockState();
    private static MinecraftServer server;
    private static ServerLevel level;

    @BeforeAll
    static void start() throws Exception {
        server = PlantWorld.start(Map.of(), Map.of("sapling.growthChanceDenominator", 1, "sapling.bonemealSuccessChance", 1.0), 256);
        level = server.overworld();
    }

    @Test
    void aSaplingInTheDarkBecomesATreeOnRandomTicksButNotWithTheFlagOff() throws Exception {
        // Under a wide stone roof, far darker than the brightness 9 that vanilla saplings need.
        BlockPos sapling = new BlockPos(-28, 64, -28), unaided = sapling.offset(6, 0, 6);
        // A 33 by 33 stone layer eleven blocks above the sapling, wide enough to also cover the
        // unaided spot six blocks off on each axis.
        TestGame.fill(level, sapling.offset(-16, 11, -16), sapling.offset(16, 11, 16), Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(sapling, OAK_SAPLING);
        // Vanilla reads a sapling's light one block above it, so the brightness is checked there.
        assertTrue(level.getMaxLocalRawBrightness(sapling.above()) < 9);
        // The trunk starts at the sapling's own spot, so a log there means the tree grew.
        assertTrue(PlantWorld.tickUntil(server, 300, () -> level.getBlockState(sapling).is(Blocks.OAK_LOG)));

        PlantWorld.setFlags(Map.of("saplingEasyGrowth", false));
        level.setBlockAndUpdate(unaided, OAK_SAPLING);
        TestGame.tick(server, 100);
        assertEquals(OAK_SAPLING, level.getBlockState(unaided));
        // An empty flag map restores the defaults, so the bone meal test sees saplingEasyGrowth on
        // whichever order the tests run in.
        PlantWorld.setFlags(Map.of());
    }

    @Test
    void boneMealSucceedsAtTheTunedChance() {
        BlockPos sapling = new BlockPos(30, 64, -30);
        level.setBlockAndUpdate(sapling, OAK_SAPLING);
        // growCrop applies bone meal directly; the first call moves STAGE from 0 to 1, and the
        // second grows the tree.
        BoneMealItem.growCrop(level, sapling);
        assertEquals(1, level.getBlockState(sapling).getValue(SaplingBlock.STAGE));
        BoneMealItem.growCrop(level, sapling);
        assertTrue(level.getBlockState(sapling).is(Blocks.OAK_LOG));
    }
}

package com.yourname.modname.vine;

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
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.gamerules.GameRules;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Job 24, vineLateralJump: every attempt rolls true, twenty attempts a tick. The vines hang under
 * bottom slabs, whose sides they cannot hold, so the only spots a vine can jump to are under slabs.
 */
class VineLateralJumpTest {
    private static MinecraftServer server;
    private static ServerLevel level;

    @BeforeAll
    static void start() throws Exception {
        server = PlantWorld.start(Map.of(), Map.of("vine.jumpChanceDenominator", 1, "vine.jumpAttemptsPerTick", 20,
                "vine.jumpRadius", 3, "vine.jumpMaxNearby", 2), 1024);
        level = server.overworld();
    }

    /** A layer of slabs at y 70 over the box's columns, less those over the hole. */
    private static void slabsAround(BlockPos from, BlockPos to, BlockPos holeFrom, BlockPos holeTo) {
        TestGame.fill(level, from, to, Blocks.COBBLESTONE_SLAB.defaultBlockState());
        TestGame.fill(level, holeFrom, holeTo, Blocks.AIR.defaultBlockState());
    }

    private static void vineUnderSlab(BlockPos vine) {
        level.setBlockAndUpdate(vine.above(), Blocks.COBBLESTONE_SLAB.defaultBlockState());
        level.setBlockAndUpdate(vine, Blocks.VINE.defaultBlockState().setValue(VineBlock.UP, true));
    }

    /** A vine under a slab, with slabs around it from two to three blocks out. */
    private static BlockPos vineAmidSlabs(int x, int z) {
        BlockPos vine = new BlockPos(x, 69, z);
        slabsAround(vine.offset(-3, 1, -3), vine.offset(3, 1, 3), vine.offset(-1, 1, -1), vine.offset(1, 1, 1));
        vineUnderSlab(vine);
        return vine;
    }

    private static List<BlockPos> vinesAround(BlockPos vine) {
        return PlantWorld.find(level, vine.offset(-4, -4, -4), vine.offset(4, 4, 4), s -> s.is(Blocks.VINE));
    }

    @Test
    void aVineJumpsUpToTheRadiusOntoAFaceItCanHold() {
        BlockPos vine = vineAmidSlabs(-30, -30);
        assertTrue(PlantWorld.tickUntil(server, 200, () -> vinesAround(vine).size() > 1));
        for (BlockPos jumped : vinesAround(vine)) {
            int apart = Math.max(Math.abs(jumped.getX() - vine.getX()), Math.abs(jumped.getZ() - vine.getZ()));
            assertTrue(jumped.equals(vine) || apart >= 2 && apart <= 3, jumped.toString());
            assertTrue(level.getBlockState(jumped).getValue(VineBlock.UP));
            assertTrue(level.getBlockState(jumped.above()).is(Blocks.COBBLESTONE_SLAB));
        }
    }

    @Test
    void noJumpPastMaxNearbyNorWithSpreadVinesOff() {
        // Two vines side by side, and the free spots under the slabs all within three of both.
        BlockPos pair = new BlockPos(30, 69, -30);
        slabsAround(pair.offset(-2, 1, -3), pair.offset(3, 1, 3), pair.offset(-1, 1, -1), pair.offset(2, 1, 1));
        vineUnderSlab(pair);
        vineUnderSlab(pair.offset(1, 0, 0));
        server.getGameRules().set(GameRules.SPREAD_VINES, false);
        BlockPos lone = vineAmidSlabs(0, 30);
        TestGame.tick(server, 100);
        assertEquals(1, vinesAround(lone).size());
        server.getGameRules().set(GameRules.SPREAD_VINES, true);
        TestGame.tick(server, 100);
        assertEquals(2, vinesAround(pair).size());
    }
}

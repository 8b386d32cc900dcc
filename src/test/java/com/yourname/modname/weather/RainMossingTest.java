/*
 * Checks that rain turns stone-type blocks into their mossy forms and leaves dry, roofed or desert
 * blocks alone. One server is shared by both tests. It starts once with only rainMossing and
 * debugChatTicker on, a moss chance denominator of 1 and a random tick speed of 200. Each test
 * sets the weather itself through rain() and places fresh blocks at y 64 through place(), so
 * neither relies on the other running first. Conversions are read from the shared MOSS_CONVERSIONS
 * counter as a difference from a baseline taken inside the test.
 */
package com.yourname.modname.weather;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.yourname.modname.TestGame;
import com.yourname.modname.debug.DebugMetrics;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.gamerules.GameRules;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RainMossingTest {
    /**
     * Shared by both tests and stopped once in stop(), so blocks and counters left by one test are
     * still there for the next.
     */
    private static MinecraftServer server;
    private static ServerLevel overworld;

    @BeforeAll
    static void start() throws Exception {
        TestGame.newGameDir();
        TestGame.setFlags(OnlyFlags.on("rainMossing", "debugChatTicker"));
        // The lowest denominator gives the most likely conversion the tuning allows, which keeps
        // the 150- and 300-tick waits below short.
        TestGame.setTuning(Map.of("moss.chanceDenominator", 1));
        server = TestGame.startServer();
        overworld = server.overworld();
        // 200 of a section's 4096 blocks sampled a tick: a block is all but sure to be picked in 150 ticks.
        server.getGameRules().set(GameRules.RANDOM_TICK_SPEED, 200);
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    private static void rain(boolean raining) {
        // 100000 ticks of rain or clear sky is far longer than any wait here, so the weather
        // cannot turn during a test; thunder stays off in both cases.
        if (raining) overworld.setWeatherParameters(0, 100_000, true, false);
        else overworld.setWeatherParameters(100_000, 0, false, false);
    }

    private static BlockPos place(int x, int z, BlockState state) {
        BlockPos pos = new BlockPos(x, 64, z);
        // setBlockAndUpdate uses the game's usual update flags, so neighbours react to the new
        // block just as they would to one a player placed.
        overworld.setBlockAndUpdate(pos, state);
        return pos;
    }

    @Test
    void blocksInTheRainTurnMossyKeepingShapeAndWaterlogging() {
        rain(true);
        // Facing, half and waterlogging are set away from their defaults so the asserts show that
        // the mossy block copies each property.
        BlockState stairs = Blocks.COBBLESTONE_STAIRS.defaultBlockState().setValue(StairBlock.FACING, Direction.EAST)
                .setValue(StairBlock.HALF, BlockStateProperties.Half.BOTTOM).setValue(BlockStateProperties.WATERLOGGED, true);
        BlockState slab = Blocks.STONE_BRICK_SLAB.defaultBlockState().setValue(SlabBlock.TYPE, BlockStateProperties.SlabType.TOP)
                .setValue(BlockStateProperties.WATERLOGGED, true);
        BlockState wall = Blocks.COBBLESTONE_WALL.defaultBlockState().setValue(BlockStateProperties.EAST, true)
                .setValue(BlockStateProperties.WATERLOGGED, true);
        BlockPos cobblestone = place(-40, -40, Blocks.COBBLESTONE.defaultBlockState());
        BlockPos bricks = place(-38, -40, Blocks.STONE_BRICKS.defaultBlockState());
        BlockPos stairsAt = place(-36, -40, stairs);
        BlockPos slabAt = place(-34, -40, slab);
        BlockPos wallAt = place(-32, -40, wall);
        // The baseline is needed because the counter is global and may already hold conversions
        // from the other test.
        long mossed = DebugMetrics.counter(DebugMetrics.Counter.MOSS_CONVERSIONS);

        // The loop stops as soon as five conversions are counted, or after 300 ticks if they never
        // are; the asserts then show which of the two happened.
        for (int ticks = 0; ticks < 300 && DebugMetrics.counter(DebugMetrics.Counter.MOSS_CONVERSIONS) - mossed < 5; ticks++) {
            TestGame.tick(server, 1);
        }
        assertEquals(Blocks.MOSSY_COBBLESTONE.defaultBlockState(), overworld.getBlockState(cobblestone));
        assertEquals(Blocks.MOSSY_STONE_BRICKS.defaultBlockState(), overworld.getBlockState(bricks));
        assertEquals(Blocks.MOSSY_COBBLESTONE_STAIRS.defaultBlockState().setValue(StairBlock.FACING, Direction.EAST)
                .setValue(StairBlock.HALF, BlockStateProperties.Half.BOTTOM).setValue(BlockStateProperties.WATERLOGGED, true),
                overworld.getBlockState(stairsAt));
        assertEquals(Blocks.MOSSY_STONE_BRICK_SLAB.defaultBlockState().setValue(SlabBlock.TYPE, BlockStateProperties.SlabType.TOP)
                .setValue(BlockStateProperties.WATERLOGGED, true), overworld.getBlockState(slabAt));
        assertEquals(Blocks.MOSSY_COBBLESTONE_WALL.defaultBlockState().setValue(BlockStateProperties.EAST, true)
                .setValue(BlockStateProperties.WATERLOGGED, true), overworld.getBlockState(wallAt));
        // Exactly five means each placed block was counted once and no other conversion landed in
        // the last tick.
        assertEquals(5, DebugMetrics.counter(DebugMetrics.Counter.MOSS_CONVERSIONS) - mossed);
    }

    @Test
    void onlyBlocksTheRainFallsOnTurnMossy() {
        // Clear weather first: plain cobblestone that stays dry for 150 ticks must not change.
        rain(false);
        BlockPos open = place(-40, -20, Blocks.COBBLESTONE.defaultBlockState());
        TestGame.tick(server, 150);
        assertEquals(Blocks.COBBLESTONE, overworld.getBlockState(open).getBlock());

        // Rain now falls on the same open block as well, so it converting in the next 150 ticks
        // shows that it was the dry weather, not the block's age, that held it back.
        rain(true);
        BlockPos roofed = place(-38, -20, Blocks.COBBLESTONE.defaultBlockState());
        // A stone block three above the cobblestone keeps the rain off it.
        overworld.setBlockAndUpdate(roofed.above(3), Blocks.STONE.defaultBlockState());
        // x 300 lies in the desert band, where no rain falls.
        BlockPos desert = place(300, 0, Blocks.COBBLESTONE.defaultBlockState());
        TestGame.tick(server, 150);
        assertEquals(Blocks.MOSSY_COBBLESTONE, overworld.getBlockState(open).getBlock());
        assertEquals(Blocks.COBBLESTONE, overworld.getBlockState(roofed).getBlock());
        assertEquals(Blocks.COBBLESTONE, overworld.getBlockState(desert).getBlock());
    }
}

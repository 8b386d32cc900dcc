/*
 * Starts a server with four flags off and coral levers that make every chance release a school of
 * 2 to 4. The pause between schools is fixed at 5 s, and at most 12 swimmers may be nearby. Mob
 * spawning is then turned off and the random tick speed raised. The first test places four live
 * coral forms in open air. It records, for each coral, the tick when swimmers first appear within
 * 6 blocks and the tick when the count grows again. The second test places dead coral, coral in or
 * on a pond, and a coral already ringed by 12 swimmers. It runs 100 ticks and expects no count to
 * change. Both tests use the same overworld.
 */
package com.yourname.modname.coral;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.modname.TestGame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.BaseCoralWallFanBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CoralFishSchoolsTest {
    static MinecraftServer server;
    static ServerLevel level;

    @BeforeAll
    static void start() throws Exception {
        TestGame.newGameDir();
        TestGame.setFlags(Map.of("skyCanopy", false, "skyOreClusters", false, "universalMobSpawns", false,
                "grassFoliageDensify", false));
        TestGame.setTuning(Map.of("coral.schoolChanceDenominator", 1, "coral.schoolMinSize", 2,
                "coral.schoolMaxSize", 4, "coral.pauseMinSeconds", 5, "coral.pauseMaxSeconds", 5,
                "coral.maxFishNearby", 12, "airSwim.wanderPercent", 0));
        server = TestGame.startServer();
        level = server.overworld();
        // Natural spawning off, so every fish comes from coral; random ticks often enough to reach each
        // coral within a few ticks.
        server.getGameRules().set(GameRules.SPAWN_MOBS, false);
        // These game rules are set after the start because they belong to the running server.
        server.getGameRules().set(GameRules.RANDOM_TICK_SPEED, 256);
    }

    static int swimmersNear(BlockPos pos) {
        // AABB(pos) is the single block, and inflate(6) grows it by 6 on each side, giving a
        // 13-by-13-by-13 box centred on the coral that counts every Mob, not only fish.
        AABB box = new AABB(pos).inflate(6);
        return level.getEntitiesOfClass(Mob.class, box).size();
    }

    @Test
    void liveCoralInTheAirReleasesSchoolsWithAPauseBetween() {
        List<BlockPos> corals = List.of(new BlockPos(-40, 100, -40), new BlockPos(40, 100, -40),
                new BlockPos(-40, 100, 40), new BlockPos(40, 100, 40));
        List<BlockState> live = List.of(Blocks.TUBE_CORAL_BLOCK.defaultBlockState(), Blocks.BRAIN_CORAL.defaultBlockState(),
                Blocks.FIRE_CORAL_FAN.defaultBlockState(),
                Blocks.HORN_CORAL_WALL_FAN.defaultBlockState().setValue(BaseCoralWallFanBlock.FACING, Direction.NORTH));
        // There is one form per corner: coral block, plant, floor fan and north-facing wall fan.
        // The corners are 80 blocks apart, so no two counting boxes overlap.
        for (int i = 0; i < corals.size(); i++) level.setBlockAndUpdate(corals.get(i), live.get(i));

        // A time of 0 stands for "not seen yet". Times are read only after at least one tick, so a
        // recorded time is never 0.
        long[] firstAt = new long[4];
        int[] firstSize = new int[4];
        long[] secondAt = new long[4];
        // The loop stops after 400 ticks or as soon as every coral has a second time, whichever
        // comes first.
        for (int tick = 0; tick < 400 && Arrays.stream(secondAt).anyMatch(at -> at == 0); tick++) {
            TestGame.tick(server, 1);
            for (int i = 0; i < 4; i++) {
                int count = swimmersNear(corals.get(i));
                // The else-if keeps the tick that records the first school from also recording the
                // second.
                if (firstAt[i] == 0 && count > 0) {
                    firstAt[i] = level.getGameTime();
                    firstSize[i] = count;
                } else if (secondAt[i] == 0 && count > firstSize[i]) {
                    secondAt[i] = level.getGameTime();
                }
            }
        }
        for (int i = 0; i < 4; i++) {
            // The range 2 to 4 comes from schoolMinSize and schoolMaxSize.
            assertTrue(firstSize[i] >= 2 && firstSize[i] <= 4, "school size " + firstSize[i]);
            // A pause of 5 seconds (100 ticks), then the next school.
            assertTrue(secondAt[i] - firstAt[i] >= 100, "second school after " + (secondAt[i] - firstAt[i]));
            for (Mob fish : level.getEntitiesOfClass(Mob.class, new AABB(corals.get(i)).inflate(6))) {
                // Every mob near the coral stands in an air block.
                assertTrue(level.getBlockState(fish.blockPosition()).isAir());
            }
        }
    }

    @Test
    void noSchoolFromDeadCoralCoralByWaterOrAWellStockedReef() {
        // Dead coral of each kind, in the air.
        List<BlockPos> quiet = new ArrayList<>(List.of(new BlockPos(-30, 120, 0), new BlockPos(-20, 120, 0),
                new BlockPos(-10, 120, 0), new BlockPos(0, 120, 10)));
        // Each dead form matches one live form from the first test, here all of the tube kind.
        level.setBlockAndUpdate(quiet.get(0), Blocks.DEAD_TUBE_CORAL_BLOCK.defaultBlockState());
        level.setBlockAndUpdate(quiet.get(1), Blocks.DEAD_TUBE_CORAL.defaultBlockState());
        level.setBlockAndUpdate(quiet.get(2), Blocks.DEAD_TUBE_CORAL_FAN.defaultBlockState());
        level.setBlockAndUpdate(quiet.get(3), Blocks.DEAD_TUBE_CORAL_WALL_FAN.defaultBlockState());
        // Live coral in the pond (x 20, z 20, water at y 62 and 63), waterlogged, and on its surface.
        place(quiet, new BlockPos(20, 62, 20), Blocks.BUBBLE_CORAL_BLOCK.defaultBlockState());
        // The waterlogged fan sits at y 63, the top water layer of the pond.
        place(quiet, new BlockPos(22, 63, 20), Blocks.BUBBLE_CORAL_FAN.defaultBlockState()
                .setValue(BlockStateProperties.WATERLOGGED, true));
        // At y 64, one above the water at 63, this block sits on the pond's surface.
        place(quiet, new BlockPos(18, 64, 20), Blocks.BUBBLE_CORAL_BLOCK.defaultBlockState());
        // Live coral with maxFishNearby swimmers (fish and squid) already around it.
        BlockPos stocked = new BlockPos(0, 200, 0);
        place(quiet, stocked, Blocks.TUBE_CORAL_BLOCK.defaultBlockState());
        // 6 cod and 6 squid make 12, equal to maxFishNearby. Placed 3 blocks east and west and 0
        // to 5 blocks south, they all fall inside the 6-block box.
        for (int i = 0; i < 6; i++) {
            EntityTypes.COD.spawn(level, stocked.offset(3, 0, i), EntitySpawnReason.COMMAND);
            EntityTypes.SQUID.spawn(level, stocked.offset(-3, 0, i), EntitySpawnReason.COMMAND);
        }
        // Counts are taken after every block and mob is in place, so only new arrivals during the
        // ticks can change them.
        int[] before = quiet.stream().mapToInt(CoralFishSchoolsTest::swimmersNear).toArray();

        TestGame.tick(server, 100);

        for (int i = 0; i < quiet.size(); i++) {
            // The message carries the position and block state so that a failure shows which case
            // released fish.
            assertEquals(before[i], swimmersNear(quiet.get(i)), quiet.get(i) + " " + level.getBlockState(quiet.get(i)));
        }
    }

    static void place(List<BlockPos> list, BlockPos pos, BlockState state) {
        // UPDATE_ALL gives the same updates as setBlockAndUpdate used elsewhere.
        level.setBlock(pos, state, Block.UPDATE_ALL);
        list.add(pos);
    }
}

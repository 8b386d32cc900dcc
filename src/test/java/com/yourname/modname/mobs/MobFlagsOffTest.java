/*
 * Runs a server with the mob jobs and their explosion changes turned off, but with their tuning at
 * the surest values, so that the flags alone hold each behaviour back. In the tests a cod in the
 * air falls and dies, natural water spawns land in water, a coral block releases nothing, and a
 * creeper's crater keeps radius 3 with no fire. Tall grass in daylight also holds no monsters. The
 * creeper test uses CreeperExplosionTest's helpers, and the tests that change RANDOM_TICK_SPEED
 * set it back to 3 afterwards.
 */
package com.yourname.modname.mobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.modname.TestGame;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.fish.WaterAnimal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The mob jobs with their flags off (coralFishSchools stays on: it needs airSwimmingMobs). */
class MobFlagsOffTest {
    /**
     * 200 by 200 blocks across and the full height from -64 to 320, so entity counts cover
     * everywhere the tests place things.
     */
    static final AABB WORLD = new AABB(-100, -64, -100, 100, 320, 100);
    static MinecraftServer server;
    static ServerLevel level;

    @BeforeAll
    static void start() throws Exception {
        TestGame.newGameDir();
        TestGame.setFlags(Map.of("airSwimmingMobs", false, "creeperTallGrassSpawns", false,
                "arthropodTallGrassSpawns", false, "creeperIncendiaryExplosion", false, "creeperSmallerExplosion", false,
                "skyCanopy", false, "skyOreClusters", false, "universalMobSpawns", false, "grassFoliageDensify", false));
        // Percentages of 100 and denominators of 1 are the surest settings, so any behaviour that
        // slipped past a flag that is off would show.
        TestGame.setTuning(Map.of("airSwim.wanderPercent", 100, "airSwim.skySpawnPercent", 100,
                "coral.schoolChanceDenominator", 1, "creeper.tallGrassAttemptPercent", 100,
                "arthropod.tallGrassAttemptPercent", 100));
        server = TestGame.startServer();
        level = server.overworld();
    }

    @Test
    void fishInTheAirFallAndSuffocateAndWaterSpawnsStayInWater() {
        // Spawned 86 blocks above y 64, the height where the assert expects it to rest after 200
        // ticks.
        Entity cod = EntityTypes.COD.spawn(level, new BlockPos(40, 150, 40), EntitySpawnReason.COMMAND);
        TestGame.tick(server, 200);
        assertEquals(64.0, cod.getY());
        assertFalse(cod.isInWater());
        assertFalse(cod.isEyeInFluid(FluidTags.WATER));
        // A further 120 ticks out of water, after which the cod must be gone.
        TestGame.tick(server, 120);
        assertTrue(cod.isRemoved());

        // The water categories try once in 400 ticks.
        TestGame.tick(server, (int) (399 - level.getGameTime() % 400));
        List<WaterAnimal> before = level.getEntitiesOfClass(WaterAnimal.class, WORLD);
        TestGame.tick(server, 1);
        // Copied into an ArrayList so removeAll can run on it; what remains are the water animals
        // that appeared during that one tick.
        List<WaterAnimal> spawned = new ArrayList<>(level.getEntitiesOfClass(WaterAnimal.class, WORLD));
        spawned.removeAll(before);
        for (WaterAnimal fish : spawned) {
            assertTrue(level.getFluidState(fish.blockPosition()).is(FluidTags.WATER), fish::toString);
        }
    }

    @Test
    void coralReleasesNothingWithoutAirSwimmingMobs() {
        BlockPos coral = new BlockPos(-40, 100, -40);
        level.setBlockAndUpdate(coral, Blocks.TUBE_CORAL_BLOCK.defaultBlockState());
        // 256 makes random ticks frequent during the 100 ticks; 3 is the game's default, which the
        // test restores.
        server.getGameRules().set(GameRules.RANDOM_TICK_SPEED, 256);
        TestGame.tick(server, 100);
        server.getGameRules().set(GameRules.RANDOM_TICK_SPEED, 3);
        // inflate(6) makes a 13-block cube centred on the coral.
        assertEquals(0, level.getEntitiesOfClass(Mob.class, new AABB(coral).inflate(6)).size());
    }

    @Test
    void creeperExplosionKeepsItsRadiusAndLightsNothing() {
        // No random ticks during the blast, so only the explosion changes the blocks it compares.
        server.getGameRules().set(GameRules.RANDOM_TICK_SPEED, 0);
        BlockPos at = new BlockPos(30, 64, -30);
        Map<BlockPos, BlockState> changed = CreeperExplosionTest.explodeAt(level, server, at, false);
        server.getGameRules().set(GameRules.RANDOM_TICK_SPEED, 3);
        // Radius 3 is twice the 1.5 that CreeperExplosionTest gets with creeperSmallerExplosion on
        // and a multiplier of 0.5.
        assertEquals(3.0, CreeperExplosionTest.craterRadius(at, changed), 0.2);
        assertFalse(changed.values().stream().anyMatch(state -> state.is(Blocks.FIRE)));
    }

    @Test
    void noMonstersOnTallGrassInDaylight() {
        // Covers the 112 by 112 square from -48 to 63 with both halves of tall grass, the lower
        // half at y 64 and the upper at 65.
        TestGame.fill(level, new BlockPos(-48, 64, -48), new BlockPos(63, 64, 63), Blocks.TALL_GRASS.defaultBlockState());
        TestGame.fill(level, new BlockPos(-48, 65, -48), new BlockPos(63, 65, 63),
                Blocks.TALL_GRASS.defaultBlockState().setValue(DoublePlantBlock.HALF, DoubleBlockHalf.UPPER));
        TestGame.tick(server, 20);
        // Counts every Monster in WORLD, not only those on the grass.
        assertEquals(0, level.getEntitiesOfClass(Monster.class, WORLD).size());
    }
}

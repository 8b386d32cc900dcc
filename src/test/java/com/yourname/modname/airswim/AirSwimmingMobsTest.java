/*
 * Starts one server for the whole class, with four flags off and the air-swim levers at full
 * strength, and checks air swimming in its shared overworld. One test spawns a cod, a squid and an
 * axolotl high in open air, runs 320 ticks, and expects the two swimmers to be alive, counted as
 * in water while standing in air above y 100, and the axolotl to have landed on the ground out of
 * water. The other test waits for a water spawn attempt and checks that every new swimmer is
 * placed in air between y 65 and 81.
 */
package com.yourname.modname.airswim;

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
import net.minecraft.world.entity.animal.fish.WaterAnimal;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AirSwimmingMobsTest {
    /**
     * Spans x and z from -100 to 100 and the whole build height from -64 to 320, so every water
     * animal near the spawn area is found.
     */
    static final AABB WORLD = new AABB(-100, -64, -100, 100, 320, 100);
    static MinecraftServer server;
    static ServerLevel level;

    @BeforeAll
    static void start() throws Exception {
        TestGame.newGameDir();
        // Only these four keys go into features.json; every other flag keeps its default.
        TestGame.setFlags(Map.of("skyCanopy", false, "skyOreClusters", false, "universalMobSpawns", false,
                "grassFoliageDensify", false));
        // The range of 16 sets the window checked below: the attempts aim from y 65 up to 65 + 16
        // = 81.
        TestGame.setTuning(Map.of("airSwim.wanderPercent", 100, "airSwim.skySpawnPercent", 100,
                "airSwim.skySpawnRange", 16));
        // Both config files must be on disk before this call, because the mod reads them while the
        // server starts.
        server = TestGame.startServer();
        level = server.overworld();
    }

    @Test
    void fishSwimAndBreatheInOpenAirWhileAnAxolotlFalls() {
        BlockPos start = new BlockPos(40, 200, 40);
        Entity cod = EntityTypes.COD.spawn(level, start, EntitySpawnReason.COMMAND);
        Entity squid = EntityTypes.SQUID.spawn(level, new BlockPos(-40, 200, 40), EntitySpawnReason.COMMAND);
        Entity axolotl = EntityTypes.AXOLOTL.spawn(level, new BlockPos(40, 150, -40), EntitySpawnReason.COMMAND);
        // Longer than a swimmer's air out of water, and than the axolotl's fall to the ground.
        TestGame.tick(server, 320);

        for (Entity swimmer : List.of(cod, squid)) {
            assertTrue(swimmer.isAlive());
            assertTrue(swimmer.isInWater());
            assertTrue(swimmer.isEyeInFluid(FluidTags.WATER));
            // The block at the swimmer's own position is air, so its in-water state cannot come
            // from a water block there.
            assertTrue(level.getBlockState(swimmer.blockPosition()).isAir());
            // Staying above y 100 shows the swimmers did not fall, unlike the axolotl, which ends
            // at y 64.
            assertTrue(swimmer.getY() > 100);
        }
        // It wandered to air targets along air cells.
        assertFalse(cod.blockPosition().equals(start));
        // Grass tops the ground at y 63, so an axolotl standing on it has its feet at exactly
        // 64.0.
        assertEquals(64.0, axolotl.getY());
        assertFalse(axolotl.isInWater());
    }

    @Test
    void waterSpawnAttemptsPlaceSwimmersInTheAirAboveTheSurface() {
        // Removes the swimmers left by the other test, so none of them can be taken for a new
        // spawn.
        level.getEntitiesOfClass(WaterAnimal.class, WORLD).forEach(Entity::discard);
        // The water categories try once in 400 ticks.
        TestGame.tick(server, (int) (399 - level.getGameTime() % 400));
        List<WaterAnimal> before = level.getEntitiesOfClass(WaterAnimal.class, WORLD);
        TestGame.tick(server, 1);
        List<WaterAnimal> spawned = new ArrayList<>(level.getEntitiesOfClass(WaterAnimal.class, WORLD));
        // The difference keeps only the animals that appeared during that single tick.
        spawned.removeAll(before);

        assertFalse(spawned.isEmpty());
        for (WaterAnimal fish : spawned) {
            // Grass tops the ground at y 63; the sky attempts aim at y 65 up to 16 blocks above that.
            assertTrue(fish.getY() >= 65 && fish.getY() <= 81, fish::toString);
            assertTrue(level.getBlockState(fish.blockPosition()).isAir());
        }
    }
}

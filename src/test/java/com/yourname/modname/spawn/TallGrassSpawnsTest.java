/*
 * Checks that creepers, spiders, cave spiders and silverfish spawn naturally on tall grass in
 * daylight once their tall-grass attempt percent is tuned to 100, that the light rule is lifted
 * only on tall grass and only for those four types, and that peaceful difficulty stops every
 * monster. All tests share one server and level. start() builds them: it writes flags and tuning,
 * starts the server and covers the ground in two-block tall grass. monstersSpawnedIn then ticks
 * one tick at a time, checks each monster it finds and discards it. World changes made by one
 * test, such as the bare patch or the difficulty, carry over to the tests run after it.
 */
package com.yourname.modname.spawn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.modname.TestGame;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TallGrassSpawnsTest {
    /**
     * Spans every block height from -64 to 320 and x and z from -100 to 100, so it holds the whole
     * grass patch from -48 to 63 and no spawned monster there is missed.
     */
    static final AABB WORLD = new AABB(-100, -64, -100, 100, 320, 100);
    static MinecraftServer server;
    static ServerLevel level;

    @BeforeAll
    static void start() throws Exception {
        TestGame.newGameDir();
        // Flags and tuning are written before startServer, so the server starts with them. At 100
        // percent every tall-grass attempt is taken, which lets 20 ticks be enough for the spawn
        // tests.
        TestGame.setFlags(Map.of("skyCanopy", false, "skyOreClusters", false, "universalMobSpawns", false,
                "grassFoliageDensify", false));
        TestGame.setTuning(Map.of("creeper.tallGrassAttemptPercent", 100, "arthropod.tallGrassAttemptPercent", 100));
        server = TestGame.startServer();
        level = server.overworld();
        // Tall grass over all the loaded ground, in full daylight.
        TestGame.fill(level, new BlockPos(-48, 64, -48), new BlockPos(63, 64, 63), Blocks.TALL_GRASS.defaultBlockState());
        // Upper halves at y 65 over the same 112 by 112 columns, so each y 64 block is the lower
        // half of a whole two-block plant.
        TestGame.fill(level, new BlockPos(-48, 65, -48), new BlockPos(63, 65, 63),
                Blocks.TALL_GRASS.defaultBlockState().setValue(DoublePlantBlock.HALF, DoubleBlockHalf.UPPER));
    }

    /** Runs the ticks; each monster that spawned must stand in tall grass in daylight, away from the player and spawn. */
    static Set<EntityType<?>> monstersSpawnedIn(int ticks) {
        Set<EntityType<?>> types = new HashSet<>();
        for (int i = 0; i < ticks; i++) {
            TestGame.tick(server, 1);
            // The scan runs after every single tick, so each monster is checked on the block where
            // it appeared, before it can walk off the grass.
            for (Monster monster : level.getEntitiesOfClass(Monster.class, WORLD)) {
                BlockPos pos = monster.blockPosition();
                assertTrue(level.getBlockState(pos).is(Blocks.TALL_GRASS), monster::toString);
                // Raw brightness above 7 counts as a lit spot here.
                assertTrue(level.getMaxLocalRawBrightness(pos) > 7);
                // Both distance checks compare squares: 24 blocks gives 576, measured from the
                // world spawn point and from the first player.
                assertTrue(pos.distSqr(level.getRespawnData().pos()) >= 24 * 24, monster::toString);
                assertTrue(monster.distanceToSqr(level.players().get(0)) >= 24 * 24, monster::toString);
                types.add(monster.getType());
                // Gone again, so the monster cap never fills.
                monster.discard();
            }
        }
        // Holds each type seen in any tick, and is empty if nothing spawned.
        return types;
    }

    @Test
    void creepersSpawnOnTallGrassInDaylight() {
        assertTrue(monstersSpawnedIn(20).contains(EntityTypes.CREEPER));
    }

    @Test
    void spidersCaveSpidersAndSilverfishSpawnOnTallGrassInDaylight() {
        // All three types must turn up within a single 20-tick run.
        assertTrue(monstersSpawnedIn(20).containsAll(Set.of(EntityTypes.SPIDER, EntityTypes.CAVE_SPIDER, EntityTypes.SILVERFISH)));
    }

    @Test
    void tallGrassLiftsTheLightRuleForTheseMobsOnly() {
        // Both spots are inside the grass patch and differ only in whether grass stands there.
        BlockPos grass = new BlockPos(40, 64, 40);
        BlockPos bare = new BlockPos(40, 64, -40);
        // The upper half goes first, then the lower half, so the bare column is air at both y 64
        // and y 65.
        level.removeBlock(bare.above(), false);
        level.removeBlock(bare, false);
        for (EntityType<?> type : Set.of(EntityTypes.CREEPER, EntityTypes.SPIDER, EntityTypes.CAVE_SPIDER, EntityTypes.SILVERFISH)) {
            // The same type, level, reason and height are used for both spots, so only the grass
            // can explain why one passes and the other fails.
            assertTrue(SpawnPlacements.checkSpawnRules(type, level, EntitySpawnReason.NATURAL, grass, level.getRandom()));
            assertFalse(SpawnPlacements.checkSpawnRules(type, level, EntitySpawnReason.NATURAL, bare, level.getRandom()));
        }
        // A zombie is refused on the very grass block the other four accept, which shows the
        // lifted rule covers only those four types.
        assertFalse(SpawnPlacements.checkSpawnRules(EntityTypes.ZOMBIE, level, EntitySpawnReason.NATURAL, grass, level.getRandom()));
    }

    @Test
    void nothingSpawnsInPeaceful() {
        // The server is shared, so normal difficulty is set again afterwards for the tests that
        // run later.
        server.setDifficulty(Difficulty.PEACEFUL);
        assertEquals(Set.of(), monstersSpawnedIn(20));
        server.setDifficulty(Difficulty.NORMAL);
    }
}

/*
 * Spawns creepers on the ground with the player placed two blocks off, ticks until each one
 * explodes, and compares every block in a 17-block cube around it before and after. That
 * difference feeds the checks for fire, for crater size under a radius multiplier of 0.5, and for
 * an empty result with mob griefing off. explodeAt and craterRadius are static and take the level
 * and server as arguments, so MobFlagsOffTest runs them against its own server.
 */
package com.yourname.modname.mobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.modname.TestGame;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gamerules.GameRules;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CreeperExplosionTest {
    static MinecraftServer server;
    static ServerLevel level;

    @BeforeAll
    static void start() throws Exception {
        // The game directory, flags and tuning are all written before startServer is called.
        TestGame.newGameDir();
        TestGame.setFlags(Map.of("skyCanopy", false, "skyOreClusters", false, "grassFoliageDensify", false));
        TestGame.setTuning(Map.of("creeper.explosionRadiusMultiplier", 0.5));
        server = TestGame.startServer();
        level = server.overworld();
        // No random ticks, so only the explosions change the ground.
        server.getGameRules().set(GameRules.RANDOM_TICK_SPEED, 0);
    }

    /** A creeper at the block, the player beside it until it explodes; the blocks around it that changed. */
    static Map<BlockPos, BlockState> explodeAt(ServerLevel level, MinecraftServer server, BlockPos at, boolean charged) {
        Map<BlockPos, BlockState> before = new HashMap<>();
        // Snapshots the cube from -8 to +8 on each axis; immutable() is needed because
        // betweenClosed reuses one mutable position.
        for (BlockPos pos : BlockPos.betweenClosed(at.offset(-8, -8, -8), at.offset(8, 8, 8))) {
            before.put(pos.immutable(), level.getBlockState(pos));
        }
        Creeper creeper = EntityTypes.CREEPER.spawn(level, at, EntitySpawnReason.COMMAND);
        creeper.setPowered(charged);
        // The player stands at the same height as the creeper, 2.5 blocks along x from the block's
        // corner, so it is two blocks from the creeper's spawn point at the block centre.
        level.players().get(0).snapTo(at.getX() + 2.5, at.getY(), at.getZ() + 0.5, 0.0F, 0.0F);
        // The wait is capped at 100 ticks; the assert after it fails the test if the creeper is
        // still there.
        for (int i = 0; i < 100 && !creeper.isRemoved(); i++) TestGame.tick(server, 1);
        assertTrue(creeper.isRemoved());
        Map<BlockPos, BlockState> changed = new HashMap<>();
        before.forEach((pos, state) -> {
            // Block states are shared instances, so a different reference means the block changed;
            // the map keeps the new state.
            if (level.getBlockState(pos) != state) changed.put(pos, level.getBlockState(pos));
        });
        return changed;
    }

    /** The farthest centre of a ground block that changed, from the creeper's feet. */
    static double craterRadius(BlockPos at, Map<BlockPos, BlockState> changed) {
        // Only blocks below the creeper's feet count. x and z compare block corners, while y uses
        // the block's centre; for example, for (31, 63, 30) against (30, 64, 30) the distance is
        // sqrt(1 + 0.25) ≈ 1.12. An empty crater gives 0.
        return changed.keySet().stream().filter(pos -> pos.getY() < at.getY())
                .mapToDouble(pos -> Math.sqrt(Math.pow(pos.getX() - at.getX(), 2) + Math.pow(pos.getY() + 0.5 - at.getY(), 2)
                        + Math.pow(pos.getZ() - at.getZ(), 2)))
                .max().orElse(0);
    }

    @Test
    void aCreepersExplosionLeavesFireAroundTheCrater() {
        Map<BlockPos, BlockState> changed = explodeAt(level, server, new BlockPos(30, 64, 30), false);
        assertTrue(changed.values().stream().anyMatch(state -> state.is(Blocks.FIRE)));
        // The check for air confirms that blocks were destroyed as well as set alight.
        assertTrue(changed.values().stream().anyMatch(BlockState::isAir));
    }

    @Test
    void halfTheRadiusAndAChargedCreeperTwiceThat() {
        BlockPos plain = new BlockPos(30, 64, -30);
        BlockPos charged = new BlockPos(-30, 64, -30);
        // 3 x 0.5, and that doubled; the block centres reach 1.5 and 2.87.
        assertEquals(1.5, craterRadius(plain, explodeAt(level, server, plain, false)), 0.2);
        assertEquals(3.0, craterRadius(charged, explodeAt(level, server, charged, true)), 0.2);
    }

    @Test
    void withoutMobGriefingNothingBreaksOrBurns() {
        // explodeAt still requires the creeper to be removed, so this proves an explosion happened
        // and changed nothing.
        server.getGameRules().set(GameRules.MOB_GRIEFING, false);
        assertEquals(Map.of(), explodeAt(level, server, new BlockPos(-30, 64, 30), false));
        server.getGameRules().set(GameRules.MOB_GRIEFING, true);
    }
}

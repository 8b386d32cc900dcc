package com.yourname.modname.water;

import com.yourname.modname.TestGame;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

/** Builds stone and water in the test world and reads the water back. */
final class WaterBuild {
    static final BlockState STONE = Blocks.STONE.defaultBlockState();
    static final BlockState AIR = Blocks.AIR.defaultBlockState();
    static final BlockState WATER = Blocks.WATER.defaultBlockState();

    private WaterBuild() {
    }

    /** features.json for a water test: these flags, and the world's other features that act on their own off. */
    static Map<String, Boolean> flags(Map<String, Boolean> water) {
        Map<String, Boolean> flags = new HashMap<>(water);
        for (String other : List.of("skyOreClusters", "skyGhastGuardians", "skyCanopy", "grassFoliageDensify",
                "grassCropSpawning", "vineLateralJump", "leafSaplingSeeding", "fireSpreadBoost", "rainMossing",
                "universalMobSpawns", "airSwimmingMobs", "coralFishSchools")) {
            flags.put(other, false);
        }
        return flags;
    }

    static void box(ServerLevel level, int x1, int y1, int z1, int x2, int y2, int z2, BlockState state) {
        TestGame.fill(level, new BlockPos(x1, y1, z1), new BlockPos(x2, y2, z2), state);
    }

    static void set(ServerLevel level, int x, int y, int z, BlockState state) {
        level.setBlock(new BlockPos(x, y, z), state, Block.UPDATE_ALL);
    }

    /**
     * A stone channel one block wide along +x: its cells are x to x+length-1 at y+1 (floor y-1..y), closed at
     * both ends, with walls at z-1 and z+1 up to y+height.
     */
    static void channel(ServerLevel level, int x, int y, int z, int length, int height) {
        box(level, x - 1, y - 1, z - 1, x + length, y + height, z + 1, STONE);
        box(level, x, y + 1, z, x + length - 1, y + height, z, AIR);
    }

    static FluidState fluid(ServerLevel level, int x, int y, int z) {
        return level.getBlockState(new BlockPos(x, y, z)).getFluidState();
    }

    static boolean source(ServerLevel level, int x, int y, int z) {
        return level.getBlockState(new BlockPos(x, y, z)).is(Blocks.WATER) && fluid(level, x, y, z).isSource();
    }

    static boolean air(ServerLevel level, int x, int y, int z) {
        return level.getBlockState(new BlockPos(x, y, z)).isAir();
    }

    /** Water sources in the box. */
    static int sources(ServerLevel level, int x1, int y1, int z1, int x2, int y2, int z2) {
        int count = 0;
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(x1, y1, z1), new BlockPos(x2, y2, z2))) {
            if (source(level, pos.getX(), pos.getY(), pos.getZ())) count++;
        }
        return count;
    }
}

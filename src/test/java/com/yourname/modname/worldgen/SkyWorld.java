package com.yourname.modname.worldgen;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;

/** Helpers for the sky worldgen tests: geode centres, block counts, a second overworld. */
final class SkyWorld {
    private SkyWorld() {
    }

    /** The centres of every geode that reaches a loaded chunk of the level. */
    static List<BlockPos> geodes(ServerLevel level) {
        Set<BlockPos> centers = new LinkedHashSet<>();
        for (LevelChunk chunk : level.getChunkSource().loadedChunks()) {
            centers.addAll(WorldgenSkyOreClusters.geodeCentersNear(level, chunk, 0));
        }
        return new ArrayList<>(centers);
    }

    static double distance(BlockPos a, BlockPos b) {
        return Math.sqrt(a.distSqr(b));
    }

    static boolean isWool(BlockState state) {
        return Blocks.WOOL.asList().contains(state.getBlock());
    }

    static List<Entity> ghasts(ServerLevel level) {
        List<Entity> ghasts = new ArrayList<>();
        for (Entity entity : level.getAllEntities()) {
            if (entity.getType() == EntityTypes.GHAST) ghasts.add(entity);
        }
        return ghasts;
    }

    /** A new overworld with the same seed, its chunks generated in the order given (chunk x, z pairs). */
    static ServerLevel newOverworld(ServerLevel first, int[][] order) {
        ServerLevel level = new ServerLevel(first.getServer(), Level.OVERWORLD, DimensionType.OVERWORLD, new ChunkGenerator());
        for (int[] chunk : order) level.getChunk(chunk[0], chunk[1]);
        return level;
    }

    /** Chunks -r..r in both directions, x by x as the server start does, or z by z from the last one back. */
    static int[][] square(int r, boolean reversed) {
        List<int[]> chunks = new ArrayList<>();
        for (int a = -r; a <= r; a++) {
            for (int b = -r; b <= r; b++) chunks.add(reversed ? new int[] {-b, -a} : new int[] {a, b});
        }
        return chunks.toArray(new int[0][]);
    }

    /** The first block that differs between the two levels in chunks -r..r from y up, or null. */
    static BlockPos firstDifference(ServerLevel a, ServerLevel b, int r, int fromY) {
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-16 * r, fromY, -16 * r),
                new BlockPos(16 * r + 15, a.getMaxY(), 16 * r + 15))) {
            if (a.getBlockState(pos) != b.getBlockState(pos)) return pos.immutable();
        }
        return null;
    }
}

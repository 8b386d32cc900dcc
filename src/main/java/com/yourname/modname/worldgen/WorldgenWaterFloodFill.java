package com.yourname.modname.worldgen;

import com.yourname.modname.RealisticWater;
import com.yourname.modname.debug.DebugMetrics;
import com.yourname.modname.debug.WaterTrace;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayFIFOQueue;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.material.FluidState;

import org.jspecify.annotations.Nullable;

/**
 * When a chunk is newly generated, flood-fills air reachable from its water sources, and from the facing edge
 * of each already-loaded horizontal neighbour, with water source blocks. Water spreads down and sideways only,
 * never into solid blocks, and only through chunks that are already loaded.
 */
public final class WorldgenWaterFloodFill {
    /** Safety cap on the number of blocks one generated chunk may convert. */
    private static final int MAX_CONVERSIONS_PER_EVENT = 1048576;

    /**
     * UP is left out, so water only flows down and sideways and never climbs.
     */
    private static final Direction[] SPREAD_DIRECTIONS = {Direction.DOWN, Direction.NORTH, Direction.SOUTH,
            Direction.EAST, Direction.WEST};

    private WorldgenWaterFloodFill() {}

    public static void register() {
        ServerChunkEvents.CHUNK_LOAD.register((ServerLevel world, LevelChunk chunk, boolean newChunk) -> {
            // Only freshly generated chunks are flooded. Reloading a saved chunk changes nothing.
            if (!newChunk) return;
            floodFromChunk(world, chunk);
        });
    }

    /** Time one generated chunk's water flood under the worldgen perf section, and feed the debug view. */
    private static void floodFromChunk(ServerLevel world, LevelChunk chunk) {
        long started = DebugMetrics.start();
        try {
            DebugMetrics.count(DebugMetrics.Counter.WORLDGEN_CHUNKS);
            int filled = fillFromChunk(world, chunk);
            DebugMetrics.count(DebugMetrics.Counter.WORLDGEN_BLOCKS, filled);
            if (WaterTrace.ON && filled > 0) {
                WaterTrace.note(world, "WORLDGEN_FLOOD chunk=" + chunk.getPos().x() + ',' + chunk.getPos().z()
                        + " air_blocks_turned_into_water_sources=" + filled);
            }
        } finally {
            // In finally so the timing section is closed even if the fill throws.
            DebugMetrics.end(DebugMetrics.Section.WORLDGEN_FLOOD, started);
        }
    }

    /**
     * Seed a BFS from every water source in the freshly-generated chunk and in the facing edge column of each
     * already-loaded horizontal neighbour, then fill outward into reachable air. Returns how many blocks it
     * turned into water, stopping early at the cap.
     */
    private static int fillFromChunk(ServerLevel world, LevelChunk origin) {
        int minY = origin.getMinY();
        int maxY = origin.getMaxY();

        Long2ObjectOpenHashMap<LevelChunk> chunksByPos =
                new Long2ObjectOpenHashMap<>();
        // The origin is cached up front, so lookups inside it never go back to the chunk source.
        chunksByPos.put(origin.getPos().pack(), origin);

        LongArrayFIFOQueue queue = new LongArrayFIFOQueue();
        ChunkPos originPos = origin.getPos();
        collectEdgeSeeds(origin, originPos.getMinBlockX(), originPos.getMinBlockZ(),
                originPos.getMaxBlockX(), originPos.getMaxBlockZ(), queue);

        // Each loaded neighbour contributes only its edge facing this chunk.
        for (Direction side : Direction.Plane.HORIZONTAL) {
            LevelChunk neighbour = world.getChunkSource()
                    .getChunkNow(originPos.x() + side.getStepX(), originPos.z() + side.getStepZ());
            if (neighbour == null) continue;
            chunksByPos.put(neighbour.getPos().pack(), neighbour);
            ChunkPos neighbourPos = neighbour.getPos();
            // Each neighbour is reduced to its one column of blocks touching the origin. For
            // origin chunk (0,0), the EAST neighbour gives x = 16 with z 0 to 15, and the NORTH
            // neighbour gives z = -1 with x 0 to 15.
            int minX = side == Direction.EAST
                    ? neighbourPos.getMinBlockX() : side == Direction.WEST
                    ? neighbourPos.getMaxBlockX() : neighbourPos.getMinBlockX();
            int maxX = side == Direction.EAST
                    ? neighbourPos.getMinBlockX() : side == Direction.WEST
                    ? neighbourPos.getMaxBlockX() : neighbourPos.getMaxBlockX();
            int minZ = side == Direction.SOUTH
                    ? neighbourPos.getMinBlockZ() : side == Direction.NORTH
                    ? neighbourPos.getMaxBlockZ() : neighbourPos.getMinBlockZ();
            int maxZ = side == Direction.SOUTH
                    ? neighbourPos.getMinBlockZ() : side == Direction.NORTH
                    ? neighbourPos.getMaxBlockZ() : neighbourPos.getMaxBlockZ();
            collectEdgeSeeds(neighbour, minX, minZ, maxX, maxZ, queue);
        }

        // No water sources means nothing to spread.
        if (queue.isEmpty()) return 0;

        BlockState waterState = Blocks.WATER.defaultBlockState();
        BlockPos.MutableBlockPos current = new BlockPos.MutableBlockPos();
        int filled = 0;

        while (!queue.isEmpty()) {
            long encoded = queue.dequeueLong();
            int x = BlockPos.getX(encoded);
            int y = BlockPos.getY(encoded);
            int z = BlockPos.getZ(encoded);

            for (Direction direction : SPREAD_DIRECTIONS) {
                int nx = x + direction.getStepX();
                int ny = y + direction.getStepY();
                int nz = z + direction.getStepZ();
                // Height limits come from the origin chunk and apply to every chunk the fill
                // reaches.
                if (ny < minY || ny > maxY) continue;

                LevelChunk target = chunkFor(world, chunksByPos, nx, nz);
                // Unloaded chunks are never touched, which keeps the fill inside loaded terrain.
                if (target == null) continue;

                current.set(nx, ny, nz);
                // Only air is converted, and converted blocks stop being air. Each position is
                // therefore enqueued at most once, which is what ends the search.
                if (!target.getBlockState(current).isAir()) continue;

                BlockState replaced = target.setBlockState(current, waterState, 816);
                // Players may already see a loaded neighbour, so they are told of its new water;
                // the new chunk reaches them whole.
                if (target != origin) world.sendBlockUpdated(current, replaced, waterState, Block.UPDATE_CLIENTS);

                queue.enqueue(BlockPos.asLong(nx, ny, nz));
                // At the cap the fill returns with queued positions left unprocessed, so the flood
                // can stop partway.
                if (++filled >= MAX_CONVERSIONS_PER_EVENT) {
                    RealisticWater.LOGGER.warn("Worldgen water flood-fill hit the {}-block cap while generating chunk {}; stopping early.",
                            MAX_CONVERSIONS_PER_EVENT, originPos);
                    DebugMetrics.count(DebugMetrics.Counter.WORLDGEN_CAP_HITS);
                    return filled;
                }
            }
        }

        return filled;
    }

    /** Seed every water source in the given block range of this chunk, over its full height. */
    private static void collectEdgeSeeds(LevelChunk chunk, int minX, int minZ, int maxX, int maxZ,
                                         LongArrayFIFOQueue queue) {
        // Both ranges are inclusive, so a one-column edge passes the same min and max.
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                collectColumnSeeds(chunk, x, z, queue);
            }
        }
    }

    private static void collectColumnSeeds(LevelChunk chunk, int x, int z, LongArrayFIFOQueue queue) {
        int minY = chunk.getMinY();
        int maxY = chunk.getMaxY();
        BlockPos.MutableBlockPos current = new BlockPos.MutableBlockPos();
        // The loop includes maxY, so the top block of the column is scanned too.
        for (int y = minY; y <= maxY; y++) {
            current.set(x, y, z);
            BlockState state = chunk.getBlockState(current);
            if (isWaterSource(state)) queue.enqueue(BlockPos.asLong(x, y, z));
        }
    }

    private static boolean isWaterSource(BlockState state) {
        FluidState fluid = state.getFluidState();
        // Only source blocks seed the fill. Flowing water does not.
        return fluid.is(FluidTags.WATER) && fluid.isSource();
    }

    /** The loaded chunk at a block column, or null when it isn't loaded; lookups are cached per fill. */
    private static @Nullable LevelChunk chunkFor(ServerLevel world,
            Long2ObjectOpenHashMap<LevelChunk> chunksByPos,
            int x, int z) {
        // This rounds toward negative infinity, so block x = -1 falls in chunk -1, not chunk 0.
        int chunkX = SectionPos.blockToSectionCoord(x);
        int chunkZ = SectionPos.blockToSectionCoord(z);
        long key = ChunkPos.pack(chunkX, chunkZ);
        // containsKey is needed because a cached entry may be null for an unloaded chunk, and get
        // alone can't tell that apart from no entry.
        if (chunksByPos.containsKey(key)) return chunksByPos.get(key);
        LevelChunk chunk = world.getChunkSource().getChunkNow(chunkX, chunkZ);
        // Cache misses too, so an unloaded chunk is only looked up once.
        chunksByPos.put(key, chunk);
        return chunk;
    }
}

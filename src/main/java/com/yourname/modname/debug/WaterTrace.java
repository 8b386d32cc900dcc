package com.yourname.modname.debug;

import com.yourname.modname.RealisticWater;
import com.yourname.modname.config.FeatureFlags;
import com.yourname.modname.config.ModFeature;
import com.yourname.modname.config.Tunable;
import com.yourname.modname.config.Tuning;
import com.yourname.modname.water.SourceNeighbors;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Supplier;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;

/**
 * Direct trace of how water behaves, written to {@code logs/realistic-water-water-trace.log} while the
 * waterTrace feature is on. The water mixins report to it only when {@link #ON} is set:
 * <ul>
 *   <li>an event line for each notable thing a water block does, with what surrounded it, at most
 *       trace.maxEventsPerSecond a game second (events past the cap are still counted);</li>
 *   <li>every trace.censusSeconds, a WINDOW line with every count of the window and the hop gaps (how
 *       many ticks hopping sources really waited between hops);</li>
 *   <li>with it, a CENSUS of the water in the cube of trace.censusRadius around each player: sources,
 *       flowing water by level, how many sources are free to move and why the rest are not, and how the
 *       sources clump.</li>
 * </ul>
 * Observation only: nothing here changes what water does. All of it runs on the server thread.
 */
public final class WaterTrace {
    /** Set by {@link #register()}; every hook checks it first, so a trace that is off costs one read. */
    public static boolean ON;

    /**
     * Whether the fluid tick in progress started on a source. Set at the tick's HEAD and read at its
     * TAIL, so it is only valid inside one tick.
     */
    public static boolean tickWasSource;

    /** What the water mixins count. Each window writes every count, then starts them again at zero. */
    public enum Count {
        SRC_TICK, FLOW_TICK, SPREAD_SOURCE, SPREAD_FLOWING, SOURCE_FORMED, FLOW_TO_AIR, FORMATION_BLOCKED,
        SEED_CHECK, SEED_SUPPRESSED, HOP, JUMP, JUMP_SETTLED, JUMP_TIMEOUT, JUMP_DOWNHILL, JUMP_LEVEL,
        JUMP_UPHILL, JUMP_ONTO_LOWER_WATER, FF_WAIT, FF_STALE, DEFER, STAY_ADJACENT, STAY_SURROUNDED,
        STAY_NO_OUTFLOW, STAY_AT_REST, EVAPORATED, TICK_ALREADY_PENDING, TICK_NOT_PENDING
    }

    private static final Direction[] OUTFLOW_DIRECTIONS = {
            Direction.DOWN, Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST
    };
    private static final Direction[] AROUND_DIRECTIONS = {
            Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST
    };

    private static final long[] COUNTS = new long[Count.values().length];
    private static BufferedWriter writer;
    private static long windowStartNanos;

    // event cap, per game second
    private static long eventSecond = Long.MIN_VALUE;
    private static int eventsThisSecond;
    private static long eventsWritten;
    private static long eventsOverCap;

    // hop gaps of the window
    private static long hopGaps;
    private static long hopGapSum;
    private static long hopGapMin = Long.MAX_VALUE;
    private static long hopGapMax;

    private WaterTrace() {
    }

    /** Turns the trace on and starts the log file again. */
    public static void register() {
        Path file = FabricLoader.getInstance().getGameDir().resolve("logs").resolve("realistic-water-water-trace.log");
        try {
            Files.createDirectories(file.getParent());
            writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8);
        } catch (IOException e) {
            RealisticWater.LOGGER.warn("[water-trace] Failed to open {}, the trace stays off", file, e);
            return;
        }
        ON = true;
        windowStartNanos = System.nanoTime();
        write("# realistic-water water trace. Around codes, in the order d u n s e w: S source, F<amount> flowing"
                + " (f when falling), L waterlogged, A air, # solid, . other.");
        ServerTickEvents.END_SERVER_TICK.register(WaterTrace::onTickEnd);
        // The last window and census are written at stop, so even a short run leaves both in the file.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            writeWindowAndCensus(server);
            close();
        });
    }

    public static void count(Count count) {
        COUNTS[count.ordinal()]++;
    }

    /** Writes an event line unless this game second already has trace.maxEventsPerSecond of them. */
    public static void event(String kind, ServerLevel level, BlockPos pos, Supplier<String> detail) {
        long second = level.getGameTime() / 20L;
        if (second != eventSecond) {
            eventSecond = second;
            eventsThisSecond = 0;
        }
        if (eventsThisSecond >= Tuning.getInt(Tunable.TRACE_MAX_EVENTS_PER_SECOND)) {
            eventsOverCap++;
            return;
        }
        eventsThisSecond++;
        eventsWritten++;
        write(prefix(level) + kind + " at=" + pos.getX() + "," + pos.getY() + "," + pos.getZ() + " " + detail.get());
    }

    /** A free-form line, such as a worldgen summary. */
    public static void note(ServerLevel level, String text) {
        write(prefix(level) + "NOTE " + text);
    }

    /** How many ticks a hopping source sat at its last spot before this hop. */
    public static void recordHopGap(long ticks) {
        hopGaps++;
        hopGapSum += ticks;
        hopGapMin = Math.min(hopGapMin, ticks);
        hopGapMax = Math.max(hopGapMax, ticks);
    }

    /** What surrounds the block, one code for each side: "around=d:# u:A n:S s:F7 e:A w:#". */
    public static String around(ServerLevel level, BlockPos pos) {
        StringBuilder out = new StringBuilder("around=");
        for (Direction direction : AROUND_DIRECTIONS) {
            if (direction != Direction.DOWN) out.append(' ');
            out.append(direction.getName().charAt(0)).append(':').append(code(level.getBlockState(pos.relative(direction))));
        }
        return out.toString();
    }

    private static String code(BlockState state) {
        FluidState fluid = state.getFluidState();
        if (state.isAir()) return "A";
        if (fluid.is(FluidTags.WATER)) {
            if (!(state.getBlock() instanceof LiquidBlock)) return "L";
            if (fluid.isSource()) return "S";
            return (fluid.isFalling() ? "f" : "F") + fluid.getAmount();
        }
        return state.isSolid() ? "#" : ".";
    }

    private static String prefix(ServerLevel level) {
        return "t=" + level.getGameTime() + " " + level.dimension().identifier().getPath() + " ";
    }

    private static void onTickEnd(MinecraftServer server) {
        if (System.nanoTime() - windowStartNanos >= Tuning.getInt(Tunable.TRACE_CENSUS_SECONDS) * 1_000_000_000L) {
            writeWindowAndCensus(server);
        }
    }

    private static void writeWindowAndCensus(MinecraftServer server) {
        if (writer == null) return;
        double seconds = (System.nanoTime() - windowStartNanos) / 1.0e9;
        windowStartNanos = System.nanoTime();
        StringBuilder line = new StringBuilder(prefix(server.overworld()))
                .append("WINDOW seconds=").append(String.format(java.util.Locale.ROOT, "%.1f", seconds));
        for (Count count : Count.values()) {
            line.append(' ').append(count.name()).append('=').append(COUNTS[count.ordinal()]);
        }
        line.append(" hop_gaps=").append(hopGaps);
        if (hopGaps > 0) {
            line.append(" hop_gap_min=").append(hopGapMin)
                    .append(" hop_gap_avg=").append(String.format(java.util.Locale.ROOT, "%.1f", hopGapSum / (double) hopGaps))
                    .append(" hop_gap_max=").append(hopGapMax);
        }
        line.append(" events_written=").append(eventsWritten).append(" events_over_cap=").append(eventsOverCap);
        write(line.toString());
        java.util.Arrays.fill(COUNTS, 0L);
        hopGaps = hopGapSum = hopGapMax = eventsWritten = eventsOverCap = 0;
        hopGapMin = Long.MAX_VALUE;
        for (ServerLevel level : server.getAllLevels()) {
            for (ServerPlayer player : level.players()) {
                census(level, player);
            }
        }
        flush();
    }

    /**
     * Counts the water in the cube around the player. A source is free to move when none of the rules
     * the water mixins check would keep it: a touching source (adjacentSourceStaysPut), water on all four
     * sides (surroundedSourceStaysPut) or no flowing water below or beside it to move into.
     */
    private static void census(ServerLevel level, ServerPlayer player) {
        int radius = Tuning.getInt(Tunable.TRACE_CENSUS_RADIUS);
        BlockPos center = player.blockPosition();
        int sources = 0, waterlogged = 0, falling = 0, free = 0, adjacent = 0, surrounded = 0, noOutflow = 0;
        int[] flowingByAmount = new int[9];
        LongOpenHashSet sourceCells = new LongOpenHashSet();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    cursor.setWithOffset(center, dx, dy, dz);
                    if (level.isOutsideBuildHeight(cursor)) continue;
                    BlockState state = level.getBlockState(cursor);
                    FluidState fluid = state.getFluidState();
                    if (!fluid.is(FluidTags.WATER)) continue;
                    if (!(state.getBlock() instanceof LiquidBlock)) {
                        waterlogged++;
                    } else if (!fluid.isSource()) {
                        if (fluid.isFalling()) falling++;
                        else flowingByAmount[fluid.getAmount()]++;
                    } else {
                        sources++;
                        sourceCells.add(cursor.asLong());
                        FlowingFluid self = (FlowingFluid) fluid.getType();
                        BlockPos pos = cursor.immutable();
                        if (FeatureFlags.isEnabled(ModFeature.ADJACENT_SOURCE_STAYS_PUT)
                                && SourceNeighbors.hasAdjacentSource(level, pos, self)) {
                            adjacent++;
                        } else if (FeatureFlags.isEnabled(ModFeature.SURROUNDED_SOURCE_STAYS_PUT)
                                && SourceNeighbors.isEnclosedByWater(level, pos, self)) {
                            surrounded++;
                        } else if (!hasOutflow(level, pos, self)) {
                            noOutflow++;
                        } else {
                            free++;
                        }
                    }
                }
            }
        }
        StringBuilder line = new StringBuilder(prefix(level)).append("CENSUS player=").append(player.getName())
                .append(" at=").append(center.getX()).append(',').append(center.getY()).append(',').append(center.getZ())
                .append(" radius=").append(radius).append(" sources=").append(sources)
                .append(" waterlogged=").append(waterlogged).append(" flowing=[");
        for (int amount = 7; amount >= 1; amount--) {
            line.append(amount).append(':').append(flowingByAmount[amount]).append(amount > 1 ? " " : "");
        }
        line.append("] falling=").append(falling).append(" free=").append(free).append(" pinned_adjacent=").append(adjacent)
                .append(" pinned_surrounded=").append(surrounded).append(" no_outflow=").append(noOutflow);
        appendClumps(line, sourceCells);
        write(line.toString());
    }

    private static boolean hasOutflow(ServerLevel level, BlockPos pos, FlowingFluid self) {
        for (Direction direction : OUTFLOW_DIRECTIONS) {
            BlockState neighbour = level.getBlockState(pos.relative(direction));
            FluidState fluid = neighbour.getFluidState();
            if (neighbour.getBlock() instanceof LiquidBlock && self.isSame(fluid.getType()) && !fluid.isSource()) return true;
        }
        return false;
    }

    /** Groups the sources into clumps of touching sources (six sides) and writes their number and sizes. */
    private static void appendClumps(StringBuilder line, LongOpenHashSet sources) {
        int clumps = 0, singles = 0, largest = 0;
        LongOpenHashSet seen = new LongOpenHashSet();
        Deque<Long> queue = new ArrayDeque<>();
        for (long start : sources) {
            if (!seen.add(start)) continue;
            clumps++;
            int size = 0;
            queue.add(start);
            while (!queue.isEmpty()) {
                long cell = queue.poll();
                size++;
                for (Direction direction : AROUND_DIRECTIONS) {
                    long next = BlockPos.asLong(BlockPos.getX(cell) + direction.getStepX(),
                            BlockPos.getY(cell) + direction.getStepY(), BlockPos.getZ(cell) + direction.getStepZ());
                    if (sources.contains(next) && seen.add(next)) queue.add(next);
                }
            }
            if (size == 1) singles++;
            largest = Math.max(largest, size);
        }
        line.append(" clumps=").append(clumps).append(" largest_clump=").append(largest).append(" single_sources=").append(singles);
    }

    private static void write(String line) {
        if (writer == null) return;
        try {
            writer.write(line);
            writer.newLine();
        } catch (IOException e) {
            RealisticWater.LOGGER.warn("[water-trace] Failed to write the trace, closing it", e);
            close();
        }
    }

    private static void flush() {
        try {
            if (writer != null) writer.flush();
        } catch (IOException e) {
            RealisticWater.LOGGER.warn("[water-trace] Failed to write the trace, closing it", e);
            close();
        }
    }

    private static void close() {
        ON = false;
        if (writer == null) return;
        try {
            writer.close();
        } catch (IOException e) {
            RealisticWater.LOGGER.warn("[water-trace] Failed to close the trace", e);
        }
        writer = null;
    }
}

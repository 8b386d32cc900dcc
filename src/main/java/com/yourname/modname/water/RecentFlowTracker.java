package com.yourname.modname.water;

import it.unimi.dsi.fastutil.longs.Long2LongOpenHashMap;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Tracks the game time at which water block positions last flowed.
 *
 * <p>Once a level's map grows past {@link #SWEEP_THRESHOLD} entries, entries older than
 * {@link #MAX_RETENTION_TICKS} are swept to bound memory usage.
 *
 * <p><b>Per-level state</b>: entries are keyed per {@link ServerLevel} so a level's entries can be
 * garbage-collected when it is unloaded.
 */
public final class RecentFlowTracker {
    /** Map size above which old entries are swept. */
    private static final int SWEEP_THRESHOLD = 4096;

    /**
     * 200 ticks. A sweep can drop entries older than this, so windows longer than 200 ticks may
     * miss positions removed by one.
     */
    private static final long MAX_RETENTION_TICKS = 20L * 10L; // 10 seconds

    /**
     * Per-level maps so a level's entries are garbage-collectable when its {@link ServerLevel} is
     * unloaded.
     */
    private static final Map<ServerLevel, Long2LongOpenHashMap> LAST_FLOWED_TICK = new WeakHashMap<>();

    private RecentFlowTracker() {}

    /** Marks a position as having flowed at the current game time. */
    public static void markFlowed(ServerLevel level, BlockPos pos) {
        Long2LongOpenHashMap map = LAST_FLOWED_TICK.computeIfAbsent(level, l -> new Long2LongOpenHashMap());
        long tick = level.getGameTime();
        // Overwrites any earlier mark, so only the latest flow time is kept.
        map.put(pos.asLong(), tick);
        // Sweeps are triggered only from here, after the insert.
        if (map.size() > SWEEP_THRESHOLD) sweep(map, tick);
    }

    /**
     * Returns {@code true} if this position was marked within the caller's {@code windowTicks}.
     * Does NOT remove the entry, so different call sites can use independent time windows.
     */
    public static boolean hasRecentlyFlowed(ServerLevel level, BlockPos pos, long windowTicks) {
        Long2LongOpenHashMap map = LAST_FLOWED_TICK.get(level);
        if (map == null || !map.containsKey(pos.asLong())) return false;
        long markedTick = map.get(pos.asLong());
        long now = level.getGameTime();
        // Inclusive: marked at 100 with a window of 5, this holds through tick 105.
        return (now - markedTick) <= windowTicks;
    }

    /** Returns the last-flowed gametime for a position, or {@code -1} if not tracked. */
    public static long lastFlowedTick(ServerLevel level, BlockPos pos) {
        Long2LongOpenHashMap map = LAST_FLOWED_TICK.get(level);
        // Callers must check for -1 before subtracting it from game time.
        return map != null && map.containsKey(pos.asLong()) ? map.get(pos.asLong()) : -1L;
    }

    /** Total tracked entries across all levels. */
    public static int totalEntries() {
        int total = 0;
        for (Long2LongOpenHashMap m : LAST_FLOWED_TICK.values()) total += m.size();
        return total;
    }

    /** Drops entries older than {@link #MAX_RETENTION_TICKS} to bound memory usage. */
    private static void sweep(Long2LongOpenHashMap map, long now) {
        // An entry exactly 200 ticks old is kept.
        map.long2LongEntrySet().removeIf(entry -> (now - entry.getLongValue()) > MAX_RETENTION_TICKS);
    }
}

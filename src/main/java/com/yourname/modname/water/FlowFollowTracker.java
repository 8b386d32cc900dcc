package com.yourname.modname.water;

import it.unimi.dsi.fastutil.longs.Long2LongOpenHashMap;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Tracks, per block position, how long a wait has been running and how long a measured reach has
 * stayed the same.
 *
 * <p>Entries store the game time at which tracking started and the elapsed time is computed on read.
 */
public final class FlowFollowTracker {
    /** Map size above which stale entries are swept. */
    private static final int SWEEP_THRESHOLD = 4096;
    /** Entries older than this many ticks are dropped by a sweep — 60s at 20tps. */
    private static final long MAX_RETENTION_TICKS = 20L * 60L;

    /**
     * Per-level maps so a level's tracking state is garbage collectable when its
     * {@link ServerLevel} is unloaded.
     */
    private static final Map<ServerLevel, Long2LongOpenHashMap> WAIT_STARTED_TICK = new WeakHashMap<>();

    /**
     * Last reach recorded for each position and the game time it was first observed at that value.
     */
    private static final Map<ServerLevel, Long2LongOpenHashMap> LAST_REACH = new WeakHashMap<>();
    /**
     * Game time at which each position's reach last changed, keyed like LAST_REACH.
     */
    private static final Map<ServerLevel, Long2LongOpenHashMap> REACH_CHANGED_TICK = new WeakHashMap<>();

    private FlowFollowTracker() {}

    /**
     * Returns how long (in ticks) this position has been waiting, starting the wait clock (and
     * returning 0) if it wasn't already running.
     */
    public static long trackAndGetElapsed(ServerLevel level, BlockPos pos) {
        Long2LongOpenHashMap waitStarted =
                WAIT_STARTED_TICK.computeIfAbsent(level, l -> new Long2LongOpenHashMap());

        long now = level.getGameTime();
        long key = pos.asLong();
        // The first call starts the clock and returns 0. Started at 1000 and read at 1030, the
        // result is 30.
        if (!waitStarted.containsKey(key)) {
            waitStarted.put(key, now);
            // Sweeps run only when a new key is inserted past 4096 entries, and drop only entries
            // older than 1200 ticks, so a map of recent entries stays large.
            if (waitStarted.size() > SWEEP_THRESHOLD) sweep(waitStarted, now);
            return 0;
        }
        return now - waitStarted.get(key);
    }

    /**
     * Records this tick's measured reach for the position and returns how many ticks it has held the
     * same reach (0 on the first observation or the tick the value changes). See {@link #LAST_REACH}.
     */
    public static long recordReachAndGetStableTicks(ServerLevel level, BlockPos pos, long reach) {
        Long2LongOpenHashMap lastReach =
                LAST_REACH.computeIfAbsent(level, l -> new Long2LongOpenHashMap());
        Long2LongOpenHashMap reachChanged =
                REACH_CHANGED_TICK.computeIfAbsent(level, l -> new Long2LongOpenHashMap());

        long now = level.getGameTime();
        long key = pos.asLong();
        // Any change in reach restarts the stable count at 0.
        if (!lastReach.containsKey(key) || lastReach.get(key) != reach) {
            lastReach.put(key, reach);
            reachChanged.put(key, now);
            if (lastReach.size() > SWEEP_THRESHOLD) {
                // Age is taken from the last change, so a position stable for over 1200 ticks is
                // dropped even while still observed. lastReach is then trimmed so both maps keep
                // the same keys.
                sweep(reachChanged, now);
                lastReach.keySet().retainAll(reachChanged.keySet());
            }
            return 0;
        }
        return now - reachChanged.get(key);
    }

    /** Removes all tracking state for the position. */
    public static void clear(ServerLevel level, BlockPos pos) {
        long key = pos.asLong();
        // A level with no map yet is skipped.
        for (Map<ServerLevel, Long2LongOpenHashMap> map :
                List.of(WAIT_STARTED_TICK, LAST_REACH, REACH_CHANGED_TICK)) {
            Long2LongOpenHashMap m = map.get(level);
            if (m != null) m.remove(key);
        }
    }

    /** Total tracked wait clocks across all levels. */
    public static int totalEntries() {
        int total = 0;
        // Counts wait clocks only, not reach entries.
        for (Long2LongOpenHashMap m : WAIT_STARTED_TICK.values()) total += m.size();
        return total;
    }

    /** Drops entries that have outlived {@link #MAX_RETENTION_TICKS}. */
    private static void sweep(Long2LongOpenHashMap map, long now) {
        // An entry exactly 1200 ticks old is kept.
        map.long2LongEntrySet().removeIf(entry -> now - entry.getLongValue() > MAX_RETENTION_TICKS);
    }
}

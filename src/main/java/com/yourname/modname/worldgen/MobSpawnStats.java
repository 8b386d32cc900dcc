package com.yourname.modname.worldgen;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.LongAdder;

/**
 * Counts recorded mob spawns per biome and entity pair. Keys have the form {@code biome|entity}.
 */
public final class MobSpawnStats {
    private static final ConcurrentHashMap<String, LongAdder> COUNTS = new ConcurrentHashMap<>();

    private MobSpawnStats() {}

    public static void record(String biomePath, String entityPath) {
        // The LongAdder per key lets concurrent callers increment without losing counts.
        COUNTS.computeIfAbsent(biomePath + '|' + entityPath, key -> new LongAdder()).increment();
    }

    public static void reset() {
        COUNTS.clear();
    }

    public static Set<String> keys() {
        // This is the map's live key view, so it reflects later records and resets.
        return COUNTS.keySet();
    }

    public static long total(String key) {
        LongAdder count = COUNTS.get(key);
        return count == null ? 0L : count.sum();
    }

    /** The biome part of a key. */
    public static String biomeOf(String key) {
        // Splits at the first '|'. A key without one makes substring throw here, while entityOf
        // returns the whole key.
        return key.substring(0, key.indexOf('|'));
    }

    /** The entity part of a key. */
    public static String entityOf(String key) {
        return key.substring(key.indexOf('|') + 1);
    }
}

package com.yourname.modname.debug;

import java.util.concurrent.atomic.AtomicLongArray;
import java.util.concurrent.atomic.LongAdder;

/*
 * Section timings and event counters for the debug log. Everything is gated behind a single
 * volatile flag: with it off, start() hands out a zero token that end() ignores, and count() is a
 * volatile read and a branch.
 */
public final class DebugMetrics {

	/**
	 * Timed sections. {@link Kind} groups them into mod code, vanilla server-tick phases and
	 * client work.
	 */
	public enum Section {
		/**
		 * A section's ordinal indexes the timing arrays, which are sized from values(), so every
		 * constant always has a slot.
		 */
		WATER_HOP("water.hop", Kind.MOD),
		WATER_FOLLOW("water.follow", Kind.MOD),
		WATER_EVAPORATE("water.evap", Kind.MOD),
		FIRE("fire", Kind.MOD),
		FOLIAGE("foliage", Kind.MOD),
		LEAF_SEED("leaf.seed", Kind.MOD),
		TREE_GROW("tree.grow", Kind.MOD),
		VINE("vine", Kind.MOD),
		MOSS("moss", Kind.MOD),
		WORLDGEN_FLOOD("worldgen.flood", Kind.MOD),
		WORLDGEN_SKY_ORE("worldgen.skyore", Kind.MOD),
		WORLDGEN_SKY_CANOPY("worldgen.skycanopy", Kind.MOD),
		SRV_PACKETS("srv.packets", Kind.SERVER_PHASE),
		SRV_LEVEL_TICK("srv.level_tick", Kind.SERVER_PHASE),
		SRV_FLUID_TICKS("srv.fluid_ticks", Kind.SERVER_PHASE),
		SRV_BLOCK_TICKS("srv.block_ticks", Kind.SERVER_PHASE),
		SRV_CHUNK_TICKS("srv.chunk_ticks", Kind.SERVER_PHASE),
		SRV_ENTITIES("srv.entities", Kind.SERVER_PHASE),
		SRV_BLOCK_ENTITIES("srv.block_entities", Kind.SERVER_PHASE),
		CLIENT_FRAME("client.frame", Kind.CLIENT),
		CLIENT_TICK("client.tick", Kind.CLIENT);

		public final String label;
		public final Kind kind;

		Section(final String label, final Kind kind) {
			this.label = label;
			this.kind = kind;
		}
	}

	public enum Kind {
		MOD, SERVER_PHASE, CLIENT
	}

	/** Event counters. */
	public enum Counter {
		// water tick outcomes
		WATER_HOPS, WATER_JUMPS, WATER_PIN_ADJACENT, WATER_PIN_SURROUNDED, WATER_NO_OUTFLOW, WATER_EVAPORATED,
		/**
		 * A counter's ordinal indexes COUNTER_TOTALS, and WaterBands.summary reads its counts
		 * array by the same ordinals.
		 */
		WATER_SEED_CHECKS, WATER_SEED_SUPPRESSED,
		// water tick outcome by distance band from the block centre to the nearest player
		// (0=<16, 1=16-48, 2=48-100, 3=>=100 blocks), see WaterBands
		WATER_DIST_MOVE_0, WATER_DIST_MOVE_1, WATER_DIST_MOVE_2, WATER_DIST_MOVE_3,
		/**
		 * The suffix is the band index: four bands for the three edges in WaterBands.
		 */
		WATER_DIST_SURROUNDED_0, WATER_DIST_SURROUNDED_1, WATER_DIST_SURROUNDED_2, WATER_DIST_SURROUNDED_3,
		WATER_DIST_NO_OUTFLOW_0, WATER_DIST_NO_OUTFLOW_1, WATER_DIST_NO_OUTFLOW_2, WATER_DIST_NO_OUTFLOW_3,
		WATER_DIST_WAITING_0, WATER_DIST_WAITING_1, WATER_DIST_WAITING_2, WATER_DIST_WAITING_3,
		// follow search
		FOLLOW_WAITING, FOLLOW_BFS_RUNS, FOLLOW_BFS_NODES,
		// follow reschedule reasons
		FOLLOW_RESCHED_NO_OUTFLOW, FOLLOW_RESCHED_THROTTLED, FOLLOW_RESCHED_STALE,
		// fire
		FIRE_IGNITIONS, FIRE_WIDE_SCANS, FIRE_GAP_TRIES, FIRE_DENSE_BURNOUTS, FIRE_FLASH_EXTINGUISH, FIRE_AGE_JUMPS,
		FOLIAGE_ATTEMPTS, FOLIAGE_TOO_DARK,
		// world generation
		WORLDGEN_CHUNKS, WORLDGEN_BLOCKS, WORLDGEN_CAP_HITS,
		WORLDGEN_SKY_ORE_CANDIDATES, WORLDGEN_SKY_ORE_CLUSTERS, WORLDGEN_SKY_ORE_BLOCKS,
		WORLDGEN_SKY_GHAST_SPAWNED, WORLDGEN_SKY_CANOPY_BLOCKS,
		AIR_SWIM_SPAWNS, MOSS_CONVERSIONS,
		// weather
		WEATHER_STORMS, WEATHER_LIGHTNING,
		// client side
		CLIENT_BLOCK_UPDATES, CLIENT_SECTION_UPDATES,
		CLIENT_CHUNK_PACKETS,
		CLIENT_SLOW_FRAMES,
		MOD_FLUID_TICKS_SCHEDULED,
		// chunk lifecycle
		CHUNKS_LOADED, CHUNKS_GENERATED
	}

	private static final Section[] SECTIONS = Section.values();
	private static final Counter[] COUNTERS = Counter.values();

	/**
	 * One LongAdder per slot, because increments from several threads contend less on it than on a
	 * single shared atomic.
	 */
	private static LongAdder[] adders(final int n) {
		final LongAdder[] out = new LongAdder[n];
		for (int i = 0; i < n; i++) {
			out[i] = new LongAdder();
		}
		return out;
	}

	/**
	 * These sums are never reset in this class. Only the per-section max is cleared, by
	 * takeSectionMaxNanos.
	 */
	private static final LongAdder[] SECTION_NANOS = DebugMetrics.adders(DebugMetrics.SECTIONS.length);
	private static final LongAdder[] SECTION_CALLS = DebugMetrics.adders(DebugMetrics.SECTIONS.length);
	/** Max single-section duration since the last {@link #takeSectionMaxNanos}. */
	private static final AtomicLongArray SECTION_MAX_NANOS = new AtomicLongArray(DebugMetrics.SECTIONS.length);
	private static final LongAdder[] COUNTER_TOTALS = DebugMetrics.adders(DebugMetrics.COUNTERS.length);

	/** True once the debug log has been enabled. */
	private static volatile boolean enabled;

	private DebugMetrics() {
	}

	public static void enable() {
		// Nothing here turns it off again. Events before this call are not counted.
		DebugMetrics.enabled = true;
	}

	public static boolean isEnabled() {
		return DebugMetrics.enabled;
	}

	/** Opens a timing window. Returns 0 (a no-op token) when disabled so callers cost almost nothing. */
	public static long start() {
		// 0 doubles as the "disabled" marker, so a window opened before enable() stays unrecorded
		// even if end() runs afterwards.
		return DebugMetrics.enabled ? System.nanoTime() : 0L;
	}

	/** Closes a window opened by {@link #start()} and accumulates it under {@code section}. */
	public static void end(final Section section, final long startToken) {
		if (startToken == 0L) {
			return;
		}
		final long elapsed = System.nanoTime() - startToken;
		final int i = section.ordinal();
		DebugMetrics.SECTION_NANOS[i].add(elapsed);
		DebugMetrics.SECTION_CALLS[i].increment();
		// Keeps the largest single window since the last take, even with concurrent callers.
		DebugMetrics.SECTION_MAX_NANOS.accumulateAndGet(i, elapsed, Math::max);
	}

	/**
	 * Like {@link #end} but only adds the elapsed time: it counts no call and does not touch the
	 * per-section max.
	 */
	public static void endPartial(final Section section, final long startToken) {
		if (startToken == 0L) {
			return;
		}
		// Adds time without adding a call, so nanos per call includes these pieces while the call
		// count does not grow.
		DebugMetrics.SECTION_NANOS[section.ordinal()].add(System.nanoTime() - startToken);
	}

	/** Increments an event counter. No-op when disabled. */
	public static void count(final Counter counter) {
		if (DebugMetrics.enabled) {
			DebugMetrics.COUNTER_TOTALS[counter.ordinal()].increment();
		}
	}

	public static void count(final Counter counter, final long amount) {
		if (DebugMetrics.enabled) {
			DebugMetrics.COUNTER_TOTALS[counter.ordinal()].add(amount);
		}
	}

	public static long sectionNanos(final Section section) {
		return DebugMetrics.SECTION_NANOS[section.ordinal()].sum();
	}

	public static long sectionCalls(final Section section) {
		return DebugMetrics.SECTION_CALLS[section.ordinal()].sum();
	}

	/** Returns and clears this section's maximum single-window duration since the last call. */
	public static long takeSectionMaxNanos(final Section section) {
		// Reads and clears in one atomic step, so a window that ends concurrently lands in this
		// result or the next one and is never lost.
		return DebugMetrics.SECTION_MAX_NANOS.getAndSet(section.ordinal(), 0L);
	}

	public static long counter(final Counter counter) {
		return DebugMetrics.COUNTER_TOTALS[counter.ordinal()].sum();
	}
}

package com.yourname.modname.debug;

import com.yourname.modname.RealisticWater;
import com.yourname.modname.config.FeatureFlags;
import com.yourname.modname.config.ModFeature;
import com.yourname.modname.config.Tunable;
import com.yourname.modname.config.Tuning;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.gamerules.GameRules;

/*
 * The "context" section of the debug log: machine, JVM, server settings, features and changed
 * tunables, plus a small CPU benchmark. It also owns the chunk-lifecycle listener, registered once.
 */
public final class DebugEnvironment {

	public static final int CORES = Runtime.getRuntime().availableProcessors();
	/**
	 * Bytes shifted down by 20 give MiB. Example: 4_294_967_296 becomes 4096.
	 */
	public static final long MAX_HEAP_MB = Runtime.getRuntime().maxMemory() >> 20;

	// A fixed amount of real work (millis). Lower = faster machine.
	private static volatile double benchMs = -1.0d;
	/**
	 * 25 ns is only the value reported before measure() first runs.
	 */
	private static volatile double nanoTimeCostNs = 25.0d;

	private static boolean registered;

	private DebugEnvironment() {
	}

	public static synchronized void register() {
		// A second registration would add a second listener and double both chunk counters.
		if (registered) {
			return;
		}
		registered = true;
		// counts every loaded chunk and, separately, the newly generated ones
		ServerChunkEvents.CHUNK_LOAD.register((level, chunk, isNew) -> {
			DebugMetrics.count(DebugMetrics.Counter.CHUNKS_LOADED);
			if (isNew) {
				DebugMetrics.count(DebugMetrics.Counter.CHUNKS_GENERATED);
			}
		});
	}

	/** @return the measured benchmark in millis, or a negative number before the first header */
	public static double benchMs() {
		return benchMs;
	}

	public static double nanoTimeCostNs() {
		return nanoTimeCostNs;
	}

	public static void logHeader(MinecraftServer server) {
		// Re-measured on every header, so the logged numbers come from this call. The loops add a
		// short pause for the caller.
		measure();
		RealisticWater.LOGGER.info("[env] cpu cores {}, max heap {}MB, java {} ({}), os {} {}, cpu benchmark {}ms (lower = faster machine), System.nanoTime ~{}ns",
			CORES,
			MAX_HEAP_MB,
			System.getProperty("java.version"),
			System.getProperty("java.vm.name"),
			System.getProperty("os.name"),
			System.getProperty("os.arch"),
			String.format(Locale.ROOT, "%.0f", benchMs),
			String.format(Locale.ROOT, "%.0f", nanoTimeCostNs));
		// raw JVM flags
		RealisticWater.LOGGER.info("[env] jvm args: {}", ManagementFactory.getRuntimeMXBean().getInputArguments());
		RealisticWater.LOGGER.info("[env] view distance {}, simulation distance {}, randomTickSpeed {}, singleplayer {}",
			server.getPlayerList().getViewDistance(),
			server.getPlayerList().getSimulationDistance(),
			server.overworld().getGameRules().get(GameRules.RANDOM_TICK_SPEED),
			!server.isDedicatedServer());

		List<String> on = new ArrayList<>();
		List<String> off = new ArrayList<>();
		for (ModFeature feature : ModFeature.values()) {
			(FeatureFlags.isEnabled(feature) ? on : off).add(feature.id);
		}
		RealisticWater.LOGGER.info("[env] features on: {}", on);
		RealisticWater.LOGGER.info("[env] features off: {}", off);

		List<String> changed = new ArrayList<>();
		for (Tunable tunable : Tunable.values()) {
			double value = switch (tunable.kind) {
				case INT -> Tuning.getInt(tunable);
				case FLOAT -> Tuning.getFloat(tunable);
				case BOOL -> Tuning.getBool(tunable) ? 1d : 0d;
			};
			// Compared at the float precision getFloat reads, so BOOL is mapped to 1/0 first.
			// Non-FLOAT values are printed as whole numbers, e.g. "id=20".
			if (Math.abs(value - (float) tunable.defaultValue) > 1.0E-9d) {
				changed.add(tunable.id + "=" + (tunable.kind == Tunable.Kind.FLOAT ? String.valueOf(value) : String.valueOf((long) value)));
			}
		}
		RealisticWater.LOGGER.info("[env] tunables changed from defaults: {}", changed.isEmpty() ? "none" : changed);
	}

	private static void measure() {
		// System.nanoTime cost. The sink check keeps the JIT from dropping the timed loop.
		long sink = 0L;
		int calls = 200_000;
		long t0 = System.nanoTime();
		for (int i = 0; i < calls; i++) {
			sink += System.nanoTime();
		}
		long t1 = System.nanoTime();
		// Average cost per call, floored at 1 ns. Example: 200_000 calls in 5 ms give 25 ns.
		nanoTimeCostNs = Math.max(1.0d, (double) (t1 - t0) / calls);
		// Reading sink keeps the loop's result observable.
		if (sink == 42L) {
			nanoTimeCostNs += 1.0d;
		}

		// three rounds, keep the fastest
		double best = Double.MAX_VALUE;
		long check = 0L;
		for (int round = 0; round < 3; round++) {
			long start = System.nanoTime();
			long acc = round;
			// A fresh map each round, so every round does the same inserts. The key is the top 16
			// bits of acc, so the map holds at most 65,536 entries.
			Map<Integer, Integer> map = new HashMap<>();
			for (int i = 0; i < 400_000; i++) {
				// 64-bit LCG step, deterministic work
				acc = acc * 6364136223846793005L + 1442695040888963407L;
				map.merge((int) (acc >>> 48), 1, Integer::sum);
			}
			check += acc + map.size();
			best = Math.min(best, (System.nanoTime() - start) / 1_000_000.0d);
		}
		// check plays the same role as sink above.
		benchMs = best + (check == 42L ? 1.0E-9d : 0.0d);
	}
}

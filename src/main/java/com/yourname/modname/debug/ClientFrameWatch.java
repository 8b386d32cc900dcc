package com.yourname.modname.debug;

import com.yourname.modname.RealisticWater;
import com.yourname.modname.config.Tunable;
import com.yourname.modname.config.Tuning;

import java.util.Locale;

/*
 * Slow client frames: every frame over the configured threshold is counted, and at most one line
 * per second is logged, carrying the worst frame and how many slow frames were skipped since the
 * previous line.
 */
public final class ClientFrameWatch {

	/** At least this far between two log lines. */
	private static final long MIN_LOG_GAP_NANOS = 1_000_000_000L;

	private static long lastLogNanos;
	private static long suppressedSinceLog;
	private static double worstSinceLogMs;

	private ClientFrameWatch() {
	}

	/**
	 * Called at the end of a client frame with its duration. Only frames over
	 * {@code Tunable.DEBUG_SLOW_FRAME_MS} are touched at all.
	 */
	public static void onFrameEnd(long frameNanos) {
		double frameMs = frameNanos / 1_000_000.0;
		// A frame exactly at the threshold counts as slow. Example: 16_700_000 ns gives 16.7 ms.
		if (frameMs < Tuning.getInt(Tunable.DEBUG_SLOW_FRAME_MS)) {
			return;
		}
		DebugMetrics.count(DebugMetrics.Counter.CLIENT_SLOW_FRAMES);
		// Updated before the gap check, so a skipped frame's time still shows up as the worst
		// value on the next logged line.
		worstSinceLogMs = Math.max(worstSinceLogMs, frameMs);
		long now = System.nanoTime();
		if (now - lastLogNanos < MIN_LOG_GAP_NANOS) {
			suppressedSinceLog++;
			return;
		}
		RealisticWater.LOGGER.warn("[slow-frame] client frame took {}ms (worst {}ms, {} more slow frame(s) since the last line)",
			String.format(Locale.ROOT, "%.0f", frameMs),
			String.format(Locale.ROOT, "%.0f", worstSinceLogMs),
			suppressedSinceLog);
		// All three are reset together, so each line covers only the frames since the previous
		// line.
		lastLogNanos = now;
		suppressedSinceLog = 0L;
		worstSinceLogMs = 0.0d;
	}
}

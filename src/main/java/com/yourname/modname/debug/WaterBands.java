package com.yourname.modname.debug;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.jspecify.annotations.Nullable;

/*
 * Water events bucketed by how far the acting block is from the nearest player, as raw counts per
 * distance band.
 */
public final class WaterBands {

	public enum Event {
		MOVE, PIN_SURROUNDED, NO_OUTFLOW, WAITING
	}

	/** Upper exclusive edges; distances at or beyond the last edge fall in the last band. */
	private static final double[] BAND_EDGES = {16.0d, 48.0d, 100.0d};

	/**
	 * Rows follow Event order and columns follow the bands, so a new Event or edge needs a
	 * matching row or column here.
	 */
	private static final DebugMetrics.Counter[][] COUNTERS = {
		{
			DebugMetrics.Counter.WATER_DIST_MOVE_0,
			DebugMetrics.Counter.WATER_DIST_MOVE_1,
			DebugMetrics.Counter.WATER_DIST_MOVE_2,
			DebugMetrics.Counter.WATER_DIST_MOVE_3
		}, {
			DebugMetrics.Counter.WATER_DIST_SURROUNDED_0,
			DebugMetrics.Counter.WATER_DIST_SURROUNDED_1,
			DebugMetrics.Counter.WATER_DIST_SURROUNDED_2,
			DebugMetrics.Counter.WATER_DIST_SURROUNDED_3
		}, {
			DebugMetrics.Counter.WATER_DIST_NO_OUTFLOW_0,
			DebugMetrics.Counter.WATER_DIST_NO_OUTFLOW_1,
			DebugMetrics.Counter.WATER_DIST_NO_OUTFLOW_2,
			DebugMetrics.Counter.WATER_DIST_NO_OUTFLOW_3
		}, {
			DebugMetrics.Counter.WATER_DIST_WAITING_0,
			DebugMetrics.Counter.WATER_DIST_WAITING_1,
			DebugMetrics.Counter.WATER_DIST_WAITING_2,
			DebugMetrics.Counter.WATER_DIST_WAITING_3
		}
	};

	private WaterBands() {
	}

	/** Records {@code event} for {@code pos} in the band of the closest player on {@code level}. */
	public static void record(final Event event, final ServerLevel level, final BlockPos pos) {
		if (!DebugMetrics.isEnabled()) {
			return; // cheap guard: with the log off, skip even the player iteration below
		}
		DebugMetrics.count(WaterBands.COUNTERS[event.ordinal()][WaterBands.band(level, pos)]);
	}

	private static int band(final ServerLevel level, final BlockPos pos) {
		final double x = pos.getX() + 0.5d;
		final double y = pos.getY() + 0.5d;
		final double z = pos.getZ() + 0.5d;
		// With no players the distance stays MAX_VALUE and the event falls in the last band.
		double nearestSq = Double.MAX_VALUE;
		for (final ServerPlayer player : level.players()) {
			nearestSq = Math.min(nearestSq, player.distanceToSqr(x, y, z));
		}
		for (int i = 0; i < WaterBands.BAND_EDGES.length; i++) {
			// Squared distances are compared to avoid a square root. Example: 20 blocks gives 400,
			// which is not below 256 but is below 2304, so band 1.
			if (nearestSq < WaterBands.BAND_EDGES[i] * WaterBands.BAND_EDGES[i]) {
				return i;
			}
		}
		return WaterBands.BAND_EDGES.length;
	}

	/** One line for the log, or null when every band count is zero. */
	public static @Nullable String summary(final long[] counts) {
		// Example: "by distance from nearest player (blocks <16 / 16-48 / 48-100 / >100): moved 3
		// / 0 / 0 / 1 | surrounded 0 / ...".
		final StringBuilder out = new StringBuilder("by distance from nearest player (blocks ");
		for (int i = 0; i <= WaterBands.BAND_EDGES.length; i++) {
			if (i > 0) {
				out.append(" / ");
			}
			out.append(WaterBands.label(i));
		}
		out.append("): ");
		final String[] names = {"moved", "surrounded", "no outflow", "waiting"};
		long total = 0L;
		for (int e = 0; e < WaterBands.COUNTERS.length; e++) {
			if (e > 0) {
				out.append(" | ");
			}
			out.append(names[e]).append(' ');
			for (int b = 0; b <= WaterBands.BAND_EDGES.length; b++) {
				if (b > 0) {
					out.append(" / ");
				}
				// counts is indexed by Counter ordinal, so it must cover every Counter.
				final long n = counts[WaterBands.COUNTERS[e][b].ordinal()];
				total += n;
				out.append(n);
			}
		}
		return total == 0L ? null : out.toString();
	}

	private static String label(final int band) {
		if (band == 0) {
			return "<" + (int) WaterBands.BAND_EDGES[0];
		}
		if (band == WaterBands.BAND_EDGES.length) {
			return ">" + (int) WaterBands.BAND_EDGES[WaterBands.BAND_EDGES.length - 1];
		}
		// A middle band runs from edge band-1 to edge band. Example: band 2 is "48-100".
		return (int) WaterBands.BAND_EDGES[band - 1] + "-" + (int) WaterBands.BAND_EDGES[band];
	}
}

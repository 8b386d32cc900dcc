package com.yourname.modname.debug;

import com.yourname.modname.RealisticWater;
import com.yourname.modname.config.Tunable;
import com.yourname.modname.config.Tuning;

import java.util.concurrent.atomic.LongAdder;

/*
 * Watches for server ticks that keep running past the configured threshold and logs samples of
 * the server thread's stack. The watcher thread also notices when its own short sleep took far
 * too long: that means the whole process was frozen, not that a tick was slow.
 */
public final class StallWatchdog {

	private static final long POLL_MILLIS = 50L;
	/** Minimum gap between two stack samples of the same tick. */
	private static final long RESAMPLE_NANOS = 1_000_000_000L;
	/** A poll that took at least this long means the whole process was frozen. */
	private static final long PROCESS_FREEZE_MILLIS = 1_000L;

	/** Frames per logged stack dump. */
	private static final int STACK_FRAMES_LOGGED = 16;

	/** Cap on stack samples logged for any one tick. */
	private static final int MAX_SAMPLES_PER_TICK = 10;

	public static final LongAdder SAMPLES = new LongAdder();
	public static final LongAdder FREEZES = new LongAdder();

	private static volatile Thread serverThread;
	private static volatile long tickStartNanos;
	/** Monotonic server-tick counter, bumped first thing in {@link #onTickStart()}. */
	private static volatile long tickNumber;

	/**
	 * reportedTick, samplesThisTick and lastSampleNanos are only read and written by the watcher
	 * thread, so they need no volatile.
	 */
	private static long reportedTick = -1L;
	private static int samplesThisTick;
	private static long lastSampleNanos;
	private static boolean started;

	private StallWatchdog() {
	}

	/**
	 * Starts the watchdog thread (idempotent). A daemon thread, so it never holds the JVM open at
	 * shutdown.
	 */
	public static synchronized void start() {
		if (StallWatchdog.started) {
			return;
		}
		StallWatchdog.started = true;
		final Thread thread = new Thread(StallWatchdog::run, "realistic-water-stall-watchdog");
		thread.setDaemon(true);
		thread.start();
	}

	/** Marks the server thread and the start of this tick. */
	public static void onTickStart() {
		StallWatchdog.serverThread = Thread.currentThread();
		// Bumped before the start time is written. Once the watcher reads the new start, it also
		// sees the new tick number.
		StallWatchdog.tickNumber++;
		StallWatchdog.tickStartNanos = System.nanoTime();
	}

	/** Clears the tick marker. */
	public static void onTickEnd() {
		// 0 means "no tick running", and the watcher skips every poll while it is 0.
		StallWatchdog.tickStartNanos = 0L;
	}

	/** The id of the server tick currently running (the one {@link #onTickStart} last stamped). */
	public static long currentTickNumber() {
		return StallWatchdog.tickNumber;
	}

	private static void run() {
		// wall-clock step between polls: a large one means the whole process was frozen
		long previousWake = System.nanoTime();
		for (;;) {
			try {
				Thread.sleep(POLL_MILLIS);
			} catch (final InterruptedException ignored) {
				// An interrupt ends the thread for good. start() will not restart it because
				// started stays true.
				return;
			}
			final long now = System.nanoTime();
			final long sleptMillis = (now - previousWake) / 1_000_000L;
			previousWake = now;

			// Example: a 50 ms sleep that wakes 3 s later logs ~3000 ms. The tick check is skipped
			// for that poll, because the frozen time would also count against the running tick.
			if (sleptMillis >= PROCESS_FREEZE_MILLIS) {
				RealisticWater.LOGGER.warn("[stall] the whole process was frozen for ~{}ms (a {}ms sleep took that long): OS sleep/suspend, a JVM pause or the machine being starved - not caused by any tick code", sleptMillis, POLL_MILLIS);
				StallWatchdog.FREEZES.increment();
				continue;
			}

			final long start = StallWatchdog.tickStartNanos;
			final Thread target = StallWatchdog.serverThread;

			if (start == 0L || target == null) {
				continue;
			}
			final long runningMillis = (now - start) / 1_000_000L;
			// The threshold is read on every poll, not cached.
			if (runningMillis < Tuning.getInt(Tunable.DEBUG_STALL_WATCH_MS)) {
				continue;
			}

			// the sample budget belongs to the tick: reset it when a new tick is being sampled
			final long tick = StallWatchdog.tickNumber;
			if (tick != StallWatchdog.reportedTick) {
				StallWatchdog.reportedTick = tick;
				StallWatchdog.samplesThisTick = 0;
				StallWatchdog.lastSampleNanos = 0L;
			}
			// at most MAX_SAMPLES_PER_TICK samples per tick, at least RESAMPLE_NANOS apart
			if (StallWatchdog.samplesThisTick >= MAX_SAMPLES_PER_TICK || (StallWatchdog.lastSampleNanos != 0L && now - StallWatchdog.lastSampleNanos < RESAMPLE_NANOS)) {
				continue;
			}
			StallWatchdog.samplesThisTick++;
			StallWatchdog.lastSampleNanos = now;

			StallWatchdog.report(target, tick, runningMillis, StallWatchdog.samplesThisTick);
		}
	}

	private static void report(final Thread target, final long tick, final long runningMillis, final int sample) {
		StallWatchdog.SAMPLES.increment();

		// A snapshot of another running thread. It may be empty, which is handled below.
		final StackTraceElement[] stack = target.getStackTrace();
		final StringBuilder trace = new StringBuilder();
		String modFrame = null;
		for (int i = 0; i < stack.length; i++) {
			if (i < STACK_FRAMES_LOGGED) {
				trace.append("\n    at ").append(stack[i]);
			}
			// Scans the whole stack, not only the logged frames, for the first frame from the
			// mod's package.
			if (modFrame == null && stack[i].getClassName().startsWith("com.yourname.modname")) {
				modFrame = StallWatchdog.shortName(stack[i]);
			}
		}
		if (stack.length > STACK_FRAMES_LOGGED) {
			// Example: 40 frames log 16 lines plus "... 24 more frames".
			trace.append("\n    ... ").append(stack.length - STACK_FRAMES_LOGGED).append(" more frames");
		}

		final String top = stack.length == 0 ? "unknown" : StallWatchdog.shortName(stack[0]);
		RealisticWater.LOGGER.warn("[stall] server tick #{} still running after {}ms (sample {}); in: {}; mod code on stack: {}{}",
			tick, runningMillis, sample, top, modFrame == null ? "none" : modFrame, trace);
	}

	private static String shortName(final StackTraceElement frame) {
		final String cls = frame.getClassName();
		// "a.b.Foo" with method "bar" becomes "Foo.bar". Without a package, lastIndexOf gives -1
		// and the full name is kept.
		return cls.substring(cls.lastIndexOf('.') + 1) + "." + frame.getMethodName();
	}
}

/*
 * Collects server tick timings and metric deltas, then turns them into periodic performance
 * reports that can go to the log as [perf] lines and to a rotating CSV file. Lifecycle hooks call
 * startNewWindow on server start to reset state and set baselines, and writeSummary on stop to
 * digest the session. The tick hooks snapshot cumulative totals at tick start and subtract them at
 * tick end, which gives per-tick costs, slow-tick lines and idle-gap lines. When the report
 * interval elapses, buildReport consumes the window accumulators and the PREVIOUS baselines,
 * grades what it finds and records one session window. All state is static and is touched from the
 * tick and lifecycle callbacks.
 */
package com.yourname.modname.debug;

import com.yourname.modname.RealisticWater;
import com.yourname.modname.airswim.AirSwimmers;
import com.yourname.modname.config.FeatureFlags;
import com.yourname.modname.config.ModFeature;
import com.yourname.modname.config.Tunable;
import com.yourname.modname.config.Tuning;
import com.yourname.modname.foliage.FoliageStats;
import com.yourname.modname.leafseed.LeafSeedStats;
import com.yourname.modname.sapling.SaplingStats;
import com.yourname.modname.vine.VineStats;
import com.yourname.modname.water.FlowFollowTracker;
import com.yourname.modname.water.MigrationBudget;
import com.yourname.modname.water.RecentFlowTracker;
import com.yourname.modname.weather.WeatherCycle;
import com.yourname.modname.worldgen.MobSpawnStats;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobCategory;

/**
 * Server-side performance reporter. Every report interval it builds a report
 * from the debug timers and counters, optionally logs it as {@code [perf]}
 * lines and optionally appends one row to {@code logs/realistic-water-perf.csv}.
 * Slow ticks and idle gaps are logged as they happen, and a session summary is
 * written on server stop.
 */
public final class DebugChatTicker {

    // ---------- budgets & warning thresholds ----------
    private static final double MSPT_BUDGET = 50.0;          // vanilla tick budget at 20 TPS
    /**
     * Each warn/bad pair below is passed to grade(), which returns BAD at or above the second
     * value, WATCH at or above the first and OK otherwise. For example, a 45ms average grades
     * WATCH and a 50ms average grades BAD.
     */
    private static final double MSPT_AVG_WARN = 40.0;        // sustained ticks starting to cost real time
    private static final double MSPT_AVG_BAD = 50.0;
    /**
     * The MAX pair is compared with the single slowest tick of the window. MSPT_MAX_BAD also
     * decides whether the stalls entry and the over-50ms issue are BAD or only WATCH.
     */
    private static final double MSPT_MAX_WARN = 100.0;       // single tick stall (felt as lag)
    private static final double MSPT_MAX_BAD = 250.0;
    /**
     * TPS is worse when lower, so these two values are compared with '<' directly instead of
     * through grade(). For example, 17.5 TPS is WATCH and 14 TPS is BAD.
     */
    private static final double TPS_WARN = 19.0;
    private static final double TPS_BAD = 15.0;
    /**
     * This is compared with the window's average fluid ticks per tick. Whether follow-flow polls
     * happened in the window decides which of the two fluid issue texts is used.
     */
    private static final int FLUID_TICKS_PER_TICK_WARN = 5000; // scheduled fluid ticks run per tick
    /**
     * At or above this per-tick fluid phase cost, the fluid issue is raised as BAD instead of
     * WATCH.
     */
    private static final double FLUID_PHASE_BAD_MS = 20.0;     // fluid tick phase cost per tick
    /**
     * The packet issue also fires when the packet phase's worst single tick reaches
     * SECTION_MAX_CALL_WARN_MS, even if its mean per tick stays under this value.
     */
    private static final double PACKETS_WARN_MS = 5.0;       // player input should not take ms/tick
    /**
     * These are fractions of the maximum heap. HEAP_WARN only affects the grade of the health
     * line, while HEAP_BAD also raises an issue.
     */
    private static final double HEAP_WARN = 0.80;
    private static final double HEAP_BAD = 0.92;
    /**
     * The GC share is GC milliseconds divided by window milliseconds. For example, 3000ms of
     * collection in a 60s window gives 0.05, which is WATCH.
     */
    private static final double GC_SHARE_WARN = 0.05;
    private static final double GC_SHARE_BAD = 0.15;
    /**
     * The mod share is mod ms per tick over the average tick. Reaching MOD_SHARE_BAD also switches
     * the slow-tick issue to the text that blames the mod.
     */
    private static final double MOD_SHARE_WARN = 0.10;
    private static final double MOD_SHARE_BAD = 0.25;
    /**
     * sectionGrade uses these together with the per-call maxima below and keeps the worse of the
     * mean per-tick grade and the single-call grade.
     */
    private static final double SECTION_MS_PER_TICK_WARN = 2.0;
    private static final double SECTION_MS_PER_TICK_BAD = 8.0;
    private static final double SECTION_MAX_CALL_WARN_MS = 25.0;
    private static final double SECTION_MAX_CALL_BAD_MS = 50.0;
    /**
     * This is compared with the combined entry count of the two water trackers.
     */
    private static final int TRACKER_ENTRIES_WARN = 50_000;
    /**
     * This is compared with the follow-flow search nodes counted in the window divided by the
     * window's seconds.
     */
    private static final double FOLLOW_BFS_NODES_PER_SEC_WARN = 20_000.0;

    // ---------- tick samples & event logging ----------
    // Tick stats are kept as a raw-sample list so the REAL p95/p99 over the whole
    // window can be reported (an average hides that some ticks cost 10x others).
    private static final int MAX_TICK_SAMPLES = 128 * 1024; // sample buffer grows up to this
    /**
     * After the cap is reached, slow ticks and gaps still update their counts and worst values.
     * Only the log line, and for slow ticks the per-section attribution work, are skipped.
     */
    private static final int MAX_LOGGED_EVENTS_PER_WINDOW = 5; // per-event log lines cap (counters keep counting)

    // ---------- issue severity ----------
    private static final int NEUTRAL = -1; // informational; never escalates severity
    /**
     * The severities are ordered so that worst() can use Math.max: BAD beats WATCH, WATCH beats
     * OK, and NEUTRAL at -1 loses to all of them.
     */
    private static final int OK = 0;
    private static final int WATCH = 1;
    private static final int BAD = 2;

    /**
     * These arrays are cached once. Every per-section or per-counter array in this class is
     * indexed by enum ordinal, so index i always corresponds to SECTIONS[i] or COUNTERS[i].
     */
    private static final DebugMetrics.Section[] SECTIONS = DebugMetrics.Section.values();
    private static final DebugMetrics.Counter[] COUNTERS = DebugMetrics.Counter.values();

    /**
     * Set in onTickStart and read in onTickEnd, so a recorded tick spans exactly the time between
     * those two hooks.
     */
    private static long tickStartNanos;
    private static long[] tickSamples = new long[4096];  // raw tick times for percentiles; grown up to MAX, reset per window
    /**
     * This is also the window's tick count for averages, TPS and per-tick rates. buildReport sorts
     * the buffer in place, so the stored samples are not in tick order after a report.
     */
    private static int tickSampleCount;
    private static long tickSumNanos;                    // exact sum for the reported average

    // per-tick captures (tick events are single-threaded)
    private static final long[] TICK_START_SECTION_NANOS = new long[SECTIONS.length];
    private static final long[] TICK_START_SECTION_CALLS = new long[SECTIONS.length];
    /**
     * Cumulative GC milliseconds at tick start, so the slow-tick line can report collection time
     * that fell inside the tick.
     */
    private static long tickStartGcMillis;
    private static long tickStartPolls; // total follow-flow poll outcomes before each tick

    // inter-tick accounting: if END_SERVER_TICK -> next START_SERVER_TICK took far
    // longer than the ticks' own duration, the server was blocked OUTSIDE the tick
    // loop (singleplayer game paused, OS suspend, etc.) -- tick stats would lie.
    private static long previousTickEndNanos;
    /**
     * Computed at tick start and reused by that same tick's slow-tick line. It is 0 whenever
     * previousTickEndNanos is 0, which is the first tick after a window restart.
     */
    private static double gapBeforeThisTickMs;
    /**
     * The largest per-tick fluid tick and poll counts seen in the window. Both are zeroed when a
     * report is built.
     */
    private static long windowMaxFluidTicksInTick;
    private static long windowMaxPollsInTick;

    // per-window event counters
    private static int windowSlowTicks;
    /**
     * Counts every slow tick, while windowSlowTicksLogged counts only those that were printed. The
     * report states both numbers.
     */
    private static int windowSlowTicksLogged;
    private static double windowSlowTickWorstMs;
    private static int windowGaps;
    private static int windowGapsLogged;
    private static double windowGapWorstMs;

    // per-report snapshots (deltas computed from these)
    private static final long STARTED_NANOS = System.nanoTime();
    /**
     * The start of the current window. onTickEndWork compares it with the report interval, and
     * buildReport moves it forward.
     */
    private static long lastReportNanos = STARTED_NANOS;
    /**
     * Baselines for delta(), keyed by metric name. It survives window restarts; only delta()
     * writes to it, and startNewWindow drops the spawn keys when the spawn counts start again.
     */
    private static final Map<String, Long> PREVIOUS = new HashMap<>();
    /**
     * A value of -1 means no earlier report in this window chain, so trend() prints nothing and
     * the queue-growth issue is skipped.
     */
    private static int previousFluidQueue = -1;
    /**
     * Cumulative GC run count and time at the last report, which are used to compute per-window GC
     * deltas.
     */
    private static long previousGcCount;
    private static long previousGcMillis;
    private static boolean csvFailureLogged; // CSV write warns once per session, not every report

    // CSV storage budget: the active file rotates at 8MB, rotated files are
    // pruned back to the newest 20 so logs/ cannot grow without bound.
    private static final long CSV_MAX_BYTES = 8L * 1024 * 1024;
    private static final int CSV_ROTATED_KEEP = 20;

    // self-overhead accounting: what the debug tooling itself costs per tick, so
    // a report can state how much of a measured tick is the tool rather than the
    // game.
    private static long overheadNanos;      // tick hook overhead accumulated this window
    /**
     * buildReport reads and zeroes this value first, and queueReport adds the new build time only
     * after buildReport returns. Each report therefore shows the previous build's cost.
     */
    private static long reportBuildNanos;   // last report block's own build cost

    // ---------- session summary (written to latest.log + a file on server stop) ----------
    private static int previousBlockQueue = -1;
    private static final List<double[]> SESSION_WINDOWS = new ArrayList<>(); // {mspt_avg, mspt_max, entities, mod_ms, budget_p99_pct} per window
    /**
     * This list runs parallel to SESSION_WINDOWS: entry i holds the wall-clock end time of window
     * i. Both are appended together and cleared together, so the indices stay aligned.
     */
    private static final List<String> SESSION_WINDOW_TIMES = new ArrayList<>();
    // A hard sample cap prevents short report intervals from degenerating into runaway memory.
    private static final int MAX_SESSION_WINDOWS = 20_000;
    /**
     * Session totals of slow ticks, idle gaps and freezes. These are summed from every report
     * window, including windows that store no sample.
     */
    private static long sessionStartNanos;
    private static long sessionSlowTicks;
    private static long sessionIdleGaps;
    private static long sessionFreezes;
    /**
     * Cumulative section nanos at session start. writeSummary subtracts them to get the time each
     * hook used during this session only.
     */
    private static final long[] SESSION_BASE_SECTION_NANOS = new long[SECTIONS.length];

    /**
     * Only static members are used, so no instance is ever created.
     */
    private DebugChatTicker() {
    }

    /**
     * Enables metrics and the environment probe and starts the watchdog before hooking events.
     * SERVER_STARTED then baselines everything through startNewWindow, the two tick hooks do the
     * per-tick work, and SERVER_STOPPING writes the summary.
     */
    public static void register() {
        DebugMetrics.enable();
        DebugEnvironment.register();
        // Background watchdog that samples the server thread while a single tick
        // runs long, so a [stall] line can name the blocking method.
        StallWatchdog.start();

        ServerLifecycleEvents.SERVER_STOPPING.register(DebugChatTicker::writeSummary);
        ServerLifecycleEvents.SERVER_STARTED.register(DebugChatTicker::startNewWindow);
        ServerTickEvents.START_SERVER_TICK.register(DebugChatTicker::onTickStart);
        ServerTickEvents.END_SERVER_TICK.register(DebugChatTicker::onTickEnd);
    }

    /**
     * (Re)starts a reporting window right when the world is ready: resets the
     * tick/event accumulators and re-baselines all counter deltas so the first
     * report does not include worldgen/startup activity. Counters are never zeroed.
     */
    private static void startNewWindow(MinecraftServer server) {
        lastReportNanos = System.nanoTime();
        tickSampleCount = 0;
        tickSumNanos = 0;
        // Clearing the end stamp suppresses gap measurement for the first tick, so time spent
        // starting the world is not logged as an idle gap.
        previousTickEndNanos = 0;
        previousFluidQueue = -1;
        windowMaxFluidTicksInTick = 0;
        windowMaxPollsInTick = 0;
        windowSlowTicks = 0;
        windowSlowTicksLogged = 0;
        windowSlowTickWorstMs = 0;
        windowGaps = 0;
        windowGapsLogged = 0;
        windowGapWorstMs = 0;

        // The delta results are discarded here. The calls only store the current totals in
        // PREVIOUS, so the first report counts nothing from before the world was ready.
        // takeSectionMaxNanos is likewise called only for its effect.
        for (DebugMetrics.Section section : SECTIONS) {
            delta("t." + section.label, DebugMetrics.sectionNanos(section));
            delta("n." + section.label, DebugMetrics.sectionCalls(section));
            DebugMetrics.takeSectionMaxNanos(section);
        }
        // The counter baselines are set the same way, and buildReport must use the same "c." keys
        // for the deltas to line up.
        for (DebugMetrics.Counter counter : COUNTERS) {
            delta("c." + counter.name(), DebugMetrics.counter(counter));
        }
        // Migration totals are baselined, and the deferred peak is taken and dropped so that a
        // startup peak does not show up in the first report.
        delta("mig.total", MigrationBudget.getTotalMigrations());
        delta("mig.deferred", MigrationBudget.getTotalDeferred());
        delta("mig.exempt", MigrationBudget.getTotalPlayerExempt());
        MigrationBudget.takeDeferredPeak();
        delta("wd.samples", StallWatchdog.SAMPLES.sum());
        delta("wd.freezes", StallWatchdog.FREEZES.sum());
        // These keys must match the strings buildReport passes to delta() exactly. A mismatched
        // key would have no baseline and would report the whole running total as one window.
        delta("f.ground", FoliageStats.groundCover);
        delta("f.tall", FoliageStats.tallCover);
        delta("f.small", FoliageStats.smallFlowers);
        delta("f.tallflower", FoliageStats.tallFlowers);
        delta("f.spread", FoliageStats.flowerSpread);
        delta("f.sapling", FoliageStats.flowerToSapling);
        delta("f.crops", FoliageStats.cropsPlanted);
        delta("l.attempts", LeafSeedStats.attempts);
        delta("l.planted", LeafSeedStats.planted);
        delta("l.noGround", LeafSeedStats.noGround);
        delta("l.notFree", LeafSeedStats.notFree);
        delta("l.tooDense", LeafSeedStats.tooDense);
        delta("l.cantSurvive", LeafSeedStats.cantSurvive);
        delta("s.staged", SaplingStats.stageAdvances);
        delta("s.grown", SaplingStats.treesGrown);
        delta("s.failed", SaplingStats.growthFailures);
        delta("v.attempts", VineStats.attempts);
        delta("v.jumps", VineStats.jumps);
        delta("v.blocked", VineStats.blocked);
        delta("v.noFace", VineStats.noFace);
        delta("v.tooDense", VineStats.tooDense);
        // The GC baselines are summed over all collectors. Math.max(0, ...) clamps the -1 that a
        // collector reports when its count or time is undefined.
        previousGcMillis = totalGcMillis();
        previousGcCount = 0;
        for (GarbageCollectorMXBean gc : ManagementFactory.getGarbageCollectorMXBeans()) {
            previousGcCount += Math.max(0, gc.getCollectionCount());
        }
        // The spawn counts are reset first, and their stale baselines are then removed so that the
        // next delta for each key starts from zero.
        MobSpawnStats.reset();
        // The spawn counts start again from zero, so their old baselines go with them.
        PREVIOUS.keySet().removeIf(key -> key.startsWith("spawn."));

        // Overhead from before the window started is discarded so that the first report only
        // charges this window's hook cost.
        overheadNanos = 0;
        reportBuildNanos = 0;
        previousBlockQueue = -1;

        // New session: a fresh summary window must not inherit the previous
        // world's worst ticks or growth trend.
        SESSION_WINDOWS.clear();
        SESSION_WINDOW_TIMES.clear();
        // The session starts at the first stamp, so the reported session length includes the
        // environment header logging, even though the window does not.
        sessionStartNanos = lastReportNanos;
        sessionSlowTicks = 0;
        sessionIdleGaps = 0;
        sessionFreezes = 0;
        // Section totals are recorded at session start so that writeSummary can compute
        // per-session hook times.
        for (DebugMetrics.Section section : SECTIONS) {
            SESSION_BASE_SECTION_NANOS[section.ordinal()] = DebugMetrics.sectionNanos(section);
        }

        // The environment header goes to latest.log so every session's perf
        // section carries its own machine/JVM context.
        DebugEnvironment.logHeader(server);
        // Re-stamp after the env logging so its one-time cost is not attributed
        // to the first reported window.
        lastReportNanos = System.nanoTime();
    }

    /**
     * Runs before every server tick. It stamps the start time, checks the idle gap since the last
     * tick end and snapshots cumulative section totals, GC time and follow-flow polls for
     * onTickEnd to subtract. Its own cost goes into overheadNanos.
     */
    private static void onTickStart(MinecraftServer server) {
        long now = System.nanoTime();
        tickStartNanos = now;
        StallWatchdog.onTickStart();

        // Time between ticks is invisible to every phase timer: if nothing
        // ticked for well over the slow-tick threshold, log up to 5
        // occurrences so the idle gap is diagnosable from the logs alone.
        gapBeforeThisTickMs = previousTickEndNanos == 0 ? 0 : (now - previousTickEndNanos) / 1_000_000.0;
        // The threshold is the slow-tick setting plus 50ms, which leaves room for the ordinary
        // wait between ticks. For example, with a 100ms setting a gap counts from 150ms up.
        if (gapBeforeThisTickMs >= Tuning.getInt(Tunable.DEBUG_SLOW_TICK_MS) + 50) {
            windowGaps++;
            windowGapWorstMs = Math.max(windowGapWorstMs, gapBeforeThisTickMs);
            if (windowGapsLogged < MAX_LOGGED_EVENTS_PER_WINDOW) {
                windowGapsLogged++;
                RealisticWater.LOGGER.info("[gap] server did not tick for {}ms before tick #{} "
                        + "(game paused, machine asleep, or blocked outside the tick loop)",
                        fmt0(gapBeforeThisTickMs), StallWatchdog.currentTickNumber());
            }
        }

        // The snapshot is taken after the gap logging, so any logging time lands before the
        // baseline and is not charged to a game section.
        for (DebugMetrics.Section section : SECTIONS) {
            int ordinal = section.ordinal();
            TICK_START_SECTION_NANOS[ordinal] = DebugMetrics.sectionNanos(section);
            TICK_START_SECTION_CALLS[ordinal] = DebugMetrics.sectionCalls(section);
        }
        tickStartGcMillis = totalGcMillis();
        tickStartPolls = followPolls();
        // Only the hook's own work is charged to overhead, not the game's tick.
        overheadNanos += System.nanoTime() - now;
    }

    /**
     * tickNanos is measured before any instrumentation work, so slow-tick logging and report
     * building never inflate the recorded tick. The finally block charges overhead even if the
     * work throws.
     */
    private static void onTickEnd(MinecraftServer server) {
        long now = System.nanoTime();
        long tickNanos = now - tickStartNanos;
        try {
            onTickEndWork(server, now, tickNanos);
        } finally {
            // Includes the slow-tick logging and report building on purpose:
            // those are instrumentation cost, not game cost.
            overheadNanos += System.nanoTime() - now;
        }
    }

    /**
     * previousTickEndNanos takes the end stamp from before this method's work. Time spent here,
     * including a report build, is therefore counted in the next tick's idle gap.
     */
    private static void onTickEndWork(MinecraftServer server, long now, long tickNanos) {
        StallWatchdog.onTickEnd();
        previousTickEndNanos = now;

        recordTick(tickNanos);

        // per-tick maxima for the report
        long fluidTicksThisTick = DebugMetrics.sectionCalls(DebugMetrics.Section.SRV_FLUID_TICKS)
                - TICK_START_SECTION_CALLS[DebugMetrics.Section.SRV_FLUID_TICKS.ordinal()];
        // This is the fluid section's call count during this tick only. For example, 12,400 calls
        // at the end minus 9,900 at the start is 2,500 fluid ticks.
        windowMaxFluidTicksInTick = Math.max(windowMaxFluidTicksInTick, fluidTicksThisTick);
        // Same subtraction for follow-flow poll outcomes, keeping only the window's largest
        // per-tick value.
        windowMaxPollsInTick = Math.max(windowMaxPollsInTick, followPolls() - tickStartPolls);

        double tickMs = tickNanos / 1_000_000.0;
        int slowThreshold = Tuning.getInt(Tunable.DEBUG_SLOW_TICK_MS);
        // The per-tick fluid count computed above is passed on so the slow-tick line does not
        // recompute it.
        if (tickMs >= slowThreshold) {
            onSlowTick(server, tickMs, fluidTicksThisTick);
        }

        // Multiplying by a long literal keeps the product in long. 300 seconds times 10^9 would
        // overflow an int.
        long intervalNanos = Tuning.getInt(Tunable.DEBUG_REPORT_INTERVAL_SECONDS) * 1_000_000_000L;
        if (now - lastReportNanos >= intervalNanos) {
            queueReport(server, now);
        }
    }

    /** One slow tick: name the handful of sections that actually ran long. */
    private static void onSlowTick(MinecraftServer server, double tickMs, long fluidTicksThisTick) {
        // The count and the worst value are updated before the log cap check, so the report's
        // totals include slow ticks that were not printed.
        windowSlowTicks++;
        windowSlowTickWorstMs = Math.max(windowSlowTickWorstMs, tickMs);
        if (windowSlowTicksLogged >= MAX_LOGGED_EVENTS_PER_WINDOW) return;
        windowSlowTicksLogged++;

        // The Integer array allows sorting with a comparator. It orders section indices by this
        // tick's own time, taken as the difference from the tick-start snapshots.
        Integer[] order = new Integer[SECTIONS.length];
        double[] thisTickMs = new double[SECTIONS.length];
        long[] thisTickCalls = new long[SECTIONS.length];
        for (DebugMetrics.Section section : SECTIONS) {
            int ordinal = section.ordinal();
            order[ordinal] = ordinal;
            thisTickMs[ordinal] = (DebugMetrics.sectionNanos(section) - TICK_START_SECTION_NANOS[ordinal]) / 1_000_000.0;
            thisTickCalls[ordinal] = DebugMetrics.sectionCalls(section) - TICK_START_SECTION_CALLS[ordinal];
        }
        // Sorts descending by this tick's milliseconds. Object sorting is stable, so ties keep
        // enum order.
        Arrays.sort(order, (a, b) -> Double.compare(thisTickMs[b], thisTickMs[a]));

        StringBuilder parts = new StringBuilder();
        int shown = 0;
        // At most six sections are named. Entries under 1ms or of the client kind are skipped
        // without counting toward the six, so the loop may scan further down the list.
        for (int i = 0; i < order.length && shown < 6; i++) {
            int ordinal = order[i];
            // Client timers are not part of the server tick, so leave them out of the attribution.
            if (thisTickMs[ordinal] < 1.0 || SECTIONS[ordinal].kind == DebugMetrics.Kind.CLIENT) continue;
            // Each entry reads as label, milliseconds and call count, for example "label 12.3ms
            // (40x)".
            parts.append(shown == 0 ? "" : ", ").append(SECTIONS[ordinal].label)
                    .append(' ').append(fmt(thisTickMs[ordinal])).append("ms (")
                    .append(thisTickCalls[ordinal]).append("x)");
            shown++;
        }

        // The queued fluid ticks are summed across all loaded levels at the moment of the slow
        // tick, not at its start.
        int fluidQueue = 0;
        for (ServerLevel level : server.getAllLevels()) {
            fluidQueue += level.getFluidTicks().count();
        }
        // Collection time that fell inside this tick, taken as the difference of cumulative
        // totals.
        long gcMs = totalGcMillis() - tickStartGcMillis;

        // When no section reached 1ms, the message says so instead of showing an empty list. That
        // points the reader at time outside the measured phases.
        RealisticWater.LOGGER.warn("[slow-tick] tick #{} took {}ms (budget {}) | idle gap before it {}ms | "
                        + "{} fluid ticks run, {} queued | gc during tick {}ms | biggest: {}",
                StallWatchdog.currentTickNumber(), fmt(tickMs), (int) MSPT_BUDGET,
                fmt0(gapBeforeThisTickMs), fluidTicksThisTick, fluidQueue, gcMs,
                shown == 0 ? "nothing timed above 1ms (time is outside the measured phases)" : parts);
    }

    /**
     * Sums cumulative collection time over all collectors. Math.max drops the -1 that marks a
     * collector with undefined time.
     */
    private static long totalGcMillis() {
        long total = 0;
        for (GarbageCollectorMXBean gc : ManagementFactory.getGarbageCollectorMXBeans()) {
            total += Math.max(0, gc.getCollectionTime());
        }
        return total;
    }

    /**
     * These same four counters are summed again from counterDelta in buildReport. The two lists
     * must stay identical for the per-tick maximum and the window average to describe the same
     * thing.
     */
    private static long followPolls() {
        return DebugMetrics.counter(DebugMetrics.Counter.FOLLOW_WAITING)
                + DebugMetrics.counter(DebugMetrics.Counter.FOLLOW_RESCHED_NO_OUTFLOW)
                + DebugMetrics.counter(DebugMetrics.Counter.FOLLOW_RESCHED_THROTTLED)
                + DebugMetrics.counter(DebugMetrics.Counter.FOLLOW_RESCHED_STALE);
    }

    /**
     * The buffer doubles from 4096 up to 131072, which takes five steps. At 20 ticks per second
     * that holds about 109 minutes. Once it is full, later ticks in the window are not stored and
     * do not raise tickSampleCount.
     */
    private static void recordTick(long tickNanos) {
        if (tickSampleCount == tickSamples.length && tickSamples.length < MAX_TICK_SAMPLES) {
            tickSamples = Arrays.copyOf(tickSamples, tickSamples.length * 2); // up to MAX_TICK_SAMPLES (~1MB)
        }
        if (tickSampleCount < tickSamples.length) tickSamples[tickSampleCount++] = tickNanos;
        tickSumNanos += tickNanos;
    }

    /**
     * Builds the report synchronously on the tick thread and times only buildReport. Logging and
     * CSV output are each controlled by their own tunable.
     */
    private static void queueReport(MinecraftServer server, long now) {
        long buildStart = System.nanoTime();
        Report report = buildReport(server, now);
        reportBuildNanos += System.nanoTime() - buildStart;
        if (Tuning.getBool(Tunable.DEBUG_LOG_REPORTS)) {
            for (Line line : report.all) {
                RealisticWater.LOGGER.info("[perf] {}", line.plain);
            }
        }
        // CSV is the compact record (one row per report); the line dump above
        // is the verbose view of the same data.
        if (Tuning.getBool(Tunable.DEBUG_WRITE_CSV)) {
            appendCsv(report.csvHeader, report.csvRow);
        }
    }

    /**
     * all holds the report lines followed by the issues, or the "none detected" line, and then the
     * notes. The header and row come from one Csv, so their column counts match.
     */
    private record Report(List<Line> all, String csvHeader, String csvRow) {
    }

    // ---------- report building ----------

    private static Report buildReport(MinecraftServer server, long now) {
        // The floor of 1ms keeps every per-second rate finite. Moving lastReportNanos here makes
        // the next window start at this tick's end stamp.
        double windowSeconds = Math.max(0.001, (now - lastReportNanos) / 1_000_000_000.0);
        lastReportNanos = now;

        // ===== tick health =====
        int ticks = tickSampleCount;
        // The average uses the exact running sum, while the percentiles come from the stored
        // samples.
        double msptAvg = ticks == 0 ? 0 : (tickSumNanos / (double) ticks) / 1_000_000.0;
        // An in-place sort of the window's samples. This is required by percentile() and by the
        // overrun count below, and the order is discarded when the samples are reset.
        Arrays.sort(tickSamples, 0, ticks);
        double msptMax = ticks == 0 ? 0 : tickSamples[ticks - 1] / 1_000_000.0;
        double msptP95 = percentile(ticks, 0.95);
        double msptP99 = percentile(ticks, 0.99);
        double msptP50 = percentile(ticks, 0.50);
        // Fraction of the vanilla 50ms budget. TPS is clamped at 20 and the
        // average MSPT conceals the short stalls players notice.
        double budgetAvgPct = 100.0 * msptAvg / MSPT_BUDGET;
        double budgetP99Pct = 100.0 * msptP99 / MSPT_BUDGET;
        int overruns = 0;
        // The overrun count walks down from the largest sample and stops at the first sample of
        // 50ms or less. For example, a sorted tail of 48, 52, 70 gives 2.
        for (int i = ticks - 1; i >= 0 && tickSamples[i] / 1_000_000.0 > MSPT_BUDGET; i--) overruns++; // sorted
        // For example, 1180 ticks in a 60s window gives 19.67 TPS. Values above 20 are clamped,
        // and pauses lower the figure.
        double tps = Math.min(20.0, ticks / windowSeconds);
        // Only the count is reset. The grown array capacity is kept for the next window.
        tickSampleCount = 0;
        tickSumNanos = 0;

        // ===== per-section deltas =====
        double[] msPerTick = new double[SECTIONS.length];
        double[] callsPerSecond = new double[SECTIONS.length];
        double[] maxMs = new double[SECTIONS.length];
        double[] useMs = new double[SECTIONS.length]; // mean ms per timed call (cost when active)
        long[] callDelta = new long[SECTIONS.length];
        double modMsPerTick = 0;
        int topSection = -1;
        // Per-section figures. ms per tick spreads the section's time over all ticks, so 120ms
        // over 1200 ticks is 0.10. useMs divides by calls instead and gives the cost per active
        // call.
        for (DebugMetrics.Section section : SECTIONS) {
            int ordinal = section.ordinal();
            long nanos = delta("t." + section.label, DebugMetrics.sectionNanos(section));
            long calls = delta("n." + section.label, DebugMetrics.sectionCalls(section));
            callDelta[ordinal] = calls;
            msPerTick[ordinal] = ticks == 0 ? 0 : (nanos / (double) ticks) / 1_000_000.0;
            callsPerSecond[ordinal] = calls / windowSeconds;
            useMs[ordinal] = calls == 0 ? 0 : (nanos / (double) calls) / 1_000_000.0;
            // The largest single call of the window, used for per-call grades and the hot-section
            // issue.
            maxMs[ordinal] = DebugMetrics.takeSectionMaxNanos(section) / 1_000_000.0;
            // Only timers added by this mod belong in the mod budget. Vanilla
            // reference timers and the client frame budget are useful context,
            // but misleading when compared with a 50ms server tick.
            if (section.kind == DebugMetrics.Kind.MOD) {
                modMsPerTick += msPerTick[ordinal];
                // Tracks the mod section with the highest ms per tick. It stays -1 only if no
                // section is of the mod kind.
                if (topSection < 0 || msPerTick[ordinal] > msPerTick[topSection]) topSection = ordinal;
            }
        }
        // The share is forced to 0 when there were no ticks, to avoid dividing by a zero average.
        double modShare = msptAvg <= 0 ? 0 : modMsPerTick / msptAvg;
        double modBudgetPct = 100.0 * modMsPerTick / MSPT_BUDGET;
        // Cost of the timers themselves (2 nanoTime calls per timed call) and of
        // this tool.
        long totalTimedCalls = 0;
        for (DebugMetrics.Section section : SECTIONS) {
            totalTimedCalls += callDelta[section.ordinal()];
        }
        // Estimates timer cost as two clock reads per timed call. For example, 200,000 calls at
        // 25ns each over 1200 ticks comes to roughly 0.008ms per tick.
        double timerOverheadMsPerTick = ticks == 0 ? 0
                : (totalTimedCalls * 2L * DebugEnvironment.nanoTimeCostNs()) / ticks / 1_000_000.0;
        double tickerOverheadMsPerTick = ticks == 0 ? 0 : (overheadNanos / (double) ticks) / 1_000_000.0;
        double reportBuildMs = reportBuildNanos / 1_000_000.0;
        overheadNanos = 0;
        reportBuildNanos = 0;

        // The window's event figures are copied into locals and reset immediately, so the next
        // window starts clean regardless of what the rest of the build does.
        long maxFluidTicksInTick = windowMaxFluidTicksInTick;
        long maxPollsInTick = windowMaxPollsInTick;
        int slowTicks = windowSlowTicks;
        int slowTicksLogged = windowSlowTicksLogged;
        double slowTickWorstMs = windowSlowTickWorstMs;
        int gaps = windowGaps;
        double gapWorstMs = windowGapWorstMs;
        windowMaxFluidTicksInTick = 0;
        windowMaxPollsInTick = 0;
        windowSlowTicks = 0;
        windowSlowTicksLogged = 0;
        windowSlowTickWorstMs = 0;
        windowGaps = 0;
        windowGapsLogged = 0;
        windowGapWorstMs = 0;
        // Watchdog sample and freeze counts since the last report, taken as deltas of its
        // cumulative adders.
        long watchdogSamples = delta("wd.samples", StallWatchdog.SAMPLES.sum());
        long watchdogFreezes = delta("wd.freezes", StallWatchdog.FREEZES.sum());

        // ===== counters =====
        long[] counterDelta = new long[COUNTERS.length];
        for (DebugMetrics.Counter counter : COUNTERS) {
            counterDelta[counter.ordinal()] = delta("c." + counter.name(), DebugMetrics.counter(counter));
        }
        long migrations = delta("mig.total", MigrationBudget.getTotalMigrations());
        long deferred = delta("mig.deferred", MigrationBudget.getTotalDeferred());
        long exempt = delta("mig.exempt", MigrationBudget.getTotalPlayerExempt());
        // The per-tick peak of deferred migrations since the last take, which is also why
        // startNewWindow discards one at start.
        int deferredPeak = MigrationBudget.takeDeferredPeak();
        double migrationsPerSec = migrations / windowSeconds;
        double deferredPerSec = deferred / windowSeconds;

        // ===== JVM / memory =====
        Runtime runtime = Runtime.getRuntime();
        // Used heap over max heap. For example, 3.2GB used of a 4GB maximum is 0.80, which grades
        // WATCH.
        double heapFraction = (runtime.totalMemory() - runtime.freeMemory()) / (double) runtime.maxMemory();
        long gcCount = 0;
        long gcMillis = 0;
        for (GarbageCollectorMXBean gc : ManagementFactory.getGarbageCollectorMXBeans()) {
            gcCount += Math.max(0, gc.getCollectionCount());
            gcMillis += Math.max(0, gc.getCollectionTime());
        }
        // GC runs and milliseconds in this window. The baselines move forward right away so that
        // the next window's delta starts here.
        long gcRuns = gcCount - previousGcCount;
        long gcMs = gcMillis - previousGcMillis;
        previousGcCount = gcCount;
        previousGcMillis = gcMillis;
        double gcShare = gcMs / (windowSeconds * 1000.0);

        // ===== server scan: queues, chunks, entities per dimension =====
        int fluidQueue = 0;
        int blockQueue = 0;
        int chunksTotal = 0;
        int entitiesTotal = 0;
        Map<String, Integer> entityTypeCounts = new HashMap<>();
        Map<String, Integer> categoryCounts = new HashMap<>();
        int airborneSwimmers = 0;
        List<String> dimensionParts = new ArrayList<>();
        // Walks every entity in every level on each report. This cost scales with entity count and
        // is included in the measured report build time.
        for (ServerLevel level : server.getAllLevels()) {
            int levelFluidQueue = level.getFluidTicks().count();
            int levelBlockQueue = level.getBlockTicks().count();
            int chunks = level.getChunkSource().getLoadedChunksCount();
            int entities = 0;
            for (Entity entity : level.getAllEntities()) {
                entities++;
                String typePath = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).getPath();
                entityTypeCounts.merge(typePath, 1, Integer::sum);
                MobCategory category = entity.getType().getCategory();
                categoryCounts.merge(category.getName(), 1, Integer::sum);
                // A mob counts as an airborne swimmer when its category is a water category and
                // the block at its position is air.
                if (AirSwimmers.isWaterCategory(category)
                        && level.getBlockState(entity.blockPosition()).isAir()) {
                    airborneSwimmers++;
                }
            }
            fluidQueue += levelFluidQueue;
            blockQueue += levelBlockQueue;
            chunksTotal += chunks;
            entitiesTotal += entities;
            // One summary string per dimension, joined later with " | " on the world line.
            dimensionParts.add(level.dimension().identifier().getPath() + ' ' + chunks + " chunks, "
                    + entities + " entities, " + levelFluidQueue + " fluid / " + levelBlockQueue
                    + " block ticks queued");
        }
        // The combined size of both water trackers, checked against TRACKER_ENTRIES_WARN.
        int trackerEntries = RecentFlowTracker.totalEntries() + FlowFollowTracker.totalEntries();
        int players = server.getPlayerList().getPlayers().size();

        // ===== report =====
        List<Line> lines = new ArrayList<>();

        Line health = new Line();
        health.add(fmt0(windowSeconds) + "s window", NEUTRAL).sep();
        // For example, 18.2 TPS grades WATCH and 14.0 TPS grades BAD.
        health.add("TPS " + fmt(tps), tps < TPS_BAD ? BAD : tps < TPS_WARN ? WATCH : OK).sep();
        // The tick timing entry takes the worse of the average grade and the single worst tick's
        // grade.
        health.add("tick avg " + fmt(msptAvg) + " p95 " + fmt(msptP95) + " p99 " + fmt(msptP99)
                + " max " + fmt(msptMax) + "ms",
                worst(grade(msptAvg, MSPT_AVG_WARN, MSPT_AVG_BAD), grade(msptMax, MSPT_MAX_WARN, MSPT_MAX_BAD))).sep();
        health.add(overruns + " over " + (int) MSPT_BUDGET + "ms",
                overruns == 0 ? OK : WATCH).sep();
        // The budget entry is graded on the p99 share: 60% (30ms) is WATCH and 100% (50ms) is BAD.
        health.add("budget " + fmt0(budgetAvgPct) + "% avg / " + fmt0(budgetP99Pct) + "% p99 of a "
                + (int) MSPT_BUDGET + "ms tick",
                grade(budgetP99Pct, 60, 100)).sep();
        health.add(players + (players == 1 ? " player" : " players"), NEUTRAL).sep();
        health.add("heap " + Math.round(heapFraction * 100) + '%', grade(heapFraction, HEAP_WARN, HEAP_BAD)).sep();
        health.add("GC " + gcRuns + "x " + gcMs + "ms", grade(gcShare, GC_SHARE_WARN, GC_SHARE_BAD));
        lines.add(health);

        // The mod entry takes the worse of the share of the average tick and an absolute cost of 4
        // or 16ms per tick.
        Line modLine = new Line();
        modLine.add("mod cost " + fmt2(modMsPerTick) + "ms/tick (" + Math.round(modShare * 100)
                        + "% of tick)",
                worst(grade(modShare, MOD_SHARE_WARN, MOD_SHARE_BAD),
                        grade(modMsPerTick, 4.0, 16.0)));
        // Up to four mod sections are listed in descending cost. Listing stops below 0.005ms,
        // where fmt2 would only print 0.00.
        List<Integer> byCost = new ArrayList<>();
        for (DebugMetrics.Section section : SECTIONS) {
            if (section.kind == DebugMetrics.Kind.MOD) byCost.add(section.ordinal());
        }
        byCost.sort((a, b) -> Double.compare(msPerTick[b], msPerTick[a]));
        for (int i = 0; i < 4 && i < byCost.size(); i++) {
            int ordinal = byCost.get(i);
            if (msPerTick[ordinal] < 0.005) break;
            modLine.sep().add(SECTIONS[ordinal].label + ' ' + fmt2(msPerTick[ordinal]),
                    sectionGrade(msPerTick[ordinal], maxMs[ordinal]));
        }
        // The closing entry restates mod cost as a percentage of the fixed 50ms budget rather than
        // of the measured tick.
        modLine.sep().add("= " + fmt(modBudgetPct) + "% of the " + (int) MSPT_BUDGET
                + "ms budget (mod hooks only; vanilla work they trigger is in phases below)", NEUTRAL);
        lines.add(modLine);

        // The tool's own price tag: every timed number above carries this much
        // error, and on slow machines the timers alone can slow the game.
        Line debugCost = new Line().tag("debug");
        debugCost.add("this report's own cost: timers ~" + fmt2(timerOverheadMsPerTick)
                        + "ms/tick, ticker ~" + fmt2(tickerOverheadMsPerTick)
                        + "ms/tick (previous report took " + fmt(reportBuildMs)
                        + "ms to build) - subtract from the numbers above on a slow machine",
                grade(timerOverheadMsPerTick + tickerOverheadMsPerTick, 1.0, 3.0)).sep();
        // Machine context from DebugEnvironment, so the timing figures can be read against the
        // hardware.
        debugCost.add(DebugEnvironment.CORES + " cores, " + DebugEnvironment.MAX_HEAP_MB
                        + "MB max heap, cpu benchmark " + fmt0(DebugEnvironment.benchMs())
                        + "ms", NEUTRAL);
        lines.add(debugCost);

        // Phase costs come from the server's own section timers. The remainder of the level tick
        // is clamped at zero. For example, a 20ms level tick with 17.5ms in named phases leaves
        // 2.5ms.
        double packetsMs = msPerTick[DebugMetrics.Section.SRV_PACKETS.ordinal()];
        double levelTickMs = msPerTick[DebugMetrics.Section.SRV_LEVEL_TICK.ordinal()];
        double fluidPhaseMs = msPerTick[DebugMetrics.Section.SRV_FLUID_TICKS.ordinal()];
        double blockPhaseMs = msPerTick[DebugMetrics.Section.SRV_BLOCK_TICKS.ordinal()];
        double chunkPhaseMs = msPerTick[DebugMetrics.Section.SRV_CHUNK_TICKS.ordinal()];
        double entityPhaseMs = msPerTick[DebugMetrics.Section.SRV_ENTITIES.ordinal()];
        double blockEntityPhaseMs = msPerTick[DebugMetrics.Section.SRV_BLOCK_ENTITIES.ordinal()];
        double levelOtherMs = Math.max(0, levelTickMs - fluidPhaseMs - blockPhaseMs
                - chunkPhaseMs - entityPhaseMs - blockEntityPhaseMs);
        // Whatever part of the average tick neither packet handling nor the
        // level tick covers.
        double outsidePhasesMs = Math.max(0, msptAvg - packetsMs - levelTickMs);
        // Fluid ticks per tick is the fluid section's call count divided by ticks. For example,
        // 6,000,000 calls over 1200 ticks is 5000 per tick.
        double fluidTicksPerTick = ticks == 0 ? 0
                : callDelta[DebugMetrics.Section.SRV_FLUID_TICKS.ordinal()] / (double) ticks;
        double entitiesPerTick = ticks == 0 ? 0
                : callDelta[DebugMetrics.Section.SRV_ENTITIES.ordinal()] / (double) ticks;
        // The phase line is printed only when at least one of the two outer server timers recorded
        // time in this window.
        if (levelTickMs > 0 || packetsMs > 0) {
            Line phases = new Line().tag("phases");
            phases.add("ms/tick", NEUTRAL).sep();
            phases.add("player packets " + fmt2(packetsMs),
                    phaseGrade(packetsMs, msptAvg)).sep();
            phases.add("fluid ticks " + fmt2(fluidPhaseMs) + " (" + fmt0(fluidTicksPerTick)
                            + "/tick, max " + maxFluidTicksInTick + ")",
                    phaseGrade(fluidPhaseMs, msptAvg)).sep();
            phases.add("block ticks " + fmt2(blockPhaseMs),
                    phaseGrade(blockPhaseMs, msptAvg)).sep();
            phases.add("chunk random ticks " + fmt2(chunkPhaseMs),
                    phaseGrade(chunkPhaseMs, msptAvg)).sep();
            phases.add("entities " + fmt2(entityPhaseMs) + " (" + fmt0(entitiesPerTick) + "/tick)",
                    phaseGrade(entityPhaseMs, msptAvg)).sep();
            phases.add("block entities " + fmt2(blockEntityPhaseMs),
                    phaseGrade(blockEntityPhaseMs, msptAvg)).sep();
            phases.add("rest of level tick " + fmt2(levelOtherMs),
                    phaseGrade(levelOtherMs, msptAvg)).sep();
            phases.add("outside these " + fmt2(outsidePhasesMs),
                    phaseGrade(outsidePhasesMs, msptAvg));
            lines.add(phases);
        }

        // ===== stalls seen this window =====
        if (slowTicks > 0 || gaps > 0 || watchdogSamples > 0 || watchdogFreezes > 0) {
            Line stalls = new Line().tag("stalls");
            stalls.add(slowTicks + " slow ticks (>" + Tuning.getInt(Tunable.DEBUG_SLOW_TICK_MS)
                            + "ms, worst " + fmt0(slowTickWorstMs) + "ms, "
                            + Math.min(slowTicks, slowTicksLogged) + " logged as [slow-tick])",
                    slowTicks == 0 ? OK : (slowTickWorstMs >= MSPT_MAX_BAD ? BAD : WATCH)).sep();
            stalls.add(gaps + " idle gaps between ticks (worst " + fmt0(gapWorstMs) + "ms)",
                    gaps == 0 ? OK : NEUTRAL).sep();
            stalls.add(watchdogSamples + " stack samples of a stuck tick, " + watchdogFreezes
                    + " whole-process freezes (see [stall] in latest.log)",
                    watchdogSamples > 0 ? WATCH : (watchdogFreezes > 0 ? WATCH : OK));
            lines.add(stalls);
        }

        // ===== water =====
        double fluidTicksPerSec = callsPerSecond[DebugMetrics.Section.SRV_FLUID_TICKS.ordinal()];
        long followPollsInWindow = counterDelta[DebugMetrics.Counter.FOLLOW_WAITING.ordinal()]
                + counterDelta[DebugMetrics.Counter.FOLLOW_RESCHED_NO_OUTFLOW.ordinal()]
                + counterDelta[DebugMetrics.Counter.FOLLOW_RESCHED_THROTTLED.ordinal()]
                + counterDelta[DebugMetrics.Counter.FOLLOW_RESCHED_STALE.ordinal()];
        double pollsPerTick = ticks == 0 ? 0 : followPollsInWindow / (double) ticks;
        // The water line is printed when any fluid activity, queue, water event or migration
        // appeared in the window.
        if (fluidTicksPerSec > 0 || fluidQueue > 0
                || counterDelta[DebugMetrics.Counter.WATER_HOPS.ordinal()]
                + counterDelta[DebugMetrics.Counter.WATER_JUMPS.ordinal()]
                + counterDelta[DebugMetrics.Counter.WATER_EVAPORATED.ordinal()]
                + counterDelta[DebugMetrics.Counter.WATER_SEED_CHECKS.ordinal()] > 0
                || migrations > 0) {
            Line water = new Line().tag("water");
            water.add("fluid ticks " + fmt0(fluidTicksPerSec) + "/s", NEUTRAL).sep();
            water.add("queue " + fluidQueue + trend(fluidQueue, previousFluidQueue), NEUTRAL).sep();
            // Migration is BAD when more sources were throttled than moved per second. For
            // example, 120 deferred per second against 80 moved per second is BAD, and any lower
            // deferred rate above zero is WATCH.
            int migrationGrade = deferred <= 0 ? OK : (deferredPerSec > migrationsPerSec ? BAD : WATCH);
            water.add("moved " + fmt(migrationsPerSec) + "/s ("
                            + counterDelta[DebugMetrics.Counter.WATER_HOPS.ordinal()] + " hops, "
                            + counterDelta[DebugMetrics.Counter.WATER_JUMPS.ordinal()] + " jumps, "
                            + exempt + " in priority slots), throttled " + fmt(deferredPerSec)
                            + "/s, peak " + deferredPeak + "/tick of "
                            + MigrationBudget.getMaxPerTick() + " cap",
                    migrationGrade).sep();
            water.add("evaporated +" + counterDelta[DebugMetrics.Counter.WATER_EVAPORATED.ordinal()],
                    NEUTRAL).sep();
            water.add("stayed put: " + counterDelta[DebugMetrics.Counter.WATER_PIN_ADJACENT.ordinal()]
                            + " adjacent, " + counterDelta[DebugMetrics.Counter.WATER_PIN_SURROUNDED.ordinal()]
                            + " surrounded, " + counterDelta[DebugMetrics.Counter.WATER_NO_OUTFLOW.ordinal()]
                            + " no outflow",
                    NEUTRAL).sep();
            water.add("seeding blocked "
                            + counterDelta[DebugMetrics.Counter.WATER_SEED_SUPPRESSED.ordinal()]
                            + '/' + counterDelta[DebugMetrics.Counter.WATER_SEED_CHECKS.ordinal()] + " checks",
                    NEUTRAL);
            // The follow-flow segment is added only when searches ran or polls were counted in the
            // window.
            if (counterDelta[DebugMetrics.Counter.FOLLOW_BFS_RUNS.ordinal()] > 0
                    || followPollsInWindow > 0) {
                // Share of fluid ticks that were follow-flow polls, broken down
                // by outcome.
                double pollShare = fluidTicksPerTick <= 0 ? 0 : pollsPerTick / fluidTicksPerTick;
                water.sep().add("follow-flow polls " + fmt0(pollsPerTick) + "/tick avg, max "
                                + maxPollsInTick + " (" + Math.round(pollShare * 100)
                                + "% of fluid ticks: "
                                + counterDelta[DebugMetrics.Counter.FOLLOW_RESCHED_NO_OUTFLOW.ordinal()] + " idle, "
                                + counterDelta[DebugMetrics.Counter.FOLLOW_WAITING.ordinal()] + " waiting, "
                                + counterDelta[DebugMetrics.Counter.FOLLOW_RESCHED_THROTTLED.ordinal()] + " throttled, "
                                + counterDelta[DebugMetrics.Counter.FOLLOW_RESCHED_STALE.ordinal()] + " stale); "
                                + counterDelta[DebugMetrics.Counter.FOLLOW_BFS_RUNS.ordinal()]
                                + " searches (" + counterDelta[DebugMetrics.Counter.FOLLOW_BFS_NODES.ordinal()]
                                + " nodes)",
                        NEUTRAL);
            }
            // How many of the fluid ticks that ran were scheduled by the mod.
            double modScheduledShare = callDelta[DebugMetrics.Section.SRV_FLUID_TICKS.ordinal()] <= 0 ? 0
                    : counterDelta[DebugMetrics.Counter.MOD_FLUID_TICKS_SCHEDULED.ordinal()]
                    / (double) callDelta[DebugMetrics.Section.SRV_FLUID_TICKS.ordinal()];
            // The mod's share of the fluid ticks that ran. For example, 3,000 scheduled out of
            // 12,000 run prints 25%.
            water.sep().add("mod scheduled " + counterDelta[DebugMetrics.Counter.MOD_FLUID_TICKS_SCHEDULED.ordinal()]
                            + " fluid ticks (" + Math.round(modScheduledShare * 100)
                            + "% of the " + callDelta[DebugMetrics.Section.SRV_FLUID_TICKS.ordinal()]
                            + " that ran; the rest is vanilla flow)",
                    NEUTRAL);
            // Unbounded tracker growth is a slow memory leak -- flag it.
            water.sep().add("trackers " + trackerEntries + " entries",
                    trackerEntries >= TRACKER_ENTRIES_WARN ? WATCH : NEUTRAL);
            // Cost of the water hooks themselves.
            appendCost(water, msPerTick, callsPerSecond, maxMs,
                    DebugMetrics.Section.WATER_HOP, DebugMetrics.Section.WATER_FOLLOW,
                    DebugMetrics.Section.WATER_EVAPORATE);
            // WaterBands gets the same counter deltas, and its extra line is added only when it
            // returns text.
            lines.add(water);
            String waterBands = WaterBands.summary(counterDelta);
            if (waterBands != null) lines.add(new Line().tag("water").add(waterBands, NEUTRAL));
        }

        // ===== fire =====
        long fireEvents = counterDelta[DebugMetrics.Counter.FIRE_IGNITIONS.ordinal()]
                + counterDelta[DebugMetrics.Counter.FIRE_DENSE_BURNOUTS.ordinal()]
                + counterDelta[DebugMetrics.Counter.FIRE_FLASH_EXTINGUISH.ordinal()]
                + counterDelta[DebugMetrics.Counter.FIRE_AGE_JUMPS.ordinal()];
        // The fire line appears when the fire section ran or any fire event was counted.
        if (callsPerSecond[DebugMetrics.Section.FIRE.ordinal()] > 0 || fireEvents > 0) {
            Line fire = new Line().tag("fire");
            fire.add("fire ticks " + fmt0(callsPerSecond[DebugMetrics.Section.FIRE.ordinal()]) + "/s", NEUTRAL).sep();
            fire.add("boost ignitions +" + counterDelta[DebugMetrics.Counter.FIRE_IGNITIONS.ordinal()]
                    + " (" + counterDelta[DebugMetrics.Counter.FIRE_WIDE_SCANS.ordinal()] + " wide scans, "
                    + counterDelta[DebugMetrics.Counter.FIRE_GAP_TRIES.ordinal()] + " gap jumps tried)", NEUTRAL).sep();
            fire.add("burned out: " + counterDelta[DebugMetrics.Counter.FIRE_DENSE_BURNOUTS.ordinal()] + " dense, "
                    + counterDelta[DebugMetrics.Counter.FIRE_FLASH_EXTINGUISH.ordinal()] + " flash; "
                    + counterDelta[DebugMetrics.Counter.FIRE_AGE_JUMPS.ordinal()] + " aged forward", NEUTRAL);
            appendCost(fire, msPerTick, callsPerSecond, maxMs, DebugMetrics.Section.FIRE);
            lines.add(fire);
        }


        // Remaining weather ticks are divided by 20 to get seconds. For example, 2530 ticks gives
        // 126s, printed as "2m6s".
        if (FeatureFlags.isEnabled(ModFeature.RAIN_BY_DEFAULT)) {
            Line weather = new Line().tag("weather");
            int remaining = WeatherCycle.snapshotRemainingTicks() / 20;
            weather.add(WeatherCycle.snapshotPhase() + " "
                    + remaining / 60 + "m" + (remaining % 60) + "s left, intensity "
                    + String.format("%.2f",
                    WeatherCycle.snapshotIntensity()), NEUTRAL).sep();
            weather.add("storms +" + counterDelta[DebugMetrics.Counter.WEATHER_STORMS.ordinal()]
                    + ", lightning +" + counterDelta[DebugMetrics.Counter.WEATHER_LIGHTNING.ordinal()], NEUTRAL);
            lines.add(weather);
        }

        // The moss line appears when the moss section ran or any conversion was counted.
        if (callsPerSecond[DebugMetrics.Section.MOSS.ordinal()] > 0
                || counterDelta[DebugMetrics.Counter.MOSS_CONVERSIONS.ordinal()] > 0) {
            Line moss = new Line().tag("moss");
            moss.add("mossed +" + counterDelta[DebugMetrics.Counter.MOSS_CONVERSIONS.ordinal()], NEUTRAL).sep();
            appendCost(moss, msPerTick, callsPerSecond, maxMs, DebugMetrics.Section.MOSS);
            lines.add(moss);
        }

        // These deltas are taken whether or not the line below prints. That keeps the baselines
        // current, so a later report does not lump several windows together.
        long foliageGrassDelta = delta("f.ground", FoliageStats.groundCover);
        long foliageTallDelta = delta("f.tall", FoliageStats.tallCover);
        long foliageFlowerDelta = delta("f.small", FoliageStats.smallFlowers);
        long foliageTallFlowerDelta = delta("f.tallflower", FoliageStats.tallFlowers);
        long flowerSpreadDelta = delta("f.spread", FoliageStats.flowerSpread);
        long flowerSaplingDelta = delta("f.sapling", FoliageStats.flowerToSapling);
        long cropDelta = delta("f.crops", FoliageStats.cropsPlanted);
        // Coverage is only meaningful relative to attempts: a high too-dark
        // share means the light requirement rejects most of them.
        long foliageAttempts = counterDelta[DebugMetrics.Counter.FOLIAGE_ATTEMPTS.ordinal()];
        // Attempt and too-dark counts come from the metric counters, while placements come from
        // the FoliageStats deltas above.
        long foliageDark = counterDelta[DebugMetrics.Counter.FOLIAGE_TOO_DARK.ordinal()];
        // The foliage line prints when grass ticks ran or anything was placed in the window.
        if (callsPerSecond[DebugMetrics.Section.FOLIAGE.ordinal()] > 0 || foliageGrassDelta + foliageTallDelta
                + foliageFlowerDelta + foliageTallFlowerDelta + flowerSpreadDelta + flowerSaplingDelta + cropDelta > 0) {
            Line foliage = new Line().tag("foliage");
            foliage.add("grass ticks " + fmt0(callsPerSecond[DebugMetrics.Section.FOLIAGE.ordinal()]) + "/s", NEUTRAL).sep();
            foliage.add("attempts " + foliageAttempts + " (" + foliageDark + " too dark)", NEUTRAL).sep();
            foliage.add("placed +" + foliageGrassDelta + " grass, +" + foliageTallDelta + " tall, +"
                    + foliageFlowerDelta + " flowers, +" + foliageTallFlowerDelta + " tall flowers, +"
                    + flowerSpreadDelta + " spread, +" + flowerSaplingDelta + " sapling, +" + cropDelta
                    + " crops (" + FoliageStats.total() + " total)", NEUTRAL);
            appendCost(foliage, msPerTick, callsPerSecond, maxMs, DebugMetrics.Section.FOLIAGE);
            lines.add(foliage);
        }


        // These deltas are also taken unconditionally, so the trees line and the issues below
        // always see one window's worth of activity.
        long seedAttemptsDelta = delta("l.attempts", LeafSeedStats.attempts);
        long seedPlantedDelta = delta("l.planted", LeafSeedStats.planted);
        // Rejection causes let a low planted/attempt ratio be attributed: no
        // ground under leaves vs occupied position vs too dense vs soil that
        // cannot support the sapling.
        long seedNoGroundDelta = delta("l.noGround", LeafSeedStats.noGround);
        long seedNotFreeDelta = delta("l.notFree", LeafSeedStats.notFree);
        long seedTooDenseDelta = delta("l.tooDense", LeafSeedStats.tooDense);
        long seedCantSurviveDelta = delta("l.cantSurvive", LeafSeedStats.cantSurvive);
        long saplingStagedDelta = delta("s.staged", SaplingStats.stageAdvances);
        long saplingGrownDelta = delta("s.grown", SaplingStats.treesGrown);
        long saplingFailedDelta = delta("s.failed", SaplingStats.growthFailures);
        // The trees line prints when leaf or tree growth sections ran or any sapling event was
        // counted.
        if (callsPerSecond[DebugMetrics.Section.LEAF_SEED.ordinal()] > 0
                || callsPerSecond[DebugMetrics.Section.TREE_GROW.ordinal()] > 0
                || saplingStagedDelta + saplingGrownDelta + saplingFailedDelta > 0) {
            Line trees = new Line().tag("trees");
            trees.add("leaf ticks " + fmt0(callsPerSecond[DebugMetrics.Section.LEAF_SEED.ordinal()]) + "/s", NEUTRAL).sep();
            trees.add("seeds +" + seedPlantedDelta + " planted of " + seedAttemptsDelta
                    + " tries (" + seedNoGroundDelta + " no ground/" + seedNotFreeDelta
                    + " blocked/" + seedTooDenseDelta + " dense/" + seedCantSurviveDelta
                    + " soil; " + LeafSeedStats.planted + " total)", NEUTRAL).sep();
            // The sapling entry is WATCH only when failures exceed successful growths and number
            // at least 10, so a couple of isolated failures stay neutral.
            trees.add("saplings +" + saplingStagedDelta + " staged, +" + saplingGrownDelta
                    + " grown, +" + saplingFailedDelta + " failed",
                    (saplingFailedDelta > saplingGrownDelta && saplingFailedDelta >= 10) ? WATCH : NEUTRAL);
            appendCost(trees, msPerTick, callsPerSecond, maxMs, DebugMetrics.Section.LEAF_SEED,
                    DebugMetrics.Section.TREE_GROW);
            lines.add(trees);
        }


        // Vine deltas are taken unconditionally for the same baseline reason as foliage and leaf
        // seeds.
        long vineAttemptsDelta = delta("v.attempts", VineStats.attempts);
        long vineJumpsDelta = delta("v.jumps", VineStats.jumps);
        long vineBlockedDelta = delta("v.blocked", VineStats.blocked);
        long vineNoFaceDelta = delta("v.noFace", VineStats.noFace);
        long vineTooDenseDelta = delta("v.tooDense", VineStats.tooDense);
        if (callsPerSecond[DebugMetrics.Section.VINE.ordinal()] > 0 || vineAttemptsDelta > 0) {
            Line vine = new Line().tag("vine");
            vine.add("vine ticks " + fmt0(callsPerSecond[DebugMetrics.Section.VINE.ordinal()]) + "/s", NEUTRAL).sep();
            vine.add("jumps +" + vineJumpsDelta + " of " + vineAttemptsDelta + " tries ("
                    + vineBlockedDelta + " blocked/" + vineNoFaceDelta + " no face/" + vineTooDenseDelta
                    + " dense; " + VineStats.jumps + " total)", NEUTRAL);
            appendCost(vine, msPerTick, callsPerSecond, maxMs, DebugMetrics.Section.VINE);
            lines.add(vine);
        }

        // ===== worldgen / client / entities / dimensions =====
        // Worldgen lines only when generation happened this window.
        boolean floodRan = counterDelta[DebugMetrics.Counter.WORLDGEN_CHUNKS.ordinal()] > 0;
        boolean skyOreRan = counterDelta[DebugMetrics.Counter.WORLDGEN_SKY_ORE_CANDIDATES.ordinal()] > 0;
        boolean canopyRan = callDelta[DebugMetrics.Section.WORLDGEN_SKY_CANOPY.ordinal()] > 0;
        // The worldgen line is printed when any of the three generation features did work in this
        // window.
        if (floodRan || skyOreRan || canopyRan) {
            Line worldgen = new Line().tag("worldgen");
            worldgen.add("flood-filled " + counterDelta[DebugMetrics.Counter.WORLDGEN_CHUNKS.ordinal()]
                            + " chunks, +" + counterDelta[DebugMetrics.Counter.WORLDGEN_BLOCKS.ordinal()]
                            + " water blocks, " + counterDelta[DebugMetrics.Counter.WORLDGEN_CAP_HITS.ordinal()] + " cap hits",
                    counterDelta[DebugMetrics.Counter.WORLDGEN_CAP_HITS.ordinal()] > 0 ? BAD : NEUTRAL);
            if (skyOreRan) {
                worldgen.sep().add("sky ore: " + counterDelta[DebugMetrics.Counter.WORLDGEN_SKY_ORE_CLUSTERS.ordinal()]
                                + " geodes of " + counterDelta[DebugMetrics.Counter.WORLDGEN_SKY_ORE_CANDIDATES.ordinal()]
                                + " candidates, +" + counterDelta[DebugMetrics.Counter.WORLDGEN_SKY_ORE_BLOCKS.ordinal()]
                                + " blocks, +" + counterDelta[DebugMetrics.Counter.WORLDGEN_SKY_GHAST_SPAWNED.ordinal()]
                                + " ghast guardians", NEUTRAL);
            }
            if (canopyRan) {
                worldgen.sep().add("sky canopy: " + callDelta[DebugMetrics.Section.WORLDGEN_SKY_CANOPY.ordinal()]
                                + " chunks, +" + counterDelta[DebugMetrics.Counter.WORLDGEN_SKY_CANOPY_BLOCKS.ordinal()]
                                + " blocks", NEUTRAL);
            }
            appendCost(worldgen, msPerTick, callsPerSecond, maxMs, DebugMetrics.Section.WORLDGEN_FLOOD,
                    DebugMetrics.Section.WORLDGEN_SKY_ORE, DebugMetrics.Section.WORLDGEN_SKY_CANOPY);
            lines.add(worldgen);
        }

        // Natural spawns this window, by biome and entity.
        Map<String, Long> spawnWindow = new HashMap<>();
        // Per-key spawn deltas. A key seen for the first time has no baseline and so contributes
        // its whole count since the last reset.
        long spawnWindowTotal = 0;
        for (String key : MobSpawnStats.keys()) {
            long windowCount = delta("spawn." + key, MobSpawnStats.total(key));
            if (windowCount > 0) {
                spawnWindow.put(key, windowCount);
                spawnWindowTotal += windowCount;
            }
        }
        if (!spawnWindow.isEmpty()) {
            List<String> spawnKeys = new ArrayList<>(spawnWindow.keySet());
            // Spawn keys are sorted by this window's count in descending order. Only the top 12
            // are listed, and the rest are summarized as a count.
            spawnKeys.sort((a, b) -> Long.compare(spawnWindow.get(b), spawnWindow.get(a)));
            Line spawns = new Line().tag("spawns");
            spawns.add(spawnWindowTotal + " natural spawns ("
                    + counterDelta[DebugMetrics.Counter.AIR_SWIM_SPAWNS.ordinal()]
                    + " airborne swimmers), " + spawnKeys.size() + " biome/mob combos", NEUTRAL);
            for (int i = 0, shown = Math.min(spawnKeys.size(), 12); i < shown; i++) {
                String key = spawnKeys.get(i);
                spawns.sep().add(MobSpawnStats.biomeOf(key) + "/"
                        + MobSpawnStats.entityOf(key) + " x"
                        + spawnWindow.get(key), NEUTRAL);
            }
            if (spawnKeys.size() > 12) {
                spawns.sep().add("+" + (spawnKeys.size() - 12) + " more combos this window", NEUTRAL);
            }
            lines.add(spawns);
        }

        // The client frame timer's calls per second serve as FPS, and useMs gives the mean frame
        // time.
        int frame = DebugMetrics.Section.CLIENT_FRAME.ordinal();
        double fps = callsPerSecond[frame];
        long slowFrames = counterDelta[DebugMetrics.Counter.CLIENT_SLOW_FRAMES.ordinal()];
        // The client line appears only when the frame timer was called in this window.
        if (callDelta[frame] > 0) {
            Line client = new Line().tag("client");
            client.add("frames avg " + fmt(useMs[frame]) + "ms (" + fmt0(fps)
                            + " fps) max " + fmt(maxMs[frame]) + "ms, " + slowFrames
                            + " over " + Tuning.getInt(Tunable.DEBUG_SLOW_FRAME_MS) + "ms",
                    worst(grade(maxMs[frame], Tuning.getInt(Tunable.DEBUG_SLOW_FRAME_MS), Tuning.getInt(Tunable.DEBUG_SLOW_FRAME_MS) * 4.0),
                            fps < 15 ? BAD : (fps < 30 ? WATCH : OK))).sep();
            client.add("game tick avg " + fmt(useMs[DebugMetrics.Section.CLIENT_TICK.ordinal()])
                            + "ms max " + fmt(maxMs[DebugMetrics.Section.CLIENT_TICK.ordinal()]) + "ms",
                    grade(maxMs[DebugMetrics.Section.CLIENT_TICK.ordinal()], 100.0, 250.0)).sep();
            // Single and multi block update counts are turned into per-second rates over the
            // window, while chunk packets stay a raw count.
            client.add("block updates received "
                            + fmt0(counterDelta[DebugMetrics.Counter.CLIENT_BLOCK_UPDATES.ordinal()] / windowSeconds) + "/s single, "
                            + fmt0(counterDelta[DebugMetrics.Counter.CLIENT_SECTION_UPDATES.ordinal()] / windowSeconds) + "/s multi, "
                            + counterDelta[DebugMetrics.Counter.CLIENT_CHUNK_PACKETS.ordinal()] + " chunk packets", NEUTRAL);
            lines.add(client);
        }

        // Chunk loads this window, split into freshly generated and loaded from disk.
        long chunksLoadedDelta = counterDelta[DebugMetrics.Counter.CHUNKS_LOADED.ordinal()];
        // Chunks from disk are computed as total loads minus freshly generated chunks.
        if (chunksLoadedDelta > 0) {
            Line chunksLine = new Line().tag("chunks");
            chunksLine.add(chunksLoadedDelta + " loaded this window ("
                            + counterDelta[DebugMetrics.Counter.CHUNKS_GENERATED.ordinal()] + " freshly generated, "
                            + (chunksLoadedDelta - counterDelta[DebugMetrics.Counter.CHUNKS_GENERATED.ordinal()])
                            + " from disk)", NEUTRAL);
            lines.add(chunksLine);
        }

        // The entities line is built from the counts gathered during the level scan.
        if (entitiesTotal > 0) {
            Line entities = new Line().tag("entities");
            entities.add(entitiesTotal + " total", NEUTRAL).sep();
            List<Map.Entry<String, Integer>> categories = new ArrayList<>(categoryCounts.entrySet());
            // Categories are sorted by count in descending order, and all of them are printed.
            categories.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
            StringBuilder categoryText = new StringBuilder();
            for (Map.Entry<String, Integer> entry : categories) {
                categoryText.append(categoryText.isEmpty() ? "" : ", ").append(entry.getKey()).append(' ').append(entry.getValue());
            }
            entities.add("by category: " + categoryText, NEUTRAL).sep();
            List<Map.Entry<String, Integer>> types = new ArrayList<>(entityTypeCounts.entrySet());
            types.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
            StringBuilder typeText = new StringBuilder();
            // Only the eight most numerous entity types are listed.
            for (int i = 0; i < Math.min(8, types.size()); i++) {
                typeText.append(i == 0 ? "" : ", ").append(types.get(i).getKey()).append(' ').append(types.get(i).getValue());
            }
            entities.add("top types: " + typeText, NEUTRAL);
            // The airborne swimmer count is shown only while that feature is enabled, although it
            // is always computed.
            if (FeatureFlags.isEnabled(ModFeature.AIR_SWIMMING_MOBS)) {
                entities.sep().add(airborneSwimmers + " water mobs in air", NEUTRAL);
            }
            lines.add(entities);
        }

        // Per-dimension: the global queue numbers alone cannot tell the
        // dimensions apart.
        Line dimensionsLine = new Line().tag("world");
        // Per-dimension parts come first, followed by the global block queue with its change since
        // the last report.
        dimensionsLine.add(String.join(" | ", dimensionParts), NEUTRAL).sep();
        dimensionsLine.add("block queue " + blockQueue + trend(blockQueue, previousBlockQueue)
                + " (who scheduled them is not tracked; the mod only schedules fluid ticks)", NEUTRAL);
        lines.add(dimensionsLine);

        // ===== issues =====
        List<Line> issues = new ArrayList<>();
        // Notes are appended after the issues. They do not count toward the CSV issues column and
        // do not stop "none detected" from appearing.
        List<Line> notes = new ArrayList<>(); // context, not a broken mechanic
        // The phase that takes the largest share of the average tick.
        double[] phaseMs = {packetsMs, fluidPhaseMs, blockPhaseMs, chunkPhaseMs,
                entityPhaseMs, blockEntityPhaseMs, levelOtherMs, outsidePhasesMs};
        // These names must stay in the same order as phaseMs, because the dominant index is used
        // for both arrays.
        String[] phaseNames = {"player packets", "scheduled fluid ticks", "scheduled block ticks",
                "chunk random ticks", "entities", "block entities", "the rest of the level tick",
                "work outside these phases"};
        // Picks the largest phase. On a tie the earlier phase is kept.
        int dominantPhase = 0;
        for (int i = 1; i < phaseMs.length; i++) {
            if (phaseMs[i] > phaseMs[dominantPhase]) dominantPhase = i;
        }
        // Fires only when the average tick is at least 20ms and one phase holds at least 40% of
        // it. For example, a 30ms average with 15ms in entities is WATCH, and the same pattern at
        // a 42ms average is BAD.
        if (msptAvg >= 20.0
                && msptAvg > 0 && phaseMs[dominantPhase] >= msptAvg * 0.40) {
            issues.add(issue(msptAvg >= MSPT_AVG_WARN ? BAD : WATCH,
                    "Tick average " + fmt(msptAvg) + "ms; " + phaseNames[dominantPhase]
                            + " take " + fmt(phaseMs[dominantPhase]) + "ms of it ("
                            + Math.round(100 * phaseMs[dominantPhase] / msptAvg) + "%)."));
        }
        // Many fluid ticks per tick: say whether follow-flow polls re-scheduling
        // themselves account for them, or whether it is vanilla fluid work.
        if (fluidTicksPerTick >= FLUID_TICKS_PER_TICK_WARN && followPollsInWindow > 0) {
            // fluidTicksPerTick is at least 5000 here, so the division is safe. For example, 4,000
            // polls per tick out of 6,000 fluid ticks prints 67%.
            double pollShare = pollsPerTick / fluidTicksPerTick;
            issues.add(issue(fluidPhaseMs >= FLUID_PHASE_BAD_MS ? BAD : WATCH,
                    fmt0(fluidTicksPerTick) + " fluid ticks run per tick (max "
                            + maxFluidTicksInTick + "), costing " + fmt(fluidPhaseMs) + "ms; "
                            + Math.round(pollShare * 100) + "% are follow-flow sources "
                            + "re-scheduling themselves every tick (" + counterDelta[DebugMetrics.Counter.FOLLOW_RESCHED_NO_OUTFLOW.ordinal()]
                            + " idle with no outflow, " + counterDelta[DebugMetrics.Counter.FOLLOW_WAITING.ordinal()]
                            + " waiting to jump)."));
        } else if (fluidTicksPerTick >= FLUID_TICKS_PER_TICK_WARN) {
            // The same threshold applies without follow polls, so the message attributes the load
            // to vanilla fluid processing.
            issues.add(issue(fluidPhaseMs >= FLUID_PHASE_BAD_MS ? BAD : WATCH,
                    fmt0(fluidTicksPerTick) + " fluid ticks run per tick (max "
                            + maxFluidTicksInTick + "), costing " + fmt(fluidPhaseMs)
                            + "ms - vanilla fluid processing, not follow-flow polling."));
        }
        // The packet issue is raised on either a high mean per tick or a single tick of at least
        // 25ms spent on packets.
        if (packetsMs >= PACKETS_WARN_MS
                || maxMs[DebugMetrics.Section.SRV_PACKETS.ordinal()] >= SECTION_MAX_CALL_WARN_MS) {
            issues.add(issue(WATCH,
                    "Handling player packets takes " + fmt(packetsMs) + "ms/tick (worst "
                            + fmt(maxMs[DebugMetrics.Section.SRV_PACKETS.ordinal()])
                            + "ms in one tick): player input is being processed slowly."));
        }
        // Slow client frames are always raised as WATCH, whatever the server's state.
        if (slowFrames > 0) {
            issues.add(issue(WATCH,
                    slowFrames + " client frame(s) took over " + Tuning.getInt(Tunable.DEBUG_SLOW_FRAME_MS) + "ms (worst "
                            + fmt0(maxMs[frame]) + "ms): the client itself is stalling, independent of the server."));
        }
        // A gap of 2s or more becomes a note when no freeze was seen and an issue when freezes
        // were seen. Without gaps, fewer than 10 ticks per second raises the running-behind issue
        // instead. For example, 500 ticks in 60s, below the 600 mark, triggers it.
        if (gaps > 0 && gapWorstMs >= 2_000) {
            if (watchdogFreezes == 0) {
                notes.add(note("The server did not tick for up to "
                        + fmt(gapWorstMs / 1000.0) + "s while the process kept running - "
                        + "almost certainly the game was paused (pause menu / lost focus in "
                        + "singleplayer). Not a performance problem; this window's TPS and "
                        + "tick counts are understated."));
            } else {
                issues.add(issue(WATCH,
                        "The server did not tick for up to " + fmt(gapWorstMs / 1000.0)
                                + "s and the whole process froze (" + watchdogFreezes + "x): OS sleep/"
                                + "suspend, a JVM pause or the machine being starved; this window's "
                                + "TPS and tick counts are understated."));
            }
        } else if (ticks > 0 && ticks < 10 * windowSeconds && gaps == 0) {
            // Under half speed with no idle gap to explain it: the server ran behind.
            issues.add(issue(WATCH, "Only " + ticks + " ticks ran in " + fmt0(windowSeconds)
                    + "s (20/s would be " + Math.round(20 * windowSeconds)
                    + "): the server is running behind - see [slow-tick] and [stall] lines."));
        }
        // At an average of 40ms or more, the text blames the mod when its share is at least 25%
        // and otherwise points elsewhere. Below that average, a share of at least 25% that costs
        // at least 1ms still gets a WATCH.
        if (msptAvg >= MSPT_AVG_WARN) {
            String mostExpensiveMod = topSectionLabel(topSection, msPerTick);
            if (modShare >= MOD_SHARE_BAD) {
                issues.add(issue(BAD, "Ticks average " + fmt(msptAvg) + "ms of a "
                        + "50ms budget and the mod is " + Math.round(modShare * 100) + "% of that ("
                        + fmt2(modMsPerTick) + "ms), mostly " + mostExpensiveMod + "."));
            } else {
                issues.add(issue(msptAvg >= MSPT_AVG_BAD ? BAD : WATCH,
                        "Ticks average " + fmt(msptAvg) + "ms of a 50ms budget, but the mod is "
                                + "only " + Math.round(modShare * 100) + "% of that - the rest is "
                                + "vanilla (entities, chunks, lighting) or another mod."));
            }
        } else if (modShare >= MOD_SHARE_BAD && modMsPerTick >= 1.0) {
            issues.add(issue(WATCH, "The mod uses " + Math.round(modShare * 100)
                    + "% of tick time (" + fmt2(modMsPerTick) + "ms/tick), mostly "
                    + topSectionLabel(topSection, msPerTick) + ". Tick average is still fine at "
                    + fmt(msptAvg) + "ms."));
        }
        // Uses the overrun count from the sorted samples. It is BAD when the worst tick reached
        // MSPT_MAX_BAD.
        if (overruns > 0) {
            issues.add(issue(msptMax >= MSPT_MAX_BAD ? BAD : WATCH,
                    overruns + " tick(s) ran over 50ms (worst " + fmt(msptMax) + "ms, p99 "
                            + fmt(msptP99) + "ms) - felt as lag spikes."));
        }
        // Requires an earlier report, a queue of at least 2000 and growth above 25%. For example,
        // 2400 to 3100 fires because 3100 exceeds 3000.
        if (previousFluidQueue >= 0 && fluidQueue >= 2000 && fluidQueue > previousFluidQueue * 1.25) {
            issues.add(issue(WATCH, "Fluid tick queue is growing (" + previousFluidQueue
                    + " -> " + fluidQueue + "): water is being scheduled faster than it is processed."));
        }
        // Saturation is BAD when throttling outpaces moving. Otherwise, a single-tick deferred
        // peak of at least 500 still gets a WATCH.
        if (deferred > 0 && deferredPerSec > migrationsPerSec) {
            issues.add(issue(BAD, "Water migration is saturated: " + fmt(deferredPerSec)
                    + " throttled/s vs " + fmt(migrationsPerSec) + " moved/s, peak "
                    + deferredPeak + " deferred in one tick against a cap of "
                    + MigrationBudget.getMaxPerTick()
                    + ". Deferred sources retry every tick, which adds fluid ticks of its own."));
        } else if (deferredPeak >= 500) {
            issues.add(issue(WATCH, "A single tick deferred " + deferredPeak
                    + " water migrations (cap " + MigrationBudget.getMaxPerTick() + ")."));
        }
        // Only the BAD heap level raises an issue, and the message shows the maximum heap in MB,
        // computed as bytes shifted right by 20.
        if (heapFraction >= HEAP_BAD) {
            issues.add(issue(BAD, "Heap is " + Math.round(heapFraction * 100) + "% of "
                    + (runtime.maxMemory() >> 20) + "MB - risk of GC stalls or out-of-memory."));
        }
        // The GC share issue is WATCH from 5% and BAD from 15% of the window.
        if (gcShare >= GC_SHARE_WARN) {
            issues.add(issue(gcShare >= GC_SHARE_BAD ? BAD : WATCH,
                    "Garbage collection used " + Math.round(gcShare * 100) + "% of the window ("
                            + gcRuns + " runs, " + gcMs + "ms)."));
        }
        // The tracker issue mirrors the WATCH grade on the water line's tracker entry.
        if (trackerEntries >= TRACKER_ENTRIES_WARN) {
            issues.add(issue(WATCH, "Water trackers hold " + trackerEntries
                    + " entries; they should stay bounded (swept past 4096)."));
        }
        // One slow mod call is a useful clue even when the mean cost is low,
        // but threshold it so normal calls do not create noise.
        int hotSection = -1;
        // Finds the mod section with the longest single call. On ties the earlier section wins,
        // and it stays -1 if no section is of the mod kind.
        for (int i = 0; i < SECTIONS.length; i++) {
            if (SECTIONS[i].kind == DebugMetrics.Kind.MOD && (hotSection < 0 || maxMs[i] > maxMs[hotSection])) hotSection = i;
        }
        // The hot-section issue is WATCH from 25ms and BAD from 50ms for that one call.
        if (hotSection >= 0 && maxMs[hotSection] >= SECTION_MAX_CALL_WARN_MS) {
            issues.add(issue(maxMs[hotSection] >= SECTION_MAX_CALL_BAD_MS ? BAD : WATCH,
                    "A single " + SECTIONS[hotSection].label + " call took " + fmt(maxMs[hotSection])
                            + "ms - one long operation, not steady load."));
        }
        // Nodes per second over the window. The per-search average in the message uses integer
        // division, with Math.max(1, ...) avoiding a division by zero when no search ran.
        double bfsNodesPerSec = counterDelta[DebugMetrics.Counter.FOLLOW_BFS_NODES.ordinal()] / windowSeconds;
        if (bfsNodesPerSec >= FOLLOW_BFS_NODES_PER_SEC_WARN) {
            issues.add(issue(WATCH, "Follow-flow searches scanned " + fmt0(bfsNodesPerSec)
                    + " blocks/s ("
                    + counterDelta[DebugMetrics.Counter.FOLLOW_BFS_NODES.ordinal()]
                    / Math.max(1, counterDelta[DebugMetrics.Counter.FOLLOW_BFS_RUNS.ordinal()])
                    + " per search) - big flows are expensive to follow."));
        }
        // Any cap hit in the window is raised as BAD, along with the count.
        if (counterDelta[DebugMetrics.Counter.WORLDGEN_CAP_HITS.ordinal()] > 0) {
            issues.add(issue(BAD, "Worldgen water flood-fill hit its block cap "
                    + counterDelta[DebugMetrics.Counter.WORLDGEN_CAP_HITS.ordinal()]
                    + " time(s); a huge cave network is stalling generation."));
        }
        // The sapling issue uses the same rule as the WATCH grade on the trees line.
        if (saplingFailedDelta >= 10 && saplingFailedDelta > saplingGrownDelta) {
            issues.add(issue(WATCH, "Most tree growths are failing (" + saplingFailedDelta
                    + " failed vs " + saplingGrownDelta + " grown)."));
        }


        // Placement funnel: name where leaf seed candidates are rejected.
        if (seedAttemptsDelta >= 50 && seedPlantedDelta * 20 < seedAttemptsDelta) {
            // Fires when at least 50 attempts planted under 5%. For example, 9 planted of 200
            // fires because 180 is below 200.
            issues.add(issue(WATCH, "Only " + seedPlantedDelta + " of " + seedAttemptsDelta
                    + " leaf seed attempts planted; rejections: "
                    + seedNoGroundDelta + " no ground, " + seedNotFreeDelta + " blocked, "
                    + seedTooDenseDelta + " too dense, " + seedCantSurviveDelta + " bad soil."));
        }
        // Fires when at least 100 attempts were made and 90% or more were too dark. For example,
        // 90 dark of 100 fires because 900 is at least 900.
        if (foliageAttempts >= 100 && foliageDark * 10 >= foliageAttempts * 9) {
            issues.add(issue(WATCH, Math.round(100.0 * foliageDark / foliageAttempts)
                    + "% of foliage attempts rejected for light (foliage.minLight)."));
        }


        // Fires when at least 100 vine attempts jumped under 5%. For example, 19 jumps of 400
        // fires because 380 is below 400.
        if (vineAttemptsDelta >= 100 && vineJumpsDelta * 20 < vineAttemptsDelta) {
            issues.add(issue(WATCH, "Only " + vineJumpsDelta + " of " + vineAttemptsDelta
                    + " vine jump attempts placed; rejections: "
                    + vineBlockedDelta + " blocked, " + vineNoFaceDelta + " no face, "
                    + vineTooDenseDelta + " too dense."));
        }
        // Uses the same combined overhead as the debug line's grade, but raises an issue only at
        // the BAD level of 3ms.
        if (timerOverheadMsPerTick + tickerOverheadMsPerTick >= 3.0) {
            // The instrumentation itself is a noticeable tick cost; if this
            // fires, suggest turning it off.
            issues.add(issue(WATCH, "The debug tooling itself costs ~"
                    + fmt2(timerOverheadMsPerTick + tickerOverheadMsPerTick)
                    + "ms/tick (timers " + fmt2(timerOverheadMsPerTick) + ", ticker "
                    + fmt2(tickerOverheadMsPerTick) + "): consider turning debugChatTicker off."));
        }
        // Generation blocking the tick thread is not covered by a per-feature
        // timer; surface it as a note so the window is findable without
        // claiming to have measured what inside generation hurts.
        if (chunksLoadedDelta > 0
                && counterDelta[DebugMetrics.Counter.CHUNKS_GENERATED.ordinal()] >= 20
                && msptMax >= MSPT_BUDGET) {
            // This note requires at least 20 freshly generated chunks and a tick that reached the
            // 50ms budget in the same window.
            notes.add(note(counterDelta[DebugMetrics.Counter.CHUNKS_GENERATED.ordinal()] + " chunks were freshly generated "
                    + "this window and a tick ran " + fmt0(msptMax) + "ms: generation/loading time is "
                    + "not covered by a per-feature timer (see 'outside these' above and the [stall] "
                    + "stack samples)."));
        }

        // The output order is the report lines, then either the issues or a single "none detected"
        // line, then the notes.
        List<Line> all = new ArrayList<>(lines);
        if (issues.isEmpty()) {
            Line allGood = new Line().tag("issues");
            allGood.add("none detected", OK);
            all.add(allGood);
        } else {
            all.addAll(issues);
        }
        all.addAll(notes);

        // Column order is fixed by the order of these calls, and the section and counter columns
        // follow the enums. Any change to the column set changes the header, which makes appendCsv
        // rotate the file.
        Csv csv = new Csv();
        // A wall-clock ISO instant, in contrast to the monotonic nanos used everywhere else.
        csv.col("time", Instant.now().toString());
        // Whole seconds since this class was loaded, not since the current window or session.
        csv.col("uptime_s", String.valueOf((now - STARTED_NANOS) / 1_000_000_000L));
        csv.col("window_s", fmt(windowSeconds));
        csv.col("players", String.valueOf(players));
        csv.col("ticks", String.valueOf(ticks));
        csv.col("tps", fmt(tps));
        csv.col("mspt_avg", fmt2(msptAvg));
        csv.col("mspt_p95", fmt2(msptP95));
        csv.col("mspt_p99", fmt2(msptP99));
        csv.col("mspt_max", fmt2(msptMax));
        csv.col("mspt_p50", fmt2(msptP50));
        csv.col("budget_avg_pct", fmt(budgetAvgPct));
        csv.col("budget_p99_pct", fmt(budgetP99Pct));
        csv.col("mod_budget_pct", fmt2(modBudgetPct));
        // the tool's own cost, so every row states its observer effect
        csv.col("debug_timer_overhead_ms_per_tick", fmt2(timerOverheadMsPerTick));
        csv.col("debug_ticker_overhead_ms_per_tick", fmt2(tickerOverheadMsPerTick));
        csv.col("debug_report_build_ms", fmt(reportBuildMs));
        // machine context in every row so rows from different machines stay comparable
        csv.col("cpu_cores", String.valueOf(DebugEnvironment.CORES));
        csv.col("max_heap_mb", String.valueOf(DebugEnvironment.MAX_HEAP_MB));
        csv.col("cpu_bench_ms", fmt(DebugEnvironment.benchMs()));
        csv.col("entities_airborne_swimmers", String.valueOf(airborneSwimmers)); // water mobs in air at report time
        csv.col("gap_paused_no_freeze", String.valueOf(gaps > 0 && watchdogFreezes == 0 ? 1 : 0)); // 1 = idle gaps without a whole-process freeze
        csv.col("ticks_over_50ms", String.valueOf(overruns));
        csv.col("mod_ms_per_tick", fmt2(modMsPerTick));
        csv.col("mod_share", fmt2(modShare));
        csv.col("heap_pct", String.valueOf(Math.round(heapFraction * 100)));
        csv.col("gc_runs", String.valueOf(gcRuns));
        csv.col("gc_ms", String.valueOf(gcMs));
        csv.col("fluid_queue", String.valueOf(fluidQueue));
        csv.col("block_queue", String.valueOf(blockQueue));
        csv.col("chunks", String.valueOf(chunksTotal));
        csv.col("entities", String.valueOf(entitiesTotal));
        csv.col("migrations_per_s", fmt2(migrationsPerSec));
        csv.col("throttled_per_s", fmt2(deferredPerSec));
        csv.col("throttled_peak_per_tick", String.valueOf(deferredPeak));
        csv.col("tracker_entries", String.valueOf(trackerEntries));
        csv.col("slow_ticks", String.valueOf(slowTicks));
        csv.col("slow_tick_worst_ms", fmt(slowTickWorstMs));
        csv.col("idle_gaps", String.valueOf(gaps));
        csv.col("idle_gap_worst_ms", fmt(gapWorstMs));
        csv.col("watchdog_samples", String.valueOf(watchdogSamples));
        csv.col("watchdog_freezes", String.valueOf(watchdogFreezes));
        csv.col("fluid_ticks_per_tick_avg", fmt(fluidTicksPerTick));
        csv.col("fluid_ticks_per_tick_max", String.valueOf(maxFluidTicksInTick));
        csv.col("follow_polls_per_tick_avg", fmt(pollsPerTick));
        csv.col("follow_polls_per_tick_max", String.valueOf(maxPollsInTick));
        csv.col("entities_ticked_per_tick", fmt(entitiesPerTick));
        csv.col("client_fps", fmt(fps));
        csv.col("client_frame_avg_ms", fmt2(useMs[frame]));
        // Three columns per section, named by its label, so a new section adds three columns.
        for (DebugMetrics.Section section : SECTIONS) {
            int ordinal = section.ordinal();
            csv.col(section.label + "_ms_per_tick", fmt2(msPerTick[ordinal]));
            csv.col(section.label + "_calls_per_s", fmt(callsPerSecond[ordinal]));
            csv.col(section.label + "_max_call_ms", fmt2(maxMs[ordinal]));
        }
        // One column per counter, named by its lowercased enum name.
        for (DebugMetrics.Counter counter : COUNTERS) {
            csv.col(counter.name().toLowerCase(Locale.ROOT), String.valueOf(counterDelta[counter.ordinal()]));
        }


        csv.col("foliage_grass", String.valueOf(foliageGrassDelta));
        csv.col("foliage_tall", String.valueOf(foliageTallDelta));
        csv.col("foliage_flowers", String.valueOf(foliageFlowerDelta));
        csv.col("foliage_tall_flowers", String.valueOf(foliageTallFlowerDelta));
        csv.col("leaf_seed_attempts", String.valueOf(seedAttemptsDelta));
        csv.col("leaf_seed_planted", String.valueOf(seedPlantedDelta));
        csv.col("sapling_staged", String.valueOf(saplingStagedDelta));
        csv.col("trees_grown", String.valueOf(saplingGrownDelta));
        csv.col("tree_failures", String.valueOf(saplingFailedDelta));
        csv.col("vine_attempts", String.valueOf(vineAttemptsDelta));
        csv.col("vine_jumps", String.valueOf(vineJumpsDelta));
        csv.col("vine_blocked", String.valueOf(vineBlockedDelta));
        csv.col("vine_no_face", String.valueOf(vineNoFaceDelta));
        csv.col("vine_too_dense", String.valueOf(vineTooDenseDelta));
        // Counts only the issues, not the notes.
        csv.col("issues", String.valueOf(issues.size()));

        // The queue baselines are updated only after the growth issue and the trend text have
        // compared against the old values.
        previousFluidQueue = fluidQueue;
        previousBlockQueue = blockQueue;
        // Records this window for the session summary, including its event counts and tick count.
        recordSessionWindow(msptAvg, msptMax, entitiesTotal, modMsPerTick, budgetP99Pct,
                slowTicks, gaps, watchdogFreezes, ticks);
        return new Report(all, csv.header(), csv.row());
    }

    // ---------- formatting helpers ----------

    /** Cumulative section/counter values -> delta since the previous report. */
    private static long delta(String key, long current) {
        // The put returns the old baseline and stores the new value in one step. For example,
        // 1,000 before and 1,250 now returns 250. A key with no baseline returns the full current
        // value.
        Long previous = PREVIOUS.put(key, current);
        return current - (previous == null ? 0L : previous);
    }

    /** Percentile (0..1) over the first {@code count} sorted samples, in ms. */
    private static double percentile(int count, double quantile) {
        if (count == 0) return 0;
        // Uses the nearest rank at or below the quantile, clamped to the last sample. For example,
        // 100 samples at 0.95 gives index floor(94.05) = 94.
        int index = (int) Math.min(count - 1, Math.floor(quantile * (count - 1)));
        return tickSamples[index] / 1_000_000.0;
    }

    private static String trend(int current, int previous) {
        // Prints nothing without a previous value or without change. Otherwise it prints a signed
        // difference, for example 100 to 120 gives " (+20)" and 120 to 100 gives " (-20)".
        return previous < 0 || current == previous ? "" : " (" + (current > previous ? "+" : "") + (current - previous) + ')';
    }

    private static int grade(double value, double warn, double bad) {
        // For example, 0.85 with a warn of 0.80 and a bad of 0.92 returns WATCH.
        return value >= bad ? BAD : (value >= warn ? WATCH : OK);
    }

    private static int worst(int a, int b) {
        // Relies on the severity order, so NEUTRAL never outranks a real grade.
        return Math.max(a, b);
    }

    private static int sectionGrade(double msPerTick, double maxCallMs) {
        // For example, 0.5ms per tick with one 30ms call grades WATCH through the call maximum
        // even though the mean is low.
        return worst(grade(msPerTick, SECTION_MS_PER_TICK_WARN, SECTION_MS_PER_TICK_BAD),
                grade(maxCallMs, SECTION_MAX_CALL_WARN_MS, SECTION_MAX_CALL_BAD_MS));
    }

    private static int phaseGrade(double phaseMs, double msptAvg) {
        // Phase grades stay neutral unless the average tick is at least 20ms and the phase takes
        // half of it or more. Then they are BAD from a 40ms average and WATCH below that.
        if (msptAvg < 20.0 || phaseMs < msptAvg * 0.5) return NEUTRAL;
        return msptAvg >= MSPT_AVG_WARN ? BAD : WATCH;
    }

    private static String topSectionLabel(int topSection, double[] msPerTick) {
        // Falls back to a fixed phrase when there is no mod section or the top one measured no
        // time.
        return topSection >= 0 && msPerTick[topSection] > 0 ? SECTIONS[topSection].label : "nothing measurable";
    }

    /**
     * Adds one "cost" segment listing each given section that had calls in this window. Sections
     * without calls are skipped, and when none had calls nothing is appended, not even a
     * separator.
     */
    private static void appendCost(Line line, double[] msPerTick, double[] callsPerSecond, double[] maxMs,
                                   DebugMetrics.Section... sections) {
        boolean first = true;
        for (DebugMetrics.Section section : sections) {
            int ordinal = section.ordinal();
            if (callsPerSecond[ordinal] <= 0) continue;
            if (first) {
                line.sep().add("cost", NEUTRAL);
                first = false;
            }
            line.add(' ' + section.label + ' ' + fmt2(msPerTick[ordinal]) + "ms/t (max "
                    + fmt(maxMs[ordinal]) + ')', sectionGrade(msPerTick[ordinal], maxMs[ordinal]));
        }
    }

    /**
     * Notes are always neutral and use their own tag, which keeps them apart from issues.
     */
    private static Line note(String text) {
        Line line = new Line().tag("note");
        line.add(text, NEUTRAL);
        return line;
    }

    /**
     * Event totals are always added to the session. A window sample is stored only when ticks ran
     * and the cap has room, so a fully paused window does not pull the averages toward zero.
     */
    private static void recordSessionWindow(double msptAvg, double msptMax, int entities,
                                            double modMs, double budgetP99Pct, int slowTicks, int gaps,
                                            long freezes, int ticks) {
        sessionSlowTicks += slowTicks;
        sessionIdleGaps += gaps;
        sessionFreezes += freezes;
        if (ticks > 0 && SESSION_WINDOWS.size() < MAX_SESSION_WINDOWS) {
            SESSION_WINDOWS.add(new double[]{msptAvg, msptMax, entities, modMs, budgetP99Pct});
            SESSION_WINDOW_TIMES.add(Instant.now().toString());
        }
    }

    /**
     * Writes the session digest to latest.log and logs/realistic-water-perf-summary.txt
     * on server stop: worst windows, the growth trend, and where mod time went,
     * all in one short block instead of a scan over hundreds of report rows.
     */
    private static void writeSummary(MinecraftServer server) {
        // Nothing is written when no window was recorded, for example when the server stops before
        // the first report.
        if (SESSION_WINDOWS.isEmpty()) return;

        // Finds the windows with the worst maximum and the worst average. On ties the earliest
        // window is kept.
        int n = SESSION_WINDOWS.size();
        double sumMspt = 0;
        double sumMod = 0;
        int worstMax = 0;
        int worstAvg = 0;
        for (int i = 0; i < n; i++) {
            double[] w = SESSION_WINDOWS.get(i);
            sumMspt += w[0];
            sumMod += w[3];
            if (w[1] > SESSION_WINDOWS.get(worstMax)[1]) worstMax = i;
            if (w[0] > SESSION_WINDOWS.get(worstAvg)[0]) worstAvg = i;
        }

        // Growth: average the first and last few windows (one window is too
        // noisy); entity count is averaged the same way.
        int edge = Math.max(1, Math.min(5, n / 4));
        // The edge size is a quarter of the windows, bounded between 1 and 5. For example, 30
        // windows gives 5, 8 gives 2 and 3 gives 1. With few windows the first and last groups can
        // overlap.
        double firstMspt = 0;
        double lastMspt = 0;
        double firstEntities = 0;
        double lastEntities = 0;
        for (int i = 0; i < edge; i++) {
            firstMspt += SESSION_WINDOWS.get(i)[0] / edge;
            firstEntities += SESSION_WINDOWS.get(i)[2] / edge;
            lastMspt += SESSION_WINDOWS.get(n - 1 - i)[0] / edge;
            lastEntities += SESSION_WINDOWS.get(n - 1 - i)[2] / edge;
        }

        // Where the mod's time went, as session totals (cumulative - base).
        List<Integer> order = new ArrayList<>();
        // Session totals per mod hook are cumulative nanos minus the session-start base.
        double modTotalMs = 0;
        for (DebugMetrics.Section section : SECTIONS) {
            if (section.kind == DebugMetrics.Kind.MOD) {
                order.add(section.ordinal());
                modTotalMs += (DebugMetrics.sectionNanos(section) - SESSION_BASE_SECTION_NANOS[section.ordinal()]) / 1_000_000.0;
            }
        }
        // Orders the mod sections by their session nanos in descending order, to match the
        // per-hook lines printed below.
        order.sort(Comparator.comparingLong(
                (Integer i) -> DebugMetrics.sectionNanos(SECTIONS[i]) - SESSION_BASE_SECTION_NANOS[i]).reversed());

        List<String> out = new ArrayList<>();
        out.add("realistic-water perf summary, written " + Instant.now());
        out.add("machine: " + DebugEnvironment.CORES + " cores, " + DebugEnvironment.MAX_HEAP_MB
                + "MB max heap, cpu benchmark " + fmt0(DebugEnvironment.benchMs())
                + "ms (lower = faster), " + System.getProperty("os.name") + ", java "
                + System.getProperty("java.version"));
        // The session length is measured from sessionStartNanos to now, in whole seconds.
        out.add("session: " + fmt0((System.nanoTime() - sessionStartNanos) / 1_000_000_000.0)
                + "s, " + n + " report windows");
        out.add("tick average across windows " + fmt(sumMspt / n) + "ms ("
                + fmt0(100.0 * (sumMspt / n) / MSPT_BUDGET) + "% of budget); mod hooks averaged "
                + fmt2(sumMod / n) + "ms/tick");
        out.add("worst single tick: " + fmt0(SESSION_WINDOWS.get(worstMax)[1]) + "ms in the window ending "
                + SESSION_WINDOW_TIMES.get(worstMax));
        out.add("busiest window (average): " + fmt(SESSION_WINDOWS.get(worstAvg)[0]) + "ms in the window ending "
                + SESSION_WINDOW_TIMES.get(worstAvg));
        out.add("first " + edge + " windows vs last " + edge + ": tick avg "
                + fmt(firstMspt) + "ms -> " + fmt(lastMspt) + "ms, entities "
                + fmt0(firstEntities) + " -> " + fmt0(lastEntities));
        out.add("slow ticks (over " + Tuning.getInt(Tunable.DEBUG_SLOW_TICK_MS) + "ms): " + sessionSlowTicks
                + "; idle gaps: " + sessionIdleGaps + "; whole-process freezes: " + sessionFreezes);
        out.add("mod time by hook over the session (total " + fmt0(modTotalMs) + "ms):");
        for (int i = 0; i < order.size(); i++) {
            int ordinal = order.get(i);
            double ms = (DebugMetrics.sectionNanos(SECTIONS[ordinal]) - SESSION_BASE_SECTION_NANOS[ordinal]) / 1_000_000.0;
            // Hooks that used no time in this session are left out of the breakdown.
            if (ms <= 0) continue;
            out.add("  " + SECTIONS[ordinal].label + ": " + fmt0(ms) + "ms ("
                    + fmt0(modTotalMs <= 0 ? 0 : 100.0 * ms / modTotalMs) + "%)");
        }

        // Every summary line is also logged, so the digest is available even if the file write
        // fails.
        for (String line : out) {
            RealisticWater.LOGGER.info("[summary] {}", line);
        }

        // Files.writeString with no options creates or truncates the file, so each stop replaces
        // the previous summary.
        try {
            Path logs = FabricLoader.getInstance().getGameDir().resolve("logs");
            Files.createDirectories(logs);
            Files.writeString(
                    logs.resolve("realistic-water-perf-summary.txt"),
                    String.join("\n", out) + "\n", StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            RealisticWater.LOGGER.warn("[summary] Failed to write logs/realistic-water-perf-summary.txt", e);
        }
    }

    /**
     * BAD issues are tagged "ISSUE", and every other grade is tagged "watch".
     */
    private static Line issue(int grade, String text) {
        Line line = new Line().tag(grade == BAD ? "ISSUE" : "watch");
        line.add(text, grade);
        return line;
    }

    /**
     * Locale.ROOT always uses '.' as the decimal mark, which keeps CSV values free of commas.
     */
    private static String fmt(double value) {
        return String.format(Locale.ROOT, "%.1f", value);
    }

    private static String fmt2(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static String fmt0(double value) {
        return String.format(Locale.ROOT, "%.0f", value);
    }

    /** One report line as plain text; the grade is accepted but not rendered. */
    private static final class Line {
        /**
         * The accumulated line text, read directly by queueReport when logging.
         */
        final StringBuilder plain = new StringBuilder();

        /**
         * Puts the tag and a space before the text.
         */
        Line tag(String tag) {
            plain.append(tag).append(' ');
            return this;
        }

        Line add(String text, int grade) {
            plain.append(text);
            return this;
        }

        /**
         * The separator between entries. Callers add it between entries, and appendCost adds it
         * before its own "cost" segment.
         */
        Line sep() {
            plain.append(" | ");
            return this;
        }
    }

    /** Builds the CSV header and row in lockstep so columns can never drift. */
    private static final class Csv {
        /**
         * The header and the row grow together in col(), so they always have the same number of
         * fields.
         */
        private final StringBuilder header = new StringBuilder();
        private final StringBuilder row = new StringBuilder();

        /**
         * A comma goes before every column except the first, and the check is made on the header.
         */
        void col(String name, String value) {
            if (!header.isEmpty()) {
                header.append(',');
                row.append(',');
            }
            header.append(name); // column names are plain identifiers, never quoted
            row.append(value); // values are numeric/ISO-timestamp, never contain commas
        }

        String header() {
            return header.toString();
        }

        String row() {
            return row.toString();
        }
    }

    /** Deletes rotated perf CSVs beyond the newest {@link #CSV_ROTATED_KEEP}. */
    private static void pruneRotatedCsv(Path logs) {
        // Matches rotated files by name prefix and suffix and leaves out the active file.
        File[] rotated = logs.toFile().listFiles((dir, name) ->
                name.startsWith("realistic-water-perf.") && name.endsWith(".csv")
                        && !name.equals("realistic-water-perf.csv"));
        // listFiles returns null when the directory cannot be listed, and in that case nothing is
        // pruned. Nothing is deleted while 20 or fewer rotated files exist.
        if (rotated == null || rotated.length <= CSV_ROTATED_KEEP) return;
        // Sorted newest first by modification time, so every file from index 20 onward is deleted.
        Arrays.sort(rotated, Comparator.comparingLong(File::lastModified).reversed());
        for (int i = CSV_ROTATED_KEEP; i < rotated.length; i++) {
            if (!rotated[i].delete()) {
                RealisticWater.LOGGER.warn("[perf] could not delete old perf CSV {}", rotated[i]);
            }
        }
    }

    /**
     * Appends one row, rotating the CSV when its column set changes (a column
     * added without rotation would misalign every old row under the new header)
     * or when it grows past {@link #CSV_MAX_BYTES}.
     */
    private static void appendCsv(String header, String row) {
        // The logs directory is ensured to exist, the file is rotated if needed, and then a row is
        // appended.
        try {
            Path logs = FabricLoader.getInstance().getGameDir().resolve("logs");
            Files.createDirectories(logs);
            Path file = logs.resolve("realistic-water-perf.csv");
            // Only an existing, non-empty file is checked. Its first line is compared with the new
            // header.
            if (Files.isRegularFile(file) && Files.size(file) > 0) {
                String existingHeader;
                try (BufferedReader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    existingHeader = reader.readLine();
                }
                // A header mismatch or a file over 8MB moves the file aside, with a millisecond
                // timestamp in its name.
                if (!header.equals(existingHeader) || Files.size(file) > CSV_MAX_BYTES) {
                    // rotate the old file aside; rotation is the only time old
                    // files get deleted (the 20-file cap).
                    Files.move(file, logs.resolve("realistic-water-perf." + System.currentTimeMillis() + ".csv"));
                    // Pruning runs only right after a rotation.
                    pruneRotatedCsv(logs);
                }
            }
            StringBuilder out = new StringBuilder();
            // A header is written whenever the file is missing or empty, which includes right
            // after a rotation.
            if (!Files.isRegularFile(file) || Files.size(file) == 0) out.append(header).append('\n');
            out.append(row).append('\n');
            // CREATE with APPEND creates the file on first use and otherwise adds to its end.
            Files.writeString(file, out.toString(), StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException | RuntimeException e) {
            // Only the first failure in a session is logged. Later failures are dropped without a
            // message.
            if (!csvFailureLogged) {
                csvFailureLogged = true;
                RealisticWater.LOGGER.warn("[perf] Failed to write logs/realistic-water-perf.csv (not retried loudly)", e);
            }
        }
    }
}

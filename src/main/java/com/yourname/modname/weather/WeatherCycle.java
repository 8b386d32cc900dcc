/*
 * Keeps a private phase timer that each tick call counts down, moving from RAIN to either STORM or
 * RESPITE and from either of those back to RAIN, and writes the phase into vanilla's weather data
 * every tick. When that data differs from what the cycle last wrote, adopt re-enters the matching
 * phase. That happens when a clear-weather timer is set or the raining or thundering flags no
 * longer match. enter is where phase, remaining, total and the storm peak change; intensity and
 * lightningMultiplier only read them.
 */
package com.yourname.modname.weather;

import com.yourname.modname.config.Tunable;
import com.yourname.modname.config.Tuning;
import com.yourname.modname.debug.DebugMetrics;

import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.saveddata.WeatherData;

/**
 * Runs a rain / respite / storm cycle on its own timers and gives storms an intensity curve instead of a
 * single thunder switch. The latest phase, intensity and remaining ticks are published in static snapshots,
 * while vanilla's weather flags are kept in step with the current phase.
 */
public final class WeatherCycle {
    /**
     * RAIN and STORM both set vanilla raining; only STORM also sets thundering; RESPITE is clear
     * weather.
     */
    public enum Phase { RAIN, RESPITE, STORM }

    private static final int TICKS_PER_SECOND = 20;
    /**
     * Large enough that vanilla's countdown cannot run out between ticks; adopt also uses it to
     * tell this class's held timer from a rain time set elsewhere.
     */
    private static final int VANILLA_TIMER_HOLD = 1_000_000_000;
    /**
     * Volatile, so threads reading the static accessors see the values from the latest completed
     * writes.
     */
    private static volatile Phase snapshotPhase = Phase.RESPITE;
    private static volatile float snapshotIntensity;
    private static volatile int snapshotRemainingTicks;

    /**
     * The first tick starts the cycle in RAIN with a rolled duration, whatever the saved weather
     * says.
     */
    private boolean initialised;
    private Phase phase = Phase.RESPITE;
    private int remaining;
    /**
     * Starts at 1 and enter keeps it at least 1, so the division in intensity never divides by
     * zero.
     */
    private int total = 1;
    /**
     * Rerolled only on entering STORM; intensity ignores it in other phases.
     */
    private float peak;
    /**
     * Flags written on the previous tick; a mismatch with the weather data means something else
     * changed the weather.
     */
    private boolean appliedRaining;
    private boolean appliedThundering;

    public static Phase snapshotPhase() { return snapshotPhase; }
    public static float snapshotIntensity() { return snapshotIntensity; }
    public static int snapshotRemainingTicks() { return snapshotRemainingTicks; }

    /**
     * Progress runs from 0 to 1 across the storm, and the sine envelope gives a quarter of the
     * peak at both ends and the full peak at the midpoint. For example, with peak 0.8, progress 0
     * gives 0.8 × 0.25 = 0.2, and remaining 300 of total 600 gives sin(π/2) = 1, so 0.8.
     */
    public float intensity() {
        if (phase != Phase.STORM) return 0f;
        float progress = 1f - (float) remaining / total;
        return Mth.clamp(peak * (0.25f + 0.75f * Mth.sin(Mth.PI * progress)), 0f, 1f);
    }

    public float lightningMultiplier() {
        float min = Tuning.getFloat(Tunable.WEATHER_LIGHTNING_MIN_MULTIPLIER);
        // A configured max below min is raised to min, so the lerp never runs backwards; outside
        // storms intensity is 0 and the result is min.
        float max = Math.max(min, Tuning.getFloat(Tunable.WEATHER_LIGHTNING_MAX_MULTIPLIER));
        return Mth.lerp(intensity(), min, max);
    }

    /**
     * Only one branch runs per tick, so a tick that initialises or adopts does not also count
     * down.
     */
    public void tick(WeatherData data, RandomSource random) {
        if (!initialised) {
            initialised = true;
            enter(Phase.RAIN, 0, random);
        } else if (data.getClearWeatherTime() > 0 || data.isRaining() != appliedRaining
                || data.isThundering() != appliedThundering) {
            adopt(data, random);
        } else if (--remaining <= 0) {
            advance(random);
        }

        // Hold vanilla's own timers high so only this cycle's remaining ticks decide when the weather changes.
        data.setClearWeatherTime(0);
        data.setRainTime(VANILLA_TIMER_HOLD);
        data.setThunderTime(VANILLA_TIMER_HOLD);

        // Recorded before writing, so the next tick compares the data against exactly these
        // values.
        appliedRaining = phase != Phase.RESPITE;
        appliedThundering = phase == Phase.STORM;
        data.setRaining(appliedRaining);
        data.setThundering(appliedThundering);

        snapshotPhase = phase;
        snapshotIntensity = intensity();
        snapshotRemainingTicks = remaining;
    }

    /**
     * A clear-weather timer wins and its length becomes the respite duration. A rain time is kept
     * only if it is positive and below the hold value; otherwise it is 0, which makes enter roll a
     * fresh duration. Thundering without rain falls through to RESPITE.
     */
    private void adopt(WeatherData data, RandomSource random) {
        if (data.getClearWeatherTime() > 0) {
            enter(Phase.RESPITE, data.getClearWeatherTime(), random);
        } else if (data.isRaining() && data.isThundering()) {
            enter(Phase.STORM, data.getRainTime() > 0 && data.getRainTime() < VANILLA_TIMER_HOLD
                    ? data.getRainTime() : 0, random);
        } else if (data.isRaining()) {
            enter(Phase.RAIN, data.getRainTime() > 0 && data.getRainTime() < VANILLA_TIMER_HOLD
                    ? data.getRainTime() : 0, random);
        } else {
            enter(Phase.RESPITE, 0, random);
        }
    }

    private void advance(RandomSource random) {
        switch (phase) {
            case RESPITE, STORM -> enter(Phase.RAIN, 0, random);
            case RAIN -> {
                // nextInt(100) yields 0 to 99, so a chance of 30 storms on 30 of 100 values, 0
                // never storms and 100 or more always storms.
                boolean storm = random.nextInt(100) < Tuning.getInt(Tunable.WEATHER_STORM_CHANCE_PERCENT);
                enter(storm ? Phase.STORM : Phase.RESPITE, 0, random);
            }
        }
    }

    private void enter(Phase next, int ticks, RandomSource random) {
        // Counted only on a change into STORM, so adopting a storm while already storming is not
        // counted twice.
        if (next == Phase.STORM && phase != Phase.STORM) {
            DebugMetrics.count(DebugMetrics.Counter.WEATHER_STORMS);
        }
        phase = next;
        // A tick count of zero or less means no duration was carried over, so one is rolled.
        remaining = ticks > 0 ? ticks : rollDuration(next, random);
        total = Math.max(1, remaining);
        if (next == Phase.STORM) {
            float minPeak = Mth.clamp(Tuning.getFloat(Tunable.WEATHER_STORM_MIN_PEAK_INTENSITY), 0f, 1f);
            // The peak is uniform between the minimum peak, clamped into 0 to 1, and 1.
            peak = Mth.lerp(random.nextFloat(), minPeak, 1f);
        }
    }

    private static int rollDuration(Phase phase, RandomSource random) {
        int minSeconds;
        int maxSeconds;
        switch (phase) {
            case RAIN -> {
                minSeconds = Tuning.getInt(Tunable.WEATHER_RAIN_MIN_SECONDS);
                maxSeconds = Tuning.getInt(Tunable.WEATHER_RAIN_MAX_SECONDS);
            }
            case RESPITE -> {
                minSeconds = Tuning.getInt(Tunable.WEATHER_RESPITE_MIN_SECONDS);
                maxSeconds = Tuning.getInt(Tunable.WEATHER_RESPITE_MAX_SECONDS);
            }
            default -> {
                minSeconds = Tuning.getInt(Tunable.WEATHER_STORM_MIN_SECONDS);
                maxSeconds = Tuning.getInt(Tunable.WEATHER_STORM_MAX_SECONDS);
            }
        }
        // A max below min is raised to min. Example: min 60 and max 120 give 60 + nextInt(61), so
        // 60 to 120 seconds, which is 1200 to 2400 ticks.
        maxSeconds = Math.max(minSeconds, maxSeconds);
        return (minSeconds + random.nextInt(maxSeconds - minSeconds + 1)) * TICKS_PER_SECOND;
    }
}

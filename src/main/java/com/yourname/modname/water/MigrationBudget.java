package com.yourname.modname.water;

import com.yourname.modname.RealisticWater;
import com.yourname.modname.config.FeatureFlags;
import com.yourname.modname.config.ModFeature;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Global per-tick migration budget.
 *
 * Caps the number of water source migrations to a fixed value per server tick. The budget resets
 * at {@code START_SERVER_TICK}; call sites closer to a player may draw on more of it than call
 * sites far from every player.
 *
 * Not thread-safe: plain static state without synchronization.
 */
public final class MigrationBudget {
    /** Max migrations per server tick. */
    private static final int MAX_MIGRATIONS_PER_TICK = 64;

    // ── Player-priority gradient ───────────────────────────────────────────────
    /**
     * Beyond this radius (blocks), a call site shares only the far budget; inside it the allowance
     * rises linearly as distance falls to 0.
     */
    private static final double PRIORITY_GRADIENT_RADIUS = 100.0;

    /**
     * Share of the per-tick budget available to call sites far from every non-spectator player.
     */
    private static final double FAR_BUDGET_SHARE = 0.25;

    private static int remaining = MAX_MIGRATIONS_PER_TICK;

    /** Call sites that asked for a budget slot and were denied. Resets each tick. */
    private static int deferredLastTick = 0;

    // Lifetime counters. Not reset per tick.
    private static long totalMigrations = 0;
    private static long totalDeferred = 0;
    /**
     * Requests admitted beyond the far share of the budget, i.e. allowed only because of their
     * closeness to a player.
     */
    private static long totalPlayerExempt = 0;
    /** Highest per-tick deferral count observed since the last {@link #takeDeferredPeak}. */
    private static int deferredPeak = 0;

    private MigrationBudget() {}

    public static void register() {
        // The budget is restored at the start of every server tick, before world ticking.
        ServerTickEvents.START_SERVER_TICK.register(server -> reset());
    }

    private static void reset() {
        // Folds the finished tick's deferrals into the peak before they are zeroed.
        deferredPeak = Math.max(deferredPeak, deferredLastTick);
        if (deferredLastTick > 0) {
            RealisticWater.LOGGER.debug(
                    "[migration-budget] capped at {}, deferred {} source(s) last tick",
                    MAX_MIGRATIONS_PER_TICK, deferredLastTick);
        }
        remaining = MAX_MIGRATIONS_PER_TICK;
        deferredLastTick = 0;
    }

    /**
     * Try to claim one migration slot for a call site at {@code pos}. Returns {@code true} if a
     * slot was available (caller should proceed), {@code false} if the budget for this call
     * site's distance is exhausted.
     *
     * The allowance is distance-weighted to the nearest non-spectator player (see
     * {@link #allowedSlots}): call sites near a player may draw from the full budget, while
     * far-from-players sites draw only from the far share. With the feature disabled, every
     * request is granted without limit.
     */
    public static boolean tryConsume(ServerLevel level, BlockPos pos) {
        // With the limit off, remaining is never reduced and nothing is deferred.
        if (!FeatureFlags.isEnabled(ModFeature.MIGRATION_RATE_LIMIT)) {
            totalMigrations++;
            return true;
        }
        int used = MAX_MIGRATIONS_PER_TICK - remaining;
        // Within the far share every call site is admitted; beyond it only sites whose distance
        // allows more slots.
        int farSlots = allowedSlots(1.0);
        if (used >= farSlots) {
            // A player 50 blocks away gives fraction 0.5, share 1 - 0.75 * 0.5 = 0.625, so 40
            // slots; the request is admitted while fewer than 40 are used.
            if (used >= allowedSlots(distanceFraction(level, pos))) {
                deferredLastTick++;
                totalDeferred++;
                return false;
            }
            totalPlayerExempt++;
        }
        remaining--;
        totalMigrations++;
        return true;
    }

    /**
     * Slots a call site at the given distance fraction (0 = on top of a player, 1 = at/beyond
     * {@link #PRIORITY_GRADIENT_RADIUS}) may claim in total. Full budget up close, just the far
     * share at the radius edge. Always at least one slot.
     */
    private static int allowedSlots(double distanceFraction) {
        // Share falls linearly from 1.0 at fraction 0 to 0.25 at fraction 1.
        double share = 1.0 - (1.0 - FAR_BUDGET_SHARE) * distanceFraction;
        // Fraction 0 yields all 64 slots. The floor of one slot applies only if the product rounds
        // to zero.
        return Math.max(1, (int) Math.ceil(MAX_MIGRATIONS_PER_TICK * share));
    }

    /**
     * Distance from {@code pos} to the nearest non-spectator player divided by
     * {@link #PRIORITY_GRADIENT_RADIUS}, clamped to 1.0. 1.0 when there are no eligible players.
     */
    private static double distanceFraction(ServerLevel level, BlockPos pos) {
        double cx = pos.getX() + 0.5, cy = pos.getY() + 0.5, cz = pos.getZ() + 0.5;
        // With no eligible player best stays at MAX_VALUE, and the clamp below turns it into 1.0.
        double best = Double.MAX_VALUE;
        for (ServerPlayer player : level.players()) {
            if (player.isSpectator()) continue;
            best = Math.min(best, player.distanceToSqr(cx, cy, cz));
        }
        return Math.min(1.0, Math.sqrt(best) / PRIORITY_GRADIENT_RADIUS);
    }

    /** Lifetime counter: total migrations permitted. */
    public static long getTotalMigrations() { return totalMigrations; }

    /** Lifetime counter: total migrations deferred because the budget was exhausted. */
    public static long getTotalDeferred() { return totalDeferred; }

    /** Lifetime counter: requests admitted beyond the far share because of player proximity. */
    public static long getTotalPlayerExempt() { return totalPlayerExempt; }

    /** Per-tick budget constant. */
    public static int getMaxPerTick() { return MAX_MIGRATIONS_PER_TICK; }

    /**
     * The worst per-tick deferral count seen since the last call, current tick included. Resets
     * the stored peak.
     */
    public static int takeDeferredPeak() {
        // deferredLastTick is not zeroed here, so the next reset folds the same count into the new
        // peak.
        int peak = Math.max(deferredPeak, deferredLastTick);
        deferredPeak = 0;
        return peak;
    }
}

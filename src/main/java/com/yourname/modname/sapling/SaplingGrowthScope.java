package com.yourname.modname.sapling;

/**
 * Per-thread flag marking that sapling growth is currently in progress.
 *
 * <p>
 * {@link #enter} returns the previous state so that the matching {@link #exit} restores it, which keeps nested scopes
 * open until the outermost one closes.
 */
public final class SaplingGrowthScope {

    /**
     * Each thread starts inactive, and other threads never see this thread's state.
     */
    private static final ThreadLocal<Boolean> ACTIVE = ThreadLocal.withInitial(() -> false);

    private SaplingGrowthScope() {
    }

    public static boolean isActive() {
        return ACTIVE.get();
    }

    /** Opens the scope and reports the previous state for the matching {@link #exit}. */
    public static boolean enter() {
        boolean previous = ACTIVE.get();
        ACTIVE.set(true);
        return previous;
    }

    /**
     * Pass the value enter returned, ideally in finally. Nested example: outer enter returns false
     * and inner returns true, so the inner exit keeps the scope open.
     */
    public static void exit(boolean previous) {
        ACTIVE.set(previous);
    }
}

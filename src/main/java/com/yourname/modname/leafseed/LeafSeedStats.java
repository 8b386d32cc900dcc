package com.yourname.modname.leafseed;

/**
 * Counters for the leaf seeder, with a separate counter for each reason an attempt was skipped.
 */
public final class LeafSeedStats {

    public static long attempts = 0;
    public static long planted = 0;

    /** No ground was found. */
    public static long noGround = 0;
    /** The spot above the ground wasn't free. */
    public static long notFree = 0;
    /** Too many plants there already. */
    public static long tooDense = 0;
    /** The plant couldn't survive on the ground. */
    public static long cantSurvive = 0;

    private LeafSeedStats() {}

    public static long skipped() {
        return noGround + notFree + tooDense + cantSurvive;
    }

    public static String debugSummary() {
        return "leaf seeding: " + planted + " planted of " + attempts + " attempts"
                + " (" + noGround + " no ground, " + notFree + " blocked,"
                + " " + tooDense + " too dense, " + cantSurvive + " bad soil)";
    }
}

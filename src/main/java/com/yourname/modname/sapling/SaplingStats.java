/*
 * Public counters of sapling growth outcomes, held in static fields with no reset shown, which
 * debugSummary joins into one line of debug text.
 */
package com.yourname.modname.sapling;

public final class SaplingStats {

    public static long stageAdvances = 0;
    public static long treesGrown = 0;
    public static long growthFailures = 0;
    public static long singleMegaGrown = 0;

    private SaplingStats() {
    }

    public static String debugSummary() {
        return "saplings: " + stageAdvances + " staged, " + treesGrown + " grown ("
                + singleMegaGrown + " lone-sapling mega), " + growthFailures + " failed";
    }
}

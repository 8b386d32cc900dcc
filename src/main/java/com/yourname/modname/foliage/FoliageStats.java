/*
 * Holds seven public static counters for foliage placements, which other code increments directly
 * (the crop spawner bumps cropsPlanted); total adds all seven and debugSummary prints each with a
 * label on one line.
 */
package com.yourname.modname.foliage;

/**
 * Counters for the foliage layer.
 */
public final class FoliageStats {

    public static long groundCover = 0;
    public static long tallCover = 0;
    public static long smallFlowers = 0;
    public static long tallFlowers = 0;
    public static long flowerSpread = 0;
    public static long flowerToSapling = 0;
    public static long cropsPlanted = 0;

    private FoliageStats() {}

    /**
     * Sums every counter field above, so a new counter has to be added here and in debugSummary by
     * hand.
     */
    public static long total() {
        return groundCover + tallCover + smallFlowers + tallFlowers
                + flowerSpread + flowerToSapling + cropsPlanted;
    }

    public static String debugSummary() {
        return "foliage: " + groundCover + " grass, " + tallCover + " tall grass, "
                + smallFlowers + " flowers, " + tallFlowers + " tall flowers, "
                + flowerSpread + " spread, " + flowerToSapling + " sapling, "
                + cropsPlanted + " crops";
    }
}

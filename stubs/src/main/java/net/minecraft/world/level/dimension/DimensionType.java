// Stand-in for Minecraft's DimensionType, written for this project: a level's height and whether it has a ceiling.
package net.minecraft.world.level.dimension;

public record DimensionType(int minY, int height, boolean hasCeiling) {
    public static final DimensionType OVERWORLD = new DimensionType(-64, 384, false);
    public static final DimensionType NETHER = new DimensionType(0, 128, true);
}

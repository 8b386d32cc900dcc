// Stand-in for Minecraft's Fluids, written for this project.
package net.minecraft.world.level.material;

public final class Fluids {
    public static final Fluid EMPTY = new Fluid();
    public static final WaterFluid WATER = new WaterFluid();
    /**
     * Plain WaterFluid instances, unlike Minecraft's separate WaterFluid.Source and
     * WaterFluid.Flowing subclasses.
     */
    public static final WaterFluid FLOWING_WATER = new WaterFluid();
    public static final LavaFluid LAVA = new LavaFluid();
    public static final LavaFluid FLOWING_LAVA = new LavaFluid();

    private Fluids() {
    }
}

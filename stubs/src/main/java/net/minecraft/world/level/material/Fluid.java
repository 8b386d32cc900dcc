// Stand-in for Minecraft's Fluid, written for this project: a kind of fluid, or none.
package net.minecraft.world.level.material;

import net.minecraft.world.level.LevelReader;

public class Fluid {
    private final FluidState defaultState = new FluidState(this, 0, false, false);

    public FluidState defaultFluidState() {
        return defaultState;
    }

    /** Whether the other fluid is of this kind. */
    public boolean isSame(Fluid other) {
        return other == this;
    }

    public int getTickDelay(LevelReader level) {
        return 0;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}

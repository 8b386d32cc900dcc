// Stand-in for Minecraft's Heightmap, written for this project: the height types the mod reads.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;

import net.minecraft.world.level.block.state.BlockState;

public final class Heightmap {
    private Heightmap() {
    }

    public enum Types {
        /** Blocks with a collision box, and fluids. */
        MOTION_BLOCKING(state -> state.isSolid() || !state.getFluidState().isEmpty()),
        /** Anything but air. */
        WORLD_SURFACE(state -> !state.isAir());

        private final Predicate<BlockState> counts;

        Types(Predicate<BlockState> counts) {
            this.counts = counts;
        }

        public boolean counts(BlockState state) {
            return counts.test(state);
        }
    }
}

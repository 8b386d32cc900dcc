// Stand-in for Fabric API's FlammableBlockRegistry, written for this project: its default instance
// answers from the stand-in fire's flammability table.
package net.fabricmc.fabric.api.registry;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.FireBlock;

public final class FlammableBlockRegistry {
    private static final FlammableBlockRegistry DEFAULT = new FlammableBlockRegistry();

    public record Entry(int igniteOdds, int burnOdds) {
        public int getIgniteOdds() {
            return igniteOdds;
        }

    }

    private FlammableBlockRegistry() {
    }

    public static FlammableBlockRegistry getDefaultInstance() {
        return DEFAULT;
    }

    /** The block's odds, or null when it does not burn. */
    public Entry get(Block block) {
        FireBlock.Flammability flammability = FireBlock.flammability(block);
        return flammability == null ? null : new Entry(flammability.igniteOdds(), flammability.burnOdds());
    }
}

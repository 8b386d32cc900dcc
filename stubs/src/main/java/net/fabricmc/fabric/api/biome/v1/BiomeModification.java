// Stand-in for Fabric API's BiomeModification, written for this project: one named set of changes.
package net.fabricmc.fabric.api.biome.v1;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.resources.Identifier;

public final class BiomeModification {
    private final Identifier id;

    BiomeModification(Identifier id) {
        this.id = id;
    }

    public BiomeModification add(ModificationPhase phase, Predicate<BiomeSelectionContext> selector,
                                 Consumer<BiomeModificationContext> modifier) {
        BiomeModifications.add(id, phase, selector, modifier);
        return this;
    }
}

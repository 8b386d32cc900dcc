// Stand-in for Fabric API's BiomeModifications, written for this project: the changes mods ask for,
// applied to the biome registry when the world loads, phase by phase.
package net.fabricmc.fabric.api.biome.v1;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;

public final class BiomeModifications {
    private record Modification(Identifier id, ModificationPhase phase, Predicate<BiomeSelectionContext> selector,
                                Consumer<BiomeModificationContext> modifier) {
    }

    private static final List<Modification> MODIFICATIONS = new ArrayList<>();

    private BiomeModifications() {
    }

    public static BiomeModification create(Identifier id) {
        return new BiomeModification(id);
    }

    static void add(Identifier id, ModificationPhase phase, Predicate<BiomeSelectionContext> selector,
                    Consumer<BiomeModificationContext> modifier) {
        MODIFICATIONS.add(new Modification(id, phase, selector, modifier));
    }

    /** Called by the server as it loads the world's registries. */
    public static void applyAll(RegistryAccess access) {
        Registry<Biome> biomes = access.lookupOrThrow(Registries.BIOME);
        List<Modification> ordered = new ArrayList<>(MODIFICATIONS);
        ordered.sort(Comparator.comparing(Modification::phase));
        for (Modification modification : ordered) {
            for (Biome biome : biomes) {
                ResourceKey<Biome> key = ResourceKey.create(Registries.BIOME, biomes.getKey(biome));
                if (modification.selector().test(new BiomeSelectionContext(key, biome))) {
                    modification.modifier().accept(new BiomeModificationContext(biome));
                }
            }
        }
    }
}

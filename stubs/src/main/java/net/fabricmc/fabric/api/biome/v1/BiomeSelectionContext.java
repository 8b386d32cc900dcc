// Stand-in for Fabric API's BiomeSelectionContext, written for this project: the biome a selector looks at.
package net.fabricmc.fabric.api.biome.v1;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;

public record BiomeSelectionContext(ResourceKey<Biome> getBiomeKey, Biome getBiome) {
}

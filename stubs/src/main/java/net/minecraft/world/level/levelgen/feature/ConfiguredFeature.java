// Stand-in for Minecraft's ConfiguredFeature, written for this project: a feature with its configuration,
// as registered in CONFIGURED_FEATURE from code or a data pack's worldgen/configured_feature folder.
package net.minecraft.world.level.levelgen.feature;

import com.google.gson.JsonObject;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;

public record ConfiguredFeature<FC extends FeatureConfiguration, F extends Feature<FC>>(F feature, FC config) {
    public boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        return feature.place(config, level, generator, random, origin);
    }

    /** Reads {"type": "minecraft:tree", "config": {...}}; trees are the only type. */
    public static ConfiguredFeature<?, ?> fromJson(JsonObject json) {
        String type = json.get("type").getAsString();
        if (!type.equals("minecraft:tree")) throw new IllegalArgumentException("Unknown feature type " + type);
        return new ConfiguredFeature<>(Feature.TREE, TreeConfiguration.fromJson(json.getAsJsonObject("config")));
    }
}

// Stand-in for Minecraft's TreeConfiguration, written for this project: a tree's log and leaves, its trunk
// and the radius of its canopy. Read from a configured feature's "config" object in a data pack.
package net.minecraft.world.level.levelgen.feature.configurations;

import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.trunkplacers.TrunkPlacer;

public record TreeConfiguration(BlockState trunk, BlockState foliage, TrunkPlacer trunkPlacer, int foliageRadius)
        implements FeatureConfiguration {
    public static TreeConfiguration fromJson(JsonObject json) {
        return new TreeConfiguration(block(json, "trunk"), block(json, "foliage"),
                new TrunkPlacer(json.get("base_height").getAsInt(), json.get("height_random").getAsInt(),
                        json.get("trunk_width").getAsInt()),
                json.get("foliage_radius").getAsInt());
    }

    private static BlockState block(JsonObject json, String key) {
        Identifier id = Identifier.parse(json.get(key).getAsString());
        Block block = BuiltInRegistries.BLOCK.getOptional(id).orElseThrow(() -> new IllegalArgumentException("Unknown block " + id));
        return block.defaultBlockState();
    }
}

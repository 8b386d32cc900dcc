// Stand-in for Minecraft's tree features, written for this project: the trees the saplings name, by size.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;
import net.minecraft.world.level.levelgen.feature.trunkplacers.TrunkPlacer;

public final class TreeFeatures {
    private TreeFeatures() {
    }

    /**
     * Every kind shares Feature.TREE and its one round canopy, while Minecraft gives each kind its
     * own trunk and foliage placers, such as acacia's forking trunk.
     */
    public static void bootstrap(Registry<ConfiguredFeature<?, ?>> registry) {
        tree(registry, "oak", Blocks.OAK_LOG, Blocks.OAK_LEAVES, 4, 2, 1, 2);
        tree(registry, "birch", Blocks.BIRCH_LOG, Blocks.BIRCH_LEAVES, 5, 2, 1, 2);
        tree(registry, "spruce", Blocks.SPRUCE_LOG, Blocks.SPRUCE_LEAVES, 5, 3, 1, 2);
        tree(registry, "mega_spruce", Blocks.SPRUCE_LOG, Blocks.SPRUCE_LEAVES, 13, 10, 2, 3);
        tree(registry, "jungle_tree", Blocks.JUNGLE_LOG, Blocks.JUNGLE_LEAVES, 4, 6, 1, 2);
        tree(registry, "mega_jungle_tree", Blocks.JUNGLE_LOG, Blocks.JUNGLE_LEAVES, 10, 15, 2, 3);
        tree(registry, "acacia", Blocks.ACACIA_LOG, Blocks.ACACIA_LEAVES, 5, 2, 1, 2);
        tree(registry, "dark_oak", Blocks.DARK_OAK_LOG, Blocks.DARK_OAK_LEAVES, 6, 2, 2, 3);
        tree(registry, "pale_oak", Blocks.PALE_OAK_LOG, Blocks.PALE_OAK_LEAVES, 6, 2, 2, 3);
        tree(registry, "cherry", Blocks.CHERRY_LOG, Blocks.CHERRY_LEAVES, 7, 1, 1, 3);
        tree(registry, "mangrove", Blocks.MANGROVE_LOG, Blocks.MANGROVE_LEAVES, 4, 3, 1, 2);
    }

    private static void tree(Registry<ConfiguredFeature<?, ?>> registry, String name, Block log, Block leaves,
                             int baseHeight, int heightRandom, int width, int foliageRadius) {
        registry.register(Identifier.withDefaultNamespace(name), new ConfiguredFeature<>(Feature.TREE, new TreeConfiguration(
                log.defaultBlockState(), leaves.defaultBlockState(), new TrunkPlacer(baseHeight, heightRandom, width), foliageRadius)));
    }
}

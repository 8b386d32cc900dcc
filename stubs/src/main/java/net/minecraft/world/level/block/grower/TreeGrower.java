// Stand-in for Minecraft's TreeGrower, written for this project: which tree a kind of sapling grows, and
// the 2x2 mega tree where one exists and four saplings stand in a square.
package net.minecraft.world.level.block.grower;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

public final class TreeGrower {
    public static final TreeGrower OAK = new TreeGrower("oak", null, "oak");
    public static final TreeGrower SPRUCE = new TreeGrower("spruce", "mega_spruce", "spruce");
    public static final TreeGrower BIRCH = new TreeGrower("birch", null, "birch");
    public static final TreeGrower JUNGLE = new TreeGrower("jungle", "mega_jungle_tree", "jungle_tree");
    public static final TreeGrower ACACIA = new TreeGrower("acacia", null, "acacia");
    public static final TreeGrower DARK_OAK = new TreeGrower("dark_oak", "dark_oak", null);
    public static final TreeGrower PALE_OAK = new TreeGrower("pale_oak", "pale_oak", null);
    public static final TreeGrower CHERRY = new TreeGrower("cherry", null, "cherry");
    public static final TreeGrower MANGROVE = new TreeGrower("mangrove", null, "mangrove");

    private final String name;
    private final ResourceKey<ConfiguredFeature<?, ?>> megaTree;
    private final ResourceKey<ConfiguredFeature<?, ?>> tree;

    private TreeGrower(String name, String megaTree, String tree) {
        this.name = name;
        this.megaTree = key(megaTree);
        this.tree = key(tree);
    }

    private static ResourceKey<ConfiguredFeature<?, ?>> key(String path) {
        return path == null ? null : ResourceKey.create(Registries.CONFIGURED_FEATURE, Identifier.withDefaultNamespace(path));
    }

    /**
     * Takes the random source but ignores it and always returns the one fixed tree, unlike
     * Minecraft's TreeGrower, which may swap in a secondary tree by chance or a flower variant
     * when flowers are near.
     */
    private ResourceKey<ConfiguredFeature<?, ?>> getConfiguredFeature(RandomSource random) {
        return tree;
    }

    /**
     * Also ignores the random source and always returns the one mega tree, whereas Minecraft's
     * TreeGrower can pick a secondary mega tree by chance, so a 2x2 of spruce here never grows the
     * alternative giant kind.
     */
    private ResourceKey<ConfiguredFeature<?, ?>> getConfiguredMegaFeature(RandomSource random) {
        return megaTree;
    }

    public boolean growTree(ServerLevel level, ChunkGenerator generator, BlockPos pos, BlockState state, RandomSource random) {
        ResourceKey<ConfiguredFeature<?, ?>> mega = getConfiguredMegaFeature(random);
        Holder<ConfiguredFeature<?, ?>> megaFeature = mega == null ? null : lookup(level, mega);
        if (megaFeature != null) {
            for (int offsetX = 0; offsetX >= -1; offsetX--) {
                for (int offsetZ = 0; offsetZ >= -1; offsetZ--) {
                    if (isTwoByTwoSapling(state, level, pos, offsetX, offsetZ)) {
                        return placeMega(megaFeature.value(), level, generator, pos.offset(offsetX, 0, offsetZ), state, random);
                    }
                }
            }
        }
        Holder<ConfiguredFeature<?, ?>> feature = tree == null ? null : lookup(level, getConfiguredFeature(random));
        if (feature == null) return false;
        BlockState replacement = level.getFluidState(pos).createLegacyBlock();
        level.setBlock(pos, replacement, Block.UPDATE_KNOWN_SHAPE);
        if (feature.value().place(level, generator, random, pos)) {
            if (level.getBlockState(pos) == replacement) level.sendBlockUpdated(pos, state, replacement, Block.UPDATE_CLIENTS);
            return true;
        }
        level.setBlock(pos, state, Block.UPDATE_KNOWN_SHAPE);
        return false;
    }

    private static boolean placeMega(ConfiguredFeature<?, ?> feature, ServerLevel level, ChunkGenerator generator,
                                     BlockPos corner, BlockState state, RandomSource random) {
        BlockState air = Blocks.AIR.defaultBlockState();
        for (BlockPos sapling : BlockPos.betweenClosed(corner, corner.offset(1, 0, 1))) {
            level.setBlock(sapling, air, Block.UPDATE_KNOWN_SHAPE);
        }
        if (feature.place(level, generator, random, corner)) return true;
        for (BlockPos sapling : BlockPos.betweenClosed(corner, corner.offset(1, 0, 1))) {
            level.setBlock(sapling, state, Block.UPDATE_KNOWN_SHAPE);
        }
        return false;
    }

    private static Holder<ConfiguredFeature<?, ?>> lookup(ServerLevel level, ResourceKey<ConfiguredFeature<?, ?>> key) {
        return level.registryAccess().lookupOrThrow(Registries.CONFIGURED_FEATURE).get(key).orElse(null);
    }

    private static boolean isTwoByTwoSapling(BlockState state, BlockGetter level, BlockPos pos, int offsetX, int offsetZ) {
        Block block = state.getBlock();
        return level.getBlockState(pos.offset(offsetX, 0, offsetZ)).is(block)
                && level.getBlockState(pos.offset(offsetX + 1, 0, offsetZ)).is(block)
                && level.getBlockState(pos.offset(offsetX, 0, offsetZ + 1)).is(block)
                && level.getBlockState(pos.offset(offsetX + 1, 0, offsetZ + 1)).is(block);
    }
}

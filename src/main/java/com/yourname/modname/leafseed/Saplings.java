package com.yourname.modname.leafseed;

import com.yourname.modname.RealisticWater;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;

/**
 * Being a holder class, its static initializer runs on first use of Saplings during seeding,
 * not when the mixin class loads.
 */
public final class Saplings {
    /**
     * Explicit leaves->sapling map. A leaf type missing here seeds nothing, which is why the load
     * check below warns about any registered leaf block without a mapping.
     */
    public static final Map<Block, Block> BY_LEAVES = Map.ofEntries(
            Map.entry(Blocks.OAK_LEAVES, Blocks.OAK_SAPLING),
            Map.entry(Blocks.SPRUCE_LEAVES, Blocks.SPRUCE_SAPLING),
            Map.entry(Blocks.BIRCH_LEAVES, Blocks.BIRCH_SAPLING),
            Map.entry(Blocks.JUNGLE_LEAVES, Blocks.JUNGLE_SAPLING),
            Map.entry(Blocks.ACACIA_LEAVES, Blocks.ACACIA_SAPLING),
            Map.entry(Blocks.DARK_OAK_LEAVES, Blocks.DARK_OAK_SAPLING),
            Map.entry(Blocks.PALE_OAK_LEAVES, Blocks.PALE_OAK_SAPLING),
            Map.entry(Blocks.CHERRY_LEAVES, Blocks.CHERRY_SAPLING),
            Map.entry(Blocks.MANGROVE_LEAVES, Blocks.MANGROVE_PROPAGULE),
            Map.entry(Blocks.AZALEA_LEAVES, Blocks.AZALEA),
            Map.entry(Blocks.FLOWERING_AZALEA_LEAVES, Blocks.FLOWERING_AZALEA));

    /** Same set as BY_LEAVES.values() — kept as a Set because density counting wants a fast contains(). */
    public static final Set<Block> ALL = new HashSet<>(BY_LEAVES.values());

    /**
     * The map above is maintained by hand, so log every registered leaf block that has no sapling mapped.
     */
    static {
        int unmapped = 0;
        for (Block leaves : BuiltInRegistries.BLOCK) {
            if (leaves instanceof LeavesBlock && !BY_LEAVES.containsKey(leaves)) {
                unmapped++;
                RealisticWater.LOGGER.warn("[leaf-seed] leaf block has no sapling mapped: {}",
                        BuiltInRegistries.BLOCK.getKey(leaves));
            }
        }
        RealisticWater.LOGGER.info("[leaf-seed] mapped {} leaf types to saplings, {} unmapped",
                BY_LEAVES.size(), unmapped);
    }

    private Saplings() {
    }
}

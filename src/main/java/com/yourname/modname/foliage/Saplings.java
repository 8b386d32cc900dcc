/*
 * Lists the saplings a flower may become, and the first time the class is used it scans the block
 * registry, warning about each SaplingBlock that is not in the list and then logging a summary.
 */
package com.yourname.modname.foliage;

import com.yourname.modname.RealisticWater;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SaplingBlock;

/**
 * Saplings a flower can turn into; the conversion picks among those that
 * can survive at the flower's spot.
 */
public final class Saplings {
    public static final Block[] ALL = {
            Blocks.OAK_SAPLING,
            Blocks.SPRUCE_SAPLING,
            Blocks.BIRCH_SAPLING,
            Blocks.JUNGLE_SAPLING,
            Blocks.ACACIA_SAPLING,
            Blocks.DARK_OAK_SAPLING,
            Blocks.PALE_OAK_SAPLING,
            Blocks.CHERRY_SAPLING,
            Blocks.MANGROVE_PROPAGULE,
    };

    // Report registered sapling blocks that are missing from the list.
    static {
        // Set.of throws IllegalArgumentException on duplicate elements, so a block listed twice in
        // ALL makes this initializer fail.
        Set<Block> known = Set.of(ALL);
        int unmapped = 0;
        for (Block block : BuiltInRegistries.BLOCK) {
            if (block instanceof SaplingBlock && !known.contains(block)) {
                unmapped++;
                RealisticWater.LOGGER.warn(
                        "[grass-foliage] sapling-class block not in the flower-to-sapling list: {}",
                        BuiltInRegistries.BLOCK.getKey(block));
            }
        }
        // The summary is logged even when unmapped is zero.
        RealisticWater.LOGGER.info(
                "[grass-foliage] flower-to-sapling list has {} saplings, {} unmapped",
                ALL.length, unmapped);
    }

    private Saplings() {
    }
}

package com.yourname.modname.foliage;

import com.yourname.modname.RealisticWater;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FlowerBedBlock;
import net.minecraft.world.level.block.FlowerBlock;
import net.minecraft.world.level.block.TallFlowerBlock;

/**
 * Flower-class plants used for spreading and sapling conversion, plus
 * {@link #EXCLUDED} -- flower-class blocks that are deliberately left
 * alone. The startup check logs any registered flower-class block that is
 * on none of the lists.
 */
public final class Flowers {
    /** Single-block plants. */
    public static final Block[] SMALL = {
            Blocks.DANDELION,
            Blocks.GOLDEN_DANDELION,
            Blocks.POPPY,
            Blocks.BLUE_ORCHID,
            Blocks.ALLIUM,
            Blocks.AZURE_BLUET,
            Blocks.RED_TULIP,
            Blocks.ORANGE_TULIP,
            Blocks.WHITE_TULIP,
            Blocks.PINK_TULIP,
            Blocks.OXEYE_DAISY,
            Blocks.CORNFLOWER,
            Blocks.LILY_OF_THE_VALLEY,
            Blocks.TORCHFLOWER,
            Blocks.PINK_PETALS,
            Blocks.WILDFLOWERS,
            Blocks.AZALEA,
            Blocks.FLOWERING_AZALEA,
            Blocks.SWEET_BERRY_BUSH,
            Blocks.FIREFLY_BUSH,
            Blocks.BUSH,
            Blocks.DEAD_BUSH,
            Blocks.LEAF_LITTER,
            Blocks.BROWN_MUSHROOM,
            Blocks.RED_MUSHROOM,
            Blocks.MOSS_CARPET,
    };

    /** Two-half plants; only the lower half counts. */
    public static final Block[] TALL = {
            Blocks.SUNFLOWER,
            Blocks.LILAC,
            Blocks.ROSE_BUSH,
            Blocks.PEONY,
            Blocks.PITCHER_PLANT,
            Blocks.SMALL_DRIPLEAF,
    };

    /** Flower-class blocks that are never spread or converted; listed
     *  only so the registry check does not report them. */
    public static final Block[] EXCLUDED = {
            Blocks.WITHER_ROSE,
            Blocks.CLOSED_EYEBLOSSOM,
            Blocks.OPEN_EYEBLOSSOM,
    };

    static {
        // Report every flower-class block in the registry that is on
        // neither the ladder nor the exclusion list.
        Set<Block> known = new HashSet<>();
        // Set.of rejects duplicates, so listing a block twice within one array fails this
        // initializer. The same block on two different arrays is accepted. The block runs on
        // first use of Flowers, during a tick, not when the mod loads.
        known.addAll(Set.of(SMALL));
        known.addAll(Set.of(TALL));
        known.addAll(Set.of(EXCLUDED));
        int unmapped = 0;
        for (Block block : BuiltInRegistries.BLOCK) {
            // Only these three classes are checked, so list entries of other classes, such as
            // mushrooms, bushes, moss carpet or small dripleaf, are never reported.
            boolean flowerClass = block instanceof FlowerBlock
                    || block instanceof FlowerBedBlock
                    || block instanceof TallFlowerBlock;
            if (flowerClass && !known.contains(block)) {
                unmapped++;
                RealisticWater.LOGGER.warn(
                        "[grass-foliage] flower-class block not on the ladder or exclusion list: {}",
                        BuiltInRegistries.BLOCK.getKey(block));
            }
        }
        // The counts are array lengths, not registry matches: the arrays as listed give 26
        // small and 6 tall, with 3 excluded.
        RealisticWater.LOGGER.info(
                "[grass-foliage] ladder mapped {} small + {} tall flowers, {} excluded, {} unmapped",
                SMALL.length, TALL.length, EXCLUDED.length, unmapped);
    }

    private Flowers() {
    }
}

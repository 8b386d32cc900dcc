/*
 * trySpawn plants on the block above a given ground position once it gets past a feature flag, a
 * one-in-N roll, a free-spot test and a density limit from countNearbyCrops. It then picks a crop,
 * swaps the ground to farmland if the crop needs it, and swaps the ground back if the crop still
 * could not survive. At class load a static block walks the block registry and logs crop-type
 * blocks the list does not cover. Each planted crop adds one to FoliageStats.cropsPlanted.
 */
package com.yourname.modname.foliage;

import com.yourname.modname.RealisticWater;
import com.yourname.modname.config.FeatureFlags;
import com.yourname.modname.config.ModFeature;
import com.yourname.modname.config.Tunable;
import com.yourname.modname.config.Tuning;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.AttachedStemBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.PitcherCropBlock;
import net.minecraft.world.level.block.StemBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Occasionally plants a random crop on top of a ground block, turning the ground into farmland
 * where the crop needs it, as long as there aren't already too many crops nearby.
 */
public final class GrassCropSpawner {

    /**
     * Client sync plus known-shape only, with no neighbour updates, so the ground swap and any
     * swap-back stay quiet toward adjacent blocks.
     */
    private static final int GROUND_FLAGS = Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE;
    /**
     * With this value of 1 the density scan runs from one below the ground to two above it (dy -1
     * to +2).
     */
    private static final int SCAN_HEIGHT = 1;

    private GrassCropSpawner() {}

    /**
     * The crops it plants, with whether each needs farmland under it.
     */
    private record Crop(Block block, boolean needsFarmland) {}

    /**
     * trySpawn picks uniformly from these, so with nine entries each crop has a one-in-nine share;
     * adding an entry also stops its registry warning.
     */
    private static final Crop[] CROPS = {
            new Crop(Blocks.WHEAT, true),
            new Crop(Blocks.CARROTS, true),
            new Crop(Blocks.POTATOES, true),
            new Crop(Blocks.BEETROOTS, true),
            new Crop(Blocks.TORCHFLOWER_CROP, true),
            new Crop(Blocks.PITCHER_CROP, true),
            new Crop(Blocks.MELON_STEM, true),
            new Crop(Blocks.PUMPKIN_STEM, true),
            // Needs no farmland.
            new Crop(Blocks.SWEET_BERRY_BUSH, false),
    };

    static {
        // Logs every crop-class block that is missing from the crop list.
        Set<Block> known = new HashSet<>();
        for (Crop crop : CROPS) {
            known.add(crop.block());
        }
        int unmapped = 0;
        // Runs once when the class loads; unlike countNearbyCrops, this check leaves out
        // AttachedStemBlock.
        for (Block block : BuiltInRegistries.BLOCK) {
            boolean cropClass = block instanceof CropBlock
                    || block instanceof StemBlock
                    || block instanceof PitcherCropBlock
                    || block instanceof SweetBerryBushBlock;
            if (cropClass && !known.contains(block)) {
                unmapped++;
                RealisticWater.LOGGER.warn("[grass-crops] crop-class block not on the crop list: {}",
                        BuiltInRegistries.BLOCK.getKey(block));
            }
        }
        RealisticWater.LOGGER.info("[grass-crops] {} crops on the list, {} unmapped",
                CROPS.length, unmapped);
    }

    public static void trySpawn(ServerLevel level, BlockPos groundPos, RandomSource random) {
        if (!FeatureFlags.isEnabled(ModFeature.GRASS_CROP_SPAWNING)) {
            return;
        }
        // With a denominator of 50, only a roll of 0 out of 0..49 goes on, a 1 in 50 chance per
        // call.
        if (random.nextInt(Tuning.getInt(Tunable.CROP_CHANCE_DENOMINATOR)) != 0) {
            return;
        }

        BlockPos spot = groundPos.above();
        BlockState spotState = level.getBlockState(spot);
        // Only air, short grass or fern may be replaced; a grass or fern is overwritten by the
        // crop later.
        if (!spotState.isAir() && !spotState.is(Blocks.SHORT_GRASS) && !spotState.is(Blocks.FERN)) {
            return;
        }

        // This is checked before a crop is chosen, so a crowded area costs one scan and changes
        // nothing.
        if (countNearbyCrops(level, groundPos) >= Tuning.getInt(Tunable.CROP_MAX_NEARBY)) {
            return;
        }

        Crop crop = CROPS[random.nextInt(CROPS.length)];
        BlockState cropState = crop.block().defaultBlockState();

        if (crop.needsFarmland()) {
            BlockState originalGround = level.getBlockState(groundPos);
            // Farmland goes in before the survival check because the crop's canSurvive looks at
            // the block below spot.
            level.setBlock(groundPos, Blocks.FARMLAND.defaultBlockState(), GROUND_FLAGS);
            if (!cropState.canSurvive(level, spot)) {
                // Restores the saved ground state so a failed attempt leaves the ground as it was.
                level.setBlock(groundPos, originalGround, GROUND_FLAGS);
                return;
            }
        } else if (!cropState.canSurvive(level, spot)) {
            return;
        }

        // Uses a full update, unlike the ground swap, so neighbours and clients see the new crop.
        level.setBlockAndUpdate(spot, cropState);
        FoliageStats.cropsPlanted++;
    }

    /**
     * Counts crop, stem, attached-stem, pitcher and berry blocks in a box around the ground
     * position, reusing one mutable position. With radius 4 the box is 9 by 4 by 9, so 324 cells
     * are read.
     */
    private static int countNearbyCrops(ServerLevel level, BlockPos center) {
        int radius = Tuning.getInt(Tunable.CROP_RADIUS);
        int count = 0;
        BlockPos.MutableBlockPos scan = new BlockPos.MutableBlockPos();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -SCAN_HEIGHT; dy <= SCAN_HEIGHT + 1; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    scan.setWithOffset(center, dx, dy, dz);
                    Block block = level.getBlockState(scan).getBlock();
                    if (block instanceof CropBlock || block instanceof StemBlock
                            || block instanceof AttachedStemBlock
                            || block instanceof PitcherCropBlock
                            || block instanceof SweetBerryBushBlock) {
                        count++;
                    }
                }
            }
        }
        return count;
    }
}

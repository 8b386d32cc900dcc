package com.yourname.modname.mixin;

import com.yourname.modname.config.FeatureFlags;
import com.yourname.modname.config.ModFeature;
import com.yourname.modname.config.Tunable;
import com.yourname.modname.config.Tuning;
import com.yourname.modname.debug.DebugMetrics;
import com.yourname.modname.foliage.Flowers;
import com.yourname.modname.foliage.FoliageStats;
import com.yourname.modname.foliage.GrassCropSpawner;
import com.yourname.modname.foliage.Saplings;


import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.FlowerBedBlock;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.SpreadingSnowyBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Grows vegetation on grass blocks as part of their vanilla
 * {@code randomTick}: ground cover, small and tall flowers, flower spreading
 * to neighbouring spots, and the conversion of flowers into saplings.
 */
@Mixin(SpreadingSnowyBlock.class)
public class GrassFoliageDensifyMixin {

    /**
     * Shared by every DoublePlantBlock.placeAt call here, so tall cover, tall flowers and spread
     * tall flowers are all placed with the same update flags.
     */
    private static final int PLACE_DOUBLE_PLANT_FLAGS = Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE;

    /** Vertical half-extent of the flower-to-sapling neighbourhood scan. */
    private static final int SAPLING_SCAN_HEIGHT = 2;

    private static final Direction[] HORIZONTAL_NEIGHBORS = {
            Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST
    };

    /**
     * At TAIL the vanilla randomTick body has already finished for this block.
     */
    @Inject(method = "randomTick", at = @At("TAIL"))
    private void realisticwater$densifyFoliage(BlockState state, ServerLevel level, BlockPos pos,
                                               RandomSource random, CallbackInfo ci) {
        long start = DebugMetrics.start();
        // The finally block records the elapsed time even when a step returns early or throws.
        try {
            realisticwater$densifyFoliageBody(state, level, pos, random);
        } finally {
            DebugMetrics.end(DebugMetrics.Section.FOLIAGE, start);
        }
    }

    private void realisticwater$densifyFoliageBody(BlockState state, ServerLevel level, BlockPos pos,
                                                   RandomSource random) {
        if (!FeatureFlags.isEnabled(ModFeature.GRASS_FOLIAGE_DENSIFY)) return;
        if (!state.is(Blocks.GRASS_BLOCK)) return; // Podzol, mycelium, dirt, etc. are left alone.
        // The state argument is from before the tick. The vanilla body may have replaced this
        // block, for example with dirt, so the live block is checked again.
        if (!level.getBlockState(pos).is(Blocks.GRASS_BLOCK)) return;

        BlockPos spot = pos.above();
        // Flower spread, the flower-to-sapling conversion, then ordinary growth.
        spreadFlower(level, spot, random);
        flowerToSapling(level, spot, random);
        advance(level, spot, random);
        GrassCropSpawner.trySpawn(level, pos, random);
        // With the neighbour switch on, the four horizontal grass neighbours
        // get the same rolls; off, only the ticked block is handled.
        if (!Tuning.getBool(Tunable.FOLIAGE_INCLUDE_NEIGHBOR_SPOTS)) return;
        // Each neighbour spot gets its own independent rolls, so one tick can handle up to five
        // spots. Neighbours are only required to be grass blocks; the light and plant checks
        // happen inside each step.
        for (Direction direction : HORIZONTAL_NEIGHBORS) {
            BlockPos neighborGround = pos.relative(direction);
            if (level.getBlockState(neighborGround).is(Blocks.GRASS_BLOCK)) {
                BlockPos neighborSpot = neighborGround.above();
                spreadFlower(level, neighborSpot, random);
                flowerToSapling(level, neighborSpot, random);
                advance(level, neighborSpot, random);
                GrassCropSpawner.trySpawn(level, neighborGround, random);
            }
        }
    }

    /**
     * One growth step on {@code plantPos}, gated by the attempt chance and the
     * minimum light: air becomes ground cover; short grass or fern becomes a
     * small flower or tall cover; the lower half of tall grass or large fern
     * becomes a tall flower.
     */
    private static void advance(ServerLevel level, BlockPos plantPos, RandomSource random) {
        // nextInt throws for a bound of 0 or less, so every chance denominator must be at least 1.
        // A denominator d passes with chance 1/d; for example, 4 gives 25 %.
        if (random.nextInt(Tuning.getInt(Tunable.FOLIAGE_ATTEMPT_CHANCE_DENOMINATOR)) != 0) return;
        // This is counted after the roll but before the light check, so FOLIAGE_TOO_DARK never
        // exceeds FOLIAGE_ATTEMPTS.
        DebugMetrics.count(DebugMetrics.Counter.FOLIAGE_ATTEMPTS);
        if (level.getMaxLocalRawBrightness(plantPos) < Tuning.getInt(Tunable.FOLIAGE_MIN_LIGHT)) {
            DebugMetrics.count(DebugMetrics.Counter.FOLIAGE_TOO_DARK);
            return;
        }
        BlockState current = level.getBlockState(plantPos);
        if (current.isAir()) {
            placeGroundCover(level, plantPos, random);
            return;
        }
        if (current.is(Blocks.SHORT_GRASS) || current.is(Blocks.FERN)) {
            // Ground cover becomes a small flower, or failing that, tall cover.
            if (random.nextInt(Tuning.getInt(Tunable.FOLIAGE_SMALL_FLOWER_CHANCE_DENOMINATOR)) == 0) {
                // If the picked flower cannot survive, the step still ends here, and tall cover is
                // not tried as a fallback.
                placeSmallFlower(level, plantPos, random); return; }
            // This is rolled only when the flower roll missed. With denominators 8 and 4, a flower
            // comes 1/8 of the time and tall cover 7/8 × 1/4 = 7/32.
            if (random.nextInt(Tuning.getInt(Tunable.FOLIAGE_TALL_COVER_CHANCE_DENOMINATOR)) == 0) {
                placeTallCover(level, plantPos, current); }
            return;
        }
        // The lower-half test keeps the upper half of tall grass from being treated as a second
        // plant.
        if ((current.is(Blocks.TALL_GRASS) || current.is(Blocks.LARGE_FERN)) && isLowerHalf(current)) {
            if (random.nextInt(Tuning.getInt(Tunable.FOLIAGE_TALL_FLOWER_CHANCE_DENOMINATOR)) == 0) {
                placeTallFlower(level, plantPos, current, random); }
        }
    }

    /**
     * Spreads the flower at {@code plantPos} to one random air block among
     * its eight horizontal neighbours at the same height that is light enough
     * and where the flower can survive.
     */
    private static void spreadFlower(ServerLevel level, BlockPos plantPos, RandomSource random) {
        if (random.nextInt(Tuning.getInt(Tunable.FOLIAGE_FLOWER_SPREAD_CHANCE_DENOMINATOR)) != 0) return;
        BlockState current = level.getBlockState(plantPos);
        Block flower = current.getBlock();
        boolean tall;
        // contains runs before isLowerHalf, which reads HALF and would fail on a state without it.
        // Anything not on SMALL or TALL, including EXCLUDED, never spreads.
        if (contains(Flowers.SMALL, flower)) {
            tall = false;
        } else if (contains(Flowers.TALL, flower) && isLowerHalf(current)) {
            tall = true;
        } else {
            return;
        }
        // Collect the suitable neighbours, then pick one uniformly among them.
        int minLight = Tuning.getInt(Tunable.FOLIAGE_MIN_LIGHT);
        // The child is built from the default state, so parent properties such as age are not
        // copied.
        BlockState probe = flower.defaultBlockState();
        // There are at most eight candidates: the 3 × 3 ring at the same height, minus the centre.
        BlockPos[] targets = new BlockPos[8];
        int found = 0;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (dx == 0 && dz == 0) continue;
                BlockPos target = plantPos.offset(dx, 0, dz);
                if (!level.getBlockState(target).isAir()) continue;
                if (tall) {
                    BlockPos above = target.above();
                    // A tall flower also needs air above the target, inside the build height, or
                    // its upper half could not be placed.
                    if (level.isOutsideBuildHeight(above)
                            || !level.getBlockState(above).isAir()) continue;
                }
                if (level.getMaxLocalRawBrightness(target) < minLight) continue;
                if (!probe.canSurvive(level, target)) continue;
                targets[found++] = target;
            }
        }
        if (found == 0) return;
        // Each found candidate has the same chance; with 3 found, each gets 1/3.
        BlockPos target = targets[random.nextInt(found)];
        if (tall) {
            DoublePlantBlock.placeAt(level, probe, target, PLACE_DOUBLE_PLANT_FLAGS);
        } else {
            // Flower beds get a random facing.
            BlockState child = probe;
            // setValue fails on a state without the property, hence the check. Other small plants
            // keep their default state.
            if (child.hasProperty(FlowerBedBlock.FACING)) {
                child = child.setValue(FlowerBedBlock.FACING,
                        Direction.Plane.HORIZONTAL.getRandomDirection(random));
            }
            level.setBlockAndUpdate(target, child);
        }
        FoliageStats.flowerSpread++;
    }

    /**
     * Turns the flower at {@code plantPos} into a sapling when at least
     * {@code flower_sapling_min_flowers} mapped flowers (this one included)
     * are within the scan radius and fewer than
     * {@code flower_sapling_max_nearby} saplings already stand there.
     */
    private static void flowerToSapling(ServerLevel level, BlockPos plantPos, RandomSource random) {
        // The cheap checks (flag, roll, block type, light) come before the box scan. That scan
        // reads (2r + 1)² × 5 states: a radius of 3 gives 7 × 7 × 5 = 245.
        if (!FeatureFlags.isEnabled(ModFeature.FLOWER_SAPLING_CONVERSION)) return;
        if (random.nextInt(Tuning.getInt(Tunable.FOLIAGE_FLOWER_SAPLING_CHANCE_DENOMINATOR)) != 0) return;
        BlockState current = level.getBlockState(plantPos);
        Block flower = current.getBlock();
        boolean tall;
        if (contains(Flowers.SMALL, flower)) {
            tall = false;
        } else if (contains(Flowers.TALL, flower) && isLowerHalf(current)) {
            tall = true;
        } else {
            return;
        }
        if (level.getMaxLocalRawBrightness(plantPos) < Tuning.getInt(Tunable.FOLIAGE_MIN_LIGHT)) return;
        // Count mapped flowers and existing saplings in the surrounding box.
        int radius = Tuning.getInt(Tunable.FOLIAGE_FLOWER_SAPLING_RADIUS);
        int flowers = 0;
        int saplings = 0;
        BlockPos.MutableBlockPos scan = new BlockPos.MutableBlockPos();
        // The box includes plantPos, so the converting flower counts toward the minimum. A
        // negative radius scans nothing and leaves both counts at 0.
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -SAPLING_SCAN_HEIGHT; dy <= SAPLING_SCAN_HEIGHT; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    scan.setWithOffset(plantPos, dx, dy, dz);
                    BlockState state = level.getBlockState(scan);
                    Block block = state.getBlock();
                    // Every SaplingBlock counts, not only those in Saplings.ALL. Tall flowers
                    // count once, by their lower half, and contains runs first so isLowerHalf is
                    // only reached for double plants.
                    if (block instanceof SaplingBlock) {
                        saplings++;
                    } else if (contains(Flowers.SMALL, block)
                            || (contains(Flowers.TALL, block) && isLowerHalf(state))) {
                        flowers++;
                    }
                }
            }
        }
        // For example, with a minimum of 4 and a max nearby of 1, a flower converts only with at
        // least four flowers in the box and no sapling there.
        if (flowers < Tuning.getInt(Tunable.FOLIAGE_FLOWER_SAPLING_MIN_FLOWERS)) return;
        if (saplings >= Tuning.getInt(Tunable.FOLIAGE_FLOWER_SAPLING_MAX_NEARBY)) return;
        // Pick uniformly among the saplings that can survive here; if none
        // can, nothing converts.
        BlockState[] options = new BlockState[Saplings.ALL.length];
        int count = 0;
        for (Block candidate : Saplings.ALL) {
            BlockState option = candidate.defaultBlockState();
            // Survival is tested while the flower still occupies plantPos.
            if (option.canSurvive(level, plantPos)) options[count++] = option;
        }
        if (count == 0) return;
        // This comes after the count check, so a tall flower that no sapling could replace keeps
        // both halves.
        if (tall) {
            // Clear the upper half of a tall flower first.
            level.setBlock(plantPos.above(), Blocks.AIR.defaultBlockState(), 50);
        }
        level.setBlockAndUpdate(plantPos, options[random.nextInt(count)]);
        FoliageStats.flowerToSapling++;
    }

    /**
     * Identity comparison, done as a linear scan over the short arrays.
     */
    private static boolean contains(Block[] blocks, Block block) {
        for (Block candidate : blocks) {
            if (candidate == block) return true;
        }
        return false;
    }

    /**
     * Throws for states without the HALF property, so callers check the block type first.
     */
    private static boolean isLowerHalf(BlockState state) {
        return state.getValue(DoublePlantBlock.HALF) == DoubleBlockHalf.LOWER;
    }

    private static void placeGroundCover(ServerLevel level, BlockPos pos, RandomSource random) {
        // A fern is chosen with chance 1/d, otherwise short grass. If the chosen cover cannot
        // survive, the other is not tried.
        BlockState cover = random.nextInt(Tuning.getInt(Tunable.FOLIAGE_FERN_CHANCE_DENOMINATOR)) == 0
                ? Blocks.FERN.defaultBlockState() : Blocks.SHORT_GRASS.defaultBlockState();
        if (!cover.canSurvive(level, pos)) return;
        level.setBlockAndUpdate(pos, cover);
        FoliageStats.groundCover++;
    }

    private static void placeSmallFlower(ServerLevel level, BlockPos pos, RandomSource random) {
        // The pick is uniform over all 26 SMALL entries (1/26 each), mushrooms and bushes
        // included. It is made before the survival check, so an unsurvivable pick wastes the
        // attempt.
        BlockState flower = Flowers.SMALL[random.nextInt(Flowers.SMALL.length)].defaultBlockState();
        // Flower beds get a random facing.
        if (flower.hasProperty(FlowerBedBlock.FACING)) {
            flower = flower.setValue(FlowerBedBlock.FACING,
                    Direction.Plane.HORIZONTAL.getRandomDirection(random));
        }
        if (!flower.canSurvive(level, pos)) return;
        level.setBlockAndUpdate(pos, flower);
        FoliageStats.smallFlowers++;
    }

    private static void placeTallCover(ServerLevel level, BlockPos pos, BlockState current) {
        BlockPos above = pos.above();
        // The upper half needs air inside the build height.
        if (level.isOutsideBuildHeight(above) || !level.getBlockState(above).isAir()) return;
        Block tall = current.is(Blocks.FERN) ? Blocks.LARGE_FERN : Blocks.TALL_GRASS;
        DoublePlantBlock.placeAt(level, tall.defaultBlockState(), pos,
                PLACE_DOUBLE_PLANT_FLAGS);
        FoliageStats.tallCover++;
    }

    private static void placeTallFlower(ServerLevel level, BlockPos pos, BlockState current, RandomSource random) {
        BlockPos above = pos.above();
        // The block above must be the same plant's upper half. placeAt then overwrites both halves
        // with a TALL entry, each picked with chance 1/6; a pick that cannot survive here wastes
        // the attempt.
        if (!level.getBlockState(above).is(current.getBlock())) return;
        Block flower = Flowers.TALL[random.nextInt(Flowers.TALL.length)];
        if (!flower.defaultBlockState().canSurvive(level, pos)) return;
        DoublePlantBlock.placeAt(level, flower.defaultBlockState(), pos,
                PLACE_DOUBLE_PLANT_FLAGS);
        FoliageStats.tallFlowers++;
    }
}

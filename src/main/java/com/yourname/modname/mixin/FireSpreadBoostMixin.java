package com.yourname.modname.mixin;

import com.yourname.modname.config.FeatureFlags;
import com.yourname.modname.config.ModFeature;
import com.yourname.modname.config.Tunable;
import com.yourname.modname.config.Tuning;
import com.yourname.modname.debug.DebugMetrics;

import net.fabricmc.fabric.api.registry.FlammableBlockRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Boosts the vanilla fire simulation:
 *
 *  - Dense fire decay: the more fire there is around a fire block, the more
 *    likely that block is to burn out this tick.
 *
 *  - Wider, more aggressive spread: fires surrounded by other fire get better
 *    ignition odds, strong heat sources reach an outer ring two blocks away,
 *    and fires with lots of fuel nearby can jump across a solid non-flammable
 *    block.
 *
 * How it works: we snapshot the nearby fire count at the HEAD of
 * FireBlock.tick() and add our own logic at its TAIL, after vanilla has
 * finished its own tick for this block. This mixin never overrides tick
 * wholesale, it only extends from wherever vanilla already landed.
 *
 * Tuning knobs are grouped at the top as constants.
 */
@Mixin(FireBlock.class)
public class FireSpreadBoostMixin {

    // ── Spread odds ────────────────────────────────────────────────────

    /** Base "1 in N" divisor for the extra ignition checks of an isolated fire. */
    private static final int BASE_IGNITE_CHANCE_DIVISOR = 40;
    /** Lowest divisor this patch will make ordinary spread checks (best case: a densely surrounded fire). */
    private static final int MIN_IGNITE_CHANCE_DIVISOR = 4;
    /** Radius of the cube (5x5x5) whose fire counts toward "surrounded" scaling. */
    private static final int FIRE_DENSITY_RADIUS = 2;
    /** How much lower the spread "1 in N" divisor goes for each other fire surrounding this block. */
    private static final int DIVISOR_REDUCTION_PER_NEARBY_FIRE = 3;
    private static final int STRONG_HEAT_SOURCE_MIN_AGE = 8;
    private static final int STRONG_HEAT_SOURCE_FIRE_COUNT = 6;
    /**
     * Horizontal Chebyshev distance of the outer ring scanned for strong heat
     * sources: at least one of the x/z offsets equals +/-2.
     */
    private static final int WIDE_RADIUS = 2;

    /** Nearby fuel density where side bridging becomes useful. */
    private static final int HIGH_FUEL_DENSITY_THRESHOLD = 4;

    // ── Dense fire decay (applied FIRST, before anything else below) ─────
    private static final int DECAY_CHANCE_NUMERATOR_PER_NEARBY_FIRE = 1;
    /** Decay odds are "numerator in 30"; each nearby fire adds one numerator point, capped here. */
    private static final int DECAY_CHANCE_DENOMINATOR = 30;

    // ── Ignition watch ────────────────────────────────────────────────────
    /** How many blocks above the fire the watch box reaches (it reaches one below). */
    private static final int IGNITION_WATCH_HEIGHT = 4;
    // Fire count in the watch box sampled at the very start of the current
    // tick() call, compared at the end of the same tick.
    private static int realisticwater$fireCountAtTickStart;

    @Inject(method = "tick", at = @At("HEAD"))
    private void realisticwater$snapshotFireCount(BlockState state, ServerLevel level, BlockPos pos, RandomSource random, CallbackInfo ci) {
        long start = DebugMetrics.start();
        // The snapshot is taken only under the same feature and tunable conditions that the TAIL
        // hook checks before reading it.
        if (FeatureFlags.isEnabled(ModFeature.FIRE_SPREAD_BOOST)
                && (Tuning.getInt(Tunable.FIRE_IGNITION_AGE_JUMP) > 0
                    || Tuning.getInt(Tunable.FIRE_IGNITION_EXTINGUISH_PERCENT) > 0)) {
            // This covers 5x5 columns over 6 layers minus this block, so 149 positions.
            realisticwater$fireCountAtTickStart = countFireInWatchBox(level, pos);
        }
        DebugMetrics.endPartial(DebugMetrics.Section.FIRE, start);
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void realisticwater$boostSpread(BlockState state, ServerLevel level, BlockPos pos, RandomSource random, CallbackInfo ci) {
        long start = DebugMetrics.start();
        // Wrapping the whole body lets one end call cover every early return in it, and also any
        // exception.
        try {
            realisticwater$boostSpreadBody(state, level, pos, random);
        } finally {
            DebugMetrics.end(DebugMetrics.Section.FIRE, start);
        }
    }

    private void realisticwater$boostSpreadBody(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (!FeatureFlags.isEnabled(ModFeature.FIRE_SPREAD_BOOST)) return;
        // If vanilla removed or replaced this block during its tick, bail out now.
        if (!level.getBlockState(pos).is(state.getBlock())) return;

        FlammableBlockRegistry registry = FlammableBlockRegistry.getDefaultInstance();
        // Blocks without an AGE_15 property count as age 0, so only lava or dense fire can make
        // them a strong heat source.
        int age = state.hasProperty(BlockStateProperties.AGE_15)
                ? state.getValue(BlockStateProperties.AGE_15) : 0;

        // ── Flammable blocks in the 3x3x3 neighborhood ─────────────────────
        int flammableNeighbors = 0;
        // One mutable position is reused by every scan below. tryIgnite only reads it and derives
        // new positions with relative(), so the loops can keep moving it.
        BlockPos.MutableBlockPos testPos = new BlockPos.MutableBlockPos();

        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (dx == 0 && dy == 0 && dz == 0) continue;
                    testPos.setWithOffset(pos, dx, dy, dz);
                    // A null registry entry means the block is not registered as flammable. All 26
                    // surrounding positions count, diagonals included, so up to 26.
                    if (registry.get(level.getBlockState(testPos).getBlock()) != null) {
                        flammableNeighbors++;
                    }
                }
            }
        }

        // ── Dense fire decay ───────────────────────────────────────────────
        //
        // Check the 5x5x5 neighborhood around this exact block. Each other fire
        // block found adds DECAY_CHANCE_NUMERATOR_PER_NEARBY_FIRE to the
        // "X in DECAY_CHANCE_DENOMINATOR" chance that this block burns out now.

        int nearbyFireCount = countNearbyFire(level, pos);
        // Example: 6 other fires give a 6 in 30 (20%) burnout chance. With 30 or more, nextInt(30)
        // < 30 always holds and the block always burns out.
        int decayChance = Math.min(DECAY_CHANCE_DENOMINATOR,
                nearbyFireCount * DECAY_CHANCE_NUMERATOR_PER_NEARBY_FIRE);

        // Important: only ask the RNG when there is an actual decay chance.
        // Otherwise every isolated fire block would still consume an extra
        // nextInt(30) call even when the answer cannot possibly be true.
        if (decayChance > 0 && random.nextInt(DECAY_CHANCE_DENOMINATOR) < decayChance) {
            // Returning here means a burnt-out fire does no spreading and no watch-box check this
            // tick.
            level.removeBlock(pos, false);
            DebugMetrics.count(DebugMetrics.Counter.FIRE_DENSE_BURNOUTS);
            return;
        }

        // Example: no nearby fire gives 1 in 40, 5 nearby fires give 40 - 15 = 25, and 12 or more
        // hit the floor of 4.
        int igniteDivisor = effectiveIgniteChanceDivisor(nearbyFireCount);
        // Any one of these three conditions is enough to unlock the outer ring scan.
        boolean strongHeatSource = age >= STRONG_HEAT_SOURCE_MIN_AGE
                || hasAdjacentLava(level, pos)
                || nearbyFireCount >= STRONG_HEAT_SOURCE_FIRE_COUNT;
        boolean highFuelDensity = flammableNeighbors >= HIGH_FUEL_DENSITY_THRESHOLD;

        // ── Part 1: direct 6-neighbor ring ────────────────────────────────
        for (Direction direction : Direction.values()) {
            testPos.setWithOffset(pos,
                    direction.getStepX(), direction.getStepY(), direction.getStepZ());
            tryIgnite(level, testPos, random, registry, igniteDivisor);
        }

        // ── Part 2: strong heat sources reach the outer ring ──────────────
        if (strongHeatSource) {
            DebugMetrics.count(DebugMetrics.Counter.FIRE_WIDE_SCANS);
            // Positions whose horizontal Chebyshev distance is WIDE_RADIUS,
            // from one below up to WIDE_RADIUS above, at half the usual odds.
            for (int dx = -WIDE_RADIUS; dx <= WIDE_RADIUS; dx++) {
                // 16 outer columns times 4 layers (dy -1..2) make 64 positions per strong fire.
                for (int dy = -1; dy <= WIDE_RADIUS; dy++) {
                    for (int dz = -WIDE_RADIUS; dz <= WIDE_RADIUS; dz++) {
                        // Skips the inner 3x3 columns, which Part 1 and vanilla already handle.
                        if (Math.max(Math.abs(dx), Math.abs(dz)) < WIDE_RADIUS) continue;

                        testPos.setWithOffset(pos, dx, dy, dz);
                        // A doubled divisor halves the odds. Example: 25 becomes 50.
                        tryIgnite(level, testPos, random, registry, igniteDivisor * 2);
                    }
                }
            }
        }

        // ── Part 3: jump across a solid non-flammable block ────────────────
        // Only for flames with lots of fuel around them, at a third of the usual odds.
        if (highFuelDensity) {
            for (Direction direction : Direction.Plane.HORIZONTAL) {
                BlockPos gapPos = pos.relative(direction);
                BlockPos beyondPos = gapPos.relative(direction);
                BlockState gapState = level.getBlockState(gapPos);
                // Only a solid block can be jumped. Air and non-solid gaps are skipped, so spread
                // through them is left to Part 1.
                if (gapState.isAir() || !gapState.isSolid()) {
                    continue;
                }
                if (registry.get(gapState.getBlock()) != null) {
                    continue;
                }
                DebugMetrics.count(DebugMetrics.Counter.FIRE_GAP_TRIES);
                // beyondPos is two blocks out, and tryIgnite still needs it to be empty.
                tryIgnite(level, beyondPos, random, registry, igniteDivisor * 3);
            }
        }

        // ── Runtime: flash-age / flash-extinguish on new fire arrivals ─────
        int ageJump = Tuning.getInt(Tunable.FIRE_IGNITION_AGE_JUMP);
        int extinguishPct = Tuning.getInt(Tunable.FIRE_IGNITION_EXTINGUISH_PERCENT);
        if (ageJump > 0 || extinguishPct > 0) {
            int fireCountNow = countFireInWatchBox(level, pos);
            // A higher count than at tick start means fire appeared in the box during this tick,
            // whether placed by vanilla or by the parts above.
            if (fireCountNow > realisticwater$fireCountAtTickStart) {
                // nextInt(100) yields 0..99, so 100 or more always extinguishes. 30 gives a 30%
                // chance.
                if (extinguishPct > 0 && random.nextInt(100) < extinguishPct) {
                    // Unlucky new fire puffs out on the spot.
                    level.removeBlock(pos, false);
                    DebugMetrics.count(DebugMetrics.Counter.FIRE_FLASH_EXTINGUISH);
                    return;
                }
                // Re-read the state, since this tick may already have changed the block.
                BlockState current = level.getBlockState(pos);
                // Only plain fire receives the age jump.
                if (current.is(Blocks.FIRE) && current.hasProperty(BlockStateProperties.AGE_15)) {
                    // Clamped to the AGE_15 maximum. Example: age 12 plus a jump of 5 gives 15.
                    int newAge = Math.min(15, current.getValue(BlockStateProperties.AGE_15) + ageJump);
                    level.setBlock(pos, current.setValue(BlockStateProperties.AGE_15, newAge), 260);
                    DebugMetrics.count(DebugMetrics.Counter.FIRE_AGE_JUMPS);
                }
            }
        }
    }

    /**
     * Counts fire blocks in the box reaching WIDE_RADIUS horizontally, one
     * below and IGNITION_WATCH_HEIGHT above {@code pos}, excluding {@code pos}
     * itself.
     */
    private static int countFireInWatchBox(ServerLevel level, BlockPos pos) {
        int fireCount = 0;
        BlockPos.MutableBlockPos testPos = new BlockPos.MutableBlockPos();
        for (int dx = -WIDE_RADIUS; dx <= WIDE_RADIUS; dx++) {
            for (int dy = -1; dy <= IGNITION_WATCH_HEIGHT; dy++) {
                for (int dz = -WIDE_RADIUS; dz <= WIDE_RADIUS; dz++) {
                    if (dx == 0 && dy == 0 && dz == 0) continue;
                    testPos.setWithOffset(pos, dx, dy, dz);
                    if (level.getBlockState(testPos).is(Blocks.FIRE)) {
                        fireCount++;
                    }
                }
            }
        }
        return fireCount;
    }

    private static int countNearbyFire(ServerLevel level, BlockPos pos) {
        int fireCount = 0;
        BlockPos.MutableBlockPos testPos = new BlockPos.MutableBlockPos();
        for (int dx = -FIRE_DENSITY_RADIUS; dx <= FIRE_DENSITY_RADIUS; dx++) {
            for (int dy = -FIRE_DENSITY_RADIUS; dy <= FIRE_DENSITY_RADIUS; dy++) {
                for (int dz = -FIRE_DENSITY_RADIUS; dz <= FIRE_DENSITY_RADIUS; dz++) {
                    // This covers 124 positions. Blocks in the 3x3x3 flammable scan may also be
                    // counted here.
                    if (dx == 0 && dy == 0 && dz == 0) continue;
                    testPos.setWithOffset(pos, dx, dy, dz);
                    if (level.getBlockState(testPos).is(Blocks.FIRE)) {
                        fireCount++;
                    }
                }
            }
        }
        return fireCount;
    }

    /**
     * Higher fire density means a smaller divisor and better odds, never below
     * MIN_IGNITE_CHANCE_DIVISOR.
     */
    private static int effectiveIgniteChanceDivisor(int nearbyFireCount) {
        return Math.max(MIN_IGNITE_CHANCE_DIVISOR,
                BASE_IGNITE_CHANCE_DIVISOR - nearbyFireCount * DIVISOR_REDUCTION_PER_NEARBY_FIRE);
    }

    private static void tryIgnite(ServerLevel level, BlockPos pos, RandomSource random,
                                  FlammableBlockRegistry registry, int chanceDivisor) {
        // Only empty positions can ignite. Occupied blocks are left alone, including existing
        // fire.
        if (!level.isEmptyBlock(pos)) return;

        // The best odds among the target's six neighbours decide the roll, so one very flammable
        // neighbour is enough.
        int bestIgniteOdds = 0;
        for (Direction direction : Direction.values()) {
            FlammableBlockRegistry.Entry entry = registry.get(
                    level.getBlockState(pos.relative(direction)).getBlock());
            if (entry != null) {
                bestIgniteOdds = Math.max(bestIgniteOdds, entry.getIgniteOdds());
            }
        }

        // IgniteOdds <= 0 (or no flammable neighbor at all) means "can't catch
        // fire from here right now" -- never pretend it can.
        if (bestIgniteOdds > 0 && random.nextInt(chanceDivisor) < bestIgniteOdds) {
            // setBlockAndUpdate notifies neighbours, so the new fire behaves like any placed
            // block.
            level.setBlockAndUpdate(pos, Blocks.FIRE.defaultBlockState());
            DebugMetrics.count(DebugMetrics.Counter.FIRE_IGNITIONS);
        }
    }

    private static boolean hasAdjacentLava(ServerLevel level, BlockPos pos) {
        for (Direction direction : Direction.values()) {
            if (level.getFluidState(pos.relative(direction)).is(FluidTags.LAVA)) {
                return true;
            }
        }
        return false;
    }

}

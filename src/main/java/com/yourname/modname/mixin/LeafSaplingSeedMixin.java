package com.yourname.modname.mixin;

import com.yourname.modname.config.FeatureFlags;
import com.yourname.modname.config.ModFeature;
import com.yourname.modname.config.Tunable;
import com.yourname.modname.config.Tuning;
import com.yourname.modname.debug.DebugMetrics;
import com.yourname.modname.leafseed.LeafSeedStats;
import com.yourname.modname.leafseed.Saplings;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Leaf-sapling seeding. {@link #realisticwater$tickNaturalLeaves} makes naturally-placed (non-persistent)
 * leaves random-tick, and each random tick may drop a sapling of the matching type.
 *
 * <p>The sapling is planted at a random x/z within the tuned radius of the leaf, resting on top of the
 * first solid non-leaf block below the leaf's height, provided the spot is free, the sapling can
 * survive there, and there aren't already too many saplings nearby.</p>
 *
 * <p>Player-placed (persistent) leaves never seed.</p>
 */
@Mixin(LeavesBlock.class)
public class LeafSaplingSeedMixin {
    /** How far below the leaf the landing spot search goes. */
    private static final int MAX_FALL = 48;

    /** Half-size of the cube in which nearby saplings are counted. */
    private static final int DENSITY_RADIUS = 3;

    /**
     * Forcing true at HEAD makes non-persistent leaves random-tick. When the feature is off, or
     * the leaf is persistent, the vanilla result stands.
     */
    @Inject(method = "isRandomlyTicking", at = @At("HEAD"), cancellable = true)
    private void realisticwater$tickNaturalLeaves(BlockState state, CallbackInfoReturnable<Boolean> cir) {
        if (!FeatureFlags.isEnabled(ModFeature.LEAF_SAPLING_SEEDING)) return;
        if (!state.getValue(LeavesBlock.PERSISTENT)) cir.setReturnValue(true);
    }

    /** Times the seeding logic under {@code DebugMetrics.Section.LEAF_SEED}. */
    @Inject(method = "randomTick", at = @At("TAIL"))
    private void realisticwater$seedSapling(BlockState state, ServerLevel level, BlockPos pos,
                                            RandomSource random, CallbackInfo ci) {
        long start = DebugMetrics.start();
        try {
            realisticwater$seedSaplingBody(state, level, pos, random);
        } finally {
            DebugMetrics.end(DebugMetrics.Section.LEAF_SEED, start);
        }
    }

    private void realisticwater$seedSaplingBody(BlockState state, ServerLevel level, BlockPos pos,
                                                RandomSource random) {
        if (!FeatureFlags.isEnabled(ModFeature.LEAF_SAPLING_SEEDING)) return;
        // Distance 7 is the decaying value. Such leaves are handled by the vanilla randomTick this
        // runs after, so they never seed.
        if (state.getValue(LeavesBlock.PERSISTENT) || state.getValue(LeavesBlock.DISTANCE) >= 7) return;
        // The denominator must be at least 1, or nextInt throws. With 1, every eligible tick tries
        // to seed.
        if (random.nextInt(Tuning.getInt(Tunable.LEAF_SEED_CHANCE_DENOMINATOR)) != 0) return;
        var sapling = Saplings.BY_LEAVES.get(state.getBlock());
        if (sapling == null) return;

        // Only ticks that passed the chance roll and have a mapped sapling count as attempts.
        LeafSeedStats.attempts++;

        int radius = Tuning.getInt(Tunable.LEAF_SEED_RADIUS);
        // The offset spans -radius..radius; radius 4 gives nextInt(9) - 4, that is -4..4. A
        // negative radius makes the bound non-positive and nextInt throws.
        int x = pos.getX() + random.nextInt(2 * radius + 1) - radius;
        int z = pos.getZ() + random.nextInt(2 * radius + 1) - radius;

        // The search starts at the leaf's own height even in the offset column.
        BlockPos target = findLandingSpot(level, x, pos.getY(), z);
        if (target == null) { LeafSeedStats.noGround++; return; }

        BlockState occupant = level.getBlockState(target);
        if (!isFree(occupant)) { LeafSeedStats.notFree++; return; }

        BlockState planted = sapling.defaultBlockState();
        if (!planted.canSurvive(level, target)) { LeafSeedStats.cantSurvive++; return; }

        // A limit of 0 blocks all planting. The target itself is never counted, since isFree
        // already rejected any non-replaceable block there.
        if (countSaplingsNear(level, target) >= Tuning.getInt(Tunable.LEAF_SEED_MAX_SAPLINGS_NEARBY)) {
            LeafSeedStats.tooDense++;
            return;
        }

        // This replaces whatever replaceable occupant isFree allowed, such as grass or a snow
        // layer.
        level.setBlockAndUpdate(target, planted);
        LeafSeedStats.planted++;
    }

    /**
     * Returns the position on top of the first block below the leaf height at the given x/z that is
     * neither free nor leaves, searching at most {@link #MAX_FALL} blocks down, or null when none is found
     * or the column isn't loaded.
     */
    private static BlockPos findLandingSpot(ServerLevel level, int x, int leafY, int z) {
        // One loaded check at leaf height covers the whole column, since chunks span the full
        // height.
        if (!level.hasChunkAt(new BlockPos(x, leafY, z))) return null; // never load chunks to seed saplings

        var cursor = new BlockPos.MutableBlockPos(x, leafY, z);
        // The search floor is clamped to the world bottom; leafY 70 searches y 69 down to 22.
        int floor = Math.max(level.getMinY(), leafY - MAX_FALL);
        for (int y = leafY - 1; y >= floor; y--) {
            cursor.setY(y);
            BlockState below = level.getBlockState(cursor);
            if (isFree(below)) continue;
            if (below.getBlock() instanceof LeavesBlock) continue; // falls through the canopy
            // Returns the block above the first solid non-leaf block. Reaching the floor without
            // one yields null.
            return cursor.above().immutable();
        }
        return null;
    }

    /**
     * Air, or anything replaceable without a fluid in it (grass, flowers, snow layers).
     */
    private static boolean isFree(BlockState state) {
        // Replaceable blocks holding a fluid, water included, are excluded so saplings never go
        // into liquid.
        return state.isAir() || (state.canBeReplaced() && state.getFluidState().isEmpty());
    }

    /** Counts actual saplings, not leaf blocks, within {@link #DENSITY_RADIUS} of the center. */
    private static int countSaplingsNear(ServerLevel level, BlockPos center) {
        int count = 0;
        // This scans a 7x7x7 cube, 343 positions, around the target.
        for (BlockPos p : BlockPos.betweenClosed(center.offset(-DENSITY_RADIUS, -DENSITY_RADIUS, -DENSITY_RADIUS),
                                                 center.offset(DENSITY_RADIUS, DENSITY_RADIUS, DENSITY_RADIUS))) {
            if (Saplings.ALL.contains(level.getBlockState(p).getBlock())) count++;
        }
        return count;
    }
}

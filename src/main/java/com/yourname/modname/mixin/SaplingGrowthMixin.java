/*
 * Replaces the sapling's random tick and bonemeal roll with tuned versions while the easy-growth
 * feature is on, and counts every advance from stage 0. The random-tick hook drives growth by
 * calling the shadowed advanceTree, whose own head hook then counts each stage-0 call, so calls
 * from the loop and from other callers are counted alike.
 */
package com.yourname.modname.mixin;

import com.yourname.modname.config.FeatureFlags;
import com.yourname.modname.config.ModFeature;
import com.yourname.modname.config.Tunable;
import com.yourname.modname.config.Tuning;
import com.yourname.modname.sapling.SaplingStats;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(SaplingBlock.class)
public abstract class SaplingGrowthMixin {

    /**
     * Vanilla's step: at stage 0 it only moves the sapling to stage 1; at any other stage it tries
     * to grow the tree.
     */
    @Shadow
    public abstract void advanceTree(ServerLevel level, BlockPos pos, BlockState state, RandomSource rng);

    /**
     * Replaces vanilla's random tick. Each tick makes a tuned number of attempts, each
     * succeeding with a 1-in-odds chance. A stage-0 advance lets the next attempt continue;
     * a tree-growth attempt, or the block no longer being this sapling, ends the tick.
     */
    @Inject(method = "randomTick", at = @At("HEAD"), cancellable = true)
    private void realisticwater$easyGrowth(BlockState state, ServerLevel level, BlockPos pos,
                                           RandomSource rng, CallbackInfo ci) {
        // Returning without cancelling leaves vanilla's random tick to run unchanged.
        if (!FeatureFlags.isEnabled(ModFeature.SAPLING_EASY_GROWTH)) return;
        int odds = Tuning.getInt(Tunable.SAPLING_GROWTH_CHANCE_DENOMINATOR);
        int attempts = Tuning.getInt(Tunable.SAPLING_GROWTH_ATTEMPTS_PER_TICK);
        BlockState current = state;
        // Example: odds 5 and attempts 3 give up to three independent 1-in-5 rolls. With attempts
        // 0 or less the loop never runs, the tick is still cancelled, and no random-tick growth
        // happens.
        for (int i = 0; i < attempts; i++) {
            if (rng.nextInt(odds) != 0) continue;
            // A non-zero stage means this call attempts the tree itself, so the tick ends after it
            // whether the tree grew or not.
            boolean willGrow = current.getValue(SaplingBlock.STAGE) != 0;
            advanceTree(level, pos, current, rng);
            if (willGrow) break;
            // Stage 0 only advanced the stage; re-read the state for the next attempt.
            current = level.getBlockState(pos);
            // Stops if the position now holds another block, so advanceTree is never handed a
            // state that is not this sapling.
            if (!current.is(state.getBlock())) break;
        }
        // Cancelled on every path once the feature is on, so vanilla never adds its own attempt in
        // the same tick.
        ci.cancel();
    }

    /** Diagnostic: counts advances from stage 0. */
    @Inject(method = "advanceTree", at = @At("HEAD"))
    private void realisticwater$countStageAdvance(ServerLevel level, BlockPos pos,
                                                  BlockState state, RandomSource rng,
                                                  CallbackInfo ci) {
        // Static counter bumped on every stage-0 call, whoever the caller is.
        if (state.getValue(SaplingBlock.STAGE) == 0) SaplingStats.stageAdvances++;
    }

    @Inject(method = "isBonemealSuccess", at = @At("HEAD"), cancellable = true)
    private void realisticwater$easyBonemeal(Level level, RandomSource rng, BlockPos pos,
                                             BlockState state, CallbackInfoReturnable<Boolean> cir) {
        if (FeatureFlags.isEnabled(ModFeature.SAPLING_EASY_GROWTH)) {
            // Setting a value cancels vanilla's roll. Example: a tuned chance of 0.45 succeeds
            // when nextFloat, which lies in [0, 1), falls below 0.45, about 45% of the time.
            cir.setReturnValue(rng.nextFloat() < Tuning.getFloat(Tunable.SAPLING_BONEMEAL_SUCCESS_CHANCE));
        }
    }
}

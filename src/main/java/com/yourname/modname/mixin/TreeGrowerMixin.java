/*
 * Extends tree growth: it adds mod-supplied mega features to growers that have none, and lets a
 * sapling outside any 2x2 patch sometimes grow a mega tree alone. Growth is wrapped so it runs
 * inside the soft-clearance scope when that option is on, and every outcome is counted and timed.
 * The lone-mega attempt runs first, and vanilla growth only runs if it did not place a tree.
 */
package com.yourname.modname.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.yourname.modname.config.FeatureFlags;
import com.yourname.modname.config.ModFeature;
import com.yourname.modname.config.Tunable;
import com.yourname.modname.config.Tuning;
import com.yourname.modname.debug.DebugMetrics;
import com.yourname.modname.sapling.MegaTrees;
import com.yourname.modname.sapling.SaplingGrowthScope;
import com.yourname.modname.sapling.SaplingStats;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.grower.TreeGrower;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(TreeGrower.class)
public class TreeGrowerMixin {

    /**
     * Grower name, used as the lookup key for the mod's added mega features.
     */
    @Shadow
    @Final
    private String name;

    /**
     * The body never runs; the mixin binds this to vanilla's method, so calls here also reach the
     * RETURN hook below.
     */
    @Shadow
    private @Nullable ResourceKey<ConfiguredFeature<?, ?>> getConfiguredMegaFeature(RandomSource rng) {
        throw new AssertionError();
    }

    /**
     * Bound to vanilla's 2x2 check; the thrown error only shows if the binding fails.
     */
    @Shadow
    private static boolean isTwoByTwoSapling(BlockState state, BlockGetter level, BlockPos pos,
                                             int offsetX, int offsetZ) {
        throw new AssertionError();
    }

    /**
     * For growers without a mega feature of their own, supplies the mod's added mega
     * feature for this grower, if there is one.
     */
    @Inject(method = "getConfiguredMegaFeature", at = @At("RETURN"), cancellable = true)
    private void realisticwater$addedMega(RandomSource rng,
                                          CallbackInfoReturnable<ResourceKey<ConfiguredFeature<?, ?>>> cir) {
        // Only fills a gap, so a grower's own vanilla mega feature always wins.
        if (cir.getReturnValue() == null) {
            ResourceKey<ConfiguredFeature<?, ?>> added = MegaTrees.addedMegaFor(name);
            if (added != null) cir.setReturnValue(added);
        }
    }

    /**
     * Tries a lone-sapling mega tree first, then falls back to vanilla growth. Growth runs
     * inside the soft-clearance scope when that option is on, and its outcome and time are
     * recorded.
     */
    @WrapMethod(method = "growTree")
    private boolean realisticwater$scopeSaplingGrowth(ServerLevel level, ChunkGenerator generator,
                                                      BlockPos pos, BlockState state, RandomSource rng,
                                                      Operation<Boolean> original) {
        // Read once so enter and exit stay paired even if the flag changes during growth.
        boolean softClearance = FeatureFlags.isEnabled(ModFeature.SAPLING_SOFT_CLEARANCE);
        // exit gets what enter returned and runs in finally, so the scope is closed even when
        // growth throws.
        boolean entered = softClearance && SaplingGrowthScope.enter();
        long start = DebugMetrics.start();
        try {
            // Short-circuit: vanilla growth only runs when no lone mega tree was placed, and both
            // run inside the same scope and timing.
            boolean grown = realisticwater$tryLoneMega(level, generator, pos, state, rng)
                    || original.call(level, generator, pos, state, rng);
            if (grown) {
                SaplingStats.treesGrown++;
            } else {
                SaplingStats.growthFailures++;
            }
            return grown;
        } finally {
            DebugMetrics.end(DebugMetrics.Section.TREE_GROW, start);
            if (softClearance) SaplingGrowthScope.exit(entered);
        }
    }

    @Unique
    private boolean realisticwater$tryLoneMega(ServerLevel level, ChunkGenerator generator,
                                               BlockPos pos, BlockState state, RandomSource rng) {
        if (!FeatureFlags.isEnabled(ModFeature.SAPLING_SINGLE_MEGA)) return false;
        // Only a sapling that is not part of any 2x2 patch may grow a mega tree alone.
        for (int offsetX = 0; offsetX >= -1; offsetX--) {
            for (int offsetZ = 0; offsetZ >= -1; offsetZ--) {
                if (isTwoByTwoSapling(state, level, pos, offsetX, offsetZ)) return false;
            }
        }
        // No mega feature, vanilla or added, means this grower has nothing to place alone.
        ResourceKey<ConfiguredFeature<?, ?>> feature = getConfiguredMegaFeature(rng);
        if (feature == null) return false;
        // The denominator must be positive; for example 4 lets about one eligible lone sapling in
        // four try the mega tree.
        if (rng.nextInt(Tuning.getInt(Tunable.SAPLING_SINGLE_MEGA_CHANCE_DENOMINATOR)) != 0) return false;
        Holder<ConfiguredFeature<?, ?>> configured = level.registryAccess()
                .lookupOrThrow(Registries.CONFIGURED_FEATURE)
                .get(feature)
                .orElse(null);
        // A key with no registry entry falls back to vanilla growth.
        if (configured == null) return false;
        // Each nextInt(2) gives 0 or 1, so the corner is one of four spots; for rolls 1 and 0 the
        // 2x2 trunk spans x-1..x and z..z+1 and always covers the sapling.
        BlockPos patchCorner = pos.offset(-rng.nextInt(2), 0, -rng.nextInt(2));
        // Clear the sapling so the tree can be placed over it; put it back if placement fails.
        BlockState replacement = level.getFluidState(pos).createLegacyBlock();
        level.setBlock(pos, replacement, 260);
        if (!configured.value().place(level, generator, rng, patchCorner)) {
            // Restored with the same flags as the clear; returning false then lets vanilla growth
            // try.
            level.setBlock(pos, state, 260);
            return false;
        }
        // The tree did not cover the cleared spot: send the removal to clients.
        if (level.getBlockState(pos) == replacement) {
            level.sendBlockUpdated(pos, state, replacement, Block.UPDATE_CLIENTS);
        }
        // The wrapper also counts this as a grown tree, since it returns true.
        SaplingStats.singleMegaGrown++;
        return true;
    }
}

/*
 * During sapling growth, reports the full requested tree height as free so the tree is never
 * shortened or rejected for lack of room.
 */
package com.yourname.modname.mixin;

import com.yourname.modname.sapling.SaplingGrowthScope;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.feature.TreeFeature;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * While a sapling grows, skips the free-column check so the tree keeps its requested height.
 */
@Mixin(TreeFeature.class)
public class TreeFeatureSoftClearanceMixin {
    /**
     * TreeFeature compares this free height against the height it wants and gives up or clips when
     * it is smaller.
     */
    @Inject(method = "getMaxFreeTreeHeight", at = @At("HEAD"), cancellable = true)
    private void realisticwater$skipClearColumnCheck(WorldGenLevel level,
                                                     int maxTreeHeight,
                                                     BlockPos treePos,
                                                     TreeConfiguration config,
                                                     CallbackInfoReturnable<Integer> cir) {
        // Outside a growth scope, such as in world generation, nothing is set and the vanilla
        // column check runs.
        if (SaplingGrowthScope.isActive()) {
            cir.setReturnValue(maxTreeHeight);
        }
    }
}

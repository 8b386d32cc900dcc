/*
 * During sapling growth, treats positions holding any sapling as free for trunk placement, so
 * trunks pass through nearby saplings instead of being blocked.
 */
package com.yourname.modname.mixin;

import com.yourname.modname.sapling.SaplingGrowthScope;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockItemTags;
import net.minecraft.world.level.LevelSimulatedReader;
import net.minecraft.world.level.levelgen.feature.trunkplacers.TrunkPlacer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * While a sapling grows, a position holding a sapling that vanilla rejected counts as free,
 * so trunks can pass through neighbouring saplings.
 */
@Mixin(TrunkPlacer.class)
public class TrunkPlacerSoftClearanceMixin {
    /**
     * Hooked at RETURN, so a true result from vanilla stays unchanged and only a false one can be
     * flipped.
     */
    @Inject(method = "isFree", at = @At("RETURN"), cancellable = true)
    private static void realisticwater$saplingsDontClip(LevelSimulatedReader level, BlockPos pos,
                                                        CallbackInfoReturnable<Boolean> cir) {
        // The tag matches any sapling block, not only the growing one's kind; outside the growth
        // scope, vanilla's false stands.
        if (!cir.getReturnValueZ()
                && SaplingGrowthScope.isActive()
                && level.isStateAtPosition(pos, state -> state.is(BlockItemTags.SAPLINGS.block()))) {
            cir.setReturnValue(true);
        }
    }
}

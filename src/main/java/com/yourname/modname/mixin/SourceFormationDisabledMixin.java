/*
 * Forces canConvertToSource to return false while the source-formation-disabled feature is on, so
 * water never forms new sources.
 */
package com.yourname.modname.mixin;

import com.yourname.modname.config.FeatureFlags;
import com.yourname.modname.config.ModFeature;
import com.yourname.modname.debug.WaterTrace;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.material.WaterFluid;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * When enabled, water can never convert into a new source block.
 */
@Mixin(WaterFluid.class)
public class SourceFormationDisabledMixin {
    /**
     * Only WaterFluid is hooked, so lava keeps its vanilla behaviour.
     */
    @Inject(method = "canConvertToSource", at = @At("HEAD"), cancellable = true)
    private void realisticwater$disableSourceFormation(ServerLevel level, CallbackInfoReturnable<Boolean> cir) {
        // With the feature off nothing is set and vanilla's answer stands.
        if (FeatureFlags.isEnabled(ModFeature.SOURCE_FORMATION_DISABLED)) {
            // The blocked conversion is only counted while tracing is on, keeping the normal path
            // free of trace work.
            if (WaterTrace.ON) WaterTrace.count(WaterTrace.Count.FORMATION_BLOCKED);
            cir.setReturnValue(false);
        }
    }
}

package com.yourname.modname.mixin;

import com.llamalad7.mixinextras.sugar.Local;
import com.yourname.modname.config.FeatureFlags;
import com.yourname.modname.config.ModFeature;
import com.yourname.modname.debug.DebugMetrics;
import com.yourname.modname.debug.WaterTrace;
import com.yourname.modname.water.RecentFlowTracker;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.WaterFluid;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * When water computes its new liquid, a neighbouring source only counts as a source if it has
 * flowed recently. Resting sources therefore no longer seed new water.
 */
@Mixin(FlowingFluid.class)
public class RestingSourceNoSeedMixin {

    /**
     * A source neighbour only counts for seeding if it is a recently-flowed source.
     * Restricted to {@link WaterFluid}; lava is untouched.
     */
    @Redirect(
            method = "getNewLiquid",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/world/level/material/FluidState;isSource()Z"))
    private boolean realisticwater$onlyRecentlyFlowedSourcesCount(FluidState state,
            ServerLevel level, BlockPos pos, BlockState selfState,
            @Local(name = "relativePos") BlockPos neighbour) {
        // Replaces the isSource call, so a non-source must still answer false exactly as vanilla
        // would.
        if (!state.isSource()) return false;
        // Feature off: every source counts, as in vanilla.
        if (!FeatureFlags.isEnabled(ModFeature.RESTING_SOURCES_DONT_SEED)) return true;
        // The redirect is shared by every FlowingFluid, so lava returns here with vanilla
        // behaviour. The cast through Object is needed because the mixin class itself is not a
        // WaterFluid.
        if (!((Object) this instanceof WaterFluid)) return true;
        // A source whose last flow is older than the window stops seeding, even though it is still
        // a source.
        boolean counts = RecentFlowTracker.hasRecentlyFlowed(level, neighbour, RECENT_FLOW_WINDOW_TICKS);
        // Only checks that reach the tracker are counted; early returns above are not.
        DebugMetrics.count(DebugMetrics.Counter.WATER_SEED_CHECKS);
        if (!counts) DebugMetrics.count(DebugMetrics.Counter.WATER_SEED_SUPPRESSED);
        if (WaterTrace.ON) {
            WaterTrace.count(WaterTrace.Count.SEED_CHECK);
            if (!counts) WaterTrace.count(WaterTrace.Count.SEED_SUPPRESSED);
        }
        return counts;
    }

    /** How many ticks back a source's last flow may be for it to still count as a seed. */
    private static final long RECENT_FLOW_WINDOW_TICKS = 10L;
}

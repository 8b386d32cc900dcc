/*
 * Adds a chance, after each flowing-fluid tick, for a water source block to vanish into air. The
 * hook times the body under the WATER_EVAPORATE debug section. The body bails out unless the
 * feature is on, the fluid is a water source in a LiquidBlock, and that block still sits in the
 * world unchanged.
 */
package com.yourname.modname.mixin;

import com.yourname.modname.config.FeatureFlags;
import com.yourname.modname.config.ModFeature;
import com.yourname.modname.debug.DebugMetrics;
import com.yourname.modname.debug.WaterTrace;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.WaterFluid;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(FlowingFluid.class)
public class EvaporationMixin {

    /**
     * One chance in 10000 for each qualifying source tick.
     */
    private static final int EVAPORATION_CHANCE_DENOMINATOR = 10000;

    @Inject(method = "tick", at = @At("TAIL"))
    private void realisticwater$evaporate(ServerLevel level, BlockPos pos, BlockState blockState,
                                           FluidState fluidState, CallbackInfo ci) {
        long start = DebugMetrics.start();
        // The finally block records the timing even when the body returns early or throws.
        try {
            realisticwater$evaporateBody(level, pos, blockState, fluidState);
        } finally {
            DebugMetrics.end(DebugMetrics.Section.WATER_EVAPORATE, start);
        }
    }

    private void realisticwater$evaporateBody(ServerLevel level, BlockPos pos, BlockState blockState,
                                               FluidState fluidState) {
        if (!FeatureFlags.isEnabled(ModFeature.EVAPORATION)) return;
        // The cast goes through Object because this mixin class is not a FlowingFluid subtype at
        // compile time.
        FlowingFluid self = (FlowingFluid) (Object) this;
        if (!(self instanceof WaterFluid) || !fluidState.isSource()) return;
        // Waterlogged blocks hold water without being a LiquidBlock, so they are never emptied
        // here.
        if (!(blockState.getBlock() instanceof LiquidBlock)) return;
        // The vanilla tick runs first and may already have replaced this block; a changed state
        // means skip.
        if (level.getBlockState(pos) != blockState) return;

        // A water source block occasionally turns into air.
        if (level.getRandom().nextInt(EVAPORATION_CHANCE_DENOMINATOR) == 0) {
            if (WaterTrace.ON) {
                WaterTrace.count(WaterTrace.Count.EVAPORATED);
                WaterTrace.event("EVAPORATE", level, pos, () -> WaterTrace.around(level, pos));
            }
            // UPDATE_ALL notifies neighbours and clients, so surrounding water reacts to the
            // removed source.
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            DebugMetrics.count(DebugMetrics.Counter.WATER_EVAPORATED);
        }
    }
}

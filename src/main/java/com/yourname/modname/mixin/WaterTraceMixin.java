/*
 * Counts how water ticks and spreads while WaterTrace.ON is set, through hooks on FlowingFluid
 * that return at once for any fluid other than water. The head hook of tick stores whether the
 * tick began on a source in the shared WaterTrace.tickWasSource field, and the tail hook reads
 * that field back, so the pair must run around the same tick on one thread. The spread hook counts
 * each spreadTo call by whether the state being placed is a source.
 */
package com.yourname.modname.mixin;

import com.yourname.modname.debug.WaterTrace;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.WaterFluid;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Watches water move. Counts water ticks and spreads for debugging while {@link WaterTrace#ON} is set.
 */
@Mixin(FlowingFluid.class)
public class WaterTraceMixin {

    @Inject(method = "tick", at = @At("HEAD"))
    private void realisticwater$traceTickStart(ServerLevel level, BlockPos pos, BlockState blockState,
            FluidState fluidState, CallbackInfo ci) {
        // The cast to Object lets the instanceof test check the runtime fluid, so lava and other
        // flowing fluids leave here.
        if (!(WaterTrace.ON && (Object) this instanceof WaterFluid)) {
            return;
        }
        // This value is left for the tail hook of the same tick to read.
        WaterTrace.tickWasSource = fluidState.isSource();
        WaterTrace.count(fluidState.isSource() ? WaterTrace.Count.SRC_TICK : WaterTrace.Count.FLOW_TICK);
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void realisticwater$traceTickEnd(ServerLevel level, BlockPos pos, BlockState blockState,
            FluidState fluidState, CallbackInfo ci) {
        if (!(WaterTrace.ON && (Object) this instanceof WaterFluid)) {
            return;
        }
        if (WaterTrace.tickWasSource) {
            return; // only ticks that started on flowing water are traced
        }
        // An empty state is counted as flowing water lost to air, and a source state is counted as
        // a new source and also logged as an event.
        if (fluidState.isEmpty()) {
            WaterTrace.count(WaterTrace.Count.FLOW_TO_AIR);
        } else if (fluidState.isSource()) {
            WaterTrace.count(WaterTrace.Count.SOURCE_FORMED);
            // The message is passed as a lambda, so its text and the WaterTrace.around call run
            // only if WaterTrace.event invokes it.
            WaterTrace.event("SOURCE_FORMED", level, pos, () -> "a flowing block became a source "
                    + WaterTrace.around(level, pos));
        }
    }

    /** Counts each spread by whether it places a source or flowing water. */
    @Inject(method = "spreadTo", at = @At("HEAD"))
    private void realisticwater$traceSpread(LevelAccessor level, BlockPos pos, BlockState state, Direction direction,
            FluidState target, CallbackInfo ci) {
        if (!(WaterTrace.ON && (Object) this instanceof WaterFluid)) {
            return;
        }
        WaterTrace.count(target.isSource() ? WaterTrace.Count.SPREAD_SOURCE
                : WaterTrace.Count.SPREAD_FLOWING);
    }
}

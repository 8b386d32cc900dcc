package com.yourname.modname.mixin;

import com.yourname.modname.config.FeatureFlags;
import com.yourname.modname.config.ModFeature;
import com.yourname.modname.debug.DebugMetrics;
import com.yourname.modname.debug.WaterBands;
import com.yourname.modname.debug.WaterTrace;
import com.yourname.modname.water.MigrationBudget;
import com.yourname.modname.water.RecentFlowTracker;
import com.yourname.modname.water.SourceNeighbors;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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

/**
 * Moves water sources into adjacent flowing water of the same fluid after each fluid tick, unless the
 * source touches another source or is enclosed by water (when those features are enabled). Downward
 * moves are preferred; otherwise a random outflow direction is picked.
 *
 * <p>Additive: a tail {@code @Inject} on {@code FlowingFluid.tick}. Moves are limited by
 * {@link MigrationBudget}; a source over budget retries on a later tick.</p>
 */
@Mixin(FlowingFluid.class)
public class MigratingWaterSourceMixin {
    /**
     * Directions a source may move into; DOWN is taken whenever it is available.
     */
    private static final Direction[] OUTFLOW_DIRECTIONS = {Direction.DOWN, Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST};

    /**
     * Delay in ticks before a moved (or deferred) source ticks again.
     */
    private static final int MIGRATION_TICK_DELAY = 1;

    /**
     * Runs after the vanilla fluid tick, so vanilla spreading from this source has already
     * happened.
     */
    @Inject(method = "tick", at = @At("TAIL"))
    private void realisticwater$migrateSource(ServerLevel level, BlockPos pos, BlockState blockState,
                                              FluidState fluidState, CallbackInfo ci) {
        // Debug timing only.
        long start = DebugMetrics.start();
        try {
            realisticwater$migrateSourceBody(level, pos, blockState, fluidState);
        } finally {
            DebugMetrics.end(DebugMetrics.Section.WATER_HOP, start);
        }
    }

    private void realisticwater$migrateSourceBody(ServerLevel level, BlockPos pos, BlockState blockState,
                                                  FluidState fluidState) {
        if (!FeatureFlags.isEnabled(ModFeature.MIGRATING_WATER_SOURCE)) return;
        // Follow-flow owns water-source movement when enabled, so the two never run at once.
        if (FeatureFlags.isEnabled(ModFeature.FOLLOW_FLOW_SOURCE)) return;

        FlowingFluid self = (FlowingFluid) (Object) this;
        // Lava and flowing water are ignored.
        if (!(self instanceof WaterFluid) || !fluidState.isSource()) return;

        // Only plain liquid blocks move; waterlogged blocks stay as they are.
        if (!(blockState.getBlock() instanceof LiquidBlock)) return;

        // Skip if the world no longer holds this exact state.
        if (level.getBlockState(pos) != blockState) return;

        // Pinning checks run before the outflow scan and budget, so a pinned source spends no
        // budget and is not rescheduled.
        if (FeatureFlags.isEnabled(ModFeature.ADJACENT_SOURCE_STAYS_PUT) && SourceNeighbors.hasAdjacentSource(level, pos, self)) {
            DebugMetrics.count(DebugMetrics.Counter.WATER_PIN_ADJACENT);
            if (WaterTrace.ON) {
                WaterTrace.count(WaterTrace.Count.STAY_ADJACENT);
                WaterTrace.event("HOP_STAY_ADJACENT", level, pos, () -> WaterTrace.around(level, pos));
            }
            return;
        }
        if (FeatureFlags.isEnabled(ModFeature.SURROUNDED_SOURCE_STAYS_PUT) && SourceNeighbors.isEnclosedByWater(level, pos, self)) {
            DebugMetrics.count(DebugMetrics.Counter.WATER_PIN_SURROUNDED);
            WaterBands.record(WaterBands.Event.PIN_SURROUNDED, level, pos);
            if (WaterTrace.ON) {
                WaterTrace.count(WaterTrace.Count.STAY_SURROUNDED);
                WaterTrace.event("HOP_STAY_SURROUND", level, pos, () -> WaterTrace.around(level, pos));
            }
            return;
        }

        List<Direction> outflowDirections = new ArrayList<>();
        for (Direction direction : OUTFLOW_DIRECTIONS) {
            BlockPos neighborPos = pos.relative(direction);
            BlockState neighborState = level.getBlockState(neighborPos);
            FluidState neighborFluidState = neighborState.getFluidState();

            // Candidates are plain flowing blocks of the same fluid. Air, sources, other fluids
            // and waterlogged blocks never qualify, so a source only moves into water it has
            // already spread into.
            if (!(neighborState.getBlock() instanceof LiquidBlock)
                    || !self.isSame(neighborFluidState.getType()) || neighborFluidState.isSource()) {
                continue;
            }

            outflowDirections.add(direction);
        }

        // No tick is rescheduled here; the source stays until something else ticks it.
        if (outflowDirections.isEmpty()) {
            DebugMetrics.count(DebugMetrics.Counter.WATER_NO_OUTFLOW);
            WaterBands.record(WaterBands.Event.NO_OUTFLOW, level, pos);
            if (WaterTrace.ON) {
                WaterTrace.count(WaterTrace.Count.STAY_NO_OUTFLOW);
                WaterTrace.event("HOP_STAY_NO_OUTFLOW", level, pos, () -> WaterTrace.around(level, pos));
            }
            return;
        }

        // Out of hop budget: retry from the same position on a later tick.
        if (!MigrationBudget.tryConsume(level, pos)) {
            DebugMetrics.count(DebugMetrics.Counter.MOD_FLUID_TICKS_SCHEDULED);
            // The retry is at the original position, so the outflow scan is repeated then.
            level.scheduleTick(pos, fluidState.getType(), MIGRATION_TICK_DELAY);
            if (WaterTrace.ON) {
                WaterTrace.count(WaterTrace.Count.DEFER);
                WaterTrace.event("HOP_DEFER_BUDGET", level, pos, () -> WaterTrace.around(level, pos));
            }
            return;
        }

        // Without DOWN, the sideways picks are equally likely; candidates [NORTH, EAST] give each
        // 1/2.
        Direction chosen = outflowDirections.contains(Direction.DOWN)
                ? Direction.DOWN // falling takes priority over sideways moves
                : outflowDirections.get(level.getRandom().nextInt(outflowDirections.size()));

        BlockPos targetPos = pos.relative(chosen);

        // Place the source at the target first, then clear the origin.
        level.setBlock(targetPos, blockState, Block.UPDATE_ALL);
        // UPDATE_ALL notifies neighbours and sends the change to clients. The origin is cleared only
        // after the target holds the source.
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);

        if (WaterTrace.ON) {
            // If the target already carries a pending tick, scheduling below is a no-op.
            boolean alreadyPending = level.getFluidTicks().hasScheduledTick(targetPos, fluidState.getType());
            // This is read at the origin before markFlowed updates the target below. A negative
            // value means no recorded arrival.
            long arrived = RecentFlowTracker.lastFlowedTick(level, pos);
            long now = level.getGameTime();
            WaterTrace.count(alreadyPending ? WaterTrace.Count.TICK_ALREADY_PENDING : WaterTrace.Count.TICK_NOT_PENDING);
            WaterTrace.count(WaterTrace.Count.HOP);
            if (arrived >= 0) WaterTrace.recordHopGap(now - arrived);
            WaterTrace.event("HOP", level, pos, () -> "to=" + targetPos.getX() + "," + targetPos.getY() + "," + targetPos.getZ()
                    + " dir=" + chosen + " candidates=" + outflowDirections
                    + " ticks_since_arrival=" + (arrived >= 0 ? String.valueOf(now - arrived) : "n/a")
                    + " tick_already_pending_for_target=" + alreadyPending
                    + " " + WaterTrace.around(level, pos));
        }
        DebugMetrics.count(DebugMetrics.Counter.MOD_FLUID_TICKS_SCHEDULED);
        // Scheduling at the target keeps the moved source migrating one tick later.
        level.scheduleTick(targetPos, fluidState.getType(), MIGRATION_TICK_DELAY);
        // Marks arrival at the target; the next hop from there reads it as its gap.
        RecentFlowTracker.markFlowed(level, targetPos);
        DebugMetrics.count(DebugMetrics.Counter.WATER_HOPS);
        WaterBands.record(WaterBands.Event.MOVE, level, pos);
    }
}

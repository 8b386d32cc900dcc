/*
 * Runs after every flowing-fluid tick so that a water source block can move along the flowing
 * water it feeds. The injected body first drops non-water, non-source and changed blocks. It then
 * pins the source in place when neighbouring sources, enclosure by water or a lack of outflow say
 * it should stay, and clears the per-position wait kept by FlowFollowTracker. Otherwise it
 * reschedules its own tick until a timeout or a settled breadth-first search of the connected flow
 * allows a jump. A shared MigrationBudget must then grant the move before the source block is
 * placed at the chosen destination.
 */
package com.yourname.modname.mixin;

import com.yourname.modname.config.FeatureFlags;
import com.yourname.modname.config.ModFeature;
import com.yourname.modname.config.Tunable;
import com.yourname.modname.config.Tuning;
import com.yourname.modname.debug.DebugMetrics;
import com.yourname.modname.debug.WaterBands;
import com.yourname.modname.debug.WaterTrace;
import com.yourname.modname.water.FlowFollowTracker;
import com.yourname.modname.water.MigrationBudget;
import com.yourname.modname.water.RecentFlowTracker;
import com.yourname.modname.water.SourceNeighbors;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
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
public class FollowFlowSourceMixin {

    /**
     * Down plus the four horizontals, with up left out, so water above the source neither counts
     * as outflow nor is searched; hasAnyOutflow and searchFlow both walk this array.
     */
    private static final Direction[] FLOW_DIRECTIONS = {
            Direction.DOWN, Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST
    };

    /**
     * Passed to scheduleTick while waiting without settle detection; in that mode no search runs
     * during the wait, so each wake-up only re-checks the timer.
     */
    private static final int FLOW_FOLLOW_POLL_INTERVAL_TICKS = 10; // classic check cadence

    // Settle-detection mode polls more often, since it has to watch the water stabilise.
    private static final int SETTLE_POLL_INTERVAL_TICKS = 5;

    /**
     * Injected at TAIL, so the normal fluid tick for this position has already run before the
     * follow logic looks at the surroundings.
     */
    @Inject(method = "tick", at = @At("TAIL"))
    private void realisticwater$followFlow(ServerLevel level,
                                           BlockPos pos,
                                           BlockState blockState,
                                           FluidState fluidState,
                                           CallbackInfo ci) {
        long start = DebugMetrics.start();
        try {
            // The body is kept in its own method so that its many early returns all pass through
            // the finally that closes the timing section.
            realisticwater$followFlowBody(level, pos, blockState, fluidState);
        } finally {
            DebugMetrics.end(DebugMetrics.Section.WATER_FOLLOW, start);
        }
    }

    /**
     * The checks run in a fixed order: feature flag, water-source filter, block-changed check, the
     * three pin cases, then the wait-or-jump decision. Every pin case and the at-rest case clear
     * the tracker, so the wait for this position starts again from zero once it can move.
     */
    private void realisticwater$followFlowBody(ServerLevel level,
                                               BlockPos pos,
                                               BlockState blockState,
                                               FluidState fluidState) {
        if (!FeatureFlags.isEnabled(ModFeature.FOLLOW_FLOW_SOURCE)) {
            return;
        }

        // Only water source blocks follow their flow.
        FlowingFluid self = (FlowingFluid) (Object) this;
        // The cast through Object is needed because the mixin class is not statically a
        // FlowingFluid; lava and flowing water stop here.
        if (!(self instanceof WaterFluid) || !fluidState.isSource()) {
            return;
        }
        if (!(blockState.getBlock() instanceof LiquidBlock)) {
            return;
        }
        // Block states are shared canonical instances, so a reference comparison is enough to spot
        // any change at this position since the tick was queued.
        if (level.getBlockState(pos) != blockState) {
            // The block changed since this tick ran; drop any tracking for this position.
            FlowFollowTracker.clear(level, pos);
            return;
        }

        // A source touching another source stays where it is, so the two can keep feeding each
        // other.
        if (FeatureFlags.isEnabled(ModFeature.ADJACENT_SOURCE_STAYS_PUT)
                && SourceNeighbors.hasAdjacentSource(level, pos, self)) {
            DebugMetrics.count(DebugMetrics.Counter.WATER_PIN_ADJACENT);
            if (WaterTrace.ON) {
                WaterTrace.count(WaterTrace.Count.STAY_ADJACENT);
                WaterTrace.event("FF_STAY_ADJACENT", level, pos, () -> WaterTrace.around(level, pos));
            }
            FlowFollowTracker.clear(level, pos);
            return;
        }

        if (FeatureFlags.isEnabled(ModFeature.SURROUNDED_SOURCE_STAYS_PUT)
                && SourceNeighbors.isEnclosedByWater(level, pos, self)) {
            DebugMetrics.count(DebugMetrics.Counter.WATER_PIN_SURROUNDED);
            WaterBands.record(WaterBands.Event.PIN_SURROUNDED, level, pos);
            if (WaterTrace.ON) {
                WaterTrace.count(WaterTrace.Count.STAY_SURROUNDED);
                WaterTrace.event("FF_STAY_SURROUND", level, pos, () -> WaterTrace.around(level, pos));
            }
            FlowFollowTracker.clear(level, pos);
            return;
        }

        // With no flowing water below or beside it, the source has no flow to follow, so it
        // neither waits nor reschedules.
        if (!hasAnyOutflow(level, pos, self)) {
            DebugMetrics.count(DebugMetrics.Counter.WATER_NO_OUTFLOW);
            WaterBands.record(WaterBands.Event.NO_OUTFLOW, level, pos);
            DebugMetrics.count(DebugMetrics.Counter.FOLLOW_RESCHED_NO_OUTFLOW);
            if (WaterTrace.ON) {
                WaterTrace.count(WaterTrace.Count.STAY_NO_OUTFLOW);
                WaterTrace.event("FF_STAY_NO_OUTFLOW", level, pos, () -> WaterTrace.around(level, pos));
            }
            FlowFollowTracker.clear(level, pos);
            return;
        }

        // The source decision: it stands still while its flow is still spreading, and moves once
        // the flow has settled or the wait has run out.
        long elapsed = FlowFollowTracker.trackAndGetElapsed(level, pos);
        // The wait is measured in ticks and compared against elapsed; reaching it forces a jump in
        // either mode.
        long maxWait = Tuning.getInt(Tunable.FOLLOW_FLOW_MAX_WAIT_TICKS);
        boolean settleDetection = Tuning.getBool(Tunable.FOLLOW_FLOW_SETTLE_DETECTION);

        List<BlockPos> destinations = new ArrayList<>();
        // A one-element array serves as an out-parameter for searchFlow; it starts at the source's
        // Y, so traces still show a value when the search is skipped.
        int[] lowestY = { pos.getY() };

        // Classic mode is purely time-based: the basin search only runs once the wait has expired.
        // Settle detection runs it every poll.
        long reach = !settleDetection && elapsed < maxWait
                ? -1L
                : searchFlow(level, pos, self, destinations, lowestY);

        // reach is -1 only in classic mode while still waiting, and in classic mode stableFor is
        // never read. In settle mode the tracker compares each real reach with the last one it
        // recorded.
        long stableFor = settleDetection
                ? FlowFollowTracker.recordReachAndGetStableTicks(level, pos, reach)
                : 0L;
        // A search that found no destinations cannot count as settled, however long its reach has
        // stayed unchanged.
        boolean settled = settleDetection && !destinations.isEmpty()
                && stableFor >= Tuning.getInt(Tunable.FOLLOW_FLOW_SETTLE_TICKS);

        // The timer is the backstop even in settle mode: water that never goes quiet must not hold
        // a source in place indefinitely. In classic mode the timer is also the only gate.
        String jumpReason = elapsed >= maxWait ? "timeout" : settled ? "settled" : null;
        // Still waiting: this method gets no further chance to re-check the source unless its own
        // tick is rescheduled here.
        if (jumpReason == null) {
            if (WaterTrace.ON) {
                WaterTrace.count(WaterTrace.Count.FF_WAIT);
                WaterTrace.event("FF_WAIT", level, pos, () ->
                        "waited=" + elapsed + "/" + maxWait
                                + " reach=" + describeReach(reach)
                                + (settleDetection ? " unchanged_for=" + stableFor : "")
                                + " " + WaterTrace.around(level, pos));
            }
            DebugMetrics.count(DebugMetrics.Counter.FOLLOW_WAITING);
            WaterBands.record(WaterBands.Event.WAITING, level, pos);
            DebugMetrics.count(DebugMetrics.Counter.MOD_FLUID_TICKS_SCHEDULED);
            level.scheduleTick(pos, fluidState.getType(), settleDetection
                    ? SETTLE_POLL_INTERVAL_TICKS
                    : FLOW_FOLLOW_POLL_INTERVAL_TICKS);
            return;
        }

        // Destinations are all ranked equal by searchFlow, so one is picked at random. The list is
        // empty when no flowing water was reached within the search limits.
        BlockPos targetPos = destinations.isEmpty()
                ? null
                : destinations.get(level.getRandom().nextInt(destinations.size()));

        // The wait is over but there is nowhere to go; the tracker is left untouched and the
        // decision is retried on the next tick.
        if (targetPos == null) {
            DebugMetrics.count(DebugMetrics.Counter.FOLLOW_RESCHED_STALE);
            if (WaterTrace.ON) {
                WaterTrace.count(WaterTrace.Count.FF_STALE);
                WaterTrace.event("FF_STALE", level, pos, () -> WaterTrace.around(level, pos));
            }
            DebugMetrics.count(DebugMetrics.Counter.MOD_FLUID_TICKS_SCHEDULED);
            level.scheduleTick(pos, fluidState.getType(), 1);
            return;
        }

        // A strictly lower target always counts as downhill.
        boolean lower = targetPos.getY() < pos.getY();
        // A level move counts only if the target sits on a water source and the current spot is
        // not over water of any kind. For example, a source at Y 64 resting on stone may move to a
        // Y 64 block above a Y 63 source, but not to a Y 64 block above air.
        boolean ontoLowerWater = !lower
                && targetPos.getY() == pos.getY()
                && Tuning.getBool(Tunable.FOLLOW_FLOW_JOIN_LOWER_WATER)
                && isOverSource(level, targetPos)
                && !isOverWater(level, pos);

        // The rest position. In downhill-only mode sources only migrate to a lower target, except
        // for a level move that ends on top of a source below while the current spot is not over water.
        if (Tuning.getBool(Tunable.FOLLOW_FLOW_ONLY_DOWNHILL) && !lower && !ontoLowerWater) {
            if (WaterTrace.ON) {
                WaterTrace.count(WaterTrace.Count.STAY_AT_REST);
                WaterTrace.event("FF_REST", level, pos, () -> "reason=" + jumpReason
                        + " reach=" + describeReach(reach)
                        + " flow_lowest_y=" + lowestY[0] + " (" + (lowestY[0] - pos.getY()) + " vs source)"
                        + " " + WaterTrace.around(level, pos));
            }
            // No tick is scheduled on this path, so the source stays here until something else
            // schedules its fluid tick.
            FlowFollowTracker.clear(level, pos);
            return;
        }

        // The budget is consulted only after a target is chosen. On refusal the tracker is kept
        // and the whole decision, search included, runs again next tick.
        if (!MigrationBudget.tryConsume(level, pos)) {
            DebugMetrics.count(DebugMetrics.Counter.FOLLOW_RESCHED_THROTTLED);
            if (WaterTrace.ON) {
                WaterTrace.count(WaterTrace.Count.DEFER);
                WaterTrace.event("FF_DEFER_BUDGET", level, pos, () -> "target="
                        + targetPos.getX() + "," + targetPos.getY() + "," + targetPos.getZ());
            }
            DebugMetrics.count(DebugMetrics.Counter.MOD_FLUID_TICKS_SCHEDULED);
            level.scheduleTick(pos, fluidState.getType(), 1);
            return;
        }

        // The move. The tuning decides whether the target's fluid tick is scheduled before or after
        // the blocks are placed; both blocks are set with full updates.
        boolean scheduleFirst = Tuning.getBool(Tunable.FOLLOW_FLOW_SCHEDULE_BEFORE_PLACE);
        // Counted once, because both branches schedule exactly one tick at the target.
        DebugMetrics.count(DebugMetrics.Counter.MOD_FLUID_TICKS_SCHEDULED);
        boolean recheckDropped;
        if (scheduleFirst) {
            // The pending-tick query runs only while tracing, and it must run before this branch's
            // own scheduleTick, or it would always see that tick.
            recheckDropped = WaterTrace.ON && level.getFluidTicks().hasScheduledTick(targetPos, fluidState.getType());
            level.scheduleTick(targetPos, fluidState.getType(), 1);
            // The target is filled before the old spot becomes air, so for a moment both blocks
            // hold water rather than neither.
            level.setBlock(targetPos, blockState, Block.UPDATE_ALL);
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        } else {
            level.setBlock(targetPos, blockState, Block.UPDATE_ALL);
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            // Checked after placement, so this also sees any tick that the block updates from
            // setBlock queued at the target.
            recheckDropped = WaterTrace.ON && level.getFluidTicks().hasScheduledTick(targetPos, fluidState.getType());
            level.scheduleTick(targetPos, fluidState.getType(), 1);
        }
        if (WaterTrace.ON) {
            // A negative value means no arrival was recorded for the old position, which the trace
            // prints as n/a.
            long arrived = RecentFlowTracker.lastFlowedTick(level, pos);
            long now = level.getGameTime();
            WaterTrace.count(recheckDropped ? WaterTrace.Count.TICK_ALREADY_PENDING : WaterTrace.Count.TICK_NOT_PENDING);
            WaterTrace.count(WaterTrace.Count.JUMP);
            WaterTrace.count("settled".equals(jumpReason) ? WaterTrace.Count.JUMP_SETTLED : WaterTrace.Count.JUMP_TIMEOUT);
            if (ontoLowerWater) WaterTrace.count(WaterTrace.Count.JUMP_ONTO_LOWER_WATER);
            int dy = targetPos.getY() - pos.getY();
            WaterTrace.count(dy < 0 ? WaterTrace.Count.JUMP_DOWNHILL
                    : (dy == 0 ? WaterTrace.Count.JUMP_LEVEL : WaterTrace.Count.JUMP_UPHILL));
            WaterTrace.event("FF_JUMP", level, pos, () ->
                    "to=" + targetPos.getX() + "," + targetPos.getY() + "," + targetPos.getZ()
                            + " dx=" + (targetPos.getX() - pos.getX())
                            + " dy=" + (targetPos.getY() - pos.getY())
                            + " dz=" + (targetPos.getZ() - pos.getZ())
                            + " reason=" + jumpReason
                            + " reach=" + describeReach(reach)
                            + " flow_lowest_y=" + lowestY[0] + " (" + (lowestY[0] - pos.getY()) + " vs source)"
                            + " waited=" + elapsed
                            + " ticks_since_arrival=" + (arrived >= 0 ? String.valueOf(now - arrived) : "n/a")
                            + " recheck_dropped=" + recheckDropped
                            + " onto_lower_water=" + ontoLowerWater
                            + " " + WaterTrace.around(level, pos));
        }
        // Tracking moves with the water: the old position is forgotten and the target is marked as
        // just flowed into, which later traces read as ticks_since_arrival.
        FlowFollowTracker.clear(level, pos);
        RecentFlowTracker.markFlowed(level, targetPos);
        DebugMetrics.count(DebugMetrics.Counter.WATER_JUMPS);
        WaterBands.record(WaterBands.Event.MOVE, level, pos);
    }

    // True if any neighbour below or beside holds flowing (non-source) water of the same fluid.
    private static boolean hasAnyOutflow(ServerLevel level, BlockPos pos, FlowingFluid self) {
        // Returns on the first neighbour that holds flowing water of the same fluid; isSame treats
        // the source and flowing forms of water as one fluid.
        for (Direction direction : FLOW_DIRECTIONS) {
            BlockPos neighborPos = pos.relative(direction);
            BlockState neighborState = level.getBlockState(neighborPos);
            FluidState neighborFluid = neighborState.getFluidState();

            if (!(neighborState.getBlock() instanceof LiquidBlock)) {
                continue;
            }

            if (!self.isSame(neighborFluid.getType())) {
                continue;
            }

            if (!neighborFluid.isSource()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Breadth-first search over the flowing water connected to the source, bounded by
     * {@code maxSteps} and {@code maxNodes}. Fills {@code destinationsOut} with the candidate
     * targets and {@code lowestYOut[0]} with the lowest Y reached.
     *
     * Returns the furthest distance in the high 32 bits and the number of flowing blocks found
     * in the low 32 bits.
     */
    private static long searchFlow(ServerLevel level, BlockPos sourcePos, FlowingFluid self,
            List<BlockPos> destinationsOut, int[] lowestYOut) {
        int maxSteps = Tuning.getInt(Tunable.FOLLOW_FLOW_MAX_SEARCH_STEPS);
        int maxNodes = Tuning.getInt(Tunable.FOLLOW_FLOW_MAX_SEARCH_NODES);
        // visited doubles as a distance table, with the source at distance 0, so each block is
        // expanded at most once.
        Map<BlockPos, Integer> visited = new HashMap<>();
        Deque<BlockPos> queue = new ArrayDeque<>();
        visited.put(sourcePos, 0);
        queue.add(sourcePos);

        int furthestDistance = 0;
        int lowestY = sourcePos.getY();
        List<BlockPos> furthestPositions = new ArrayList<>();

        while (!queue.isEmpty()) {
            BlockPos current = queue.poll();
            int distance = visited.get(current);
            // Blocks at maxSteps are recorded but not expanded. With maxSteps of 3, blocks at
            // distance 3 can be destinations but nothing at distance 4 is ever reached.
            if (distance >= maxSteps) {
                continue;
            }

            for (Direction direction : FLOW_DIRECTIONS) {
                // The cap is checked before each neighbour. Since the source is in visited, at
                // most maxNodes flowing blocks are added. Once the cap is hit, every later pass
                // breaks at once and the queue simply drains.
                if (visited.size() > maxNodes) {
                    break;
                }

                BlockPos neighborPos = current.relative(direction);
                if (visited.containsKey(neighborPos)) {
                    continue;
                }

                BlockState neighborState = level.getBlockState(neighborPos);
                FluidState neighborFluid = neighborState.getFluidState();

                if (!(neighborState.getBlock() instanceof LiquidBlock)) {
                    continue;
                }
                if (!self.isSame(neighborFluid.getType())) {
                    continue;
                }
                // Other sources are never entered, so the search stays inside the flowing water
                // fed by this area.
                if (neighborFluid.isSource()) {
                    continue;
                }

                int neighborDistance = distance + 1;
                visited.put(neighborPos, neighborDistance);
                lowestY = Math.min(lowestY, neighborPos.getY());
                queue.add(neighborPos);

                // Breadth-first order finds blocks at non-decreasing distance, so the list is
                // cleared only when a new, further layer begins, and it keeps every block tied at
                // the furthest distance.
                if (neighborDistance > furthestDistance) {
                    furthestDistance = neighborDistance;
                    furthestPositions.clear();
                    furthestPositions.add(neighborPos);
                } else if (neighborDistance == furthestDistance) {
                    furthestPositions.add(neighborPos);
                }
            }
        }

        DebugMetrics.count(DebugMetrics.Counter.FOLLOW_BFS_RUNS);
        // visited.size() includes the source itself.
        DebugMetrics.count(DebugMetrics.Counter.FOLLOW_BFS_NODES, visited.size());

        // Lowest-point mode: among the blocks at the lowest Y, pick the furthest ones. With
        // join-lower-water, blocks sitting over a source outrank the rest.
        if (Tuning.getBool(Tunable.FOLLOW_FLOW_LOWEST_POINT)) {
            boolean preferOverWater = Tuning.getBool(Tunable.FOLLOW_FLOW_JOIN_LOWER_WATER);
            boolean bestOverWater = false;
            int best = -1;

            // Only blocks at the lowest Y qualify, and the source (distance 0) is skipped. Being
            // over a source outranks distance: a block at distance 1 over a source beats one at
            // distance 4 that is not. Within the same class the greater distance wins, and ties
            // are all kept, so HashMap iteration order does not change the result.
            for (Map.Entry<BlockPos, Integer> entry : visited.entrySet()) {
                if (entry.getValue() == 0 || entry.getKey().getY() != lowestY) {
                    continue;
                }

                boolean overWater = preferOverWater && isOverSource(level, entry.getKey());
                if (overWater && !bestOverWater || overWater == bestOverWater && entry.getValue() > best) {
                    best = entry.getValue();
                    bestOverWater = overWater;
                    destinationsOut.clear();
                }
                if (overWater == bestOverWater && entry.getValue() == best) {
                    destinationsOut.add(entry.getKey());
                }
            }
        } else {
            // Without lowest-point mode, the destinations are the furthest blocks regardless of
            // their height.
            destinationsOut.addAll(furthestPositions);
        }

        // Reported separately so a jump can be traced back to how low the flow went.
        lowestYOut[0] = lowestY;

        // High bits: how far the water has travelled. Low bits: how many flowing blocks were found.
        return ((long) furthestDistance << 32) | (visited.size() - 1);
    }

    /**
     * Requires a water source directly below; flowing water below does not count here, unlike
     * isOverWater, which accepts any water.
     */
    private static boolean isOverSource(ServerLevel level, BlockPos pos) {
        FluidState below = level.getBlockState(pos.below()).getFluidState();
        return below.is(FluidTags.WATER) && below.isSource();
    }

    private static boolean isOverWater(ServerLevel level, BlockPos pos) {
        return level.getBlockState(pos.below()).getFluidState().is(FluidTags.WATER);
    }

    /** "furthest/nodes", or "n/a" when no search ran. */
    private static String describeReach(long reach) {
        // Unpacks the search result with an unsigned shift: furthest distance 5 with 12 flowing
        // blocks packs as (5 << 32) | 12 and prints as "5/12", while -1 prints as "n/a".
        return reach < 0 ? "n/a" : (reach >>> 32) + "/" + (reach & 0xffffffffL);
    }
}

/*
 * Hooks the end of the swim node evaluator's per-cell path type lookup. For a mob that AirSwimmers
 * reports as active, it turns a BLOCKED or BREACH answer into WATER when every cell under the
 * mob's footprint holds water or open air, so swim pathing can route through air.
 */
package com.yourname.modname.mixin;

import com.yourname.modname.airswim.AirSwimmers;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.NodeEvaluator;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.level.pathfinder.PathfindingContext;
import net.minecraft.world.level.pathfinder.SwimNodeEvaluator;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes active air-swimmers pathfind through open air: {@code BLOCKED} and {@code BREACH} results
 * over open cells become {@code WATER}.
 */
@Mixin(SwimNodeEvaluator.class)
public abstract class AirSwimmerPathTypeMixin extends NodeEvaluator {

    /**
     * Runs after vanilla has computed its answer, so path types such as WATER or OPEN pass through
     * unchanged.
     */
    @Inject(method = "getPathTypeOfMob", at = @At("RETURN"), cancellable = true)
    private void realisticwater$airPathType(PathfindingContext context, int x, int y, int z,
                                            Mob mob, CallbackInfoReturnable<PathType> cir) {
        PathType vanilla = cir.getReturnValue();
        if ((vanilla == PathType.BLOCKED || vanilla == PathType.BREACH)
                && AirSwimmers.isActive(mob)
                && realisticwater$boxIsOpen(context, x, y, z)) {
            cir.setReturnValue(PathType.WATER);
        }
    }

    /**
     * Every cell the mob's footprint touches must be water or open pathfindable air. Any other cell
     * keeps the vanilla answer.
     */
    private boolean realisticwater$boxIsOpen(PathfindingContext context, int x, int y, int z) {
        // One cursor is reused for every cell of the box instead of allocating a position per
        // cell.
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // entityWidth, entityHeight and entityDepth are NodeEvaluator fields this class inherits,
        // and offsets run only upward from (x, y, z). A 2 by 1 by 2 footprint checks four cells.
        for (int dx = 0; dx < this.entityWidth; dx++) {
            for (int dy = 0; dy < this.entityHeight; dy++) {
                for (int dz = 0; dz < this.entityDepth; dz++) {
                    BlockState state = context.getBlockState(cursor.set(x + dx, y + dy, z + dz));
                    boolean water = state.getFluidState().is(FluidTags.WATER);
                    // Open air needs no fluid at all, so a lava cell fails both tests, while a
                    // waterlogged block passes as water.
                    boolean openAir = state.getFluidState().isEmpty()
                            && state.isPathfindable(PathComputationType.AIR);
                    if (!water && !openAir) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
}

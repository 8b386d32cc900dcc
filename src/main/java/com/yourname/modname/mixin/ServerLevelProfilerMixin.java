/*
 * Wraps five ServerLevel tick methods so that each call is timed into its own DebugMetrics
 * section, with the end recorded in finally so a throwing tick still closes its timing. The fluid,
 * block, chunk and entity methods run inside the level tick, so their time is also part of the
 * level-tick section.
 */
package com.yourname.modname.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.yourname.modname.debug.DebugMetrics;

import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.material.Fluid;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(ServerLevel.class)
public class ServerLevelProfilerMixin {

    /**
     * Covers the whole per-level tick, including the nested sections below.
     */
    @WrapMethod(method = "tick")
    private void realisticwater$timeLevelTick(BooleanSupplier hasTimeLeft, Operation<Void> original) {
        long t = DebugMetrics.start();
        try {
            original.call(hasTimeLeft);
        } finally {
            DebugMetrics.end(DebugMetrics.Section.SRV_LEVEL_TICK, t);
        }
    }

    /**
     * Runs once per scheduled fluid tick, so timing overhead grows with the number of scheduled
     * fluid updates.
     */
    @WrapMethod(method = "tickFluid")
    private void realisticwater$timeFluidTick(BlockPos pos, Fluid fluid, Operation<Void> original) {
        long t = DebugMetrics.start();
        try {
            original.call(pos, fluid);
        } finally {
            DebugMetrics.end(DebugMetrics.Section.SRV_FLUID_TICKS, t);
        }
    }

    /**
     * Like the fluid hook, this runs once per scheduled block tick.
     */
    @WrapMethod(method = "tickBlock")
    private void realisticwater$timeBlockTick(BlockPos pos, Block block, Operation<Void> original) {
        long t = DebugMetrics.start();
        try {
            original.call(pos, block);
        } finally {
            DebugMetrics.end(DebugMetrics.Section.SRV_BLOCK_TICKS, t);
        }
    }

    /**
     * Runs once per loaded chunk ticked this tick; randomTickSpeed is passed on unchanged.
     */
    @WrapMethod(method = "tickChunk")
    private void realisticwater$timeChunkTick(LevelChunk chunk, int randomTickSpeed, Operation<Void> original) {
        long t = DebugMetrics.start();
        try {
            original.call(chunk, randomTickSpeed);
        } finally {
            DebugMetrics.end(DebugMetrics.Section.SRV_CHUNK_TICKS, t);
        }
    }

    /**
     * Passengers are ticked from within their vehicle's call, so their time lands in this section
     * under the vehicle.
     */
    @WrapMethod(method = "tickNonPassenger")
    private void realisticwater$timeEntityTick(Entity entity, Operation<Void> original) {
        long t = DebugMetrics.start();
        try {
            original.call(entity);
        } finally {
            DebugMetrics.end(DebugMetrics.Section.SRV_ENTITIES, t);
        }
    }
}

/*
 * Wraps the whole block-entity tick pass of a level. On server worlds it brackets the original
 * call with a debug timer, and on any other world it just runs the original.
 */
package com.yourname.modname.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.yourname.modname.debug.DebugMetrics;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Times the whole {@code Level.tickBlockEntities} pass on server worlds under
 * {@code DebugMetrics.Section.SRV_BLOCK_ENTITIES}.
 */
@Mixin(Level.class)
public class LevelBlockEntityProfilerMixin {
    @WrapMethod(method = "tickBlockEntities")
    private void realisticwater$timeBlockEntities(Operation<Void> original) {
        if (!((Object) this instanceof ServerLevel)) { original.call(); return; } // client worlds stay untimed
        long start = DebugMetrics.start();
        try {
            original.call();
        } finally {
            // The timer is closed in a finally block, so a pass that throws is still recorded
            // before the exception propagates.
            DebugMetrics.end(DebugMetrics.Section.SRV_BLOCK_ENTITIES, start);
        }
    }
}

/*
 * Times each client frame and each client tick with the debug metrics. It wraps the original
 * methods so timing ends even if they throw, and it passes each frame's duration on to the frame
 * watch.
 */
package com.yourname.modname.client.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.yourname.modname.debug.ClientFrameWatch;
import com.yourname.modname.debug.DebugMetrics;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(Minecraft.class)
public class MinecraftProfilerMixin {
	@WrapMethod(method = "runTick")
	private void realisticwater$timeFrame(boolean advanceGameTime, Operation<Void> original) {
		long start = DebugMetrics.start();
		try {
			original.call(advanceGameTime);
		} finally {
			DebugMetrics.end(DebugMetrics.Section.CLIENT_FRAME, start);
			// A start of 0 is treated as no measurement, so the frame watch sees only timed
			// frames.
			if (start != 0) {
				// Hand the duration of the frame that just ended to the frame watch.
				ClientFrameWatch.onFrameEnd(System.nanoTime() - start);
			}
		}
	}

	@WrapMethod(method = "tick")
	private void realisticwater$timeClientTick(Operation<Void> original) {
		long start = DebugMetrics.start();
		try {
			original.call();
		} finally {
			DebugMetrics.end(DebugMetrics.Section.CLIENT_TICK, start);
		}
	}
}

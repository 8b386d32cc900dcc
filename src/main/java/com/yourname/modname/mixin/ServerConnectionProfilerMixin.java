/*
 * Times each tick of the server's connection listener and records it under the packet-processing
 * section of DebugMetrics.
 */
package com.yourname.modname.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.yourname.modname.debug.DebugMetrics;

import net.minecraft.server.network.ServerConnectionListener;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(ServerConnectionListener.class)
public class ServerConnectionProfilerMixin {

    @WrapMethod(method = "tick")
    private void realisticwater$timePacketProcessing(Operation<Void> original) {
        long t = DebugMetrics.start();
        try {
            // The end call sits in finally, so the timing is recorded even when the tick throws.
            original.call();
        } finally {
            DebugMetrics.end(DebugMetrics.Section.SRV_PACKETS, t);
        }
    }
}

/*
 * Counts three kinds of client packet handling into debug counters: single block updates, section
 * block updates and full chunk-with-light packets. Each handler call adds one to its own counter
 * before any of the handler's code runs.
 */
package com.yourname.modname.client.mixin;

import com.yourname.modname.debug.DebugMetrics;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.network.protocol.game.ClientboundSectionBlocksUpdatePacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Client-side packet volume, counted once per handler call. One handler call can carry
 * many blocks.
 */
@Mixin(ClientPacketListener.class)
public class ClientPacketProfilerMixin {
	/**
	 * Injected at HEAD, so the count is taken even if the handler later returns early.
	 */
	@Inject(method = "handleBlockUpdate", at = @At("HEAD"))
	private void realisticwater$countBlockUpdate(ClientboundBlockUpdatePacket packet, CallbackInfo ci) {
		DebugMetrics.count(DebugMetrics.Counter.CLIENT_BLOCK_UPDATES);
	}

	@Inject(method = "handleChunkBlocksUpdate", at = @At("HEAD"))
	private void realisticwater$countSectionUpdate(ClientboundSectionBlocksUpdatePacket packet, CallbackInfo ci) {
		DebugMetrics.count(DebugMetrics.Counter.CLIENT_SECTION_UPDATES);
	}

	/**
	 * A chunk packet counts once, not once per block or section.
	 */
	@Inject(method = "handleLevelChunkWithLight", at = @At("HEAD"))
	private void realisticwater$countChunkPacket(ClientboundLevelChunkWithLightPacket packet, CallbackInfo ci) {
		DebugMetrics.count(DebugMetrics.Counter.CLIENT_CHUNK_PACKETS);
	}
}

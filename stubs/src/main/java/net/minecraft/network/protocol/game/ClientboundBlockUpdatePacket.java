// Stand-in for Minecraft's ClientboundBlockUpdatePacket, written for this project: one changed block.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public record ClientboundBlockUpdatePacket(BlockPos pos, BlockState state) {
}

// Stand-in for Minecraft's ClientboundSectionBlocksUpdatePacket, written for this project: several
// changed blocks of one chunk section.
package net.minecraft.network.protocol.game;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public record ClientboundSectionBlocksUpdatePacket(Map<BlockPos, BlockState> changes) {
}

// Stand-in for Minecraft's BoneMealItem, written for this project: bone meal used on a block. A sapling
// takes it and, when its success roll passes, advances one step toward its tree.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class BoneMealItem {
    private BoneMealItem() {
    }

    /** Uses one bone meal on the block at the position; true when the block takes bone meal. */
    public static boolean growCrop(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof SaplingBlock sapling)) return false;
        if (sapling.isBonemealSuccess(level, level.getRandom(), pos, state)) {
            sapling.performBonemeal(level, level.getRandom(), pos, state);
        }
        return true;
    }
}

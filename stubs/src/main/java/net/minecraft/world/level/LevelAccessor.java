// Stand-in for Minecraft's LevelAccessor, written for this project: changes a level's blocks.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;

public interface LevelAccessor extends LevelReader {
    boolean setBlock(BlockPos pos, BlockState state, int flags);

    RandomSource getRandom();

    /** Schedules the fluid at the position to tick after the delay, unless it already has a tick due. */
    void scheduleTick(BlockPos pos, Fluid fluid, int delay);

    void scheduleTick(BlockPos pos, Block block, int delay);

    long getGameTime();

    Difficulty getDifficulty();
}

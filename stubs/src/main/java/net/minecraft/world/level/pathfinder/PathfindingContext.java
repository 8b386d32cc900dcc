// Stand-in for Minecraft's PathfindingContext, written for this project: the level a path is worked out in.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public class PathfindingContext {
    private final BlockGetter level;

    public PathfindingContext(BlockGetter level) {
        this.level = level;
    }

    public BlockState getBlockState(BlockPos pos) {
        return level.getBlockState(pos);
    }
}

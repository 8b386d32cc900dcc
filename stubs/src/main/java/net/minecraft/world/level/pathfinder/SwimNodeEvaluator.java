// Stand-in for Minecraft's SwimNodeEvaluator, written for this project: a swimming mob's cell is water
// when all its box is water, breach when it reaches air above the surface, and blocked otherwise.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.state.BlockState;

public class SwimNodeEvaluator extends NodeEvaluator {
    @Override
    public PathType getPathTypeOfMob(PathfindingContext context, int x, int y, int z, Mob mob) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int dx = 0; dx < entityWidth; dx++) {
            for (int dy = 0; dy < entityHeight; dy++) {
                for (int dz = 0; dz < entityDepth; dz++) {
                    BlockState state = context.getBlockState(cursor.set(x + dx, y + dy, z + dz));
                    if (!state.getFluidState().is(FluidTags.WATER)) {
                        return state.isAir() && dy > 0 ? PathType.BREACH : PathType.BLOCKED;
                    }
                }
            }
        }
        return PathType.WATER;
    }
}

package com.yourname.modname.water;

import com.yourname.modname.config.Tunable;
import com.yourname.modname.config.Tuning;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;

/**
 * Neighbor checks for fluid source blocks.
 */
public final class SourceNeighbors {
    private SourceNeighbors() {}

    /** The five neighbors checked for an adjacent source: below and the four lateral ones. */
    private static final Direction[] ADJACENT_DIRECTIONS = {
        Direction.DOWN, Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST
    };

    /** Lateral neighbors considered by the surrounded-by-water check. */
    private static final Direction[] LATERAL_DIRECTIONS = {
        Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST
    };

    /**
     * Whether any of the neighbors below or beside {@code pos} is a same-fluid source liquid block.
     * Same-fluid flowing neighbors are ignored.
     */
    public static boolean hasAdjacentSource(ServerLevel level, BlockPos pos, FlowingFluid self) {
        // The block above is never checked.
        for (Direction direction : ADJACENT_DIRECTIONS) {
            BlockPos neighborPos = pos.relative(direction);
            BlockState neighborState = level.getBlockState(neighborPos);
            FluidState neighborFluid = neighborState.getFluidState();
            // Requiring a LiquidBlock excludes waterlogged blocks, whose fluid state can be a
            // source.
            if (neighborState.getBlock() instanceof LiquidBlock
                && self.isSame(neighborFluid.getType()) && neighborFluid.isSource()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether this position is surrounded by same-fluid neighbors on {@code +X/-X/+Z/-Z}
     * AND the block directly below it is non-air. Flowing neighbors count when the
     * {@code WATER_SURROUNDED_COUNTS_FLOWING} tunable is true; only sources count when it is false.
     */
    public static boolean isEnclosedByWater(ServerLevel level, BlockPos pos, FlowingFluid self) {
        // Read once per call, before any neighbour is inspected.
        boolean countsFlowing = Tuning.getBool(Tunable.WATER_SURROUNDED_COUNTS_FLOWING);
        for (Direction d : LATERAL_DIRECTIONS) {
            FluidState fs = level.getBlockState(pos.relative(d)).getFluidState();
            // Any lateral neighbour without the same fluid, air included, ends the check at once.
            // Here only the fluid state is tested, with no LiquidBlock requirement.
            if (!self.isSame(fs.getType())) return false;
            if (!countsFlowing && !fs.isSource()) return false;
        }
        BlockPos below = pos.below();
        // Only air below fails; solid blocks and fluids below both pass.
        return !level.getBlockState(below).isAir();
    }
}

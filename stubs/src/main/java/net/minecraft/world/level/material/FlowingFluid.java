// Stand-in for Minecraft's FlowingFluid, written for this project: the plain spread of water and lava. A
// fluid tick first works out what the block should now hold (getNewLiquid), then spreads: down first, and
// sideways when it cannot fall, the amount dropping by getDropOff a block. Each kind is two fluids, its
// source form and its flowing form, that isSame treats as one.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;

public abstract class FlowingFluid extends Fluid {
    private final FluidState source = new FluidState(this, 8, true, false);
    private final FluidState[] flowing = new FluidState[9];
    private final FluidState[] falling = new FluidState[9];

    protected FlowingFluid() {
        for (int amount = 1; amount <= 8; amount++) {
            flowing[amount] = new FluidState(this, amount, false, false);
            falling[amount] = new FluidState(this, amount, false, true);
        }
    }

    /** The fluid of this kind's sources. */
    protected abstract FlowingFluid getSource();

    /** The fluid of this kind's flowing and falling blocks. */
    protected abstract FlowingFluid getFlowing();

    @Override
    public boolean isSame(Fluid other) {
        return other == getSource() || other == getFlowing();
    }

    public FluidState getSource(boolean fallingSource) {
        return getSource().source;
    }

    public FluidState getFlowing(int amount, boolean isFalling) {
        return isFalling ? getFlowing().falling[amount] : getFlowing().flowing[amount];
    }

    protected abstract LiquidBlock block();

    /** How much the amount drops for each block the fluid spreads sideways. */
    protected abstract int getDropOff(LevelReader level);

    /** Whether two neighbouring sources make a new source between them. */
    protected abstract boolean canConvertToSource(ServerLevel level);

    BlockState legacyBlock(FluidState state) {
        int level = state.isSource() ? 0 : state.isFalling() ? 8 + (8 - state.getAmount()) : 8 - state.getAmount();
        return block().defaultBlockState().setValue(LiquidBlock.LEVEL, level);
    }

    public void tick(ServerLevel level, BlockPos pos, BlockState blockState, FluidState fluidState) {
        if (!fluidState.isSource()) {
            FluidState newFluid = getNewLiquid(level, pos, blockState);
            if (newFluid.isEmpty()) {
                fluidState = newFluid;
                blockState = newFluid.createLegacyBlock();
                level.setBlock(pos, blockState, Block.UPDATE_ALL);
            } else if (newFluid != fluidState) {
                fluidState = newFluid;
                blockState = newFluid.createLegacyBlock();
                level.setBlock(pos, blockState, Block.UPDATE_ALL);
                level.scheduleTick(pos, newFluid.getType(), getTickDelay(level));
            }
        }
        spread(level, pos, blockState, fluidState);
    }

    protected void spread(ServerLevel level, BlockPos pos, BlockState blockState, FluidState fluidState) {
        if (fluidState.isEmpty()) return;
        BlockPos belowPos = pos.below();
        BlockState below = level.getBlockState(belowPos);
        if (canHold(below, getFlowing(8, true))) {
            spreadTo(level, belowPos, below, Direction.DOWN, getFlowing(8, true));
            return;
        }
        if (!fluidState.isSource() && below.getFluidState().getType().isSame(this)) {
            return;
        }
        int amount = (fluidState.isFalling() ? 8 : fluidState.getAmount()) - getDropOff(level);
        if (amount <= 0) return;
        FluidState sideways = getFlowing(amount, false);
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockPos sidePos = pos.relative(direction);
            BlockState side = level.getBlockState(sidePos);
            if (canHold(side, sideways)) {
                spreadTo(level, sidePos, side, direction, sideways);
            }
        }
    }

    /** Whether the block can be replaced by the given fluid: air, a replaceable plant, or less of this fluid. */
    private boolean canHold(BlockState state, FluidState incoming) {
        FluidState present = state.getFluidState();
        if (!present.isEmpty()) {
            return present.getType().isSame(this) && !present.isSource() && state.getBlock() instanceof LiquidBlock
                    && (present.getAmount() < incoming.getAmount() || incoming.isFalling() && !present.isFalling());
        }
        return state.canBeReplaced();
    }

    protected void spreadTo(LevelAccessor level, BlockPos pos, BlockState state, Direction direction, FluidState target) {
        level.setBlock(pos, target.createLegacyBlock(), Block.UPDATE_ALL);
    }

    /** What this flowing block holds now, from its neighbours: a new source, falling fluid, less fluid or none. */
    protected FluidState getNewLiquid(ServerLevel level, BlockPos pos, BlockState state) {
        int highest = 0;
        int sources = 0;
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockPos relativePos = pos.relative(direction);
            FluidState neighbour = level.getBlockState(relativePos).getFluidState();
            if (neighbour.getType().isSame(this)) {
                if (neighbour.isSource()) {
                    sources++;
                }
                highest = Math.max(highest, neighbour.getAmount());
            }
        }
        if (sources >= 2 && canConvertToSource(level)) {
            BlockState below = level.getBlockState(pos.below());
            if (below.isSolid() || isSourceOfThis(below.getFluidState())) {
                return getSource(false);
            }
        }
        FluidState above = level.getBlockState(pos.above()).getFluidState();
        if (above.getType().isSame(this)) {
            return getFlowing(8, true);
        }
        int amount = highest - getDropOff(level);
        return amount <= 0 ? Fluids.EMPTY.defaultFluidState() : getFlowing(amount, false);
    }

    private boolean isSourceOfThis(FluidState state) {
        return state.getType().isSame(this) && state.isSource();
    }
}

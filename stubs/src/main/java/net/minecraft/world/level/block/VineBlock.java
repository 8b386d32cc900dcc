// Stand-in for Minecraft's VineBlock, written for this project: a vine clings to the full faces of the
// blocks beside or above it and, while the spreadVines rule holds, grows down into the air below.
package net.minecraft.world.level.block;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.gamerules.GameRules;

public class VineBlock extends Block {
    public static final BooleanProperty UP = BlockStateProperties.UP;
    public static final BooleanProperty NORTH = BlockStateProperties.NORTH;
    public static final BooleanProperty EAST = BlockStateProperties.EAST;
    public static final BooleanProperty SOUTH = BlockStateProperties.SOUTH;
    public static final BooleanProperty WEST = BlockStateProperties.WEST;
    public static final Map<Direction, BooleanProperty> PROPERTY_BY_DIRECTION = Map.of(
            Direction.UP, UP, Direction.NORTH, NORTH, Direction.EAST, EAST, Direction.SOUTH, SOUTH, Direction.WEST, WEST);

    /** One random tick in this many grows the vine down. */
    private static final int GROW_CHANCE = 4;

    public VineBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(List<Property<?>> builder) {
        builder.add(UP);
        builder.add(NORTH);
        builder.add(EAST);
        builder.add(SOUTH);
        builder.add(WEST);
    }

    public static BooleanProperty getPropertyForFace(Direction face) {
        return PROPERTY_BY_DIRECTION.get(face);
    }

    /** Whether a vine can cling to the block at the position, on its face toward the vine. */
    public static boolean isAcceptableNeighbour(BlockGetter level, BlockPos pos, Direction face) {
        BlockState state = level.getBlockState(pos);
        return isFaceFull(state.getCollisionShape(level, pos), face.getOpposite());
    }

    @Override
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (!level.getGameRules().get(GameRules.SPREAD_VINES) || random.nextInt(GROW_CHANCE) != 0) return;
        BlockPos below = pos.below();
        if (!level.isOutsideBuildHeight(below) && level.getBlockState(below).isAir()) {
            BlockState hanging = state.setValue(UP, false);
            if (hanging != defaultBlockState()) level.setBlock(below, hanging, Block.UPDATE_CLIENTS);
        }
    }
}

// Stand-in for Minecraft's StairBlock, written for this project.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.VoxelShape;

public class StairBlock extends Block {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<BlockStateProperties.Half> HALF = BlockStateProperties.HALF;

    public StairBlock(Properties properties) {
        super(properties.shape(new VoxelShape(0, 0, 0, 1, 1, 1)));
    }

    /**
     * Minecraft's stairs also have a SHAPE property for corner forms, which this stub leaves out.
     */
    @Override
    protected void createBlockStateDefinition(List<Property<?>> builder) {
        builder.add(FACING);
        builder.add(HALF);
        builder.add(BlockStateProperties.WATERLOGGED);
    }
}

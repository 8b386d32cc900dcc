// Stand-in for Minecraft's SlabBlock, written for this project: a bottom, top or double half block.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.VoxelShape;

public class SlabBlock extends Block {
    public static final EnumProperty<BlockStateProperties.SlabType> TYPE = BlockStateProperties.SLAB_TYPE;

    public SlabBlock(Properties properties) {
        super(properties.shape(VoxelShape.BLOCK));
        registerDefaultState(defaultBlockState().setValue(TYPE, BlockStateProperties.SlabType.BOTTOM));
    }

    @Override
    protected void createBlockStateDefinition(List<Property<?>> builder) {
        builder.add(TYPE);
        builder.add(BlockStateProperties.WATERLOGGED);
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state) {
        return switch (state.getValue(TYPE)) {
            case BOTTOM -> new VoxelShape(0, 0, 0, 1, 0.5, 1);
            case TOP -> new VoxelShape(0, 0.5, 0, 1, 1, 1);
            case DOUBLE -> VoxelShape.BLOCK;
        };
    }
}

// Stand-in for Minecraft's SnowLayerBlock, written for this project.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.VoxelShape;

public class SnowLayerBlock extends Block {
    public static final IntegerProperty LAYERS = BlockStateProperties.LAYERS;

    /**
     * Unlike Minecraft, no default of one layer is registered here.
     */
    public SnowLayerBlock(Properties properties) {
        super(properties.shape(VoxelShape.BLOCK));
    }

    @Override
    protected void createBlockStateDefinition(List<Property<?>> builder) {
        builder.add(LAYERS);
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state) {
        int layers = state.getValue(LAYERS) - 1;
        return layers == 0 ? VoxelShape.EMPTY : new VoxelShape(0, 0, 0, 1, layers / 8.0, 1);
    }
}

// Stand-in for Minecraft's WallBlock, written for this project: a post with the sides it joins.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.VoxelShape;

public class WallBlock extends Block {
    public WallBlock(Properties properties) {
        super(properties.shape(new VoxelShape(0.25, 0, 0.25, 0.75, 1.5, 0.75)));
        registerDefaultState(defaultBlockState().setValue(BlockStateProperties.UP, true));
    }

    @Override
    protected void createBlockStateDefinition(List<Property<?>> builder) {
        builder.add(BlockStateProperties.UP);
        // Sides are plain booleans here; Minecraft's wall sides take none, low or tall.
        builder.add(BlockStateProperties.NORTH);
        builder.add(BlockStateProperties.EAST);
        builder.add(BlockStateProperties.SOUTH);
        builder.add(BlockStateProperties.WEST);
        builder.add(BlockStateProperties.WATERLOGGED);
    }
}

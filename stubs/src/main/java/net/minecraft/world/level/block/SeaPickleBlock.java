// Stand-in for Minecraft's SeaPickleBlock, written for this project.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;

public class SeaPickleBlock extends Block {
    public static final IntegerProperty PICKLES = BlockStateProperties.PICKLES;

    /**
     * No default state is set here; Minecraft's default is one waterlogged pickle.
     */
    public SeaPickleBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(List<Property<?>> builder) {
        builder.add(PICKLES);
        builder.add(BlockStateProperties.WATERLOGGED);
    }
}

// Stand-in for Minecraft's BaseCoralFanBlock, written for this project: the dead form, and the base of the live one.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

public class BaseCoralFanBlock extends Block {
    public BaseCoralFanBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(List<Property<?>> builder) {
        builder.add(BlockStateProperties.WATERLOGGED);
    }
}

// Stand-in for Minecraft's StemBlock, written for this project: a melon or pumpkin stem on farmland.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class StemBlock extends VegetationBlock {
    public StemBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(List<Property<?>> builder) {
        builder.add(CropBlock.AGE);
    }

    @Override
    protected boolean mayPlaceOn(BlockState ground) {
        return ground.is(Blocks.FARMLAND);
    }
}

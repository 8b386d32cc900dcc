// Stand-in for Minecraft's PitcherCropBlock, written for this project.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class PitcherCropBlock extends VegetationBlock {
    public PitcherCropBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected boolean mayPlaceOn(BlockState ground) {
        return ground.is(Blocks.FARMLAND);
    }
}

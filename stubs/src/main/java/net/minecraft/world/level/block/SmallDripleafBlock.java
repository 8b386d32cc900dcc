// Stand-in for Minecraft's SmallDripleafBlock, written for this project: grows on clay, not on grass.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class SmallDripleafBlock extends DoublePlantBlock {
    public SmallDripleafBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected boolean mayPlaceOn(BlockState ground) {
        return ground.is(Blocks.CLAY);
    }
}

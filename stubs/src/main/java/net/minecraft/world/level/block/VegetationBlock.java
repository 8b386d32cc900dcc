// Stand-in for Minecraft's plant base class, written for this project: a plant that stands only on the
// ground it may be planted on.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

public class VegetationBlock extends Block {
    public VegetationBlock(Properties properties) {
        super(properties);
    }

    protected boolean mayPlaceOn(BlockState ground) {
        return ground.is(Blocks.GRASS_BLOCK) || ground.is(Blocks.DIRT) || ground.is(Blocks.FARMLAND);
    }

    @Override
    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return mayPlaceOn(level.getBlockState(pos.below()));
    }
}

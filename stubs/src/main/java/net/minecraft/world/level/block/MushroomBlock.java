// Stand-in for Minecraft's MushroomBlock, written for this project: a mushroom stands on solid ground in the dark.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

public class MushroomBlock extends VegetationBlock {
    public MushroomBlock(Properties properties) {
        super(properties);
    }

    @Override
    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return level.getBlockState(pos.below()).isSolid() && level.getMaxLocalRawBrightness(pos) < 13;
    }
}

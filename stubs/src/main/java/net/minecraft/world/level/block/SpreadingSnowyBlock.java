// Stand-in for Minecraft's SpreadingSnowyBlock, written for this project: grass that dies under a
// light-blocking block and spreads onto lit dirt beside it.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public class SpreadingSnowyBlock extends Block {
    public SpreadingSnowyBlock(Properties properties) {
        super(properties);
    }

    @Override
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (level.getBlockState(pos.above()).blocksLight()) {
            level.setBlockAndUpdate(pos, Blocks.DIRT.defaultBlockState());
            return;
        }
        BlockPos target = pos.offset(random.nextInt(3) - 1, random.nextInt(5) - 3, random.nextInt(3) - 1);
        if (level.getBlockState(target).is(Blocks.DIRT) && !level.getBlockState(target.above()).blocksLight()
                && level.getMaxLocalRawBrightness(target.above()) >= 9) {
            level.setBlockAndUpdate(target, defaultBlockState());
        }
    }
}

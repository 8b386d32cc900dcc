// Stand-in for Minecraft's LavaFluid, written for this project: lava spreads 4 blocks, every 30 ticks.
package net.minecraft.world.level.material;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;

public class LavaFluid extends FlowingFluid {
    @Override
    protected FlowingFluid getSource() {
        return Fluids.LAVA;
    }

    @Override
    protected FlowingFluid getFlowing() {
        return Fluids.FLOWING_LAVA;
    }

    @Override
    protected LiquidBlock block() {
        return (LiquidBlock) Blocks.LAVA;
    }

    /**
     * Always 2 in this stub; Minecraft's lava drops by 1 in ultrawarm dimensions.
     */
    @Override
    protected int getDropOff(LevelReader level) {
        return 2;
    }

    @Override
    public int getTickDelay(LevelReader level) {
        return 30;
    }

    @Override
    protected boolean canConvertToSource(ServerLevel level) {
        return false;
    }
}

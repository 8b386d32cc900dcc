// Stand-in for Minecraft's WaterFluid, written for this project: water spreads 7 blocks, every 5 ticks.
package net.minecraft.world.level.material;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.gamerules.GameRules;

/**
 * Concrete here and used for both forms, unlike Minecraft's abstract WaterFluid.
 */
public class WaterFluid extends FlowingFluid {
    @Override
    protected FlowingFluid getSource() {
        return Fluids.WATER;
    }

    @Override
    protected FlowingFluid getFlowing() {
        return Fluids.FLOWING_WATER;
    }

    @Override
    protected LiquidBlock block() {
        return (LiquidBlock) Blocks.WATER;
    }

    @Override
    protected int getDropOff(LevelReader level) {
        return 1;
    }

    @Override
    public int getTickDelay(LevelReader level) {
        return 5;
    }

    @Override
    protected boolean canConvertToSource(ServerLevel level) {
        return level.getGameRules().get(GameRules.WATER_SOURCE_CONVERSION);
    }
}

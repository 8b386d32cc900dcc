// Stand-in for Minecraft's HangingMossBlock, written for this project: TIP marks the lowest block of a strand.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;

public class HangingMossBlock extends Block {
    public static final BooleanProperty TIP = BlockStateProperties.TIP;

    public HangingMossBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(TIP, true));
    }

    @Override
    protected void createBlockStateDefinition(List<Property<?>> builder) {
        builder.add(TIP);
    }
}

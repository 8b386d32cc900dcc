// Stand-in for Minecraft's FarmlandBlock, written for this project.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;

public class FarmlandBlock extends Block {
    /**
     * MOISTURE stays fixed; Minecraft's farmland changes it on random ticks.
     */
    public static final IntegerProperty MOISTURE = BlockStateProperties.MOISTURE;

    public FarmlandBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(List<Property<?>> builder) {
        builder.add(MOISTURE);
    }
}

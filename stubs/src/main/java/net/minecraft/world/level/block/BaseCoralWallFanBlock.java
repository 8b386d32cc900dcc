// Stand-in for Minecraft's BaseCoralWallFanBlock, written for this project: the dead form, and the base of
// the live one; FACING points away from the wall it hangs on.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;

public class BaseCoralWallFanBlock extends BaseCoralFanBlock {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    public BaseCoralWallFanBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(List<Property<?>> builder) {
        builder.add(FACING);
        super.createBlockStateDefinition(builder);
    }
}

// Stand-in for Minecraft's FlowerBlock, written for this project.
package net.minecraft.world.level.block;

public class FlowerBlock extends VegetationBlock {
    public FlowerBlock(Properties properties) {
        super(properties);
    }
}

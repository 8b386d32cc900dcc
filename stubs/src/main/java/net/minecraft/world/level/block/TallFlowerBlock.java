// Stand-in for Minecraft's TallFlowerBlock, written for this project.
package net.minecraft.world.level.block;

public class TallFlowerBlock extends DoublePlantBlock {
    public TallFlowerBlock(Properties properties) {
        super(properties);
    }
}

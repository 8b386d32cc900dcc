// Stand-in for Minecraft's AttachedStemBlock, written for this project: a stem that has grown its fruit.
package net.minecraft.world.level.block;

public class AttachedStemBlock extends VegetationBlock {
    public AttachedStemBlock(Properties properties) {
        super(properties);
    }
}

// Stand-in for Minecraft's GrassBlock, written for this project.
package net.minecraft.world.level.block;

public class GrassBlock extends SpreadingSnowyBlock {
    public GrassBlock(Properties properties) {
        super(properties);
    }
}

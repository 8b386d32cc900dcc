// Stand-in for Minecraft's set of one block in each dye colour, written for this project.
package net.minecraft.world.level.block;

import java.util.List;

public record DyedBlockSet(List<Block> asList) {
}

// Stand-in for Minecraft's BlockItemTags, written for this project: tags shared by blocks and their items.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SaplingBlock;

public final class BlockItemTags {
    public static final BlockItemTag SAPLINGS = new BlockItemTag(
            new TagKey<>(Identifier.withDefaultNamespace("saplings"), block -> block instanceof SaplingBlock));

    private BlockItemTags() {
    }

    /** The block side of a shared tag. */
    public record BlockItemTag(TagKey<Block> block) {
    }
}

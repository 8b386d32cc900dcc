// Stand-in for Minecraft's LevelReader, written for this project: reads a level's blocks, height, light and biomes.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.AABB;

public interface LevelReader extends BlockGetter {
    int getMinY();

    /** The highest block y, inclusive. */
    int getMaxY();

    default boolean isOutsideBuildHeight(BlockPos pos) {
        return pos.getY() < getMinY() || pos.getY() > getMaxY();
    }

    default boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }

    boolean hasChunkAt(BlockPos pos);

    int getMaxLocalRawBrightness(BlockPos pos);

    Holder<Biome> getBiome(BlockPos pos);

    /** Whether no block's collision box meets the box. */
    boolean noCollision(AABB box);
}

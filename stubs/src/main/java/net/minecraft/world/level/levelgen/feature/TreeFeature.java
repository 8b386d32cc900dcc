// Stand-in for Minecraft's TreeFeature, written for this project: a trunk on dirt or grass with room to
// grow, and a round canopy of leaves around its top that fills only air, replaceable plants and leaves.
package net.minecraft.world.level.levelgen.feature;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;
import net.minecraft.world.level.levelgen.feature.trunkplacers.TrunkPlacer;

public class TreeFeature extends Feature<TreeConfiguration> {
    @Override
    public boolean place(TreeConfiguration config, WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        int height = config.trunkPlacer().getTreeHeight(random);
        int width = config.trunkPlacer().width();
        for (int dx = 0; dx < width; dx++) {
            for (int dz = 0; dz < width; dz++) {
                BlockState ground = level.getBlockState(origin.offset(dx, -1, dz));
                if (!ground.is(Blocks.GRASS_BLOCK) && !ground.is(Blocks.DIRT) && !ground.is(Blocks.FARMLAND)) return false;
            }
        }
        if (origin.getY() + height + 2 > level.getMaxY() || getMaxFreeTreeHeight(level, height, origin, config) < height) {
            return false;
        }
        List<BlockPos> logs = config.trunkPlacer().placeTrunk(level, height, origin, config.trunk());
        BlockPos top = origin.above(height - 1);
        int radius = config.foliageRadius();
        for (int dy = -radius / 2 - 1; dy <= radius / 2 + 1; dy++) {
            for (int dx = -radius; dx < radius + width; dx++) {
                for (int dz = -radius; dz < radius + width; dz++) {
                    int ox = dx < 0 ? -dx : Math.max(0, dx - width + 1);
                    int oz = dz < 0 ? -dz : Math.max(0, dz - width + 1);
                    if (ox * ox + oz * oz + dy * dy * 2 > radius * radius + 1) continue;
                    BlockPos pos = top.offset(dx, dy, dz);
                    if (logs.contains(pos) || !TrunkPlacer.canPlaceAt(level, pos)) continue;
                    // Distance is counted from the trunk top and clamped to 1..6. For example, ox
                    // 2, oz 1 and dy 1 give 4. In Minecraft, leaf distance is counted through the
                    // leaves to the nearest log after the tree is placed.
                    int distance = Math.max(1, Math.min(6, ox + oz + Math.abs(dy)));
                    level.setBlock(pos, config.foliage().setValue(LeavesBlock.DISTANCE, distance), Block.UPDATE_ALL);
                }
            }
        }
        return true;
    }

    /** How tall a tree can grow here before its trunk column meets a block that is not free. */
    private int getMaxFreeTreeHeight(WorldGenLevel level, int maxTreeHeight, BlockPos treePos, TreeConfiguration config) {
        int width = config.trunkPlacer().width();
        for (int y = 0; y <= maxTreeHeight; y++) {
            for (int dx = 0; dx < width; dx++) {
                for (int dz = 0; dz < width; dz++) {
                    if (!TrunkPlacer.isFree(level, treePos.offset(dx, y, dz))) return y;
                }
            }
        }
        return maxTreeHeight;
    }
}

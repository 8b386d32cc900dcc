// Stand-in for Minecraft's TrunkPlacer, written for this project: a straight trunk one or two blocks wide.
// Logs go only on air, replaceable plants or leaves, so a blocked cell is skipped rather than overwritten.
package net.minecraft.world.level.levelgen.feature.trunkplacers;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelSimulatedReader;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

public class TrunkPlacer {
    private final int baseHeight;
    private final int heightRandom;
    private final int width;

    public TrunkPlacer(int baseHeight, int heightRandom, int width) {
        this.baseHeight = baseHeight;
        this.heightRandom = heightRandom;
        this.width = width;
    }

    public int getTreeHeight(RandomSource random) {
        return baseHeight + random.nextInt(heightRandom + 1);
    }

    public int width() {
        return width;
    }

    /** Places the logs and returns the top of the trunk. */
    public List<BlockPos> placeTrunk(WorldGenLevel level, int height, BlockPos origin, BlockState log) {
        List<BlockPos> placed = new ArrayList<>();
        for (int y = 0; y < height; y++) {
            for (int dx = 0; dx < width; dx++) {
                for (int dz = 0; dz < width; dz++) {
                    BlockPos pos = origin.offset(dx, y, dz);
                    if (canPlaceAt(level, pos)) {
                        level.setBlock(pos, log, Block.UPDATE_ALL);
                        placed.add(pos);
                    }
                }
            }
        }
        return placed;
    }

    /** Whether a tree may put a log or leaves here: air, a replaceable plant or leaves. */
    public static boolean canPlaceAt(LevelSimulatedReader level, BlockPos pos) {
        return level.isStateAtPosition(pos, state -> state.isAir() || state.canBeReplaced()
                || state.getBlock() instanceof LeavesBlock);
    }

    /** Whether the way is free here, for the tree's free-column height check. */
    public static boolean isFree(LevelSimulatedReader level, BlockPos pos) {
        return canPlaceAt(level, pos);
    }
}

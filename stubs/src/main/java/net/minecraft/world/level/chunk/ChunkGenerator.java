// Stand-in for Minecraft's ChunkGenerator, written for this project: plain ground. The overworld is
// bedrock, stone, three layers of dirt and grass on top at y 63, with one round pond near spawn and a small
// cave beside it (a tunnel from under the pond's east edge that turns down); the nether is a netherrack floor
// and ceiling with bedrock at both ends.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class ChunkGenerator {
    public static final int SEA_LEVEL = 63;
    private static final int POND_X = 20;
    private static final int POND_Z = 20;
    private static final int POND_RADIUS = 4;
    private static final int NETHER_FLOOR = 31;
    private static final int NETHER_CEILING = 100;

    public void generate(LevelChunk chunk) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        boolean nether = chunk.getLevel().dimensionType().hasCeiling();
        for (int x = chunk.getPos().getMinBlockX(); x <= chunk.getPos().getMaxBlockX(); x++) {
            for (int z = chunk.getPos().getMinBlockZ(); z <= chunk.getPos().getMaxBlockZ(); z++) {
                for (int y = chunk.getMinY(); y <= chunk.getMaxY(); y++) {
                    BlockState state = nether ? nether(chunk, y) : overworld(chunk, x, y, z);
                    if (state != null) chunk.setBlockState(pos.set(x, y, z), state, 0);
                }
            }
        }
    }

    private static BlockState overworld(LevelChunk chunk, int x, int y, int z) {
        if (y == chunk.getMinY()) return Blocks.BEDROCK.defaultBlockState();
        if (y > SEA_LEVEL) return null;
        int caveEnd = POND_X + POND_RADIUS + 2;
        if (z == POND_Z && (y == SEA_LEVEL - 1 && x >= POND_X + POND_RADIUS && x <= caveEnd
                || x == caveEnd && y >= SEA_LEVEL - 3 && y < SEA_LEVEL - 1)) {
            return null;
        }
        double fromPond = Math.sqrt((x - POND_X) * (x - POND_X) + (z - POND_Z) * (z - POND_Z));
        if (fromPond <= POND_RADIUS && y == SEA_LEVEL || fromPond <= POND_RADIUS - 1 && y == SEA_LEVEL - 1) {
            return Blocks.WATER.defaultBlockState();
        }
        if (y == SEA_LEVEL) return Blocks.GRASS_BLOCK.defaultBlockState();
        return y >= SEA_LEVEL - 3 ? Blocks.DIRT.defaultBlockState() : Blocks.STONE.defaultBlockState();
    }

    private static BlockState nether(LevelChunk chunk, int y) {
        if (y == chunk.getMinY() || y == chunk.getMaxY()) return Blocks.BEDROCK.defaultBlockState();
        return y <= NETHER_FLOOR || y >= NETHER_CEILING ? Blocks.NETHERRACK.defaultBlockState() : null;
    }
}

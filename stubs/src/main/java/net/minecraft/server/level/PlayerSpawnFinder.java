// Stand-in for Minecraft's PlayerSpawnFinder, written for this project: the game's search for where a
// player stands in a column, the top of the MOTION_BLOCKING heightmap.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;

public final class PlayerSpawnFinder {
    private PlayerSpawnFinder() {
    }

    /** The standing spot of the column, or null when it holds nothing to stand on. */
    public static BlockPos getLevelRespawnPos(ServerLevel level, int x, int z) {
        LevelChunk chunk = level.getChunk(SectionPos.blockToSectionCoord(x), SectionPos.blockToSectionCoord(z));
        int top = chunk.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
        return top <= level.getMinY() || top > level.getMaxY() ? null : new BlockPos(x, top, z);
    }
}

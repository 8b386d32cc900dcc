// Stand-in for Minecraft's LevelChunk, written for this project: a 16x16 column of sections with its
// heightmaps, and the height of its highest light-blocking block in each column.
package net.minecraft.world.level.chunk;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;
    private final LevelChunkSection[] sections;
    private final Map<Heightmap.Types, int[]> heightmaps = new EnumMap<>(Heightmap.Types.class);
    private final int[] lightTops = new int[256];

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
        this.sections = new LevelChunkSection[(level.getMaxY() - level.getMinY() + 1) >> 4];
        for (int i = 0; i < sections.length; i++) sections[i] = new LevelChunkSection();
        for (Heightmap.Types type : Heightmap.Types.values()) {
            int[] heights = new int[256];
            java.util.Arrays.fill(heights, level.getMinY());
            heightmaps.put(type, heights);
        }
        java.util.Arrays.fill(lightTops, level.getMinY());
    }

    public Level getLevel() {
        return level;
    }

    public ChunkPos getPos() {
        return pos;
    }

    public int getMinY() {
        return level.getMinY();
    }

    public int getMaxY() {
        return level.getMaxY();
    }

    public LevelChunkSection[] getSections() {
        return sections;
    }

    public int getSectionYFromSectionIndex(int index) {
        return SectionPos.blockToSectionCoord(getMinY()) + index;
    }

    public BlockState getBlockState(BlockPos pos) {
        int y = pos.getY();
        if (y < getMinY() || y > getMaxY()) return Blocks.AIR.defaultBlockState();
        return sections[(y - getMinY()) >> 4].getBlockState(pos.getX(), y, pos.getZ());
    }

    /** Sets a block with no side effects; returns the state it replaced, or null if nothing changed. */
    public BlockState setBlockState(BlockPos pos, BlockState state, int flags) {
        int x = pos.getX() & 15, y = pos.getY(), z = pos.getZ() & 15;
        if (y < getMinY() || y > getMaxY()) return null;
        BlockState old = sections[(y - getMinY()) >> 4].setBlockState(x, y, z, state);
        if (old == state) return null;
        for (Map.Entry<Heightmap.Types, int[]> entry : heightmaps.entrySet()) {
            Heightmap.Types type = entry.getKey();
            update(entry.getValue(), x, y, z, type.counts(state), s -> type.counts(s));
        }
        update(lightTops, x, y, z, state.blocksLight(), BlockState::blocksLight);
        return old;
    }

    private void update(int[] heights, int x, int y, int z, boolean counts, java.util.function.Predicate<BlockState> test) {
        int index = z << 4 | x;
        if (counts && y + 1 > heights[index]) {
            heights[index] = y + 1;
        } else if (!counts && y + 1 == heights[index]) {
            int top = y - 1;
            BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
            while (top >= getMinY() && !test.test(getBlockState(cursor.set(x, top, z)))) top--;
            heights[index] = top + 1;
        }
    }

    /** The y above the highest block of the type in the column; x and z may be world coordinates. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        return heightmaps.get(type)[(z & 15) << 4 | (x & 15)];
    }

    /** The y above the highest block in the column that stops light. */
    public int getLightTop(int x, int z) {
        return lightTops[(z & 15) << 4 | (x & 15)];
    }
}

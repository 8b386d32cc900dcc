// Stand-in for Minecraft's Level, written for this project: blocks by chunk, placing with neighbour
// updates, a plain light model (sky light through open columns and non-blocking blocks, block light from
// emitters, both dropping one a block), weather state and biomes.
package net.minecraft.world.level;

import it.unimi.dsi.fastutil.longs.LongArrayFIFOQueue;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.WeatherData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));

    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    protected final RandomSource random;
    protected final WeatherData weatherData = new WeatherData();
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension, DimensionType dimensionType, RandomSource random) {
        this.dimension = dimension;
        this.dimensionType = dimensionType;
        this.random = random;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public DimensionType dimensionType() {
        return dimensionType;
    }

    @Override
    public int getMinY() {
        return dimensionType.minY();
    }

    @Override
    public int getMaxY() {
        return dimensionType.minY() + dimensionType.height() - 1;
    }

    @Override
    public RandomSource getRandom() {
        return random;
    }

    @Override
    public long getGameTime() {
        return gameTime;
    }

    /** The chunk at the chunk coordinates, loading it if it is not. */
    public abstract LevelChunk getChunk(int chunkX, int chunkZ);

    /** The chunk if it is loaded, else null. */
    protected abstract LevelChunk getLoadedChunk(int chunkX, int chunkZ);

    @Override
    public boolean hasChunkAt(BlockPos pos) {
        return getLoadedChunk(SectionPos.blockToSectionCoord(pos.getX()), SectionPos.blockToSectionCoord(pos.getZ())) != null;
    }

    /** Blocks in chunks that are not loaded read as air. */
    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Minecraft's Level loads the chunk here and gives void air outside the build height; this
        // stub does neither.
        LevelChunk chunk = getLoadedChunk(SectionPos.blockToSectionCoord(pos.getX()), SectionPos.blockToSectionCoord(pos.getZ()));
        return chunk == null ? Blocks.AIR.defaultBlockState() : chunk.getBlockState(pos);
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) return false;
        BlockState old = getChunk(SectionPos.blockToSectionCoord(pos.getX()), SectionPos.blockToSectionCoord(pos.getZ()))
                .setBlockState(pos, state, flags);
        if (old == null) return false;
        BlockPos at = pos.immutable();
        if ((flags & Block.UPDATE_CLIENTS) != 0) sendBlockUpdated(at, old, state, flags);
        state.getBlock().onPlace(state, this, at, old);
        // Minecraft also updates neighbouring block shapes here unless the flags forbid it; this
        // stub only sends neighbour-changed calls.
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) {
            for (Direction direction : Direction.values()) {
                BlockPos neighbourPos = at.relative(direction);
                BlockState neighbour = getBlockState(neighbourPos);
                neighbour.getBlock().neighborChanged(neighbour, this, neighbourPos);
            }
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    /** Removes the block, leaving the fluid it held (or none when the flag is false). */
    public boolean removeBlock(BlockPos pos, boolean keepFluid) {
        // In Minecraft this flag marks a moving block and the fluid always stays; here a false
        // flag clears the fluid too.
        BlockState replacement = keepFluid ? getFluidState(pos).createLegacyBlock() : Blocks.AIR.defaultBlockState();
        return setBlock(pos, replacement, Block.UPDATE_ALL);
    }

    /** Tells watching clients of a change; a level without clients ignores it. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** Block entities: the stand-in has none, so there is nothing to tick. */
    public void tickBlockEntities() {
    }

    @Override
    public int getMaxLocalRawBrightness(BlockPos pos) {
        // Minecraft reads stored light and subtracts the sky's darkening by time and weather; this
        // stub floods outward on every call and never darkens the sky.
        LongOpenHashSet seen = new LongOpenHashSet();
        LongArrayFIFOQueue queue = new LongArrayFIFOQueue();
        queue.enqueue(pos.asLong());
        seen.add(pos.asLong());
        int best = 0;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int distance = 0; distance < 15 - best && !queue.isEmpty(); distance++) {
            for (int n = queue.size(); n > 0; n--) {
                long packed = queue.dequeueLong();
                cursor.set(BlockPos.getX(packed), BlockPos.getY(packed), BlockPos.getZ(packed));
                BlockState state = getBlockState(cursor);
                if (distance > 0 && state.blocksLight()) continue;
                best = Math.max(best, state.getLightEmission() - distance);
                if (cursor.getY() >= skyTop(cursor.getX(), cursor.getZ())) return Math.max(best, 15 - distance);
                for (Direction direction : Direction.values()) {
                    long next = BlockPos.asLong(cursor.getX() + direction.getStepX(), cursor.getY() + direction.getStepY(),
                            cursor.getZ() + direction.getStepZ());
                    if (seen.add(next) && BlockPos.getY(next) >= getMinY() && BlockPos.getY(next) <= getMaxY()) queue.enqueue(next);
                }
            }
        }
        return best;
    }

    /** The lowest y with open sky above it; no sky in a level with a ceiling. */
    private int skyTop(int x, int z) {
        if (dimensionType.hasCeiling()) return Integer.MAX_VALUE;
        LevelChunk chunk = getLoadedChunk(SectionPos.blockToSectionCoord(x), SectionPos.blockToSectionCoord(z));
        return chunk == null ? getMinY() : chunk.getLightTop(x, z);
    }

    public boolean canSeeSky(BlockPos pos) {
        return pos.getY() >= skyTop(pos.getX(), pos.getZ());
    }

    public int getHeight(Heightmap.Types type, int x, int z) {
        // Minecraft gives the minimum y where the chunk is not loaded; this stub loads it.
        return getChunk(SectionPos.blockToSectionCoord(x), SectionPos.blockToSectionCoord(z)).getHeight(type, x, z);
    }

    @Override
    public boolean noCollision(AABB box) {
        // Only block shapes are tested; Minecraft's check also counts entities that collide, such
        // as boats.
        for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(box.minX(), box.minY(), box.minZ()),
                BlockPos.containing(box.maxX() - 1.0E-7, box.maxY() - 1.0E-7, box.maxZ() - 1.0E-7))) {
            VoxelShape shape = getBlockState(pos).getCollisionShape(this, pos);
            if (!shape.isEmpty() && box.intersects(new AABB(pos.getX() + shape.minX, pos.getY() + shape.minY,
                    pos.getZ() + shape.minZ, pos.getX() + shape.maxX, pos.getY() + shape.maxY, pos.getZ() + shape.maxZ))) {
                return false;
            }
        }
        return true;
    }

    public WeatherData getWeatherData() {
        return weatherData;
    }

    public boolean canHaveWeather() {
        return !dimensionType.hasCeiling();
    }

    public boolean isRaining() {
        return canHaveWeather() && weatherData.isRaining();
    }

    public boolean isThundering() {
        return isRaining() && weatherData.isThundering();
    }

    /** Rain falls here: it is raining, the sky is open above and the biome is one where rain falls. */
    public boolean isRainingAt(BlockPos pos) {
        if (!isRaining() || !canSeeSky(pos)) return false;
        if (getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ()) > pos.getY()) return false;
        return getBiome(pos).value().hasRain();
    }

    @Override
    public abstract Holder<Biome> getBiome(BlockPos pos);
}

// Stand-in for Minecraft's ServerLevel, written for this project: a level of the server with its chunks,
// scheduled block and fluid ticks, entities, players, weather cycle and natural spawning. tick() runs, in
// order: the weather cycle, the due block and fluid ticks, each loaded chunk (spawning, thunder, random
// ticks), the entities and the block entities.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.ticks.LevelTicks;
import net.minecraft.world.phys.AABB;

public class ServerLevel extends Level implements WorldGenLevel {
    /** One chunk tick in this many strikes lightning while it thunders. */
    private static final int LIGHTNING_CHANCE = 100_000;
    /**
     * These ranges differ from Minecraft's own timers, which draw rain and thunder delays from
     * 12,000 to 180,000 ticks, rain from 12,000 to 24,000 and thunder from 3,600 to 15,600.
     */
    private static final int RAIN_MIN = 12_000;
    private static final int RAIN_MAX = 24_000;
    private static final int DRY_MIN = 12_000;
    private static final int DRY_MAX = 168_000;
    private static final int THUNDER_MIN = 6_000;
    private static final int THUNDER_MAX = 12_000;
    private static final int CALM_MIN = 24_000;
    private static final int CALM_MAX = 168_000;

    public record RespawnData(BlockPos pos, float yaw) {
    }

    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final LevelTicks<Block> blockTicks = new LevelTicks<>();
    private final LevelTicks<Fluid> fluidTicks = new LevelTicks<>();
    private final List<Entity> entities = new ArrayList<>();
    private final List<ServerPlayer> players = new ArrayList<>();
    private RespawnData respawnData = new RespawnData(BlockPos.ZERO, 0.0F);
    /** The weather last written to the log, which shows each change of it. */
    private boolean loggedRaining;
    private boolean loggedThundering;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType type, ChunkGenerator generator) {
        super(dimension, type, RandomSource.create(server.getWorldSeed() ^ dimension.identifier().hashCode()));
        this.server = server;
        this.chunkSource = new ServerChunkCache(this, generator);
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    @Override
    public LevelChunk getChunk(int chunkX, int chunkZ) {
        return chunkSource.getChunk(chunkX, chunkZ);
    }

    @Override
    protected LevelChunk getLoadedChunk(int chunkX, int chunkZ) {
        return chunkSource.getChunkNow(chunkX, chunkZ);
    }

    public long getSeed() {
        return server.getWorldSeed();
    }

    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    public GameRules getGameRules() {
        return server.getGameRules();
    }

    @Override
    public Difficulty getDifficulty() {
        return server.getDifficulty();
    }

    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        // Ignores the position and the time; Minecraft's DifficultyInstance also weighs the
        // level's game time, the chunk's inhabited time and the moon's phase.
        return new DifficultyInstance(getDifficulty());
    }

    @Override
    public Holder<Biome> getBiome(BlockPos pos) {
        // The biome depends only on the dimension and, in the overworld, on x; Minecraft's level
        // reads the chunk's biome data, which varies with all three coordinates.
        ResourceKey<Biome> key = dimension() == NETHER ? Biomes.NETHER_WASTES : Biomes.overworldAt(pos.getX());
        return registryAccess().lookupOrThrow(Registries.BIOME).get(key).orElseThrow();
    }

    public RespawnData getRespawnData() {
        return respawnData;
    }

    public void setRespawnData(RespawnData respawnData) {
        this.respawnData = respawnData;
    }

    // ---- scheduled ticks ----

    @Override
    public void scheduleTick(BlockPos pos, Fluid fluid, int delay) {
        fluidTicks.schedule(pos, fluid, gameTime + delay);
    }

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        blockTicks.schedule(pos, block, gameTime + delay);
    }

    public LevelTicks<Fluid> getFluidTicks() {
        return fluidTicks;
    }

    public LevelTicks<Block> getBlockTicks() {
        return blockTicks;
    }

    // ---- entities ----

    public List<ServerPlayer> players() {
        return players;
    }

    public Iterable<Entity> getAllEntities() {
        return entities;
    }

    public void addNewPlayer(ServerPlayer player) {
        players.add(player);
        entities.add(player);
    }

    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entities.contains(entity)) return false;
        entities.add(entity);
        return true;
    }

    public void addFreshEntityWithPassengers(Entity entity) {
        // Adds only the entity itself; Minecraft's method adds its passengers too.
        addFreshEntity(entity);
    }

    public boolean tryAddFreshEntityWithPassengers(Entity entity) {
        return addFreshEntity(entity);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && !entity.isRemoved() && entity.getBoundingBox().intersects(box)) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    /** The nearest player within the distance, or null. */
    public ServerPlayer getNearestPlayer(double x, double y, double z, double distance, boolean includeSpectators) {
        ServerPlayer nearest = null;
        double best = distance < 0 ? Double.MAX_VALUE : distance * distance;
        for (ServerPlayer player : players) {
            if (!includeSpectators && player.isSpectator()) continue;
            double squared = player.distanceToSqr(x, y, z);
            if (squared < best) {
                best = squared;
                nearest = player;
            }
        }
        return nearest;
    }

    /** Tells the connected players' clients of the change. */
    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        for (ServerPlayer player : players) {
            if (player.connection != null) player.connection.blockChanged(pos);
        }
    }

    /**
     * A mob's explosion. With mobGriefing off it does nothing to blocks; otherwise every block whose
     * centre lies within the radius goes and, when fire is asked, the air within the radius over solid
     * ground then catches fire.
     */
    public void explode(Entity source, double x, double y, double z, float radius, boolean fire) {
        // Unlike Minecraft's explosion, this ignores blast resistance, hurts no entities and drops
        // no items; Minecraft also lights only about one in three of the fitting spots, not each
        // of them.
        if (!getGameRules().get(GameRules.MOB_GRIEFING)) return;
        int reach = (int) Math.ceil(radius);
        List<BlockPos> inside = new ArrayList<>();
        for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(x - reach, y - reach, z - reach),
                BlockPos.containing(x + reach, y + reach, z + reach))) {
            double dx = pos.getX() + 0.5 - x, dy = pos.getY() + 0.5 - y, dz = pos.getZ() + 0.5 - z;
            if (dx * dx + dy * dy + dz * dz <= radius * radius) inside.add(pos.immutable());
        }
        for (BlockPos pos : inside) {
            if (!getBlockState(pos).isAir()) removeBlock(pos, false);
        }
        if (fire) {
            for (BlockPos pos : inside) {
                if (getBlockState(pos).isAir() && getBlockState(pos.below()).isSolid()) {
                    setBlockAndUpdate(pos, Blocks.FIRE.defaultBlockState());
                }
            }
        }
    }

    // ---- weather ----

    /** Changes the weather from outside the cycle, as a command or sleeping would. */
    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        weatherData.setClearWeatherTime(clearTime);
        weatherData.setRainTime(weatherTime);
        weatherData.setThunderTime(weatherTime);
        weatherData.setRaining(raining);
        weatherData.setThundering(thundering);
    }

    /** The game's own weather timers: a clear spell set from outside, then rain and thunder switching on and off. */
    public void advanceWeatherCycle() {
        if (!canHaveWeather() || !getGameRules().get(GameRules.ADVANCE_WEATHER)) return;
        int clear = weatherData.getClearWeatherTime();
        if (clear > 0) {
            weatherData.setClearWeatherTime(clear - 1);
            weatherData.setRaining(false);
            weatherData.setThundering(false);
            return;
        }
        int thunder = weatherData.getThunderTime();
        if (thunder > 0) {
            if (--thunder == 0) weatherData.setThundering(!weatherData.isThundering());
        } else {
            thunder = weatherData.isThundering() ? between(THUNDER_MIN, THUNDER_MAX) : between(CALM_MIN, CALM_MAX);
        }
        weatherData.setThunderTime(thunder);
        int rain = weatherData.getRainTime();
        if (rain > 0) {
            if (--rain == 0) weatherData.setRaining(!weatherData.isRaining());
        } else {
            rain = weatherData.isRaining() ? between(RAIN_MIN, RAIN_MAX) : between(DRY_MIN, DRY_MAX);
        }
        weatherData.setRainTime(rain);
    }

    private int between(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    // ---- the tick ----

    public void tick(BooleanSupplier hasTimeLeft) {
        advanceWeatherCycle();
        if (isRaining() != loggedRaining || isThundering() != loggedThundering) {
            loggedRaining = isRaining();
            loggedThundering = isThundering();
            MinecraftServer.LOGGER.info("[{}] weather: {} at tick {}", dimension().identifier().getPath(),
                    loggedThundering ? "thunder" : loggedRaining ? "rain" : "clear", gameTime);
        }
        gameTime++;
        blockTicks.tick(gameTime, this::tickBlock);
        fluidTicks.tick(gameTime, this::tickFluid);
        List<LevelChunk> chunks = chunkSource.loadedChunks();
        NaturalSpawner.SpawnState spawnState = new NaturalSpawner.SpawnState(this, chunks.size());
        int randomTickSpeed = getGameRules().get(GameRules.RANDOM_TICK_SPEED);
        for (LevelChunk chunk : chunks) {
            if (getGameRules().get(GameRules.SPAWN_MOBS)) NaturalSpawner.spawnForChunk(this, chunk, spawnState);
            tickChunk(chunk, randomTickSpeed);
        }
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved()) tickNonPassenger(entity);
        }
        entities.removeIf(Entity::isRemoved);
        tickBlockEntities();
    }

    public void tickFluid(BlockPos pos, Fluid fluid) {
        BlockState state = getBlockState(pos);
        FluidState fluidState = state.getFluidState();
        if (fluidState.getType() == fluid && fluid instanceof net.minecraft.world.level.material.FlowingFluid flowing) {
            flowing.tick(this, pos, state, fluidState);
        }
    }

    public void tickBlock(BlockPos pos, Block block) {
        BlockState state = getBlockState(pos);
        if (state.is(block)) state.tick(this, pos, random);
    }

    public void tickChunk(LevelChunk chunk, int randomTickSpeed) {
        tickThunder(chunk);
        if (randomTickSpeed <= 0) return;
        LevelChunkSection[] sections = chunk.getSections();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int index = 0; index < sections.length; index++) {
            LevelChunkSection section = sections[index];
            if (section.hasOnlyAir()) continue;
            int minY = chunk.getSectionYFromSectionIndex(index) << 4;
            for (int i = 0; i < randomTickSpeed; i++) {
                int x = random.nextInt(16), y = random.nextInt(16), z = random.nextInt(16);
                BlockState state = section.getBlockState(x, y, z);
                // Only block states get random ticks here; Minecraft's chunk tick also
                // random-ticks fluid states and forms snow and ice from precipitation.
                if (state.isRandomlyTicking()) {
                    state.randomTick(this, pos.set(chunk.getPos().getMinBlockX() + x, minY + y, chunk.getPos().getMinBlockZ() + z).immutable(), random);
                }
            }
        }
    }

    /** While it thunders, one roll a chunk tick decides whether lightning strikes the chunk. */
    public void tickThunder(LevelChunk chunk) {
        if (isThundering() && random.nextInt(LIGHTNING_CHANCE) == 0) {
            strikeLightning(chunk);
        }
    }

    /** Lightning hits the top of a random column where rain falls and sets fire there. */
    private void strikeLightning(LevelChunk chunk) {
        int x = chunk.getPos().getMinBlockX() + random.nextInt(16);
        int z = chunk.getPos().getMinBlockZ() + random.nextInt(16);
        BlockPos pos = new BlockPos(x, chunk.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z), z);
        if (isRainingAt(pos) && getBlockState(pos).isAir() && Blocks.FIRE.defaultBlockState().canSurvive(this, pos)) {
            setBlockAndUpdate(pos, Blocks.FIRE.defaultBlockState());
        }
    }

    /**
     * Calls only tick(); Minecraft's method also raises the entity's tick count, records its
     * previous position and rotation, and ticks its passengers.
     */
    public void tickNonPassenger(Entity entity) {
        entity.tick();
    }
}

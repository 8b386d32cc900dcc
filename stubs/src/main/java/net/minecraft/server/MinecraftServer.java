// Stand-in for Minecraft's MinecraftServer, written for this project: it loads the registries (applying
// the Fabric biome modifications), creates the overworld and a nether, generates the chunks around spawn,
// picks the world spawn, fires SERVER_STARTED and then runs ticks: START_SERVER_TICK, each level's tick,
// the connections, END_SERVER_TICK. stop() fires SERVER_STOPPING.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.PlayerSpawnFinder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.network.ServerConnectionListener;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.Heightmap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinecraftServer {
    public static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");
    /** Chunks generated in each direction around the world spawn at start. */
    public static final int SPAWN_CHUNK_RADIUS = 3;
    private static final long NANOS_PER_TICK = 50_000_000L;

    private final long seed;
    private final boolean dedicated;
    private final GameRules gameRules = new GameRules();
    private final RegistryAccess registryAccess;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this, 10, 10);
    private final ServerConnectionListener connection = new ServerConnectionListener();
    /**
     * Starts at NORMAL whatever the world's settings; a dedicated Minecraft server takes its
     * difficulty from server.properties, where it defaults to easy.
     */
    private Difficulty difficulty = Difficulty.NORMAL;
    private int tickCount;
    private volatile boolean running = true;
    /** Commands typed on the console, run at the start of the next tick. */
    private final Queue<String> consoleInput = new ConcurrentLinkedQueue<>();

    public MinecraftServer(long seed, boolean dedicated) {
        this.seed = seed;
        this.dedicated = dedicated;
        Bootstrap.bootStrap();
        this.registryAccess = RegistryAccess.load();
        BiomeModifications.applyAll(registryAccess);
    }

    public void start() {
        ChunkGenerator generator = new ChunkGenerator();
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, DimensionType.OVERWORLD, generator));
        // Only the overworld and the nether are created here; Minecraft's server also creates the
        // end, so asking this stub for the end gives null.
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, DimensionType.NETHER, generator));
        ServerLevel overworld = overworld();
        LOGGER.info("Preparing spawn area");
        for (int x = -SPAWN_CHUNK_RADIUS; x <= SPAWN_CHUNK_RADIUS; x++) {
            for (int z = -SPAWN_CHUNK_RADIUS; z <= SPAWN_CHUNK_RADIUS; z++) {
                overworld.getChunk(x, z);
            }
        }
        BlockPos spawn = PlayerSpawnFinder.getLevelRespawnPos(overworld, 0, 0);
        if (spawn == null) spawn = new BlockPos(0, overworld.getHeight(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0);
        overworld.setRespawnData(new ServerLevel.RespawnData(spawn, 0.0F));
        LOGGER.info("Generated {} chunks; world spawn at {}, {}, {}", overworld.getChunkSource().getLoadedChunksCount(),
                spawn.getX(), spawn.getY(), spawn.getZ());
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
        LOGGER.info("Done: server started");
    }

    public void tickServer(BooleanSupplier hasTimeLeft) {
        ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
        for (String command; (command = consoleInput.poll()) != null; ) {
            Commands.performCommand(this, command);
        }
        for (ServerLevel level : levels.values()) {
            level.tick(hasTimeLeft);
        }
        connection.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
        // The count rises after END_SERVER_TICK, so both tick events see the previous count;
        // Minecraft's tickServer raises it first, before either event fires.
        tickCount++;
    }

    /** Runs the ticks at 20 a second, as a running server does. */
    public void runTicks(int ticks) throws InterruptedException {
        long next = System.nanoTime();
        for (int i = 0; i < ticks && running; i++) {
            long deadline = next + NANOS_PER_TICK;
            tickServer(() -> System.nanoTime() < deadline);
            if ((i + 1) % 100 == 0 || i + 1 == ticks) LOGGER.info("Ran {} of {} ticks", i + 1, ticks);
            next = deadline;
            long wait = next - System.nanoTime();
            if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
        }
    }

    /** Ends runTicks after the tick that is running, as when the game asks its integrated server to stop. */
    public void halt() {
        running = false;
    }

    public void handleConsoleInput(String command) {
        consoleInput.add(command);
    }

    /**
     * Only logs and fires SERVER_STOPPING; Minecraft's server also saves its levels, disconnects
     * the players and afterwards fires SERVER_STOPPED.
     */
    public void stop() {
        LOGGER.info("Stopping server after {} ticks", tickCount);
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerConnectionListener getConnection() {
        return connection;
    }

    public boolean isDedicatedServer() {
        return dedicated;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public long getWorldSeed() {
        return seed;
    }

    public int getTickCount() {
        return tickCount;
    }
}

package com.yourname.modname;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A game dir of the test class's own, the config files in it, and the log (slf4j-simple writes to
 * System.err, which this captures while still passing it on).
 */
public final class TestGame {
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();

    private TestGame() {
    }

    /** Points the loader stand-in at a new, empty game dir and starts capturing the log. */
    public static Path newGameDir() throws IOException {
        Path dir = Files.createTempDirectory("realistic-water-test");
        System.setProperty(FabricLoader.GAME_DIR_PROPERTY, dir.toString());
        PrintStream err = System.err;
        System.setErr(new PrintStream(new java.io.OutputStream() {
            @Override
            public void write(int b) {
                LOG.write(b);
                err.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                LOG.write(b, off, len);
                err.write(b, off, len);
            }
        }, true, StandardCharsets.UTF_8));
        return dir;
    }

    /** Starts the server stand-in as its start command does: the mod's entrypoint, the world, one player. */
    public static MinecraftServer startServer() {
        return Main.start(Main.DEFAULT_SEED, true);
    }

    /** Runs server ticks without waiting between them. */
    public static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer(() -> true);
        }
    }

    public static Path configFile(String name) {
        return FabricLoader.getInstance().getConfigDir().resolve(RealisticWater.MOD_ID).resolve(name);
    }

    /** Writes a config file (features.json or tuning.jsonc) before the mod loads it. */
    public static void writeConfig(String name, String text) throws IOException {
        Files.createDirectories(configFile(name).getParent());
        Files.writeString(configFile(name), text);
    }

    /** Writes features.json with these flags (the rest keep their defaults); call before startServer. */
    public static void setFlags(Map<String, Boolean> flags) throws IOException {
        JsonObject json = new JsonObject();
        flags.forEach(json::addProperty);
        writeConfig("features.json", json.toString());
    }

    /** Writes tuning.jsonc with these levers (numbers or booleans); call before startServer. */
    public static void setTuning(Map<String, ?> levers) throws IOException {
        JsonObject json = new JsonObject();
        levers.forEach((id, value) -> {
            if (value instanceof Boolean bool) json.addProperty(id, bool);
            else json.addProperty(id, (Number) value);
        });
        writeConfig("tuning.jsonc", json.toString());
    }

    /** Sets every block in the box between the corners, with the usual updates. */
    public static void fill(ServerLevel level, BlockPos from, BlockPos to, BlockState state) {
        for (BlockPos pos : BlockPos.betweenClosed(from, to)) {
            level.setBlock(pos.immutable(), state, Block.UPDATE_ALL);
        }
    }

    /** The log so far; clearLog() starts it again. */
    public static String log() {
        return LOG.toString(StandardCharsets.UTF_8);
    }

    public static void clearLog() {
        LOG.reset();
    }
}

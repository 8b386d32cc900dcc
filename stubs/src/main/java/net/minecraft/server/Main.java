// Stand-in for Minecraft's dedicated server start, written for this project: runs the mods' main
// entrypoints, starts the world, lets one player join, runs the ticks asked for (default 200) and stops.
// Arguments: [ticks] [seed]. Lines typed on standard input are run as console commands.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

public final class Main {
    public static final long DEFAULT_SEED = 12345L;

    private Main() {
    }

    public static void main(String[] args) throws InterruptedException {
        int ticks = args.length > 0 ? Integer.parseInt(args[0]) : 200;
        MinecraftServer server = start(args.length > 1 ? Long.parseLong(args[1]) : DEFAULT_SEED, true);
        Thread console = new Thread(() -> {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    if (!line.isBlank()) server.handleConsoleInput(line.trim());
                }
            } catch (IOException e) {
                MinecraftServer.LOGGER.warn("Console input closed: {}", e.getMessage());
            }
        }, "Server console handler");
        console.setDaemon(true);
        console.start();
        server.runTicks(ticks);
        server.stop();
        System.exit(0);
    }

    /** Loads the mods, starts a server with its world and lets one player join. */
    public static MinecraftServer start(long seed, boolean dedicated) {
        MinecraftServer.LOGGER.info("Starting the server stand-in in {}", FabricLoader.getInstance().getGameDir());
        Bootstrap.bootStrap();
        for (ModInitializer initializer : FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class)) {
            initializer.onInitialize();
        }
        MinecraftServer server = new MinecraftServer(seed, dedicated);
        server.start();
        server.getPlayerList().placeNewPlayer("Player");
        return server;
    }
}

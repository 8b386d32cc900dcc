// Stand-in for Minecraft's dedicated server start, written for this project: runs the mods' main
// entrypoints, starts the world, lets one player join, runs the ticks asked for (default 200) and stops.
// Arguments: [ticks] [seed].
package net.minecraft.server;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

public final class Main {
    public static final long DEFAULT_SEED = 12345L;

    private Main() {
    }

    public static void main(String[] args) throws InterruptedException {
        int ticks = args.length > 0 ? Integer.parseInt(args[0]) : 200;
        MinecraftServer server = start(args.length > 1 ? Long.parseLong(args[1]) : DEFAULT_SEED, true);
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

// Stand-in for Minecraft's client start, written for this project: runs the mods' main and client
// entrypoints, shows the title screen, starts a world on an integrated server with one player, runs the
// frames asked for (default 100, 60 a second) and stops. Arguments: [frames] [seed].
package net.minecraft.client.main;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.server.Bootstrap;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws InterruptedException {
        int frames = args.length > 0 ? Integer.parseInt(args[0]) : 100;
        Minecraft minecraft = start(args.length > 1 ? Long.parseLong(args[1]) : net.minecraft.server.Main.DEFAULT_SEED);
        minecraft.run(frames);
        minecraft.stop();
        System.exit(0);
    }

    /** Loads the mods, shows the title screen and starts the world; the frames are the caller's to run. */
    public static Minecraft start(long seed) {
        Minecraft.LOGGER.info("Starting the client stand-in in {}", FabricLoader.getInstance().getGameDir());
        Bootstrap.bootStrap();
        for (ModInitializer initializer : FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class)) {
            initializer.onInitialize();
        }
        for (ClientModInitializer initializer : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            initializer.onInitializeClient();
        }
        Minecraft minecraft = new Minecraft();
        minecraft.showTitleScreen();
        minecraft.startIntegratedServer(seed);
        return minecraft;
    }
}

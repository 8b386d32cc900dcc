// Stand-in for Minecraft's client, written for this project: the title screen's splash, an integrated server
// ticking on a thread of its own with one player whose connection hands the server's packets to this
// client, and frames (60 a second): each runs the tasks handed to the client thread (the packets among
// them), then the client ticks that are due (20 a second).
package net.minecraft.client;

import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.components.SplashRenderer;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.resources.SplashManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Minecraft {
    public static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");
    private static final long NANOS_PER_FRAME = 1_000_000_000L / 60;
    private static final long NANOS_PER_TICK = 50_000_000L;

    private final SplashManager splashManager = new SplashManager(List.of("Plain water, plain client!", "Frames without a renderer!"));
    private final ClientPacketListener connection = new ClientPacketListener();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private MinecraftServer server;
    private Thread serverThread;
    private long lastTickNanos = System.nanoTime();
    private int frames;
    private int ticks;

    /** Shows the title screen: its splash text and the colour the text is drawn in. */
    public void showTitleScreen() {
        SplashRenderer splash = splashManager.getSplash();
        if (splash == null) {
            LOGGER.info("Title screen without a splash");
            return;
        }
        Integer colour = splash.splash().getStyle().getColor();
        LOGGER.info("Title screen splash: \"{}\", colour {}", splash.splash().getString(),
                colour == null ? "default" : String.format(Locale.ROOT, "#%06X", colour));
    }

    /** Starts a world on an integrated server, joins it as its one player and lets the server tick on its own thread. */
    public void startIntegratedServer(long seed) {
        server = new MinecraftServer(seed, false);
        server.start();
        ServerPlayer player = server.getPlayerList().placeNewPlayer("Player");
        server.getConnection().add(new ServerGamePacketListenerImpl(player, packet -> execute(() -> connection.handle(packet))));
        serverThread = new Thread(() -> {
            try {
                server.runTicks(Integer.MAX_VALUE);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            server.stop();
        }, "Server thread");
        serverThread.start();
        lastTickNanos = System.nanoTime();
    }

    /** Runs the task on the client thread, at the start of the next frame. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the frames, each given a 60th of a second. */
    public void run(int frameCount) throws InterruptedException {
        for (int i = 0; i < frameCount; i++) {
            long start = System.nanoTime();
            runTick(true);
            long wait = start + NANOS_PER_FRAME - System.nanoTime();
            if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
        }
    }

    /** One frame: the tasks handed over, then the client ticks due since the last frame. */
    public void runTick(boolean advanceGameTime) {
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) {
            task.run();
        }
        long now = System.nanoTime();
        while (now - lastTickNanos >= NANOS_PER_TICK) {
            lastTickNanos += NANOS_PER_TICK;
            if (advanceGameTime) tick();
        }
        frames++;
    }

    public void tick() {
        ticks++;
    }

    /** Stops the integrated server, waits for it to finish and closes the client. */
    public void stop() throws InterruptedException {
        server.halt();
        serverThread.join();
        LOGGER.info("Stopping the client after {} frames and {} client ticks; its connection handled {} packets",
                frames, ticks, connection.handledPackets());
    }
}

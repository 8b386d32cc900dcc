/*
 * Starts a real client once for the class, with debugChatTicker on, reports every 15 s, a
 * slow-frame threshold of 200 ms and CSV output off, and then checks what the client wrote to the
 * captured log. One test checks the splash line logged at start. The other registers a server-tick
 * listener that keeps changing blocks so that block-update packets flow. It forces slow frames by
 * handing sleeping tasks to the client thread and runs frames until a client perf report appears.
 * It then matches the slow-frame, perf and env lines. The client is stopped once, after all tests.
 */
package com.yourname.modname.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.modname.TestGame;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.regex.Pattern;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

/** The client start (client mixins applied) with debugChatTicker on and reports at the shortest interval. */
@Tag("client")
class ClientStartTest {
    private static Path gameDir;
    private static Minecraft minecraft;

    @BeforeAll
    static void start() throws Exception {
        gameDir = TestGame.newGameDir();
        TestGame.setFlags(Map.of("debugChatTicker", true));
        // The 200 ms threshold is what the 250 ms and 300 ms frames below cross, and it shows up
        // as "over 200ms" in the report; writeCsv false is why no CSV file may exist at the end.
        TestGame.setTuning(Map.of("debug.reportIntervalSeconds", 15, "debug.slowFrameMs", 200, "debug.writeCsv", false));
        // The config files are written before this call, because starting the client loads the
        // mod.
        minecraft = Main.start(net.minecraft.server.Main.DEFAULT_SEED);
    }

    @AfterAll
    static void stop() throws Exception {
        minecraft.stop();
    }

    private static int count(String part) {
        // Pattern.quote makes the brackets match literally, and the limit of -1 keeps trailing
        // empty pieces, so an occurrence at the very end still counts; for example, "a[x]b[x]"
        // splits into 3 pieces, which gives 2.
        return TestGame.log().split(Pattern.quote(part), -1).length - 1;
    }

    /** A frame that spends this long on a task handed to the client thread. */
    private static void slowFrame(long millis) throws InterruptedException {
        // The sleep is queued on the client thread rather than run here, so it lands inside the
        // frame that the next call drives, making that frame take at least this long.
        minecraft.execute(() -> {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                // Catching the exception clears the interrupt flag, so the flag is set again here.
                Thread.currentThread().interrupt();
            }
        });
        minecraft.run(1);
    }

    @Test
    void titleScreenShowsTheModsSplash() throws Exception {
        assertTrue(TestGame.log().contains("Title screen splash: \"Welcome to sample-maker's mod!\", colour #FFFF00"));
    }

    @Test
    void framesTicksAndPacketsShowInTheReportAndSlowFramesAreLoggedOnceASecond() throws Exception {
        // Each server tick changes one block alone in its section and three in another.
        ServerTickEvents.START_SERVER_TICK.register(server -> {
            ServerLevel level = server.overworld();
            // Reading the current state and choosing the other one makes every tick a real change,
            // toggling between glass and air. The lone block at y 100 sits in section 96–111,
            // which gives single-block updates. The three blocks at y 120 share section 112–127,
            // which gives a multi-block update.
            BlockState state = level.getBlockState(new BlockPos(2, 100, 2)).isAir() ? Blocks.GLASS.defaultBlockState() : Blocks.AIR.defaultBlockState();
            level.setBlock(new BlockPos(2, 100, 2), state, Block.UPDATE_ALL);
            for (int x = 4; x < 7; x++) {
                level.setBlock(new BlockPos(x, 120, 4), state, Block.UPDATE_ALL);
            }
        });
        // Three slow frames in a row give one line; one more, seconds later, gives the next.
        for (int i = 0; i < 3; i++) {
            slowFrame(250);
        }
        // Three slow frames in a row produce only one line, because slow-frame lines are limited
        // to one a second.
        assertEquals(1, count("[slow-frame]"));
        // Runs up to 40 batches of 60 frames and stops as soon as the first client perf report
        // appears; reports are 15 s apart.
        for (int i = 0; i < 40 && count("[perf] client ") == 0; i++) {
            minecraft.run(60);
        }
        // This frame comes after the report, well over a second after the first line, so it is
        // logged. Its line counts the two 250 ms frames that were held back.
        slowFrame(300);

        String log = TestGame.log();
        // The first line, from the first of the three 250 ms frames, has nothing held back before
        // it.
        assertTrue(log.matches("(?s).*\\[slow-frame] client frame took \\d+ms \\(worst \\d+ms, 0 more slow frame\\(s\\) since the last line\\).*"));
        assertTrue(log.matches("(?s).*\\[slow-frame] client frame took 3\\d\\dms \\(worst 3\\d\\dms, 2 more slow frame\\(s\\) since the last line\\).*"));
        assertEquals(2, count("[slow-frame]"));
        // The frame maximum of 2xx ms and the "3 over 200ms" count come from the three 250 ms
        // frames before the report; the fps must be two digits, from 10 to 99.
        assertTrue(log.matches("(?s).*\\[perf] client frames avg \\d+\\.\\dms \\([1-9]\\d fps\\) max 2\\d\\d\\.\\dms, 3 over 200ms \\| "
                + "game tick avg \\d+\\.\\dms max \\d+\\.\\dms \\| block updates received [1-9]\\d*/s single, [1-9]\\d*/s multi, "
                + "[1-9]\\d* chunk packets.*"));
        assertTrue(log.contains("[perf] watch 3 client frame(s) took over 200ms"));
        assertTrue(log.contains("[env] view distance 10, simulation distance 10, randomTickSpeed 3, singleplayer true"));
        // writeCsv is false, so the report must not have created the CSV.
        assertFalse(Files.exists(gameDir.resolve("logs/realistic-water-perf.csv")));
    }
}

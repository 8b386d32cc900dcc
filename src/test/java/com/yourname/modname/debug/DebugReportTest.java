/*
 * Starts a server with debugChatTicker on, reports every 15 s, a 1000 ms slow-tick threshold and a
 * 300 ms stall watch, and runs two tests in a fixed order against its log and CSV. The first holds
 * one tick for 1.5 s, places water and forces a natural creature spawn, then waits for a report
 * and checks the env, slow-tick, stall and perf lines and a CSV with a header and one row. The
 * second plants 21 old rotated CSVs and pads the live CSV past 8 MiB. It waits for the next report
 * and expects the CSV to have rotated, with 20 old files kept. It then stops the server and reads
 * the summary covering both windows. The order matters because the second test counts on the first
 * test's window and slow tick.
 */
package com.yourname.modname.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.modname.TestGame;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.FileTime;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** debugChatTicker from the server start, with reports at the shortest interval (15 s): two windows. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DebugReportTest {
    private static MinecraftServer server;
    private static Path logs;

    @BeforeAll
    static void start() throws Exception {
        logs = TestGame.newGameDir().resolve("logs");
        TestGame.setFlags(Map.of("debugChatTicker", true));
        TestGame.setTuning(Map.of("debug.reportIntervalSeconds", 15, "debug.slowTickMs", 1000, "debug.stallWatchMs", 300));
        server = TestGame.startServer();
    }

    /** Runs the server at 20 ticks a second until the next report is out. */
    private static void runUntilReport() throws InterruptedException {
        // Counts the report lines so far; the loop ends once one more appears.
        int reports = count(TestGame.log(), "s window | TPS");
        // Up to 40 calls of runTicks(20), about a second each, gives roughly 40 s, well beyond a
        // 15 s window.
        for (int i = 0; i < 40 && count(TestGame.log(), "s window | TPS") == reports; i++) {
            server.runTicks(20);
        }
    }

    private static int count(String text, String part) {
        // Quoting and the -1 limit count every literal occurrence, including one at the end; the
        // number of pieces minus one is the count.
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    @Test
    @Order(1)
    void reportSlowTickStallAndCsvRow() throws Exception {
        // The test holds one tick for 1.5 s; water flows and a mob spawns naturally in the window.
        int[] ticks = {0};
        ServerTickEvents.START_SERVER_TICK.register(s -> {
            // Only the listener's twentieth call sleeps, so exactly one tick is held.
            if (++ticks[0] == 20) {
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    // Catching the exception clears the interrupt flag, so the flag is set again
                    // here.
                    Thread.currentThread().interrupt();
                }
            }
        });
        ServerLevel overworld = server.overworld();
        overworld.setBlock(new BlockPos(6, 64, 6), Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL);
        int[] spawned = {0};
        // Up to 20 attempts, stopping after the first spawn; the position check always passes, and
        // the callback counts each spawned mob.
        for (int i = 0; i < 20 && spawned[0] == 0; i++) {
            // Chunk (2, 2) spans blocks 32 to 47 on x and z, so (40, 64, 40) lies inside it.
            NaturalSpawner.spawnCategoryForPosition(MobCategory.CREATURE, overworld, overworld.getChunk(2, 2),
                    new BlockPos(40, 64, 40), (type, pos, chunk) -> true, (mob, chunk) -> spawned[0]++);
        }
        runUntilReport();

        String log = TestGame.log();
        assertTrue(log.contains("[env] cpu cores"));
        assertTrue(log.contains("[env] view distance 10, simulation distance 10, randomTickSpeed 3, singleplayer false"));
        // Only the levers the file set count as changed; a float lever at its default does not.
        assertTrue(log.contains("[env] tunables changed from defaults: [debug.reportIntervalSeconds=15, debug.slowTickMs=1000, debug.stallWatchMs=300]"));
        // 1[5-9]\d\d.\d accepts 1500.0 to 1999.9 ms: the 1.5 s sleep plus the tick's own work.
        assertTrue(log.matches("(?s).*\\[slow-tick] tick #20 took 1[5-9]\\d\\d\\.\\dms .*"));
        // The watchdog sampled the held tick while it ran, past 300 ms and again a second later (the test's
        // listener is in the mod's package, so it is named as mod code).
        assertTrue(log.matches("(?s).*\\[stall] server tick #20 still running after \\d+ms \\(sample 1\\); in: Thread\\.sleep; "
                + "mod code on stack: DebugReportTest\\.lambda\\$.*"));
        // A second sample about a second after the first passes 1000 ms, so its figure starts with
        // 1.
        assertTrue(log.contains("[stall] server tick #20 still running after 1"));
        for (String line : List.of("s window | TPS ", "[perf] mod cost ", "[perf] phases ms/tick | player packets ",
                "[perf] stalls 1 slow ticks (>1000ms, worst 1", "[perf] water fluid ticks ", "[perf] spawns ",
                "[perf] world overworld ")) {
            assertTrue(log.contains(line), line);
        }
        // The ISSUE line reports ticks over 50 ms, and its worst figure must include the held
        // tick.
        assertTrue(log.matches("(?s).*\\[perf] ISSUE \\d+ tick\\(s\\) ran over 50ms \\(worst 1[5-9]\\d\\d\\.\\dms.*"));

        List<String> csv = Files.readAllLines(logs.resolve("realistic-water-perf.csv"));
        // The header plus one row for the first window.
        assertEquals(2, csv.size());
        List<String> columns = List.of(csv.get(0).split(","));
        String[] row = csv.get(1).split(",");
        // Every row must have as many fields as the header, so looking up a column by its header
        // index is valid.
        assertEquals(columns.size(), row.length);
        assertEquals("1", row[columns.indexOf("slow_ticks")]);
        // One player, because the server starts with one player.
        assertEquals("1", row[columns.indexOf("players")]);
    }

    @Test
    @Order(2)
    void csvRotatesPastItsCapKeepsTwentyOldFilesAndStopWritesTheSummary() throws Exception {
        Path csv = logs.resolve("realistic-water-perf.csv");
        long now = System.currentTimeMillis();
        // The 21 files are named by timestamps one minute apart, with their modification times set
        // to match, so i = 21 is the oldest.
        for (int i = 1; i <= 21; i++) {
            Path old = Files.writeString(logs.resolve("realistic-water-perf." + (now - i * 60_000L) + ".csv"), "old\n");
            Files.setLastModifiedTime(old, FileTime.fromMillis(now - i * 60_000L));
        }
        // Appends 8 × 1024 × 1024 = 8,388,608 zero bytes, pushing the live CSV past its size cap
        // before the next report.
        Files.write(csv, new byte[8 * 1024 * 1024], StandardOpenOption.APPEND);
        runUntilReport();

        // After rotation, the new CSV holds only the header and the row for this window.
        assertEquals(2, Files.readAllLines(csv).size());
        List<Path> rotated;
        try (var files = Files.list(logs)) {
            rotated = files.filter(p -> p.getFileName().toString().matches("realistic-water-perf\\.\\d+\\.csv")).toList();
        }
        // The 21 planted files plus the one just rotated make 22; keeping 20 means the two oldest
        // go, which the next assertions check.
        assertEquals(20, rotated.size());
        // The file longer than 8 MiB is the one rotated out, still holding the padding.
        assertTrue(rotated.stream().anyMatch(p -> p.toFile().length() > 8 * 1024 * 1024));
        assertFalse(Files.exists(logs.resolve("realistic-water-perf." + (now - 21 * 60_000L) + ".csv")));
        assertFalse(Files.exists(logs.resolve("realistic-water-perf." + (now - 20 * 60_000L) + ".csv")));

        // Stopping the server is what writes the summary file and its log line.
        server.stop();
        String summary = Files.readString(logs.resolve("realistic-water-perf-summary.txt"));
        // The two windows are the report waited for in each test.
        assertTrue(summary.contains("2 report windows"));
        assertTrue(summary.contains("slow ticks (over 1000ms): 1;"));
        Matcher worst = Pattern.compile("worst single tick: (\\d+)ms").matcher(summary);
        // The worst tick must be at least the 1500 ms held in the first test.
        assertTrue(worst.find() && Integer.parseInt(worst.group(1)) >= 1500);
        assertTrue(TestGame.log().contains("[summary] session: "));
    }
}

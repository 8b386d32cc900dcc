package com.yourname.modname.weather;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.modname.TestGame;
import com.yourname.modname.debug.DebugMetrics;

import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.saveddata.WeatherData;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RainByDefaultTest {
    private static final int CLEAR = 0, RAIN = 1, THUNDER = 2;
    private static MinecraftServer server;
    private static ServerLevel overworld;

    @BeforeAll
    static void start() throws Exception {
        TestGame.newGameDir();
        TestGame.setFlags(OnlyFlags.on("rainByDefault", "debugChatTicker"));
        // Rain spells of 60 to 80 ticks, respites of 20, storms of 80 that always peak at 1; lightning
        // 100 times as likely as the game's 1 in 100000 a chunk tick.
        TestGame.setTuning(Map.of("weather.rainMinSeconds", 3, "weather.rainMaxSeconds", 4,
                "weather.respiteMinSeconds", 1, "weather.respiteMaxSeconds", 1, "weather.stormChancePercent", 50,
                "weather.stormMinSeconds", 4, "weather.stormMaxSeconds", 4, "weather.stormMinPeakIntensity", 1,
                "weather.lightningMinMultiplier", 100, "weather.lightningMaxMultiplier", 100));
        server = TestGame.startServer();
        overworld = server.overworld();
        // The cycle's first tick starts it with rain whatever the weather was.
        TestGame.tick(server, 1);
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    private static int weather() {
        return overworld.isThundering() ? THUNDER : overworld.isRaining() ? RAIN : CLEAR;
    }

    /** The weather, storm intensity and storms counted after each of the ticks. */
    private record Recording(int[] weather, float[] intensity, long[] storms) {
    }

    private static Recording record(int ticks) {
        Recording seen = new Recording(new int[ticks], new float[ticks], new long[ticks]);
        for (int i = 0; i < ticks; i++) {
            TestGame.tick(server, 1);
            seen.weather[i] = weather();
            seen.intensity[i] = WeatherCycle.snapshotIntensity();
            seen.storms[i] = DebugMetrics.counter(DebugMetrics.Counter.WEATHER_STORMS);
        }
        return seen;
    }

    @Test
    void overworldRainsInLongSpellsWithShortRespitesAndSwellingStorms() {
        long lightning = DebugMetrics.counter(DebugMetrics.Counter.WEATHER_LIGHTNING);
        Recording seen = record(1500);
        int[] weather = seen.weather;

        // Runs of one weather; the first and last may be cut short by the window.
        int start = 0, storms = 0, respites = 0;
        for (int i = 1; i <= weather.length; i++) {
            if (i < weather.length && weather[i] == weather[start]) continue;
            int length = i - start;
            boolean whole = start > 0 && i < weather.length;
            if (start > 0 && weather[start] == THUNDER) {
                storms++;
                // Counted as it begins.
                assertEquals(seen.storms[start - 1] + 1, seen.storms[start]);
            }
            if (whole && weather[start] == THUNDER) {
                assertEquals(80, length);
                // Swells from a quarter of the peak to the peak midway, then eases off.
                assertTrue(seen.intensity[start] < 0.4f && seen.intensity[i - 1] < 0.4f);
                assertTrue(seen.intensity[start + 40] > 0.95f);
            } else if (whole && weather[start] == CLEAR) {
                respites++;
                assertEquals(20, length);
            } else if (whole) {
                assertTrue(length >= 60 && length <= 80, "rain spell of " + length);
            }
            start = i;
        }
        assertTrue(storms >= 2 && respites >= 2);
        // Unscaled, the 49 chunks would roll a zero about once in 2000 storm ticks; scaled by 100, once in 20.
        long rolls = DebugMetrics.counter(DebugMetrics.Counter.WEATHER_LIGHTNING) - lightning;
        assertTrue(rolls >= 5, rolls + " lightning rolls");
    }

    @Test
    void outsideWeatherChangesAreTakenAsTheCurrentPhase() {
        // As "weather clear" for 30 ticks: clear for exactly that long, then the cycle rains again.
        overworld.setWeatherParameters(30, 0, false, false);
        int[] seen = record(31).weather;
        for (int i = 0; i < 30; i++) assertEquals(CLEAR, seen[i]);
        assertEquals(RAIN, seen[30]);

        // As "weather thunder" for 50 ticks: a storm of that length, counted once, then rain.
        long storms = DebugMetrics.counter(DebugMetrics.Counter.WEATHER_STORMS);
        overworld.setWeatherParameters(0, 50, true, true);
        seen = record(51).weather;
        for (int i = 0; i < 50; i++) assertEquals(THUNDER, seen[i]);
        assertEquals(RAIN, seen[50]);
        assertEquals(1, DebugMetrics.counter(DebugMetrics.Counter.WEATHER_STORMS) - storms);
    }

    @Test
    void nothingChangesWithoutAdvanceWeatherNorInTheNether() {
        server.getGameRules().set(GameRules.ADVANCE_WEATHER, false);
        WeatherData data = overworld.getWeatherData();
        int weather = weather(), rainTime = data.getRainTime(), left = WeatherCycle.snapshotRemainingTicks();
        TestGame.tick(server, 200);
        assertEquals(weather, weather());
        assertEquals(rainTime, data.getRainTime());
        assertEquals(left, WeatherCycle.snapshotRemainingTicks());
        server.getGameRules().set(GameRules.ADVANCE_WEATHER, true);

        TestGame.tick(server, 200);
        WeatherData nether = server.getLevel(Level.NETHER).getWeatherData();
        assertFalse(nether.isRaining() || nether.isThundering());
        assertEquals(0, nether.getRainTime());
    }
}

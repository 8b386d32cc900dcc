package com.yourname.modname.weather;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.modname.TestGame;
import com.yourname.modname.debug.DebugMetrics;

import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

import org.junit.jupiter.api.Test;

class RainByDefaultOffTest {
    @Test
    void withTheFlagOffTheGamesOwnTimersRun() throws Exception {
        TestGame.newGameDir();
        TestGame.setFlags(OnlyFlags.on("debugChatTicker"));
        TestGame.setTuning(Map.of("weather.lightningMinMultiplier", 100, "weather.lightningMaxMultiplier", 100));
        MinecraftServer server = TestGame.startServer();
        ServerLevel overworld = server.overworld();

        // The game starts dry on a long timer instead of raining by default.
        TestGame.tick(server, 100);
        assertFalse(overworld.isRaining());

        // Thunder for 300 ticks ends when the game's own timer runs out; lightning keeps the game's odds
        // and nothing is counted.
        overworld.setWeatherParameters(0, 300, true, true);
        TestGame.tick(server, 299);
        assertTrue(overworld.isThundering());
        TestGame.tick(server, 1);
        assertFalse(overworld.isRaining());
        assertEquals(0, DebugMetrics.counter(DebugMetrics.Counter.WEATHER_STORMS));
        assertEquals(0, DebugMetrics.counter(DebugMetrics.Counter.WEATHER_LIGHTNING));
        server.stop();
    }
}

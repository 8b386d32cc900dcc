// Stand-in for Minecraft's GameRules, written for this project: the rules the mod and the stand-in read.
package net.minecraft.world.level.gamerules;

import java.util.HashMap;
import java.util.Map;

/**
 * Only seven rules exist here, while Minecraft defines many more.
 */
public class GameRules {
    public static final GameRule<Integer> RANDOM_TICK_SPEED = new GameRule<>("randomTickSpeed", 3);
    public static final GameRule<Boolean> ADVANCE_WEATHER = new GameRule<>("advanceWeather", true);
    public static final GameRule<Boolean> SPREAD_VINES = new GameRule<>("spreadVines", true);
    public static final GameRule<Boolean> WATER_SOURCE_CONVERSION = new GameRule<>("waterSourceConversion", true);
    public static final GameRule<Boolean> MOB_GRIEFING = new GameRule<>("mobGriefing", true);
    public static final GameRule<Boolean> SPAWN_MOBS = new GameRule<>("spawnMobs", true);
    public static final GameRule<Boolean> FIRE_SPREAD = new GameRule<>("fireSpread", true);

    private final Map<GameRule<?>, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(GameRule<T> rule) {
        return (T) values.getOrDefault(rule, rule.defaultValue());
    }

    public <T> void set(GameRule<T> rule, T value) {
        values.put(rule, value);
    }
}

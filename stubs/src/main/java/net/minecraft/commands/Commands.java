// Stand-in for Minecraft's server commands, written for this project: the console commands a user types to
// try the jobs: weather clear|rain|thunder [duration], gamerule <rule> <value>, difficulty, setblock, fill,
// summon, bonemeal and execute if block. Positions are whole numbers; block states are written
// name[property=value,...].
package net.minecraft.commands;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.BoneMealItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRules;

public final class Commands {
    /** A weather command without a duration sets the weather for five minutes. */
    private static final int DEFAULT_WEATHER_TICKS = 6000;

    private Commands() {
    }

    /** Runs one console line; what it did, or why it could not, goes to the log. */
    public static void performCommand(MinecraftServer server, String line) {
        // Each line is split on spaces and dispatched by its first word; the game's Commands
        // parses with Brigadier against a command source, and it has no bonemeal command.
        String[] args = (line.startsWith("/") ? line.substring(1) : line).trim().split("\\s+");
        try {
            String result = switch (args[0]) {
                case "weather" -> weather(server.overworld(), args);
                case "gamerule" -> gamerule(server.getGameRules(), args);
                // A name is required here, while the game's difficulty command with no argument
                // reports the current difficulty and fails when asked for the one already set.
                case "difficulty" -> difficulty(server, args[1]);
                case "setblock" -> fill(server.overworld(), pos(args, 1), pos(args, 1), args[4]);
                // No volume cap and no mode word here; the game's fill refuses boxes over its
                // block limit (32768 by default) and reads destroy, keep, replace, hollow and
                // outline.
                case "fill" -> fill(server.overworld(), pos(args, 1), pos(args, 4), args[7]);
                case "summon" -> summon(server.overworld(), args[1], pos(args, 2));
                case "bonemeal" -> bonemeal(server.overworld(), pos(args, 1));
                case "execute" -> executeIfBlock(server.overworld(), args);
                default -> throw new IllegalArgumentException("unknown command");
            };
            MinecraftServer.LOGGER.info("[console] {}: {}", line, result);
        } catch (RuntimeException e) {
            MinecraftServer.LOGGER.warn("[console] {}: failed ({})", line, e.getMessage());
        }
    }

    private static String weather(ServerLevel level, String[] args) {
        int ticks = args.length > 2 ? ticks(args[2]) : DEFAULT_WEATHER_TICKS;
        switch (args[1]) {
            case "clear" -> level.setWeatherParameters(ticks, 0, false, false);
            case "rain" -> level.setWeatherParameters(0, ticks, true, false);
            case "thunder" -> level.setWeatherParameters(0, ticks, true, true);
            default -> throw new IllegalArgumentException("weather clear|rain|thunder [duration]");
        }
        return "set the weather to " + args[1] + " for " + ticks + " ticks";
    }

    /** A duration in ticks: 600, 600t or 30s. */
    private static int ticks(String text) {
        // Only the s and t suffixes are read; the game's time argument also takes d, one day of
        // 24000 ticks.
        if (text.endsWith("s")) return Integer.parseInt(text.substring(0, text.length() - 1)) * 20;
        if (text.endsWith("t")) return Integer.parseInt(text.substring(0, text.length() - 1));
        return Integer.parseInt(text);
    }

    @SuppressWarnings("unchecked")
    private static String gamerule(GameRules rules, String[] args) {
        for (Field field : GameRules.class.getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) || field.getType() != GameRule.class) continue;
            GameRule<Object> rule;
            try {
                rule = (GameRule<Object>) field.get(null);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (!rule.name().equals(args[1])) continue;
            if (args.length < 3) return args[1] + " is " + rules.get(rule);
            Object value = rule.defaultValue() instanceof Boolean ? (Object) Boolean.parseBoolean(args[2])
                    : (Object) Integer.parseInt(args[2]);
            rules.set(rule, value);
            return args[1] + " is now " + value;
        }
        throw new IllegalArgumentException("no game rule " + args[1]);
    }

    private static String difficulty(MinecraftServer server, String name) {
        for (Difficulty difficulty : Difficulty.values()) {
            if (difficulty.name().toLowerCase(Locale.ROOT).equals(name)) {
                server.setDifficulty(difficulty);
                return "set the difficulty to " + name;
            }
        }
        throw new IllegalArgumentException("difficulty peaceful|easy|normal|hard");
    }

    private static BlockPos pos(String[] args, int from) {
        return new BlockPos(Integer.parseInt(args[from]), Integer.parseInt(args[from + 1]), Integer.parseInt(args[from + 2]));
    }

    private static String fill(ServerLevel level, BlockPos from, BlockPos to, String stateText) {
        BlockState state = parseState(stateText, new HashMap<>());
        int count = 0;
        for (BlockPos pos : BlockPos.betweenClosed(from, to)) {
            if (level.setBlock(pos.immutable(), state, Block.UPDATE_ALL)) count++;
        }
        return "placed " + count + " of " + state;
    }

    private static String summon(ServerLevel level, String name, BlockPos pos) {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getOptional(Identifier.parse(name))
                .orElseThrow(() -> new IllegalArgumentException("no entity " + name));
        Entity entity = type.spawn(level, pos, EntitySpawnReason.COMMAND);
        if (entity == null) throw new IllegalArgumentException(name + " cannot be summoned");
        return "summoned " + entity;
    }

    /** bonemeal x y z: uses one bone meal on the block there. */
    private static String bonemeal(ServerLevel level, BlockPos pos) {
        BlockState before = level.getBlockState(pos);
        if (!BoneMealItem.growCrop(level, pos)) return before + " took nothing";
        BlockState after = level.getBlockState(pos);
        return before + " took the bone meal" + (after == before ? "" : ", now " + after);
    }

    /** execute if block x y z state: passes when the block there is that block with the properties named. */
    private static String executeIfBlock(ServerLevel level, String[] args) {
        if (args.length < 7 || !args[1].equals("if") || !args[2].equals("block")) {
            throw new IllegalArgumentException("execute if block x y z state");
        }
        Map<Property<?>, Comparable<?>> named = new HashMap<>();
        BlockState wanted = parseState(args[6], named);
        BlockState found = level.getBlockState(pos(args, 3));
        boolean passed = found.is(wanted.getBlock());
        for (Map.Entry<Property<?>, Comparable<?>> entry : named.entrySet()) {
            passed &= found.hasProperty(entry.getKey()) && found.getValue(entry.getKey()).equals(entry.getValue());
        }
        return (passed ? "test passed, found " : "test failed, found ") + found;
    }

    /** Reads name[property=value,...]; the properties set are also put in named. */
    private static BlockState parseState(String text, Map<Property<?>, Comparable<?>> named) {
        int bracket = text.indexOf('[');
        String name = bracket < 0 ? text : text.substring(0, bracket);
        // Only a name and bracketed properties are read; the game's block state argument also
        // takes block entity data in braces, and execute if block also accepts block tags written
        // #name.
        Block block = BuiltInRegistries.BLOCK.getOptional(Identifier.parse(name))
                .orElseThrow(() -> new IllegalArgumentException("no block " + name));
        BlockState state = block.defaultBlockState();
        if (bracket < 0) return state;
        for (String pair : text.substring(bracket + 1, text.length() - 1).split(",")) {
            String[] parts = pair.split("=");
            Property<?> property = block.getStateProperties().stream().filter(p -> p.getName().equals(parts[0])).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException(name + " has no property " + parts[0]));
            state = withValue(state, property, parts[1], named);
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String text,
                                                                  Map<Property<?>, Comparable<?>> named) {
        for (T value : property.getPossibleValues()) {
            if (value.toString().toLowerCase(Locale.ROOT).equals(text)) {
                named.put(property, value);
                return state.setValue(property, value);
            }
        }
        throw new IllegalArgumentException(text + " is not a value of " + property);
    }
}

package com.yourname.modname.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.yourname.modname.RealisticWater;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

/**
 * On/off switches for experimental features, persisted as {@code <configDir>/realistic-water/features.json}
 * with primitive booleans so you can edit them by hand.
 *
 * <p>Lifecycle: {@link #load()} runs once during mod init, reads the file, fills in any missing
 * keys, and rewrites it. {@link #isEnabled} reads the cache — features check it at runtime.
 *
 * <p>Robustness: a missing or unreadable file never breaks startup — every feature falls back
 * to its default, and a read failure is logged.
 */
public final class FeatureFlags {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Filled only by load; while it is empty, isEnabled returns each feature's default.
     */
    private static final Map<ModFeature, Boolean> STATE = new EnumMap<>(ModFeature.class);

    private FeatureFlags() {
    }

    /** Reads the config from disk and normalizes it. Call once at startup. */
    public static void load() {
        Path path = configPath();
        JsonObject json = readJson(path);

        STATE.clear();
        for (ModFeature feature : ModFeature.values()) {
            // The ternary binds looser than &&, so a key that is missing or not a primitive takes
            // the default. A string primitive counts as true only if it reads "true"; a number
            // reads as false.
            boolean enabled = json.has(feature.id)
                    && json.get(feature.id).isJsonPrimitive()
                    ? json.get(feature.id).getAsBoolean()
                    : feature.defaultEnabled;
            STATE.put(feature, enabled);
            // Writing the resolved value back adds missing keys and replaces non-boolean values.
            // Unknown keys stay, since this is the parsed object.
            json.addProperty(feature.id, enabled);
        }
        // Written on every startup. A file that failed to parse is overwritten here with defaults.
        // A failed write is only logged, and the flags still apply.
        writeJson(path, json);

        for (ModFeature feature : ModFeature.values()) {
            RealisticWater.LOGGER.info("[features] {} = {}", feature.id, isEnabled(feature));
        }
    }

    /** Whether a feature is on. Falls back to the registered default if {@link #load()} hasn't run. */
    public static boolean isEnabled(ModFeature feature) {
        return STATE.getOrDefault(feature, feature.defaultEnabled);
    }

    private static Path configPath() {
        return FabricLoader.getInstance()
                .getConfigDir()
                .resolve(RealisticWater.MOD_ID)
                .resolve("features.json");
    }

    private static JsonObject readJson(Path path) {
        // A path that exists but is not a regular file, such as a directory, gives defaults; the
        // write that follows then fails and is logged.
        if (Files.isRegularFile(path)) {
            try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                // Gson returns null for an empty file, and that also falls through to defaults.
                JsonObject parsed = GSON.fromJson(reader, JsonObject.class);
                if (parsed != null) {
                    return parsed;
                }
            } catch (IOException | RuntimeException e) {
                RealisticWater.LOGGER.warn("Failed to read {}, falling back to feature defaults", path, e);
            }
        }
        return new JsonObject();
    }

    private static void writeJson(Path path, JsonObject json) {
        try {
            // Creates the realistic-water folder on first run.
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                GSON.toJson(json, writer);
            }
        } catch (IOException e) {
            RealisticWater.LOGGER.warn("Failed to write {}", path, e);
        }
    }
}

package com.yourname.modname.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.Strictness;
import com.google.gson.stream.JsonReader;
import com.yourname.modname.RealisticWater;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Numeric and boolean levers read from a JSONC file in the config directory.
 *
 * <p>Working state is a flat primitive array indexed by {@link Tunable#ordinal()}: booleans
 * are stored as 1.0/0.0, and the hot-path readers convert without boxing. Every lever starts at
 * its shipped default, so a missing or partially-written file never changes behaviour.
 */
public final class Tuning {

    /**
     * One slot per lever, indexed by ordinal, so reordering or adding levers never needs a
     * separate index table.
     */
    private static final double[] VALUES = new double[Tunable.values().length];

    static {
        // Seeded here rather than in load(), so a reader called before load() still gets the
        // shipped default.
        for (Tunable tunable : Tunable.values()) {
            VALUES[tunable.ordinal()] = tunable.defaultValue;
        }
    }

    private Tuning() {
    }

    // ---- hot-path readers -----------------------------------------------

    /** Integer lever. */
    public static int getInt(Tunable tunable) {
        // The cast truncates toward zero. Values loaded from the file are already whole, because
        // parse rejects fractional numbers for whole-number levers.
        return (int) VALUES[tunable.ordinal()];
    }

    /** Float lever. */
    public static float getFloat(Tunable tunable) {
        return (float) VALUES[tunable.ordinal()];
    }

    /** Boolean lever. */
    public static boolean getBool(Tunable tunable) {
        // Any nonzero slot reads as true, not just 1.0.
        return VALUES[tunable.ordinal()] != 0.0;
    }

    // ---- load and write ---------------------------------------------------

    /** Reads the file (if present) and rewrites it so it documents every lever. */
    public static void load() {
        Path path = configPath();
        JsonObject fileObject = new JsonObject();
        // A failed read turns off both the file values and the rewrite, so a broken file is
        // neither applied nor overwritten.
        boolean parsedOk = true;

        if (Files.isRegularFile(path)) {
            try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                JsonReader jsonReader = new JsonReader(reader);
                // Lenient mode lets the parser skip the // comments that write() puts in the file.
                jsonReader.setStrictness(Strictness.LENIENT);
                JsonElement root = JsonParser.parseReader(jsonReader);
                if (root.isJsonObject()) {
                    fileObject = root.getAsJsonObject();
                } else if (!root.isJsonNull()) {
                    throw new IllegalStateException("top level is not a JSON object");
                }
            } catch (IOException | RuntimeException e) {
                parsedOk = false;
                RealisticWater.LOGGER.warn("[tuning] Failed to read {}, using defaults and leaving the file untouched", path, e);
            }
        }

        for (Tunable tunable : Tunable.values()) {
            double value = tunable.defaultValue;
            // After a failed read, every lever takes its default, even ones the file did set.
            if (parsedOk && fileObject.has(tunable.id)) {
                Double parsed = parse(tunable, fileObject.get(tunable.id));
                if (parsed == null) {
                    RealisticWater.LOGGER.warn("[tuning] {} has an invalid value ({}), using default {}",
                            tunable.id, fileObject.get(tunable.id), format(tunable, tunable.defaultValue));
                } else {
                    // Clamping happens only after the value has passed the type checks in parse.
                    value = clamp(tunable, parsed);
                }
            }
            // Every slot is reassigned, so a lever absent from the file goes back to its default
            // if load runs again.
            VALUES[tunable.ordinal()] = value;
            RealisticWater.LOGGER.info("[tuning] {} = {}", tunable.id, format(tunable, value));
        }

        // Always rewrite a file we could read: this regenerates the documentation comments
        // even when the values are unchanged, and folds in any values that were clamped or
        // defaulted. A file we could not read is left untouched.
        if (parsedOk) {
            write(path);
        }
    }

    /** Reads one element as the lever's kind, or null when the value is invalid. */
    private static Double parse(Tunable tunable, JsonElement element) {
        if (!element.isJsonPrimitive()) {
            return null;
        }
        if (tunable.kind == Tunable.Kind.BOOL) {
            // Only a JSON true or false is accepted. A number such as 1 or the string "true"
            // counts as invalid.
            return element.getAsJsonPrimitive().isBoolean()
                    ? (element.getAsBoolean() ? 1.0 : 0.0) : null;
        }
        if (!element.getAsJsonPrimitive().isNumber()) {
            return null;
        }
        double number = element.getAsDouble();
        // A numeric literal too large for a double reads as infinity and is rejected here.
        if (Double.isNaN(number) || Double.isInfinite(number)) {
            return null;
        }
        // For example, 3.0 is accepted as 3, but 2.5 is refused.
        if (tunable.kind == Tunable.Kind.INT && number != Math.rint(number)) {
            // A fractional value for a whole-number lever is rejected rather than rounded.
            return null;
        }
        return number;
    }

    /** Clamps to the lever's range, warning when a value had to be moved. */
    private static double clamp(Tunable tunable, double value) {
        // For example, with a range of 1 to 100, a value of 250 becomes 100 and 0 becomes 1.
        double clamped = Math.max(tunable.min, Math.min(tunable.max, value));
        if (clamped != value) {
            RealisticWater.LOGGER.warn("[tuning] {} = {} is outside the allowed range {} to {}, using {}",
                    tunable.id, format(tunable, value), format(tunable, tunable.min),
                    format(tunable, tunable.max), format(tunable, clamped));
        }
        return clamped;
    }

    /** Renders a value at the lever's own kind, so a whole number never reads as "2.0". */
    private static String format(Tunable tunable, double value) {
        return switch (tunable.kind) {
            case BOOL -> String.valueOf(value != 0);
            // Casting to long makes a whole number print as "2" rather than "2.0".
            case INT -> String.valueOf((long) value);
            // Printing at float precision matches what getFloat returns.
            case FLOAT -> String.valueOf((float) value);
        };
    }

    /**
     * Writes the file as JSONC: a header, one documented section per group, and every lever with
     * its description, default and allowed range. Regenerated whole on each launch, so an edited
     * comment heals on the next run; only the lever values are carried over. Ids are written raw,
     * which is safe only while no id carries a quote or backslash.
     */
    private static void write(Path path) {
        StringBuilder out = new StringBuilder();
        out.append("// realistic-water tuning: rates, chances and pacing.\n");
        out.append("//\n");
        out.append("// How to read this file:\n");
        out.append("//  - Settings named '...Denominator' are \"1 in N\" chances. BIGGER number = RARER / SLOWER.\n");
        out.append("//    (12 means each try succeeds 1 time in 12.) 1 means it always succeeds.\n");
        out.append("//  - Edit only the values. Comments and layout are regenerated on every launch,\n");
        out.append("//    and the values you set are kept. Changes take effect after restarting the game.\n");
        out.append("//  - A value outside its allowed range is pulled back into range (see the game log).\n");
        out.append("//  - A missing or invalid value falls back to the shipped default.\n");
        out.append("//  - Whether a whole feature is on or off lives in features.json, not here.\n");
        out.append("//  - Every default below is the mod's current behavior, so an untouched file changes nothing.\n");
        out.append("{\n");

        Tunable.Group current = null;
        Tunable[] all = Tunable.values();
        for (int i = 0; i < all.length; i++) {
            Tunable tunable = all[i];
            // A heading is written each time the group changes. Levers of one group must be
            // declared next to each other, or that group's heading repeats.
            if (tunable.group != current) {
                current = tunable.group;
                out.append('\n');
                out.append("\t// ==================================================================\n");
                out.append("\t// ").append(current.title).append('\n');
                out.append("\t// ==================================================================\n");
                appendComment(out, current.description);
            }
            out.append('\n');
            appendComment(out, tunable.description);
            out.append("\t// Default: ").append(format(tunable, tunable.defaultValue))
                    .append("   Allowed: ");
            if (tunable.kind == Tunable.Kind.BOOL) {
                out.append("true or false");
            } else {
                out.append(format(tunable, tunable.min)).append(" to ").append(format(tunable, tunable.max));
            }
            out.append('\n');
            // The current values are written, including any that were clamped or defaulted during
            // load.
            out.append("\t\"").append(tunable.id).append("\": ").append(format(tunable, VALUES[tunable.ordinal()]));
            // The last entry has no trailing comma.
            out.append(i < all.length - 1 ? ",\n" : "\n");
        }
        out.append("}\n");

        try {
            // Creates the realistic-water subdirectory on first run.
            Files.createDirectories(path.getParent());
            Files.writeString(path, out.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            RealisticWater.LOGGER.warn("[tuning] Failed to write {}", path, e);
        }
    }

    private static void appendComment(StringBuilder out, String text) {
        // Each line of a multi-line description gets its own comment prefix.
        for (String line : text.split("\n")) {
            out.append("\t// ").append(line).append('\n');
        }
    }

    private static Path configPath() {
        return FabricLoader.getInstance().getConfigDir().resolve(RealisticWater.MOD_ID).resolve("tuning.jsonc");
    }
}

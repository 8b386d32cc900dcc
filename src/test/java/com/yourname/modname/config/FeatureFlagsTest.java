/*
 * Exercises FeatureFlags.load against features.json in a fresh game dir, without starting a
 * server. The tests check three cases. A missing file is written with every ModFeature at its
 * default, and each value is logged. An edited file keeps a valid false, gets a boolean in place
 * of a non-boolean value, gets missing flags added and keeps unknown keys. An unreadable file
 * brings a warning and is rewritten. All tests share one file, so each deletes or writes it first.
 */
package com.yourname.modname.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yourname.modname.TestGame;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FeatureFlagsTest {
    @BeforeAll
    static void gameDir() throws Exception {
        TestGame.newGameDir();
    }

    private static JsonObject written() throws Exception {
        // Parses what load wrote back, so the assertions check the file on disk and not only the
        // flags in memory.
        return JsonParser.parseString(Files.readString(TestGame.configFile("features.json"))).getAsJsonObject();
    }

    @Test
    void freshGameDirGetsEveryFlagAtItsDefaultAndLogsIt() throws Exception {
        Files.deleteIfExists(TestGame.configFile("features.json"));
        // Clearing the log first means the checks below can only be met by lines from this load.
        TestGame.clearLog();
        FeatureFlags.load();
        JsonObject json = written();
        // A fresh file holds exactly one key per ModFeature constant and nothing else.
        assertEquals(ModFeature.values().length, json.size());
        for (ModFeature feature : ModFeature.values()) {
            assertEquals(feature.defaultEnabled, json.get(feature.id).getAsBoolean(), feature.id);
            assertEquals(feature.defaultEnabled, FeatureFlags.isEnabled(feature));
            assertTrue(TestGame.log().contains("[features] " + feature.id + " = " + feature.defaultEnabled), feature.id);
        }
    }

    @Test
    void editedFileKeepsFalseReplacesBadValuesAddsMissingAndKeepsUnknownKeys() throws Exception {
        TestGame.writeConfig("features.json", """
                {"evaporation": false, "migratingWaterSource": "yes", "someOtherKey": 7}
                """);
        FeatureFlags.load();
        JsonObject json = written();
        assertFalse(FeatureFlags.isEnabled(ModFeature.EVAPORATION));
        assertFalse(json.get("evaporation").getAsBoolean());
        assertFalse(FeatureFlags.isEnabled(ModFeature.MIGRATING_WATER_SOURCE));
        assertTrue(json.get("migratingWaterSource").getAsJsonPrimitive().isBoolean());
        assertFalse(json.get("migratingWaterSource").getAsBoolean());
        // fireSpreadBoost was missing from the edited file; load adds it back, here as true.
        assertTrue(json.get("fireSpreadBoost").getAsBoolean());
        // An unknown key survives the rewrite with its value unchanged.
        assertEquals(7, json.get("someOtherKey").getAsInt());
    }

    @Test
    void unreadableFileGivesDefaultsAWarningAndIsRewritten() throws Exception {
        TestGame.writeConfig("features.json", "this is not json {");
        TestGame.clearLog();
        FeatureFlags.load();
        // The parse failure is logged, and every flag falls back to its default.
        assertTrue(TestGame.log().contains("Failed to read"));
        assertTrue(FeatureFlags.isEnabled(ModFeature.EVAPORATION));
        // The rewritten file has exactly one key per flag, so the broken text is gone.
        assertEquals(ModFeature.values().length, written().size());
    }
}

/*
 * Tests Tuning.load against tuning.jsonc in a fresh game dir, without a server. A missing file is
 * generated with a header, one comment line for each Tunable.Group title, and a Default/Allowed
 * comment above each lever. Edited values are then read back through getInt, getBool and getFloat
 * and kept in the file when it is written again. Values of the wrong kind fall back to the
 * default, and out-of-range values are clamped to the nearest bound; both cases are logged. A file
 * that cannot be parsed is left as it was, and the defaults stay in force.
 */
package com.yourname.modname.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.modname.TestGame;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TuningTest {
    @BeforeAll
    static void gameDir() throws Exception {
        TestGame.newGameDir();
    }

    private static String written() throws Exception {
        return Files.readString(TestGame.configFile("tuning.jsonc"));
    }

    @Test
    void freshGameDirGetsTheDocumentedFileAndSetValuesReadBack() throws Exception {
        Files.deleteIfExists(TestGame.configFile("tuning.jsonc"));
        Tuning.load();
        String text = written();
        assertTrue(text.startsWith("// realistic-water tuning"));
        for (Tunable.Group group : Tunable.Group.values()) {
            assertTrue(text.contains("\t// " + group.title + "\n"), group.title);
        }
        // The exact text matters: the lines are tab-indented with the comment directly above the
        // key, and the replace calls below search for these key lines.
        assertTrue(text.contains("\t// Default: 10   Allowed: 1 to 200\n\t\"water.followFlow.settleTicks\": 10"));
        assertTrue(text.contains("\t// Default: true   Allowed: true or false\n\t\"water.followFlow.settleDetection\": true"));

        // The edits are plain string replaces on the generated text, so each search string must
        // match a generated line exactly; if one finds nothing, the text passes through unchanged
        // and a later assertion fails.
        TestGame.writeConfig("tuning.jsonc", text.replace("\"water.followFlow.settleTicks\": 10", "\"water.followFlow.settleTicks\": 25")
                .replace("\"water.followFlow.settleDetection\": true", "\"water.followFlow.settleDetection\": false")
                .replace("\"creeper.explosionRadiusMultiplier\": 0.5", "\"creeper.explosionRadiusMultiplier\": 0.75"));
        Tuning.load();
        assertEquals(25, Tuning.getInt(Tunable.FOLLOW_FLOW_SETTLE_TICKS));
        assertFalse(Tuning.getBool(Tunable.FOLLOW_FLOW_SETTLE_DETECTION));
        assertEquals(0.75f, Tuning.getFloat(Tunable.CREEPER_EXPLOSION_RADIUS_MULTIPLIER));
        // After the second load, the file still shows 25, so writing the file again keeps user
        // values.
        assertTrue(written().contains("\"water.followFlow.settleTicks\": 25"));
    }

    @Test
    void wrongKindsAreRefusedAndOutOfRangeValuesClamped() throws Exception {
        // The leading line comment shows that the loader accepts comments before the object.
        TestGame.writeConfig("tuning.jsonc", """
                // a comment
                {"water.followFlow.settleTicks": 2.5, "water.followFlow.settleDetection": 1,
                 "water.followFlow.maxWaitTicks": 5000}
                """);
        TestGame.clearLog();
        Tuning.load();
        // 2.5 is refused for an int lever, leaving the default 10; 1 is refused for a boolean
        // lever, so numbers do not count as true.
        assertEquals(10, Tuning.getInt(Tunable.FOLLOW_FLOW_SETTLE_TICKS));
        assertTrue(Tuning.getBool(Tunable.FOLLOW_FLOW_SETTLE_DETECTION));
        assertTrue(TestGame.log().contains("water.followFlow.settleTicks has an invalid value (2.5)"));
        assertTrue(TestGame.log().contains("water.followFlow.settleDetection has an invalid value (1)"));
        // 5000 is above the allowed range of 1 to 1200, so it is clamped to 1200 rather than
        // refused.
        assertEquals(1200, Tuning.getInt(Tunable.FOLLOW_FLOW_MAX_WAIT_TICKS));
        assertTrue(TestGame.log().contains("water.followFlow.maxWaitTicks = 5000 is outside the allowed range 1 to 1200, using 1200"));
    }

    @Test
    void unparsableFileIsLeftAsItWasWithDefaultsInForce() throws Exception {
        String broken = "{\"water.followFlow.settleTicks\": 30,, [";
        TestGame.writeConfig("tuning.jsonc", broken);
        Tuning.load();
        // An exact match with the broken text shows that load did not rewrite the file.
        assertEquals(broken, written());
        assertEquals(10, Tuning.getInt(Tunable.FOLLOW_FLOW_SETTLE_TICKS));
    }
}

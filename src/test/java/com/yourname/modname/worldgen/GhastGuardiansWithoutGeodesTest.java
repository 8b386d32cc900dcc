/*
 * With ghast guardians on but sky ore clusters off, and both chance denominators at 1, no ghast is
 * found after two ticks. This shows that guardians come only with the clusters.
 */
package com.yourname.modname.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.yourname.modname.TestGame;

import java.util.Map;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

/** Job 28: skyGhastGuardians on, skyOreClusters off. */
class GhastGuardiansWithoutGeodesTest {
    @Test
    void noGuardiansWithoutSkyOreClusters() throws Exception {
        TestGame.newGameDir();
        TestGame.setFlags(Map.of("skyOreClusters", false, "skyGhastGuardians", true, "skyCanopy", false,
                "universalMobSpawns", false));
        // Denominators of 1 make the result turn only on the flags, not on odds.
        TestGame.setTuning(Map.of("skyOre.spawnChanceDenominator", 1, "skyOre.ghast.chanceDenominator", 1));
        MinecraftServer server = TestGame.startServer();
        TestGame.tick(server, 2);
        assertEquals(0, SkyWorld.ghasts(server.overworld()).size());
    }
}

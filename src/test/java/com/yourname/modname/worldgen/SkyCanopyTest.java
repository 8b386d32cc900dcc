/*
 * Checks the generated sky canopy with geodes present and tendrils off. It scans the spawn area in
 * three height bands, counting glass and wool apart from air and from each geode's bubble. It
 * expects no glass in the low band, more glass high up than lower down, a porous fill, wool both
 * high and low but none below cottonMinY, and a clear bubble around every geode. A second test
 * builds two fresh overworlds in different chunk orders and checks that their blocks match.
 */
package com.yourname.modname.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.modname.TestGame;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 29 (skyCanopy), with geodes (no tendrils) to keep clear of. */
class SkyCanopyTest {
    /**
     * Geode radius. CLEARING, 11 + 8 = 19, is the bubble radius, compared below as a squared
     * distance of 361.
     */
    private static final int RADIUS = 11;
    private static final int CLEARING = RADIUS + 8;
    private static ServerLevel overworld;

    @BeforeAll
    static void start() throws Exception {
        TestGame.newGameDir();
        TestGame.setFlags(Map.of("skyCanopy", true, "skyOreClusters", true, "skyGhastGuardians", false,
                "universalMobSpawns", false));
        // tendrilReach 0 keeps tendrils out of the bubbles, and cottonMinY 80 is the floor that
        // woolBelowMin checks.
        TestGame.setTuning(Map.of("skyOre.spawnChanceDenominator", 4, "skyOre.tendrilReach", 0, "skyCanopy.cottonMinY", 80));
        overworld = TestGame.startServer().overworld();
    }

    @Test
    void skyIsPorousGlassWithWoolThickerTowardTheTopWithWoolBelowAndBubblesAroundGeodes() {
        List<BlockPos> geodes = SkyWorld.geodes(overworld);
        // [0] below the glass's lowest reach (200 - 60 - 24), [1] 200..239, [2] 280..319: glass, wool, all.
        int[][] counts = new int[3][3];
        int woolBelowMin = 0;
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-48, 64, -48), new BlockPos(63, overworld.getMaxY(), 63))) {
            int y = pos.getY();
            // Band 0 is y below 116, band 1 is 200..239 and band 2 is 280 and up; 116..199 and
            // 240..279 are skipped.
            int band = y < 116 ? 0 : y >= 200 && y < 240 ? 1 : y >= 280 ? 2 : -1;
            if (band < 0) continue;
            // Counted before the air and bubble skip, so column 2 is the band's whole volume, the
            // base for the porosity check.
            counts[band][2]++;
            BlockState state = overworld.getBlockState(pos);
            BlockPos at = pos.immutable();
            if (state.isAir() || geodes.stream().anyMatch(c -> c.distSqr(at) < CLEARING * CLEARING)) continue;
            if (state.is(Blocks.GLASS)) counts[band][0]++;
            if (SkyWorld.isWool(state)) counts[band][1]++;
            if (SkyWorld.isWool(state) && y < 80) woolBelowMin++;
        }
        assertEquals(0, counts[0][0], "glass below the lowest reach");
        // Glass exists in the lower sky band, and the top band holds more than twice as much.
        assertTrue(counts[1][0] > 0 && counts[2][0] > 2 * counts[1][0], "glass low, high: " + counts[1][0] + ", " + counts[2][0]);
        // Glass fills less than half the top band, so the canopy is porous there.
        assertTrue(counts[2][0] < counts[2][2] / 2, "porous: " + counts[2][0] + " of " + counts[2][2]);
        // Wool appears both in the sky bands and below y 116.
        assertTrue(counts[1][1] + counts[2][1] > 0 && counts[0][1] > 0, "wool high, low: " + (counts[1][1] + counts[2][1]) + ", " + counts[0][1]);
        assertEquals(0, woolBelowMin);

        // Around each geode, past its shell, no glass or wool out to skyOre.radius + skyCanopy.geodeClearing.
        assertTrue(geodes.size() >= 2);
        for (BlockPos center : geodes) {
            for (BlockPos pos : BlockPos.betweenClosed(center.offset(-CLEARING, -CLEARING, -CLEARING), center.offset(CLEARING, CLEARING, CLEARING))) {
                BlockPos at = pos.immutable();
                BlockState state = overworld.getBlockState(at);
                // Skipped: air, positions outside the 19-block bubble, and anything within 12
                // blocks of any geode, which is the shell itself.
                if (state.isAir() || at.distSqr(center) >= CLEARING * CLEARING
                        || geodes.stream().anyMatch(c -> c.distSqr(at) <= (RADIUS + 1) * (RADIUS + 1))) continue;
                assertTrue(!state.is(Blocks.GLASS) && !SkyWorld.isWool(state), state + " in the bubble at " + at);
            }
        }
    }

    @Test
    void canopyAndGeodesAreTheSameWhicheverOrderTheChunksGenerateIn() {
        // The two worlds differ only in the order flag; a null first difference means every block
        // compared is the same.
        ServerLevel one = SkyWorld.newOverworld(overworld, SkyWorld.square(1, false));
        ServerLevel other = SkyWorld.newOverworld(overworld, SkyWorld.square(1, true));
        assertNull(SkyWorld.firstDifference(one, other, 1, overworld.getMinY()));
    }
}

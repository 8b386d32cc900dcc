/*
 * Checks geodes generated in the sky with the canopy off, and the ghast guardians that come with
 * them. One server is shared. Every geode is found with SkyWorld.geodes and sorted by squared
 * distance from its centre into shell and cavity. The tests check shell porosity, the lattice,
 * ponds and ore kinds, that each diamond ore has a partner ore nearby, tendril and strand counts,
 * one-time ghast rings, no guardians on peaceful, and that blocks do not depend on the order of
 * chunk generation. The ghast tests tick the shared server, so they also see geodes that earlier
 * tests have generated.
 */
package com.yourname.modname.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.modname.TestGame;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 27 (skyOreClusters) and 28 (skyGhastGuardians), the canopy off so every sky block is a geode's. */
class SkyOreClustersTest {
    private static final int RADIUS = 11;
    /**
     * The shell lies between squared distances of 81 (9 squared) and 121 (11 squared) from the
     * centre, so it is two blocks thick.
     */
    private static final int INNER = RADIUS - 2;
    private static MinecraftServer server;
    private static ServerLevel overworld;

    @BeforeAll
    static void start() throws Exception {
        TestGame.newGameDir();
        TestGame.setFlags(Map.of("skyOreClusters", true, "skyGhastGuardians", true, "skyCanopy", false,
                "universalMobSpawns", false, "airSwimmingMobs", false));
        // The ghast denominator of 1 lets the guardian count rest on the maximum per geode rather
        // than on odds.
        TestGame.setTuning(Map.of("skyOre.spawnChanceDenominator", 4, "skyOre.tendrilReach", 32, "skyOre.ghast.chanceDenominator", 1));
        server = TestGame.startServer();
        overworld = server.overworld();
    }

    /** Geodes wholly inside the generated spawn area, chunks -3..3. */
    private static List<BlockPos> wholeGeodes() {
        // The spawn area, chunks -3..3, runs from x -48 to 63, a centre of 8 and a half-width of
        // 56. Keeping a centre within 56 - 11 = 45 of 8, so x from -37 to 53, keeps the whole
        // sphere inside.
        return SkyWorld.geodes(overworld).stream().filter(c -> Math.abs(c.getX() - 8) <= 56 - RADIUS
                && Math.abs(c.getZ() - 8) <= 56 - RADIUS).toList();
    }

    @Test
    void geodesFormInTheSkyWithShellLatticeOreClumpsPondsAndTendrils() {
        List<BlockPos> geodes = wholeGeodes();
        assertTrue(geodes.size() >= 2, "geodes: " + geodes);
        int ponds = 0;
        Set<Block> kinds = new HashSet<>();
        for (BlockPos center : geodes) {
            assertTrue(center.getY() >= 200);
            int shell = 0, shellGlass = 0, shellAir = 0, cavity = 0, lattice = 0;
            boolean pond = false;
            for (BlockPos pos : BlockPos.betweenClosed(center.offset(-RADIUS, -RADIUS, -RADIUS), center.offset(RADIUS, RADIUS, RADIUS))) {
                double d2 = pos.distSqr(center);
                BlockState state = overworld.getBlockState(pos);
                // The cube's corners, past a squared distance of 121, fall in neither branch and
                // are not counted.
                if (d2 >= INNER * INNER && d2 <= RADIUS * RADIUS) {
                    shell++;
                    if (state.isAir()) shellAir++;
                    if (state.is(Blocks.GLASS)) shellGlass++;
                } else if (d2 < INNER * INNER) {
                    cavity++;
                    // A pond is water in the cavity below the centre.
                    if (state.is(Blocks.WATER) && pos.getY() < center.getY()) pond = true;
                    // Lattice means solid blocks with no fluid, so waterlogged blocks and water
                    // are left out of it.
                    if (!state.isAir() && state.getFluidState().isEmpty()) {
                        lattice++;
                        kinds.add(state.getBlock());
                    }
                }
            }
            // Some shell blocks are air, but under a fifth of the shell.
            assertTrue(shellAir > 0 && shellAir < shell / 5, "porous shell: " + shellAir + " of " + shell);
            assertTrue(shellGlass > shell / 2, "glass shell: " + shellGlass + " of " + shell);
            assertTrue(lattice > 0 && lattice < cavity / 2, "lattice: " + lattice + " of " + cavity);
            if (pond) ponds++;
        }
        // More than half of the whole geodes hold a pond.
        assertTrue(ponds * 2 > geodes.size(), "ponds: " + ponds + " of " + geodes.size());
        assertTrue(kinds.containsAll(List.of(Blocks.DIAMOND_ORE, Blocks.GLOWSTONE, Blocks.SHROOMLIGHT, Blocks.AMETHYST_BLOCK)), kinds.toString());

        // Every diamond ore sits in a clump beside gold, emerald or iron; tendrils run outside the shells.
        Set<Block> partners = Set.of(Blocks.GOLD_ORE, Blocks.EMERALD_ORE, Blocks.IRON_BLOCK);
        List<BlockPos> all = SkyWorld.geodes(overworld);
        int diamonds = 0, outside = 0;
        // This scan covers the whole spawn area from y 65 up and uses every geode, not just the
        // whole ones.
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-48, 65, -48), new BlockPos(63, overworld.getMaxY(), 63))) {
            BlockState state = overworld.getBlockState(pos);
            if (state.isAir()) continue;
            if (state.is(Blocks.DIAMOND_ORE)) {
                diamonds++;
                boolean partnered = false;
                // The 5x5x5 cube around the ore includes the ore itself, but diamond is not a
                // partner, so it cannot count itself.
                for (BlockPos near : BlockPos.betweenClosed(pos.offset(-2, -2, -2), pos.offset(2, 2, 2))) {
                    partnered |= partners.contains(overworld.getBlockState(near).getBlock());
                }
                assertTrue(partnered, "lonely diamond ore at " + pos);
            }
            BlockPos at = pos.immutable();
            // Any non-air block more than 12 blocks from every geode centre is outside all shells
            // and counts toward the tendril total.
            if (all.stream().allMatch(c -> c.distSqr(at) > (RADIUS + 1) * (RADIUS + 1))) outside++;
        }
        assertTrue(diamonds > 0);
        assertTrue(outside > 500, "tendril blocks: " + outside);
    }

    @Test
    void strandsWrapUnderTheShellsAsWellAsOverThem() {
        // Wrapping strands hug each shell on every side, and some strands hang from it toward the ground.
        List<BlockPos> all = SkyWorld.geodes(overworld);
        int over = 0, under = 0;
        for (BlockPos center : wholeGeodes()) {
            // A column 13 blocks across running from 17 below each centre to 17 above, so it takes
            // in what lies directly over and under the shell.
            for (BlockPos pos : BlockPos.betweenClosed(center.offset(-6, -RADIUS - 6, -6), center.offset(6, RADIUS + 6, 6))) {
                BlockPos at = pos.immutable();
                // Skipped: air, and anything within 12 blocks of any geode, so only strands
                // outside the shells are counted.
                if (overworld.getBlockState(at).isAir() || all.stream().anyMatch(c -> c.distSqr(at) <= (RADIUS + 1) * (RADIUS + 1))) continue;
                if (at.getY() > center.getY()) over++;
                else under++;
            }
        }
        // Strands under the shells must number more than half of those over them.
        assertTrue(2 * under > over, "strand blocks over the shells " + over + ", under them " + under);
    }

    @Test
    void ghastGuardiansAppearOnceInARingOutsideNewGeodes() {
        TestGame.tick(server, 1);
        List<Entity> ghasts = SkyWorld.ghasts(overworld);
        List<BlockPos> geodes = SkyWorld.geodes(overworld);
        // Geodes whose centre lies in the generated area, x and z -48..63; each may bring up to
        // two ghasts.
        long formed = geodes.stream().filter(c -> c.getX() >= -48 && c.getX() < 64 && c.getZ() >= -48 && c.getZ() < 64).count();
        assertFalse(ghasts.isEmpty());
        // skyOre.ghast.maxCount 2 each, from the geodes whose centre chunk generated here.
        assertTrue(ghasts.size() <= 2 * formed, ghasts.size() + " ghasts for " + formed + " geodes");
        for (Entity ghast : ghasts) {
            BlockPos at = ghast.blockPosition();
            assertTrue(overworld.getBlockState(at).isAir());
            // Unlike the squared distances above, SkyWorld.distance is compared with plain block
            // counts.
            assertTrue(geodes.stream().allMatch(c -> SkyWorld.distance(c, at) > RADIUS), "inside a shell: " + at);
            // ringMin 3 to ringMax 10 past the radius, give or take the rounding to a block.
            assertTrue(geodes.stream().anyMatch(c -> SkyWorld.distance(c, at) >= RADIUS + 2 && SkyWorld.distance(c, at) <= RADIUS + 11),
                    "off the ring: " + at);
        }
        // The count is the same 40 ticks later, so guardians are not spawned again for geodes that
        // already have them.
        TestGame.tick(server, 40);
        assertEquals(ghasts.size(), SkyWorld.ghasts(overworld).size());
    }

    @Test
    void peacefulWorldsGetNoGuardians() {
        TestGame.tick(server, 1);
        int before = SkyWorld.ghasts(overworld).size();
        // The finally block puts the difficulty back to NORMAL even if loading fails, because
        // later tests on the shared server expect guardians.
        server.setDifficulty(Difficulty.PEACEFUL);
        try {
            // Chunks 10..13 cover blocks 160..223, the range the geode check below looks in.
            for (int x = 10; x < 14; x++) {
                for (int z = 10; z < 14; z++) overworld.getChunk(x, z);
            }
            TestGame.tick(server, 2);
        } finally {
            server.setDifficulty(Difficulty.NORMAL);
        }
        assertTrue(SkyWorld.geodes(overworld).stream().anyMatch(c -> c.getX() >= 160 && c.getX() < 224 && c.getZ() >= 160 && c.getZ() < 224));
        // A geode formed in those chunks while the world was peaceful, yet the ghast count did not
        // change.
        assertEquals(before, SkyWorld.ghasts(overworld).size());
    }

    @Test
    void anAreaGetsTheSameBlocksWhicheverOrderItsChunksGenerateIn() {
        ServerLevel one = SkyWorld.newOverworld(overworld, SkyWorld.square(1, false));
        ServerLevel other = SkyWorld.newOverworld(overworld, SkyWorld.square(1, true));
        assertNull(SkyWorld.firstDifference(one, other, 1, overworld.getMinY()));
        int sky = 0;
        // The area scanned is chunks -1..1 from y 150 up. Over 1000 non-air blocks show that the
        // equal worlds hold geode blocks, not just empty sky.
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-16, 150, -16), new BlockPos(31, overworld.getMaxY(), 31))) {
            if (!other.getBlockState(pos).isAir()) sky++;
        }
        assertTrue(sky > 1000, "geode blocks in the area: " + sky);
    }
}

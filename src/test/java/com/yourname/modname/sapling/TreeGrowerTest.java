/*
 * Grows trees with two direct bone meal calls each, with no random ticks, so nothing but those
 * calls changes a sapling. Helper methods build the scenes: an oak boxed in stone with a stone
 * block on its trunk line, a jungle sapling ringed by oak saplings, a lone spruce or dark oak, and
 * a 2 by 2 patch of cherry saplings. Each test runs its scene with a flag on, then turns the flag
 * off and repeats the scene at another spot. flagsBackOn restores the defaults after every test,
 * so a flag one test turns off does not carry over to the next.
 */
package com.yourname.modname.sapling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.modname.PlantWorld;
import com.yourname.modname.TestGame;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.BoneMealItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Jobs 20 to 22: trees grown with bone meal that always works, no random ticks, and a lone sapling's
 * mega tree certain.
 */
class TreeGrowerTest {
    private static final BlockState STONE = Blocks.STONE.defaultBlockState();
    private static MinecraftServer server;
    private static ServerLevel level;

    @BeforeAll
    static void start() throws Exception {
        // singleMegaChanceDenominator 1 makes a lone sapling's mega tree certain; the last
        // argument is 0 here, where the other plant tests pass 256.
        server = PlantWorld.start(Map.of(), Map.of("sapling.bonemealSuccessChance", 1.0, "sapling.singleMegaChanceDenominator", 1), 0);
        level = server.overworld();
    }

    @AfterEach
    void flagsBackOn() throws Exception {
        PlantWorld.setFlags(Map.of());
    }

    /** Two bone meals: the first takes the sapling to stage 1, the second grows its tree. */
    private static void grow(BlockPos sapling) {
        BoneMealItem.growCrop(level, sapling);
        BoneMealItem.growCrop(level, sapling);
    }

    private static List<BlockPos> around(BlockPos center, int radius, Block block) {
        // Scans only the centre's own y level, so callers pass the height they want to inspect.
        return PlantWorld.find(level, center.offset(-radius, 0, -radius), center.offset(radius, 0, radius), s -> s.is(block));
    }

    /** Whether the four logs make a 2x2 trunk. */
    private static boolean twoByTwo(List<BlockPos> logs) {
        if (logs.size() != 4) return false;
        // Takes the first log as the corner with the smallest x and z, and requires the list to
        // equal what find returns for the 2 by 2 square from that corner. This holds only when
        // find lists positions in the same order in both calls and that corner comes first.
        BlockPos corner = logs.get(0);
        return logs.equals(PlantWorld.find(level, corner, corner.offset(1, 0, 1), s -> s.is(level.getBlockState(corner).getBlock())));
    }

    /** An oak sapling walled in on four sides with a stone block in its trunk's way, two above it. */
    private static BlockPos hemmedOak(int x, int z) {
        BlockPos sapling = new BlockPos(x, 64, z);
        // Fills a 3 by 3 block of stone two high and then empties the sapling's two-block column,
        // so stone walls the column on all four sides at both heights.
        TestGame.fill(level, sapling.offset(-1, 0, -1), sapling.offset(1, 1, 1), STONE);
        TestGame.fill(level, sapling, sapling.above(), Blocks.AIR.defaultBlockState());
        level.setBlockAndUpdate(sapling.above(2), STONE);
        level.setBlockAndUpdate(sapling, Blocks.OAK_SAPLING.defaultBlockState());
        return sapling;
    }

    /** A jungle sapling ringed by eight oak saplings. */
    private static BlockPos jungleAmidOaks(int x, int z) {
        BlockPos sapling = new BlockPos(x, 64, z);
        TestGame.fill(level, sapling.offset(-1, 0, -1), sapling.offset(1, 0, 1), Blocks.OAK_SAPLING.defaultBlockState());
        level.setBlockAndUpdate(sapling, Blocks.JUNGLE_SAPLING.defaultBlockState());
        return sapling;
    }

    @Test
    void aHemmedInSaplingGrowsAroundBlocksAndNeighbouringSaplings() throws Exception {
        BlockPos oak = hemmedOak(-30, -30);
        grow(oak);
        assertTrue(level.getBlockState(oak).is(Blocks.OAK_LOG));
        // The stone two above stays and the trunk carries on above it, so the tree grew past the
        // block rather than replacing it.
        assertEquals(STONE, level.getBlockState(oak.above(2)));
        assertTrue(level.getBlockState(oak.above(3)).is(Blocks.OAK_LOG));
        // Eight stones still around the sapling's level means none of the walls were broken.
        assertEquals(8, around(oak, 1, Blocks.STONE).size());
        BlockPos jungle = jungleAmidOaks(-30, -10);
        grow(jungle);
        // Logs are sought one block up, because at the sapling's level the ring of oak saplings
        // still stands.
        assertTrue(twoByTwo(around(jungle.above(), 1, Blocks.JUNGLE_LOG)));
        assertEquals(8, around(jungle, 1, Blocks.OAK_SAPLING).size());

        PlantWorld.setFlags(Map.of("saplingSoftClearance", false));
        BlockPos blockedOak = hemmedOak(30, -30);
        grow(blockedOak);
        // With saplingSoftClearance off, the hemmed oak does not grow at all.
        assertTrue(level.getBlockState(blockedOak).is(Blocks.OAK_SAPLING));
        BlockPos blockedJungle = jungleAmidOaks(30, -10);
        grow(blockedJungle);
        // A single jungle log at that height means a one-wide trunk instead of a 2 by 2 trunk.
        assertEquals(List.of(blockedJungle.above()), around(blockedJungle.above(), 1, Blocks.JUNGLE_LOG));
        assertEquals(8, around(blockedJungle, 1, Blocks.OAK_SAPLING).size());
    }

    @Test
    void aLoneSaplingGrowsItsMegaTreeAsOneCornerOfTheTrunkElseVanillaGrowth() throws Exception {
        BlockPos spruce = new BlockPos(-30, 64, 10);
        level.setBlockAndUpdate(spruce, Blocks.SPRUCE_SAPLING.defaultBlockState());
        grow(spruce);
        List<BlockPos> trunk = around(spruce, 1, Blocks.SPRUCE_LOG);
        assertTrue(twoByTwo(trunk));
        // The lone sapling's spot must itself be one of the four trunk blocks.
        assertTrue(trunk.contains(spruce));

        PlantWorld.setFlags(Map.of("saplingSingleMega", false));
        BlockPos vanillaSpruce = new BlockPos(30, 64, 10), darkOak = new BlockPos(40, 64, -40);
        level.setBlockAndUpdate(vanillaSpruce, Blocks.SPRUCE_SAPLING.defaultBlockState());
        level.setBlockAndUpdate(darkOak, Blocks.DARK_OAK_SAPLING.defaultBlockState());
        grow(vanillaSpruce);
        grow(darkOak);
        // With saplingSingleMega off, the lone spruce grows a one-log trunk and the lone dark oak
        // stays a sapling.
        assertEquals(List.of(vanillaSpruce), around(vanillaSpruce, 1, Blocks.SPRUCE_LOG));
        assertTrue(level.getBlockState(darkOak).is(Blocks.DARK_OAK_SAPLING));
    }

    @Test
    void twoByTwoCherrySaplingsGrowTheMegaCherryOnlyWithTheFlag() throws Exception {
        BlockPos cherry = new BlockPos(-30, 64, 35);
        // Four cherry saplings in a 2 by 2 square, with the lowest x and z corner at cherry.
        TestGame.fill(level, cherry, cherry.offset(1, 0, 1), Blocks.CHERRY_SAPLING.defaultBlockState());
        grow(cherry);
        assertTrue(twoByTwo(around(cherry, 2, Blocks.CHERRY_LOG)));
        assertTrue(level.getBlockState(cherry.offset(1, 9, 1)).is(Blocks.CHERRY_LOG));
        // The canopy reaches farther out than the plain cherry's radius of 3.
        assertFalse(PlantWorld.find(level, cherry.offset(-6, 9, -6), cherry.offset(-4, 20, 7), s -> s.is(Blocks.CHERRY_LEAVES)).isEmpty());

        PlantWorld.setFlags(Map.of("megaCherry", false));
        BlockPos plain = new BlockPos(30, 64, 35);
        TestGame.fill(level, plain, plain.offset(1, 0, 1), Blocks.CHERRY_SAPLING.defaultBlockState());
        grow(plain);
        // Without megaCherry, the corner sapling grows a plain cherry with a one-log trunk at that
        // height, and the other three saplings remain.
        assertEquals(List.of(plain), around(plain, 2, Blocks.CHERRY_LOG));
        assertEquals(3, around(plain, 2, Blocks.CHERRY_SAPLING).size());
    }
}

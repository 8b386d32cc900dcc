/*
 * Runs grass random ticks over a 16 by 16 patch and records, for each spot, every distinct block
 * it passes through. The test then asks whether one spot climbed from air to short cover, to tall
 * cover, to a tall flower, and whether another went from air to cover to a small flower. A spot
 * walled and roofed in stone checks that dim light keeps its grass bare. A second test isolates a
 * poppy on farmland, so that new poppies beside it can only come from flower spread. Flowers.TALL
 * and Flowers.SMALL are block arrays from this same package.
 */
package com.yourname.modname.foliage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.modname.PlantWorld;
import com.yourname.modname.TestGame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 16, grassFoliageDensify: every ladder step is certain except the two forks, which are even. */
class GrassFoliageDensifyTest {
    private static MinecraftServer server;
    private static ServerLevel level;

    @BeforeAll
    static void start() throws Exception {
        // flowerSaplingConversion and grassCropSpawning are off, so only the foliage ladder
        // changes what stands on the grass.
        server = PlantWorld.start(Map.of("flowerSaplingConversion", false, "grassCropSpawning", false),
                Map.of("foliage.attemptChanceDenominator", 1, "foliage.fernChanceDenominator", 2,
                        "foliage.smallFlowerChanceDenominator", 2, "foliage.tallCoverChanceDenominator", 1,
                        "foliage.tallFlowerChanceDenominator", 1, "foliage.flowerSpreadChanceDenominator", 1), 256);
        level = server.overworld();
    }

    /**
     * Membership by List.contains over the given blocks.
     */
    private static boolean in(Block block, Block... blocks) {
        return Arrays.asList(blocks).contains(block);
    }

    /** Whether some spot went through these steps, in order, and no others. */
    private static boolean someSpotWent(Map<BlockPos, List<Block>> history, Block[]... steps) {
        // A spot matches only when its history has exactly as many entries as there are steps and
        // entry i is one of steps[i]; for example [AIR, FERN, LARGE_FERN, X] matches air, cover,
        // tall, Flowers.TALL when X is in Flowers.TALL, while [AIR, FERN] fails on length alone.
        return history.values().stream().anyMatch(seen -> seen.size() == steps.length
                && java.util.stream.IntStream.range(0, steps.length).allMatch(i -> in(seen.get(i), steps[i])));
    }

    @Test
    void grassTicksMoveTheFoliageLadderButNotInTheDark() {
        BlockPos dark = new BlockPos(-20, 64, -20);
        // Stone on the four sides and on top leaves the spot dark; the assert at the end checks
        // that its brightness is under 8.
        for (BlockPos side : List.of(dark.offset(1, 0, 0), dark.offset(-1, 0, 0), dark.offset(0, 0, 1), dark.offset(0, 0, -1), dark.above())) {
            level.setBlockAndUpdate(side, Blocks.STONE.defaultBlockState());
        }
        Map<BlockPos, List<Block>> history = new HashMap<>();
        // betweenClosed hands out one mutable position that it moves along, so each key is copied
        // with immutable() before it goes into the map.
        for (BlockPos spot : BlockPos.betweenClosed(new BlockPos(-40, 64, -40), new BlockPos(-25, 64, -25))) {
            // Every history starts with air, so the first change recorded for a spot is the first
            // thing that grew there.
            history.put(spot.immutable(), new ArrayList<>(List.of(Blocks.AIR)));
        }
        Block[] air = {Blocks.AIR}, cover = {Blocks.SHORT_GRASS, Blocks.FERN}, tall = {Blocks.TALL_GRASS, Blocks.LARGE_FERN};
        // At least 100 ticks, so that the dark spot's grass has surely been ticked.
        long begun = level.getGameTime();
        assertTrue(PlantWorld.tickUntil(server, 300, () -> {
            history.forEach((spot, seen) -> {
                Block now = level.getBlockState(spot).getBlock();
                // A block is appended only when it differs from the last entry, so a block that
                // stays over many checks is listed once.
                if (seen.get(seen.size() - 1) != now) seen.add(now);
            });
            // The bound on elapsed time keeps the loop going even when both paths show up early,
            // so the dark spot has had its chance.
            return level.getGameTime() - begun >= 100 && someSpotWent(history, air, cover, tall, Flowers.TALL)
                    && someSpotWent(history, air, cover, Flowers.SMALL);
        }));
        // Small dripleaf, one of the six tall picks, stands on clay alone: on grass the pick wastes the attempt.
        assertTrue(history.values().stream().noneMatch(seen -> seen.contains(Blocks.SMALL_DRIPLEAF)));
        // Below 8 and still air: the dark spot's grass was ticked but grew nothing.
        assertTrue(level.getMaxLocalRawBrightness(dark) < 8);
        assertTrue(level.getBlockState(dark).isAir());
    }

    @Test
    void aFlowerCopiesItselfIntoAnEmptySideSpot() {
        // A poppy amid farmland: no grass ticks reach the spots around it, so only the poppy fills them.
        BlockPos poppy = new BlockPos(30, 64, -30);
        // Clears a 5 by 5 box two blocks high around the poppy, lays farmland under all of it, and
        // then puts grass back under the poppy alone.
        TestGame.fill(level, poppy.offset(-2, 0, -2), poppy.offset(2, 1, 2), Blocks.AIR.defaultBlockState());
        TestGame.fill(level, poppy.offset(-2, -1, -2), poppy.offset(2, -1, 2), Blocks.FARMLAND.defaultBlockState());
        level.setBlockAndUpdate(poppy.below(), Blocks.GRASS_BLOCK.defaultBlockState());
        level.setBlockAndUpdate(poppy, Blocks.POPPY.defaultBlockState());
        BlockPos from = poppy.offset(-1, 0, -1), to = poppy.offset(1, 0, 1);
        // Waits until a second poppy stands in the 3 by 3 square around the first.
        assertTrue(PlantWorld.tickUntil(server, 300, () -> PlantWorld.find(level, from, to, s -> s.is(Blocks.POPPY)).size() > 1));
        // Both searches scan the same box, so equal lists mean every non-air block in it is a
        // poppy.
        assertEquals(PlantWorld.find(level, from, to, s -> !s.isAir()), PlantWorld.find(level, from, to, s -> s.is(Blocks.POPPY)));
    }
}

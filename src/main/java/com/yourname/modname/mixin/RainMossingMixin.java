/*
 * Hooks the end of each server chunk tick and, while it rains, samples random blocks in the chunk
 * to turn plain blocks into mossy ones. The sampler draws positions from the world's own RNG,
 * looks each block up in the Mossy.BY_PLAIN table and rolls a tuned chance. It converts a block
 * only where rain falls on the position above, carrying over every state property the mossy block
 * also has. The whole pass is timed under the MOSS debug section.
 */
package com.yourname.modname.mixin;

import com.yourname.modname.config.FeatureFlags;
import com.yourname.modname.config.ModFeature;
import com.yourname.modname.config.Tunable;
import com.yourname.modname.config.Tuning;
import com.yourname.modname.debug.DebugMetrics;
import com.yourname.modname.weather.Mossy;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Rain mossing: while it rains, cobblestone and stone bricks (including their stairs, slabs and walls)
 * that are rained on randomly turn into their mossy variants. Matching block state properties
 * (shape, facing, waterlogged, ...) are copied over.
 */
@Mixin(ServerLevel.class)
public class RainMossingMixin {

    // Runs the mossing sampler after each chunk tick while it rains, timed for the debug metrics.
    @Inject(method = "tickChunk", at = @At("TAIL"))
    private void realisticwater$mossInRain(LevelChunk chunk, int tickSpeed, CallbackInfo ci) {
        ServerLevel level = (ServerLevel) (Object) this;
        // A tick speed of zero or less would take no samples, so this returns before the timer
        // starts and avoids logging empty passes.
        if (tickSpeed <= 0 || !FeatureFlags.isEnabled(ModFeature.RAIN_MOSSING) || !level.isRaining()) return;

        long start = DebugMetrics.start();
        try {
            realisticwater$mossChunk(level, chunk, tickSpeed);
        } finally {
            DebugMetrics.end(DebugMetrics.Section.MOSS, start);
        }
    }

    private static void realisticwater$mossChunk(ServerLevel level, LevelChunk chunk, int tickSpeed) {
        // Own sampler on the world RNG: tickSpeed random positions per non-empty section.

        RandomSource random = level.getRandom();
        // This value is read once per chunk tick and used as a nextInt bound, so it must be
        // positive. For example, 50 gives each convertible sample a 1-in-50 chance.
        int denominator = Tuning.getInt(Tunable.MOSS_CHANCE_DENOMINATOR);

        ChunkPos chunkPos = chunk.getPos();
        LevelChunkSection[] sections = chunk.getSections();

        for (int sectionIndex = 0; sectionIndex < sections.length; sectionIndex++) {
            LevelChunkSection section = sections[sectionIndex];
            // All-air sections cannot contain convertible blocks, so they get no samples and use
            // no random numbers.
            if (section.hasOnlyAir()) continue;

            // Converts the section index into the section's lowest block Y. For example, a section
            // at section-Y -4 starts at block Y -64.
            int minY = SectionPos.sectionToBlockCoord(chunk.getSectionYFromSectionIndex(sectionIndex));
            for (int i = 0; i < tickSpeed; i++) {
                int x = random.nextInt(16), y = random.nextInt(16), z = random.nextInt(16);
                BlockState state = section.getBlockState(x, y, z);

                Block mossy = Mossy.BY_PLAIN.get(state.getBlock());
                // The chance roll happens only after the table lookup finds a mossy variant,
                // because of short-circuiting. Non-convertible blocks therefore use three random
                // draws per sample instead of four.
                if (mossy == null || random.nextInt(denominator) != 0) continue;

                BlockPos pos = new BlockPos(chunkPos.getMinBlockX() + x, minY + y, chunkPos.getMinBlockZ() + z);
                // This checks the position above the block, so the block itself must be the one
                // rain lands on. A block under a roof or in a dry biome is skipped.
                if (level.isRainingAt(pos.above())) {
                    level.setBlockAndUpdate(pos, realisticwater$copyProperties(state, mossy.defaultBlockState()));
                    DebugMetrics.count(DebugMetrics.Counter.MOSS_CONVERSIONS);
                }
            }
        }
    }

    /**
     * Copies each property of the old state into the new default state. Properties the new block
     * lacks are dropped. For example, plain stairs' facing, half, shape and waterlogged values
     * carry over to mossy stairs.
     */
    private static BlockState realisticwater$copyProperties(BlockState from, BlockState to) {
        BlockState result = to;
        for (Property<?> property : from.getProperties()) {
            result = realisticwater$copyProperty(from, result, property);
        }
        return result;
    }

    /**
     * The type parameter ties the property to its value type, so getValue and setValue type-check
     * for a wildcard property.
     */
    private static <T extends Comparable<T>> BlockState realisticwater$copyProperty(BlockState from, BlockState to,
                                                                                    Property<T> property) {
        return to.hasProperty(property) ? to.setValue(property, from.getValue(property)) : to;
    }
}

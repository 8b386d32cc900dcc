/*
 * Takes over some water-category spawn attempts for a chunk at their start. It picks a random
 * column in the chunk and a height from just above the surface up to a configured range higher,
 * then runs the vanilla per-position spawn there. The vanilla chunk attempt is then cancelled, so
 * the sky attempt replaces it rather than adding one.
 */
package com.yourname.modname.mixin;

import com.yourname.modname.airswim.AirSwimmers;
import com.yourname.modname.config.Tunable;
import com.yourname.modname.config.Tuning;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * For a share of water-category spawn attempts, picks a position in the air above the surface
 * instead of the vanilla one.
 */
@Mixin(NaturalSpawner.class)
public abstract class AirSwimmerSpawnHeightMixin {

    @Inject(method = "spawnCategoryForChunk", at = @At("HEAD"), cancellable = true)
    private static void realisticwater$skyAttempt(MobCategory category, ServerLevel level, LevelChunk chunk,
                                                  NaturalSpawner.SpawnPredicate filter,
                                                  NaturalSpawner.AfterSpawnCallback callback, CallbackInfo ci) {
        if (!AirSwimmers.enabled() || !AirSwimmers.isWaterCategory(category)) {
            return;
        }
        // nextInt(100) gives 0 to 99, so a setting of 25 lets rolls 0 to 24 through, which is 25
        // percent; a setting of 0 or less never passes, and 100 or more always does.
        if (level.getRandom().nextInt(100) >= Tuning.getInt(Tunable.AIR_SWIM_SKY_SPAWN_PERCENT)) {
            return;
        }
        // Random column in the chunk, random height between the surface and the configured range above it.
        int x = chunk.getPos().getMinBlockX() + level.getRandom().nextInt(16);
        int z = chunk.getPos().getMinBlockZ() + level.getRandom().nextInt(16);
        int surface = chunk.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) + 1;
        // With surface 64 and range 32, top is 96 and y lands in 64..96, but capping at the
        // world's max Y can pull top below surface.
        int top = Math.min(level.getMaxY(), surface + Tuning.getInt(Tunable.AIR_SWIM_SKY_SPAWN_RANGE));
        // When a column is already at the build limit, or the range is negative, there is no
        // height to pick, and the vanilla attempt runs instead.
        if (top < surface) {
            return;
        }
        int y = Mth.randomBetweenInclusive(level.getRandom(), surface, top);
        NaturalSpawner.spawnCategoryForPosition(category, level, chunk, new BlockPos(x, y, z), filter, callback);
        ci.cancel();
    }
}

/*
 * Adds extra tall-grass spawn attempts to each chunk's monster spawn pass, ahead of the vanilla
 * pass, which still runs afterwards.
 */
package com.yourname.modname.mixin;

import com.yourname.modname.spawn.TallGrassSpawns;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.chunk.LevelChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Runs the extra tall-grass spawn attempts at the start of each monster spawn pass for a chunk.
 */
@Mixin(NaturalSpawner.class)
public abstract class TallGrassSpawnAttemptMixin {
    /**
     * Injected at HEAD without cancelling, so the extra attempts come before vanilla's own
     * attempts for the chunk and never replace them.
     */
    @Inject(method = "spawnCategoryForChunk", at = @At("HEAD"))
    private static void realisticwater$tallGrassAttempts(MobCategory category,
                                                         ServerLevel level,
                                                         LevelChunk chunk,
                                                         NaturalSpawner.SpawnPredicate filter,
                                                         NaturalSpawner.AfterSpawnCallback callback,
                                                         CallbackInfo ci) {
        // Other categories pass straight through; the same predicate and after-spawn callback the
        // pass was given are handed on, so the extra spawns go through them too.
        if (category == MobCategory.MONSTER) {
            TallGrassSpawns.runAttempts(level, chunk, filter, callback);
        }
    }
}

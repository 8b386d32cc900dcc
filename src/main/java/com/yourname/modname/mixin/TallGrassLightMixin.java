/*
 * Lets chosen monster types skip the monster spawn rule on tall grass and be judged by the generic
 * mob rule, which decides per type and position.
 */
package com.yourname.modname.mixin;

import com.yourname.modname.spawn.TallGrassSpawns;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Blocks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets selected monster types spawn on tall grass regardless of light: they are judged by
 * the generic mob spawn rules instead of the monster rules.
 */
@Mixin(Monster.class)
public abstract class TallGrassLightMixin {
    /**
     * Hooks the shared monster rule, so which types are affected is decided only by
     * TallGrassSpawns.ignoresLight.
     */
    @Inject(method = "checkMonsterSpawnRules", at = @At("HEAD"), cancellable = true)
    private static void realisticwater$tallGrassIgnoresLight(EntityType<? extends Mob> type,
                                                             ServerLevelAccessor level,
                                                             EntitySpawnReason reason,
                                                             BlockPos pos,
                                                             RandomSource random,
                                                             CallbackInfoReturnable<Boolean> cir) {
        // A type not selected, or a spot that is not tall grass, returns with no value and the
        // vanilla monster rule runs in full.
        if (!TallGrassSpawns.ignoresLight(type)
                || !level.getBlockState(pos).is(Blocks.TALL_GRASS)) {
            return;
        }
        // Every check of the monster rule is skipped here, not just light; only the generic mob
        // rule's result is returned.
        cir.setReturnValue(Mob.checkMobSpawnRules(type, level, reason, pos, random));
    }
}

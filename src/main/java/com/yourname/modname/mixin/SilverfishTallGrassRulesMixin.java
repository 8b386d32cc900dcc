/*
 * Swaps the silverfish spawn rule for the generic mob rule at tall-grass positions when that
 * option is enabled, leaving every other case to vanilla.
 */
package com.yourname.modname.mixin;

import com.yourname.modname.spawn.TallGrassSpawns;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Silverfish;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * When enabled, silverfish on tall grass are judged by the generic mob spawn rules
 * instead of their own spawn rule.
 */
@Mixin(Silverfish.class)
public abstract class SilverfishTallGrassRulesMixin {

    /**
     * Runs before the vanilla silverfish rule; the tall-grass test looks at the spawn position
     * itself, not the block below it.
     */
    @Inject(method = "checkSilverfishSpawnRules", at = @At("HEAD"), cancellable = true)
    private static void realisticwater$tallGrassSilverfish(
            EntityType<Silverfish> type,
            LevelAccessor level,
            EntitySpawnReason reason,
            BlockPos pos,
            RandomSource random,
            CallbackInfoReturnable<Boolean> cir) {
        // Either the option is off or the spot is not tall grass, so returning without a value
        // lets the vanilla silverfish rule decide.
        if (!TallGrassSpawns.silverfishInTallGrass()
                || !level.getBlockState(pos).is(Blocks.TALL_GRASS)) {
            return;
        }

        // Setting the return value cancels the silverfish rule, so only the generic mob rule's
        // result counts here.
        cir.setReturnValue(Mob.checkMobSpawnRules(type, level, reason, pos, random));
    }
}

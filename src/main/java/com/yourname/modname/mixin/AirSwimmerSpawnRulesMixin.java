/*
 * Hooks both SpawnPlacements checks at their start for types that AirSwimmers lists as swimmers.
 * When the block at the spawn position is air, the placement check passes outright and the rule
 * check comes down to the peaceful test; any other block or type falls through to vanilla.
 */
package com.yourname.modname.mixin;

import com.yourname.modname.airswim.AirSwimmers;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ServerLevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets air-swimmer types spawn in air: an air position is accepted, and the spawn rules there only
 * check whether the type may spawn on peaceful.
 */
@Mixin(SpawnPlacements.class)
public abstract class AirSwimmerSpawnRulesMixin {

    @Inject(method = "isSpawnPositionOk", at = @At("HEAD"), cancellable = true)
    private static void realisticwater$airPosition(EntityType<?> type, LevelReader level, BlockPos pos,
                                                   CallbackInfoReturnable<Boolean> cir) {
        // This goes by entity type, because the method is given no mob instance.
        if (AirSwimmers.isSwimmerType(type) && level.getBlockState(pos).isAir()) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "checkSpawnRules", at = @At("HEAD"), cancellable = true)
    private static void realisticwater$airRules(EntityType<?> type, ServerLevelAccessor level, EntitySpawnReason reason,
                                                BlockPos pos, RandomSource random,
                                                CallbackInfoReturnable<Boolean> cir) {
        if (AirSwimmers.isSwimmerType(type) && level.getBlockState(pos).isAir()) {
            // A type allowed in peaceful always passes; any other type passes on every difficulty
            // except peaceful. Either way the type's own vanilla spawn rules are skipped.
            cir.setReturnValue(type.isAllowedInPeaceful() || level.getDifficulty() != Difficulty.PEACEFUL);
        }
    }
}

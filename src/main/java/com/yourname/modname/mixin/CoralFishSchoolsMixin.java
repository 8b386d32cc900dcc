package com.yourname.modname.mixin;

import com.yourname.modname.config.FeatureFlags;
import com.yourname.modname.config.ModFeature;
import com.yourname.modname.coral.CoralFish;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.CoralBlock;
import net.minecraft.world.level.block.CoralFanBlock;
import net.minecraft.world.level.block.CoralPlantBlock;
import net.minecraft.world.level.block.CoralWallFanBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Coral fish schools. {@link #realisticwater$tickLiveCoral} makes live coral (blocks, plants, fans and
 * wall fans) random-tick, and each random tick hands the coral to {@link CoralFish#onRandomTick}, which
 * may release a school.
 *
 * <p>Dead coral is made of the base classes, which this does not target, so it never releases fish.</p>
 */
@Mixin({CoralBlock.class, CoralPlantBlock.class, CoralFanBlock.class, CoralWallFanBlock.class})
public class CoralFishSchoolsMixin {
    /** Forcing true at HEAD makes live coral random-tick. When the feature is off, the vanilla result stands. */
    @Inject(method = "isRandomlyTicking", at = @At("HEAD"), cancellable = true)
    private void realisticwater$tickLiveCoral(BlockState state, CallbackInfoReturnable<Boolean> cir) {
        if (FeatureFlags.isEnabled(ModFeature.CORAL_FISH_SCHOOLS)) cir.setReturnValue(true);
    }

    /** Runs after the vanilla random tick; CoralFish checks the flags, the water and the pause itself. */
    @Inject(method = "randomTick", at = @At("TAIL"))
    private void realisticwater$releaseSchool(BlockState state, ServerLevel level, BlockPos pos,
                                              RandomSource random, CallbackInfo ci) {
        CoralFish.onRandomTick(level, pos, state, random);
    }
}

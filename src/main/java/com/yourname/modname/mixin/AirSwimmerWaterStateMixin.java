package com.yourname.modname.mixin;

import com.yourname.modname.airswim.AirSwimmers;

import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.material.Fluid;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes active air-swimmers count as being in water and as having their eyes in water, so they take
 * the vanilla in-water paths while moving through open air.
 *
 * <p>What counts as active is decided by {@link AirSwimmers#isActive}.
 */
@Mixin(Entity.class)
public abstract class AirSwimmerWaterStateMixin {

    @Inject(method = "isInWater", at = @At("HEAD"), cancellable = true)
    private void realisticwater$airIsInWater(CallbackInfoReturnable<Boolean> cir) {
        if (AirSwimmers.isActive(this)) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "isEyeInFluid", at = @At("HEAD"), cancellable = true)
    private void realisticwater$airEyeInWater(TagKey<Fluid> fluid, CallbackInfoReturnable<Boolean> cir) {
        if (fluid == FluidTags.WATER && AirSwimmers.isActive(this)) {
            cir.setReturnValue(true);
        }
    }
}

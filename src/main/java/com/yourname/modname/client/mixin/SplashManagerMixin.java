/*
 * Replaces the title screen splash with one fixed yellow message.
 */
package com.yourname.modname.client.mixin;

import net.minecraft.client.gui.components.SplashRenderer;
import net.minecraft.client.resources.SplashManager;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(SplashManager.class)
public class SplashManagerMixin {

    /**
     * Built once and shared, so every call returns a renderer around the same component.
     */
    private static final Component SPLASH = Component.literal("Welcome to sample-maker's mod!")
            .setStyle(Style.EMPTY.withColor(0xFFFFFF00));

    /**
     * Cancellable HEAD injection: setting the return value skips the original method, so the
     * vanilla splash choice never runs.
     */
    @Inject(method = "getSplash", at = @At("HEAD"), cancellable = true)
    private void realisticWater$forceSplash(CallbackInfoReturnable<SplashRenderer> cir) {
        cir.setReturnValue(new SplashRenderer(SPLASH));
    }
}

package com.yourname.modname.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.yourname.modname.config.FeatureFlags;
import com.yourname.modname.config.ModFeature;
import com.yourname.modname.debug.DebugMetrics;
import com.yourname.modname.weather.WeatherCycle;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Drives overworld weather through a {@link WeatherCycle} before vanilla's weather cycle runs, and scales the lightning
 * roll by the cycle's multiplier.
 *
 * <p>
 * The cycle is held in a field only, so it is not saved and starts fresh when the level is loaded again.
 */
@Mixin(ServerLevel.class)
public class WeatherCycleMixin {

    /**
     * Each level gets its own cycle, created lazily. Until then lightning keeps vanilla bounds.
     */
    @Unique
    private WeatherCycle realisticwater$cycle;

    @Inject(method = "advanceWeatherCycle", at = @At("HEAD"))
    private void realisticwater$driveWeather(CallbackInfo ci) {
        ServerLevel level = (ServerLevel) (Object) this;
        if (!FeatureFlags.isEnabled(ModFeature.RAIN_BY_DEFAULT)) return;
        if (level.dimension() != Level.OVERWORLD || !level.canHaveWeather()) return;
        if (!level.getGameRules().get(GameRules.ADVANCE_WEATHER)) return;
        // Created on the first tick that passes every gate above.
        if (realisticwater$cycle == null) realisticwater$cycle = new WeatherCycle();
        // Runs at HEAD, so vanilla's weather cycle then works on the data this call changed.
        realisticwater$cycle.tick(level.getWeatherData(), level.getRandom());
    }

    /**
     * Divides the bound of the random rolls in {@code tickThunder} by the cycle's lightning multiplier, never going
     * below 1.
     */
    @WrapOperation(method = "tickThunder", at = @At(value = "INVOKE", target = "Lnet/minecraft/util/RandomSource;nextInt(I)I"))
    private int realisticwater$scaleLightning(RandomSource random, int bound, Operation<Integer> original) {
        // Wraps every nextInt(int) call in tickThunder, not only the lightning roll.
        if (realisticwater$cycle == null || !FeatureFlags.isEnabled(ModFeature.RAIN_BY_DEFAULT)) {
            return original.call(random, bound);
        }
        // Bound 100000 with multiplier 4 gives 25000, so a zero roll is four times as likely. The
        // floor of 1 keeps nextInt valid, and a bound of 1 always rolls 0.
        int scaled = Math.max(1, Math.round(bound / realisticwater$cycle.lightningMultiplier()));
        int roll = original.call(random, scaled);
        // Counts zero rolls from any wrapped call.
        if (roll == 0) {
            DebugMetrics.count(
                    DebugMetrics.Counter.WEATHER_LIGHTNING);
        }
        return roll;
    }
}

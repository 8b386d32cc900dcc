package com.yourname.modname.mixin;

import com.yourname.modname.airswim.AirSwimmers;
import com.yourname.modname.config.Tunable;
import com.yourname.modname.config.Tuning;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.behavior.BehaviorUtils;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replaces a share of {@code BehaviorUtils.getRandomSwimmablePos} results for active air-swimmers
 * with {@code DefaultRandomPos.getPos}, which doesn't require the destination to be water. The share
 * is set via {@code AIR_SWIM_WANDER_PERCENT}.
 */
@Mixin(BehaviorUtils.class)
public abstract class AirSwimmerWanderMixin {

    @Inject(method = "getRandomSwimmablePos", at = @At("HEAD"), cancellable = true)
    private static void realisticwater$airWander(PathfinderMob mob, int horizontal, int vertical,
                                                 CallbackInfoReturnable<Vec3> cir) {
        if (!AirSwimmers.isActive(mob)) {
            return;
        }
        if (mob.getRandom().nextInt(100) >= Tuning.getInt(Tunable.AIR_SWIM_WANDER_PERCENT)) {
            return;
        }
        cir.setReturnValue(DefaultRandomPos.getPos(mob, horizontal, vertical));
    }
}

package com.yourname.modname.mixin;

import com.yourname.modname.config.FeatureFlags;
import com.yourname.modname.config.ModFeature;
import com.yourname.modname.config.Tunable;
import com.yourname.modname.config.Tuning;

import net.minecraft.world.entity.monster.Creeper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Creeper explosions: smaller while creeperSmallerExplosion is on, and incendiary while
 * creeperIncendiaryExplosion is on. Both change the arguments of the creeper's own explode call.
 */
@Mixin(Creeper.class)
public abstract class CreeperExplosionMixin {
    private static final String EXPLODE =
            "Lnet/minecraft/server/level/ServerLevel;explode(Lnet/minecraft/world/entity/Entity;DDDFZ)V";

    /**
     * The radius handed in already carries the charged doubling, so a charged creeper's explosion
     * stays twice an uncharged one's: at 0.5, 3 becomes 1.5 and a charged 6 becomes 3.
     */
    @ModifyArg(method = "explodeCreeper", at = @At(value = "INVOKE", target = EXPLODE), index = 4)
    private float realisticwater$smallerRadius(float radius) {
        if (!FeatureFlags.isEnabled(ModFeature.CREEPER_SMALLER_EXPLOSION)) return radius;
        return radius * Tuning.getFloat(Tunable.CREEPER_EXPLOSION_RADIUS_MULTIPLIER);
    }

    /** Asks the explosion for fire; with mobGriefing off the explosion touches no blocks, so none is set. */
    @ModifyArg(method = "explodeCreeper", at = @At(value = "INVOKE", target = EXPLODE), index = 5)
    private boolean realisticwater$incendiary(boolean fire) {
        return fire || FeatureFlags.isEnabled(ModFeature.CREEPER_INCENDIARY_EXPLOSION);
    }
}

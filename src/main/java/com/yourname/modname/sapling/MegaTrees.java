package com.yourname.modname.sapling;

import com.yourname.modname.RealisticWater;
import com.yourname.modname.config.FeatureFlags;
import com.yourname.modname.config.ModFeature;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

import org.jspecify.annotations.Nullable;

/**
 * The giant tree variants, wired in only under {@link ModFeature#MEGA_CHERRY}.
 */
public final class MegaTrees {

    /**
     * Names the feature only. The key resolves against the configured feature registry under this
     * mod's id.
     */
    public static final ResourceKey<ConfiguredFeature<?, ?>> MEGA_CHERRY = ResourceKey
            .create(Registries.CONFIGURED_FEATURE, RealisticWater.id("mega_cherry"));

    private MegaTrees() {
    }

    /**
     * The extra mega tree feature for the named grower, or null when it has none. Only cherry has one, and only while
     * its feature flag is enabled.
     */
    @Nullable
    public static ResourceKey<ConfiguredFeature<?, ?>>
            addedMegaFor(String growerName) {
        // The match on "cherry" is exact and case-sensitive. The flag is read on each call, so
        // toggling it takes effect on the next grow.
        return growerName.equals("cherry") && FeatureFlags.isEnabled(
                ModFeature.MEGA_CHERRY) ? MEGA_CHERRY : null;
    }
}

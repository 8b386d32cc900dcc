package com.yourname.modname.mixin;

import com.yourname.modname.airswim.AirSwimmers;
import com.yourname.modname.debug.DebugMetrics;
import com.yourname.modname.worldgen.MobSpawnStats;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.biome.Biome;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * While debug metrics are enabled, records every natural spawn (biome + entity type) into
 * {@link MobSpawnStats}, and counts natural spawns of an {@link AirSwimmers air-swimming} mob
 * outside of any fluid.
 */
@Mixin(value = Mob.class)
public abstract class MobSpawnTrackerMixin {
    /**
     * At RETURN, a spawn is recorded only after finalizeSpawn completes normally.
     */
    @Inject(method = "finalizeSpawn", at = @At("RETURN"))
    private void realisticwater$trackSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                           EntitySpawnReason reason, @Nullable SpawnGroupData spawnGroupData,
                                           CallbackInfoReturnable<SpawnGroupData> cir) {
        // Only natural spawns, and only while debug metrics are on.
        if (!DebugMetrics.isEnabled() || reason != EntitySpawnReason.NATURAL) return;

        Mob self = (Mob) (Object) this;
        BlockPos pos = self.blockPosition();

        // An air-swimmer counts when the fluid state at its block position is empty.
        if (AirSwimmers.isSwimmer(self) && level.getFluidState(pos).isEmpty()) {
            DebugMetrics.count(DebugMetrics.Counter.AIR_SWIM_SPAWNS);
        }

        Holder<Biome> biome = level.getBiome(pos);
        // Biomes without a registry key are recorded as "unknown".
        String biomePath = biome.unwrapKey().map(key -> key.identifier().getPath()).orElse("unknown");
        // Only the paths are kept, so identical paths from different namespaces share one entry
        // for both biome and entity type.
        MobSpawnStats.record(biomePath, BuiltInRegistries.ENTITY_TYPE.getKey(self.getType()).getPath());
    }
}

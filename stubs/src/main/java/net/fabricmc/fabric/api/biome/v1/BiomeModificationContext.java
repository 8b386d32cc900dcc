// Stand-in for Fabric API's BiomeModificationContext, written for this project: changes one biome.
package net.fabricmc.fabric.api.biome.v1;

import java.util.List;

import net.minecraft.util.random.Weighted;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;

public final class BiomeModificationContext {
    private final Biome biome;

    public BiomeModificationContext(Biome biome) {
        this.biome = biome;
    }

    public MobSpawnSettingsContext getMobSpawnSettings() {
        MobSpawnSettings settings = biome.getMobSettings();
        return new MobSpawnSettingsContext() {
            @Override
            public List<Weighted<MobSpawnSettings.SpawnerData>> getMobs(MobCategory category) {
                return List.copyOf(settings.getMobs(category));
            }

            @Override
            public void addSpawn(MobCategory category, MobSpawnSettings.SpawnerData data, int weight) {
                settings.addSpawn(category, data, weight);
            }
        };
    }

    public interface MobSpawnSettingsContext {
        List<Weighted<MobSpawnSettings.SpawnerData>> getMobs(MobCategory category);

        void addSpawn(MobCategory category, MobSpawnSettings.SpawnerData data, int weight);
    }
}

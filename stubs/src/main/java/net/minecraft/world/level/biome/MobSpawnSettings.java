// Stand-in for Minecraft's MobSpawnSettings, written for this project: a biome's weighted spawn rows by category.
package net.minecraft.world.level.biome;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.util.RandomSource;
import net.minecraft.util.random.Weighted;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public class MobSpawnSettings {
    public record SpawnerData(EntityType<?> type, int minCount, int maxCount) {
    }

    private final Map<MobCategory, List<Weighted<SpawnerData>>> spawners = new EnumMap<>(MobCategory.class);

    public List<Weighted<SpawnerData>> getMobs(MobCategory category) {
        return spawners.computeIfAbsent(category, c -> new ArrayList<>());
    }

    public MobSpawnSettings addSpawn(MobCategory category, SpawnerData data, int weight) {
        getMobs(category).add(new Weighted<>(data, weight));
        return this;
    }

    /** One row of the category picked by weight, or null when it has none. */
    public SpawnerData pick(MobCategory category, RandomSource random) {
        List<Weighted<SpawnerData>> rows = getMobs(category);
        int total = rows.stream().mapToInt(Weighted::weight).sum();
        if (total <= 0) return null;
        int roll = random.nextInt(total);
        for (Weighted<SpawnerData> row : rows) {
            roll -= row.weight();
            if (roll < 0) return row.value();
        }
        return null;
    }
}

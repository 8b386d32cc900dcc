// Stand-in for Minecraft's Biomes, written for this project: plains, a desert where no rain falls, and the
// nether. The overworld lays them out in bands 256 blocks wide along x: one band in four is desert.
package net.minecraft.world.level.biome;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.MobCategory;

public final class Biomes {
    public static final ResourceKey<Biome> PLAINS = key("plains");
    public static final ResourceKey<Biome> DESERT = key("desert");
    public static final ResourceKey<Biome> NETHER_WASTES = key("nether_wastes");

    private Biomes() {
    }

    private static ResourceKey<Biome> key(String path) {
        return ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace(path));
    }

    public static ResourceKey<Biome> overworldAt(int x) {
        return Math.floorMod(x >> 8, 4) == 1 ? DESERT : PLAINS;
    }

    /**
     * Minecraft's biomes hold more rows than these, such as skeletons, pigs and horses in plains,
     * husks in the desert and zombified piglins in the nether wastes.
     */
    public static void bootstrap(Registry<Biome> registry) {
        registry.register(PLAINS.identifier(), new Biome(true, new MobSpawnSettings()
                .addSpawn(MobCategory.CREATURE, new MobSpawnSettings.SpawnerData(EntityTypes.SHEEP, 2, 4), 12)
                .addSpawn(MobCategory.CREATURE, new MobSpawnSettings.SpawnerData(EntityTypes.COW, 2, 4), 8)
                .addSpawn(MobCategory.MONSTER, new MobSpawnSettings.SpawnerData(EntityTypes.ZOMBIE, 2, 4), 100)
                .addSpawn(MobCategory.MONSTER, new MobSpawnSettings.SpawnerData(EntityTypes.SPIDER, 2, 4), 100)
                .addSpawn(MobCategory.MONSTER, new MobSpawnSettings.SpawnerData(EntityTypes.CREEPER, 2, 4), 100)
                .addSpawn(MobCategory.WATER_AMBIENT, new MobSpawnSettings.SpawnerData(EntityTypes.COD, 3, 6), 15)
                .addSpawn(MobCategory.WATER_CREATURE, new MobSpawnSettings.SpawnerData(EntityTypes.SQUID, 1, 4), 2)));
        registry.register(DESERT.identifier(), new Biome(false, new MobSpawnSettings()
                .addSpawn(MobCategory.MONSTER, new MobSpawnSettings.SpawnerData(EntityTypes.ZOMBIE, 2, 4), 100)
                .addSpawn(MobCategory.MONSTER, new MobSpawnSettings.SpawnerData(EntityTypes.SPIDER, 2, 4), 100)));
        registry.register(NETHER_WASTES.identifier(), new Biome(false, new MobSpawnSettings()
                .addSpawn(MobCategory.MONSTER, new MobSpawnSettings.SpawnerData(EntityTypes.GHAST, 1, 1), 50)));
    }
}

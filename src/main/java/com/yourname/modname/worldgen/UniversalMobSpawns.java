/*
 * register adds one biome modification that runs addMissingSpawns for every biome in the ADDITIONS
 * phase. For each biome the callback walks ENTRIES in order and resolves each path in the default
 * namespace. It skips types absent from the registry and types the biome already lists under the
 * same category. Every other type gets a new row with the entry's group sizes and either the
 * normal or the boss weight. Both weights come from Tuning when the callback runs, not when
 * register is called.
 */
package com.yourname.modname.worldgen;

import com.yourname.modname.RealisticWater;
import com.yourname.modname.config.Tunable;
import com.yourname.modname.config.Tuning;

import net.fabricmc.fabric.api.biome.v1.BiomeModificationContext;
import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.fabricmc.fabric.api.biome.v1.ModificationPhase;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.random.Weighted;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.MobSpawnSettings;

/**
 * Adds every listed mob type to every biome's spawn list in its category.
 * <p>
 * This is additive: rows that already exist for a type keep their own weight and group size; a row is only
 * added for (biome, category, type) combinations nothing else covers. Listed types missing from the registry
 * are skipped.
 */
public final class UniversalMobSpawns {
    /** One mob type to add: the category it spawns under, its group size, and whether it uses the boss weight. */
    private record Entry(MobCategory category, String path, int minGroupSize, int maxGroupSize, boolean boss) {}

    /**
     * Iteration order of the callback. The existing-row check looks only inside the entry's own
     * category, so a type that a biome lists under another category still gets a row here. Boss
     * entries always spawn in groups of exactly one.
     */
    private static final Entry[] ENTRIES = {
            entry(MobCategory.CREATURE, "cat", 1, 2),
            entry(MobCategory.CREATURE, "mule", 1, 2),
            entry(MobCategory.CREATURE, "happy_ghast", 1, 1),
            entry(MobCategory.CREATURE, "skeleton_horse", 1, 1),
            entry(MobCategory.CREATURE, "allay", 1, 1),
            entry(MobCategory.CREATURE, "bee", 2, 3),
            entry(MobCategory.CREATURE, "sniffer", 1, 1),
            entry(MobCategory.CREATURE, "tadpole", 2, 4),
            entry(MobCategory.MONSTER, "creaking", 1, 1),
            entry(MobCategory.MONSTER, "camel_husk", 1, 1),
            entry(MobCategory.MONSTER, "endermite", 1, 2),
            entry(MobCategory.MONSTER, "silverfish", 2, 4),
            entry(MobCategory.MONSTER, "wither_skeleton", 2, 4),
            entry(MobCategory.MONSTER, "blaze", 1, 2),
            entry(MobCategory.MONSTER, "breeze", 1, 1),
            entry(MobCategory.MONSTER, "zoglin", 2, 4),
            entry(MobCategory.MONSTER, "guardian", 1, 2),
            entry(MobCategory.MONSTER, "zombie_nautilus", 1, 1),
            entry(MobCategory.MONSTER, "piglin_brute", 1, 1),
            // Bosses use the separate boss weight
            boss(MobCategory.MONSTER, "wither"),
            boss(MobCategory.MONSTER, "ender_dragon"),
            boss(MobCategory.MONSTER, "warden"),
            boss(MobCategory.MONSTER, "elder_guardian"),
            boss(MobCategory.MONSTER, "giant"),
            entry(MobCategory.AMBIENT, "bat", 8, 8),
            entry(MobCategory.AXOLOTLS, "axolotl", 4, 6),
            entry(MobCategory.CREATURE, "armadillo", 2, 3),
            entry(MobCategory.CREATURE, "camel", 1, 1),
            entry(MobCategory.CREATURE, "chicken", 4, 4),
            entry(MobCategory.CREATURE, "cow", 4, 4),
            entry(MobCategory.CREATURE, "donkey", 1, 1),
            entry(MobCategory.CREATURE, "fox", 2, 4),
            entry(MobCategory.CREATURE, "frog", 2, 5),
            entry(MobCategory.CREATURE, "goat", 1, 3),
            entry(MobCategory.CREATURE, "horse", 2, 6),
            entry(MobCategory.CREATURE, "llama", 4, 4),
            entry(MobCategory.CREATURE, "mooshroom", 4, 8),
            entry(MobCategory.CREATURE, "panda", 1, 2),
            entry(MobCategory.CREATURE, "parrot", 1, 2),
            entry(MobCategory.CREATURE, "pig", 4, 4),
            entry(MobCategory.CREATURE, "polar_bear", 1, 2),
            entry(MobCategory.CREATURE, "rabbit", 2, 3),
            entry(MobCategory.CREATURE, "sheep", 4, 4),
            entry(MobCategory.CREATURE, "strider", 1, 2),
            entry(MobCategory.CREATURE, "turtle", 2, 5),
            entry(MobCategory.CREATURE, "wolf", 2, 4),
            entry(MobCategory.MONSTER, "bogged", 4, 4),
            entry(MobCategory.MONSTER, "cave_spider", 1, 1),
            entry(MobCategory.MONSTER, "creeper", 4, 4),
            entry(MobCategory.MONSTER, "drowned", 1, 1),
            entry(MobCategory.MONSTER, "enderman", 1, 1),
            entry(MobCategory.MONSTER, "ghast", 4, 4),
            entry(MobCategory.MONSTER, "hoglin", 3, 4),
            entry(MobCategory.MONSTER, "husk", 4, 4),
            entry(MobCategory.MONSTER, "magma_cube", 2, 5),
            entry(MobCategory.MONSTER, "ocelot", 1, 1),
            entry(MobCategory.MONSTER, "parched", 4, 4),
            entry(MobCategory.MONSTER, "piglin", 4, 4),
            entry(MobCategory.MONSTER, "skeleton", 4, 4),
            entry(MobCategory.MONSTER, "slime", 4, 4),
            entry(MobCategory.MONSTER, "spider", 4, 4),
            entry(MobCategory.MONSTER, "stray", 4, 4),
            entry(MobCategory.MONSTER, "sulfur_cube", 2, 4),
            entry(MobCategory.MONSTER, "witch", 1, 1),
            entry(MobCategory.MONSTER, "zombie", 4, 4),
            entry(MobCategory.MONSTER, "zombie_horse", 1, 1),
            entry(MobCategory.MONSTER, "zombie_villager", 1, 1),
            entry(MobCategory.MONSTER, "zombified_piglin", 4, 4),
            // Water creatures
            entry(MobCategory.UNDERGROUND_WATER_CREATURE, "glow_squid", 4, 6),
            entry(MobCategory.WATER_AMBIENT, "cod", 3, 6),
            entry(MobCategory.WATER_AMBIENT, "pufferfish", 1, 3),
            entry(MobCategory.WATER_AMBIENT, "salmon", 1, 5),
            entry(MobCategory.WATER_AMBIENT, "tropical_fish", 8, 8),
            entry(MobCategory.WATER_CREATURE, "dolphin", 1, 2),
            entry(MobCategory.WATER_CREATURE, "nautilus", 1, 1),
            entry(MobCategory.WATER_CREATURE, "squid", 1, 2),
    };

    /**
     * Holds only static members, so it is never instantiated.
     */
    private UniversalMobSpawns() {}

    /**
     * Registers the modification under a mod-namespaced id; the callback itself runs later, once
     * per selected biome, when Fabric applies biome modifications.
     */
    public static void register() {
        BiomeModifications.create(RealisticWater.id("universal_mob_spawns"))
                .add(ModificationPhase.ADDITIONS, BiomeSelectors.all(), UniversalMobSpawns::addMissingSpawns);
    }

    private static void addMissingSpawns(BiomeModificationContext context) {
        // Read once per biome callback, so a change to the tuning after biomes are modified does
        // not alter rows already added.
        int weight = Tuning.getInt(Tunable.UNIVERSAL_SPAWNS_WEIGHT);
        int bossWeight = Tuning.getInt(Tunable.UNIVERSAL_SPAWNS_BOSS_WEIGHT);
        BiomeModificationContext.MobSpawnSettingsContext spawnSettings = context.getMobSpawnSettings();
        for (Entry entry : ENTRIES) {
            // An unknown id gives an empty Optional, and orElse(null) turns that into a skip
            // rather than an exception.
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getOptional(
                    Identifier.withDefaultNamespace(entry.path())).orElse(null);
            // Existing rows win. For example, a biome that already spawns cow under CREATURE keeps
            // its own weight and group size, and no second cow row is added.
            if (type == null || alreadySpawns(spawnSettings, entry.category(), type)) continue;
            // The boss flag alone decides which weight the new row gets; the group sizes come
            // straight from the entry.
            spawnSettings.addSpawn(entry.category(),
                    new MobSpawnSettings.SpawnerData(type, entry.minGroupSize(), entry.maxGroupSize()),
                    entry.boss() ? bossWeight : weight);
        }
    }

    /** Matches by exact entity type, not by identifier. */
    private static boolean alreadySpawns(BiomeModificationContext.MobSpawnSettingsContext spawnSettings,
                                         MobCategory category, EntityType<?> type) {
        // Compares entity type instances by reference, which works because each registered type
        // exists as a single instance in the registry.
        for (Weighted<MobSpawnSettings.SpawnerData> existing : spawnSettings.getMobs(category)) {
            if (existing.value().type() == type) return true;
        }
        // An empty list for the category means nothing covers the type, so it is added.
        return false;
    }

    /**
     * Builds an ordinary entry that always uses the normal weight.
     */
    private static Entry entry(MobCategory category, String path, int minGroupSize, int maxGroupSize) {
        return new Entry(category, path, minGroupSize, maxGroupSize, false);
    }

    /**
     * Fixes the group size at one and marks the entry to use the boss weight.
     */
    private static Entry boss(MobCategory category, String path) {
        return new Entry(category, path, 1, 1, true);
    }
}

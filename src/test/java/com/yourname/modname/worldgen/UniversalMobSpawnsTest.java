/*
 * Checks that the universalMobSpawns job, with skyCanopy and skyOreClusters off, adds spawn rows
 * to every biome of the started server while leaving the rows each biome already had untouched.
 * Setup writes the flags and tuning weights, registers one extra monster type, then starts the
 * server once for the whole class. The test reads the server's biome registry and a separately
 * loaded one, which serves as the before state. For each biome and mob category, it checks that
 * the old rows form an unchanged prefix and that the rows after it are exactly one per listed type
 * of that category not already present.
 */
package com.yourname.modname.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.yourname.modname.TestGame;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.random.Weighted;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 31 (universalMobSpawns): every biome's spawn lists after the world loads. */
class UniversalMobSpawnsTest {
    /**
     * Kept so the expected rows can give this type the boss weight of 2 instead of the flat 7.
     */
    private static EntityType<Monster> warden;
    private static MinecraftServer server;

    @BeforeAll
    static void start() throws Exception {
        TestGame.newGameDir();
        TestGame.setFlags(Map.of("universalMobSpawns", true, "skyCanopy", false, "skyOreClusters", false));
        // These two values are the weights the test later expects: 7 for each added row and 2 for
        // the boss type's row.
        TestGame.setTuning(Map.of("universalSpawns.weight", 7, "universalSpawns.bossWeight", 2));
        // A boss type the stand-in's game lacks, registered as another mod would, to see the boss weight.
        warden = BuiltInRegistries.ENTITY_TYPE.register(Identifier.withDefaultNamespace("warden"),
                new EntityType<>(Monster::new, MobCategory.MONSTER, 0.9F, 2.9F));
        // Started only after the registration above, since the test expects warden rows in the
        // loaded biomes.
        server = TestGame.startServer();
    }

    @Test
    void everyBiomeGetsEveryListedTypeTheRegistryHasAtTheFlatWeightAndKeepsItsNativeRows() {
        // The listed types the registry holds, in the category the list gives them.
        Map<EntityType<?>, MobCategory> listed = new HashMap<>(Map.of(EntityTypes.COD, MobCategory.WATER_AMBIENT,
                EntityTypes.SALMON, MobCategory.WATER_AMBIENT, EntityTypes.TROPICAL_FISH, MobCategory.WATER_AMBIENT,
                EntityTypes.SQUID, MobCategory.WATER_CREATURE, EntityTypes.DOLPHIN, MobCategory.WATER_CREATURE,
                EntityTypes.AXOLOTL, MobCategory.AXOLOTLS, EntityTypes.COW, MobCategory.CREATURE,
                EntityTypes.SHEEP, MobCategory.CREATURE, EntityTypes.CREEPER, MobCategory.MONSTER));
        // Map.of takes at most ten pairs and returns an immutable map, so the fifteen listed types
        // are spread over a HashMap copy of nine and a putAll of six.
        listed.putAll(Map.of(EntityTypes.ZOMBIE, MobCategory.MONSTER, EntityTypes.SPIDER, MobCategory.MONSTER,
                EntityTypes.CAVE_SPIDER, MobCategory.MONSTER, EntityTypes.SILVERFISH, MobCategory.MONSTER,
                EntityTypes.GHAST, MobCategory.MONSTER, warden, MobCategory.MONSTER));

        Registry<Biome> loaded = server.registryAccess().lookupOrThrow(Registries.BIOME);
        // Its keys drive the loop, so a biome that only the server's registry holds is never
        // checked.
        Registry<Biome> vanilla = RegistryAccess.load().lookupOrThrow(Registries.BIOME);
        int biomes = 0;
        for (Biome before : vanilla) {
            Identifier id = vanilla.getKey(before);
            // orElseThrow fails the test when a biome of the separately loaded registry is missing
            // from the server's.
            Biome after = loaded.getOptional(id).orElseThrow();
            biomes++;
            for (MobCategory category : MobCategory.values()) {
                List<Weighted<MobSpawnSettings.SpawnerData>> own = before.getMobSettings().getMobs(category);
                List<Weighted<MobSpawnSettings.SpawnerData>> now = after.getMobSettings().getMobs(category);
                // Native rows stay as they were, first; one row is added for each listed type not native there.
                assertEquals(own, now.subList(0, own.size()), id + " " + category);
                // Example: if a biome's MONSTER list natively has ZOMBIE and SPIDER, this map gets
                // CREEPER, CAVE_SPIDER, SILVERFISH and GHAST at 7 and warden at 2, which is five
                // rows.
                Map<EntityType<?>, Integer> expected = new HashMap<>();
                listed.forEach((type, in) -> {
                    // A native row of the type at any weight counts, so no row is expected for it;
                    // types listed under another category expect nothing in this one.
                    if (in == category && own.stream().noneMatch(row -> row.value().type() == type)) {
                        expected.put(type, type == warden ? 2 : 7);
                    }
                });
                Map<EntityType<?>, Integer> added = new HashMap<>();
                for (Weighted<MobSpawnSettings.SpawnerData> row : now.subList(own.size(), now.size())) {
                    // Map.put returns the earlier weight when a type was already added, so a
                    // second row for the same type fails here instead of being hidden in the map.
                    assertEquals(null, added.put(row.value().type(), row.weight()), id + " twice: " + row);
                }
                // Map equality catches both a missing type and an unexpected one, but not the
                // order of the added rows.
                assertEquals(expected, added, id + " " + category);
            }
        }
        // Pins the biome count, so an empty registry cannot let the loop pass without checking
        // anything.
        assertEquals(3, biomes);
    }
}

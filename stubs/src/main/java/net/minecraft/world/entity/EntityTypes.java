// Stand-in for Minecraft's entity types, written for this project: the ones the mod names or that live in
// the stand-in's biomes, registered in BuiltInRegistries.ENTITY_TYPE.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.AgeableWaterCreature;
import net.minecraft.world.entity.animal.fish.WaterAnimal;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Silverfish;

/**
 * Zombie, spider and cave spider all share Monster here, and the fish share WaterAnimal, while
 * Minecraft gives each kind its own class.
 */
public final class EntityTypes {
    public static final EntityType<ServerPlayer> PLAYER = register("player", null, MobCategory.MISC, 0.6F, 1.8F);
    public static final EntityType<WaterAnimal> COD = register("cod", WaterAnimal::new, MobCategory.WATER_AMBIENT, 0.5F, 0.3F);
    public static final EntityType<WaterAnimal> SALMON = register("salmon", WaterAnimal::new, MobCategory.WATER_AMBIENT, 0.7F, 0.4F);
    public static final EntityType<WaterAnimal> TROPICAL_FISH = register("tropical_fish", WaterAnimal::new, MobCategory.WATER_AMBIENT, 0.5F, 0.4F);
    public static final EntityType<AgeableWaterCreature> SQUID = register("squid", AgeableWaterCreature::new, MobCategory.WATER_CREATURE, 0.8F, 0.8F);
    public static final EntityType<AgeableWaterCreature> DOLPHIN = register("dolphin", AgeableWaterCreature::new, MobCategory.WATER_CREATURE, 0.9F, 0.6F);
    public static final EntityType<PathfinderMob> AXOLOTL = register("axolotl", PathfinderMob::new, MobCategory.AXOLOTLS, 0.75F, 0.42F);
    public static final EntityType<PathfinderMob> COW = register("cow", PathfinderMob::new, MobCategory.CREATURE, 0.9F, 1.4F);
    public static final EntityType<PathfinderMob> SHEEP = register("sheep", PathfinderMob::new, MobCategory.CREATURE, 0.9F, 1.3F);
    public static final EntityType<Creeper> CREEPER = register("creeper", Creeper::new, MobCategory.MONSTER, 0.6F, 1.7F);
    public static final EntityType<Monster> ZOMBIE = register("zombie", Monster::new, MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<Monster> SPIDER = register("spider", Monster::new, MobCategory.MONSTER, 1.4F, 0.9F);
    public static final EntityType<Monster> CAVE_SPIDER = register("cave_spider", Monster::new, MobCategory.MONSTER, 0.7F, 0.5F);
    public static final EntityType<Silverfish> SILVERFISH = register("silverfish", Silverfish::new, MobCategory.MONSTER, 0.4F, 0.3F);
    /**
     * Ghast is a plain Mob here, without the fire immunity that Minecraft's ghast type has.
     */
    public static final EntityType<Mob> GHAST = register("ghast", Mob::new, MobCategory.MONSTER, 4.0F, 4.0F);

    private EntityTypes() {
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityType.EntityFactory<T> factory,
                                                             MobCategory category, float width, float height) {
        return BuiltInRegistries.ENTITY_TYPE.register(Identifier.withDefaultNamespace(name),
                new EntityType<>(factory, category, width, height));
    }
}

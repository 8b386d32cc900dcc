// Stand-in for Minecraft's SpawnPlacements, written for this project: where each type may stand (on the
// ground, in water, anywhere) and the rule its spawn must pass.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.animal.fish.WaterAnimal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Silverfish;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ServerLevelAccessor;

public final class SpawnPlacements {
    public enum Placement { ON_GROUND, IN_WATER, NO_RESTRICTIONS }

    public interface SpawnPredicate<T extends Entity> {
        boolean test(EntityType<T> type, ServerLevelAccessor level, EntitySpawnReason reason, BlockPos pos, RandomSource random);
    }

    private record Data(Placement placement, SpawnPredicate<?> predicate) {
    }

    private static final Map<EntityType<?>, Data> DATA = new HashMap<>();

    static {
        register(EntityTypes.COD, Placement.IN_WATER, WaterAnimal::checkWaterAnimalSpawnRules);
        register(EntityTypes.SALMON, Placement.IN_WATER, WaterAnimal::checkWaterAnimalSpawnRules);
        register(EntityTypes.TROPICAL_FISH, Placement.IN_WATER, WaterAnimal::checkWaterAnimalSpawnRules);
        register(EntityTypes.SQUID, Placement.IN_WATER, WaterAnimal::checkWaterAnimalSpawnRules);
        register(EntityTypes.DOLPHIN, Placement.IN_WATER, WaterAnimal::checkWaterAnimalSpawnRules);
        // Axolotls use the generic water-animal rule here, while Minecraft gives them their own
        // spawn rule.
        register(EntityTypes.AXOLOTL, Placement.IN_WATER, WaterAnimal::checkWaterAnimalSpawnRules);
        register(EntityTypes.COW, Placement.ON_GROUND, SpawnPlacements::checkAnimalSpawnRules);
        register(EntityTypes.SHEEP, Placement.ON_GROUND, SpawnPlacements::checkAnimalSpawnRules);
        register(EntityTypes.CREEPER, Placement.ON_GROUND, Monster::checkMonsterSpawnRules);
        register(EntityTypes.ZOMBIE, Placement.ON_GROUND, Monster::checkMonsterSpawnRules);
        register(EntityTypes.SPIDER, Placement.ON_GROUND, Monster::checkMonsterSpawnRules);
        register(EntityTypes.CAVE_SPIDER, Placement.ON_GROUND, Monster::checkMonsterSpawnRules);
        register(EntityTypes.SILVERFISH, Placement.ON_GROUND, Silverfish::checkSilverfishSpawnRules);
        // Ghasts use the monster rule here, while Minecraft checks them with a ghast-specific
        // rule.
        register(EntityTypes.GHAST, Placement.NO_RESTRICTIONS, Monster::checkMonsterSpawnRules);
    }

    private SpawnPlacements() {
    }

    private static <T extends Entity> void register(EntityType<T> type, Placement placement, SpawnPredicate<T> predicate) {
        DATA.put(type, new Data(placement, predicate));
    }

    private static boolean checkAnimalSpawnRules(EntityType<?> type, ServerLevelAccessor level, EntitySpawnReason reason,
                                                 BlockPos pos, RandomSource random) {
        // This stub requires exactly a grass block, while Minecraft tests a block tag.
        return level.getBlockState(pos.below()).is(net.minecraft.world.level.block.Blocks.GRASS_BLOCK)
                && level.getMaxLocalRawBrightness(pos) > 8;
    }

    public static boolean isSpawnPositionOk(EntityType<?> type, LevelReader level, BlockPos pos) {
        Data data = DATA.get(type);
        // An unregistered type fails here, while Minecraft treats it as unrestricted.
        if (data == null) return false;
        return switch (data.placement) {
            case ON_GROUND -> level.getBlockState(pos.below()).isSolid() && !level.getBlockState(pos).isSolid()
                    && level.getFluidState(pos).isEmpty() && !level.getBlockState(pos.above()).isSolid();
            case IN_WATER -> level.getFluidState(pos).is(FluidTags.WATER) && !level.getBlockState(pos.above()).isSolid();
            case NO_RESTRICTIONS -> true;
        };
    }

    @SuppressWarnings("unchecked")
    public static <T extends Entity> boolean checkSpawnRules(EntityType<T> type, ServerLevelAccessor level, EntitySpawnReason reason,
                                                             BlockPos pos, RandomSource random) {
        Data data = DATA.get(type);
        // An unregistered type fails here, while Minecraft lets it pass.
        return data != null && ((SpawnPredicate<T>) data.predicate).test(type, level, reason, pos, random);
    }
}

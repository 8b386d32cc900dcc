// Stand-in for Minecraft's Mob, written for this project: an entity that spawns under rules.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ServerLevelAccessor;

public class Mob extends Entity {
    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    /** Called once as the mob enters the level; hands the group's data to the next of the group. */
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason,
                                        SpawnGroupData spawnGroupData) {
        return spawnGroupData;
    }

    /** Nothing solid stands where the mob's box would be. */
    public boolean checkSpawnObstruction(LevelReader level) {
        return level.noCollision(getBoundingBox());
    }

    /** The ground rule every mob shares: something solid to stand on. */
    public static boolean checkMobSpawnRules(EntityType<? extends Mob> type, LevelAccessor level, EntitySpawnReason reason,
                                             BlockPos pos, RandomSource random) {
        return level.getBlockState(pos.below()).isSolid();
    }
}

// Stand-in for Minecraft's NaturalSpawner, written for this project: each tick, a chunk under a
// category's cap tries one group of that category at a random spot of the chunk, picked from the biome's
// spawn rows, away from players, where the type may stand and its rule allows.
package net.minecraft.world.level;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;

public final class NaturalSpawner {
    /** No mob spawns this close to a player. */
    private static final double MIN_PLAYER_DISTANCE = 24.0;
    /** Caps are given per this many loaded chunks (17x17). */
    private static final int CAP_CHUNKS = 289;
    /** Friendly mobs try only once in this many ticks. */
    private static final int FRIENDLY_INTERVAL = 400;
    private static final int TRIES_PER_GROUP = 8;

    public interface SpawnPredicate {
        boolean test(EntityType<?> type, BlockPos pos, LevelChunk chunk);
    }

    public interface AfterSpawnCallback {
        void run(Mob mob, LevelChunk chunk);
    }

    private NaturalSpawner() {
    }

    /** Mob counts by category, against the caps for this many chunks. */
    public static final class SpawnState {
        private final Map<MobCategory, Integer> counts = new EnumMap<>(MobCategory.class);
        private final int chunks;

        public SpawnState(ServerLevel level, int chunks) {
            this.chunks = chunks;
            for (Entity entity : level.getAllEntities()) {
                counts.merge(entity.getType().getCategory(), 1, Integer::sum);
            }
        }

        public boolean canSpawn(MobCategory category) {
            return counts.getOrDefault(category, 0) < category.getMaxInstancesPerChunk() * chunks / CAP_CHUNKS;
        }

        void afterSpawn(Mob mob, LevelChunk chunk) {
            counts.merge(mob.getType().getCategory(), 1, Integer::sum);
        }
    }

    public static void spawnForChunk(ServerLevel level, LevelChunk chunk, SpawnState state) {
        for (MobCategory category : MobCategory.values()) {
            if (category == MobCategory.MISC || !state.canSpawn(category)) continue;
            if (category == MobCategory.MONSTER && level.getDifficulty() == Difficulty.PEACEFUL) continue;
            if (category.isFriendly() && level.getGameTime() % FRIENDLY_INTERVAL != 0) continue;
            spawnCategoryForChunk(category, level, chunk, (type, pos, c) -> state.canSpawn(type.getCategory()), state::afterSpawn);
        }
    }

    public static void spawnCategoryForChunk(MobCategory category, ServerLevel level, LevelChunk chunk,
                                             SpawnPredicate filter, AfterSpawnCallback callback) {
        RandomSource random = level.getRandom();
        int x = chunk.getPos().getMinBlockX() + random.nextInt(16);
        int z = chunk.getPos().getMinBlockZ() + random.nextInt(16);
        int top = chunk.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) + 1;
        int y = Mth.randomBetweenInclusive(random, level.getMinY(), Math.min(top, level.getMaxY()));
        spawnCategoryForPosition(category, level, chunk, new BlockPos(x, y, z), filter, callback);
    }

    public static void spawnCategoryForPosition(MobCategory category, ServerLevel level, LevelChunk chunk, BlockPos pos,
                                                SpawnPredicate filter, AfterSpawnCallback callback) {
        // Minecraft skips a spot whose block conducts redstone, not one that is solid.
        if (level.getBlockState(pos).isSolid()) return;
        RandomSource random = level.getRandom();
        MobSpawnSettings.SpawnerData row = level.getBiome(pos).value().getMobSettings().pick(category, random);
        if (row == null) return;
        int size = row.minCount() + random.nextInt(row.maxCount() - row.minCount() + 1);
        int placed = 0;
        // Minecraft makes up to three attempts, each with its own group, walking each spot by
        // random steps from the last; this stub picks one group and up to eight spots within three
        // blocks of the start.
        for (int i = 0; i < TRIES_PER_GROUP && placed < size; i++) {
            BlockPos at = pos.offset(random.nextInt(7) - 3, 0, random.nextInt(7) - 3);
            double cx = at.getX() + 0.5, cz = at.getZ() + 0.5;
            if (level.getNearestPlayer(cx, at.getY(), cz, MIN_PLAYER_DISTANCE, false) != null) continue;
            if (!SpawnPlacements.isSpawnPositionOk(row.type(), level, at) || !filter.test(row.type(), at, chunk)
                    || !SpawnPlacements.checkSpawnRules(row.type(), level, EntitySpawnReason.NATURAL, at, random)) {
                continue;
            }
            if (!(row.type().create(level, EntitySpawnReason.NATURAL) instanceof Mob mob)) return;
            mob.snapTo(cx, at.getY(), cz, random.nextFloat() * 360.0F, 0.0F);
            // Minecraft also asks the mob's own checkSpawnRules here; this stub tests obstruction
            // only.
            if (!mob.checkSpawnObstruction(level)) continue;
            mob.finalizeSpawn(level, level.getCurrentDifficultyAt(at), EntitySpawnReason.NATURAL, null);
            level.addFreshEntityWithPassengers(mob);
            callback.run(mob, chunk);
            placed++;
        }
    }
}

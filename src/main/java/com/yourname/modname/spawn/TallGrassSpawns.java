package com.yourname.modname.spawn;

import com.yourname.modname.config.FeatureFlags;
import com.yourname.modname.config.ModFeature;
import com.yourname.modname.config.Tunable;
import com.yourname.modname.config.Tuning;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Extra natural spawn attempts for creepers and arthropods inside tall grass.
 *
 * <ol>
 *   <li>Attempts are rolled per chunk against configured percentages, never on peaceful.</li>
 *   <li>The spawn position is tall grass in a random column of the chunk, taken from just below
 *       the world surface.</li>
 *   <li>The vanilla spawn predicate, placement and spawn rules still apply.</li>
 *   <li>No spawn within {@value #MIN_DISTANCE_FROM_PLAYERS} blocks of any player or of the world
 *       spawn point.</li>
 * </ol>
 */
public final class TallGrassSpawns {
    /**
     * Used both as the player search radius and as the minimum distance from the world spawn
     * point.
     */
    private static final int MIN_DISTANCE_FROM_PLAYERS = 24;
    private static final List<EntityType<? extends Mob>> ARTHROPODS =
            List.of(EntityTypes.SPIDER, EntityTypes.CAVE_SPIDER, EntityTypes.SILVERFISH);

    private TallGrassSpawns() {}

    /** Creepers and spiders bypass the light rule when their tall-grass feature is enabled. */
    public static boolean ignoresLight(EntityType<?> type) {
        // Silverfish are not covered here; they have a separate switch.
        if (type == EntityTypes.CREEPER) return FeatureFlags.isEnabled(ModFeature.CREEPER_TALL_GRASS_SPAWNS);
        return (type == EntityTypes.SPIDER || type == EntityTypes.CAVE_SPIDER)
                && FeatureFlags.isEnabled(ModFeature.ARTHROPOD_TALL_GRASS_SPAWNS);
    }

    /** Whether silverfish may spawn in tall grass. */
    public static boolean silverfishInTallGrass() {
        return FeatureFlags.isEnabled(ModFeature.ARTHROPOD_TALL_GRASS_SPAWNS);
    }

    /** Runs the tall-grass spawn attempts for one chunk. */
    public static void runAttempts(ServerLevel level, LevelChunk chunk,
                                   NaturalSpawner.SpawnPredicate filter,
                                   NaturalSpawner.AfterSpawnCallback callback) {
        // Peaceful returns before any random draw, so no attempt is rolled on that difficulty.
        if (level.getDifficulty() == Difficulty.PEACEFUL) return;
        RandomSource random = level.getRandom();

        // The roll happens only while the feature is enabled; with percent 15, nextInt(100) < 15
        // succeeds 15 times in 100. Percent 0 never attempts and 100 always does.
        if (FeatureFlags.isEnabled(ModFeature.CREEPER_TALL_GRASS_SPAWNS)
                && random.nextInt(100) < Tuning.getInt(Tunable.CREEPER_TALL_GRASS_ATTEMPT_PERCENT)) {
            attempt(EntityTypes.CREEPER, level, chunk, filter, callback);
        }
        if (FeatureFlags.isEnabled(ModFeature.ARTHROPOD_TALL_GRASS_SPAWNS)
                && random.nextInt(100) < Tuning.getInt(Tunable.ARTHROPOD_TALL_GRASS_ATTEMPT_PERCENT)) {
            // Uniform pick, each of the three types one chance in three.
            EntityType<? extends Mob> type = ARTHROPODS.get(random.nextInt(ARTHROPODS.size()));
            attempt(type, level, chunk, filter, callback);
        }
    }

    private static void attempt(EntityType<? extends Mob> type, ServerLevel level, LevelChunk chunk,
                                NaturalSpawner.SpawnPredicate filter,
                                NaturalSpawner.AfterSpawnCallback callback) {
        RandomSource random = level.getRandom();
        int x = chunk.getPos().getMinBlockX() + random.nextInt(16);
        int z = chunk.getPos().getMinBlockZ() + random.nextInt(16);
        // WORLD_SURFACE gives the height just above the topmost non-air block, so surfaceY - 1 is
        // the top block and surfaceY - 2 the one beneath it.
        int surfaceY = chunk.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);

        // Prefer the block two below the surface, otherwise the topmost block.
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, surfaceY - 2, z);
        if (!level.getBlockState(pos).is(Blocks.TALL_GRASS)) {
            pos.setY(surfaceY - 1);
            if (!level.getBlockState(pos).is(Blocks.TALL_GRASS)) return;
            if (level.getBlockState(pos.below()).is(Blocks.TALL_GRASS)) return;
        }
        // Immutable copy of pos, used by every check and the spawn below.
        BlockPos spawnPos = pos.immutable();

        // Block centre, used for the player search and the final mob position.
        double cx = spawnPos.getX() + 0.5;
        double cz = spawnPos.getZ() + 0.5;
        if (!filter.test(type, spawnPos, chunk)) return;
        // Any player within 24 blocks of the centre, measured at the block's Y, cancels the
        // attempt.
        if (level.getNearestPlayer(cx, spawnPos.getY(), cz, MIN_DISTANCE_FROM_PLAYERS, false) != null) return;
        // Squared distance against 24 * 24 = 576 avoids a square root.
        if (level.getRespawnData().pos().distSqr(spawnPos)
                < MIN_DISTANCE_FROM_PLAYERS * MIN_DISTANCE_FROM_PLAYERS) return; // world spawn point

        if (!SpawnPlacements.isSpawnPositionOk(type, level, spawnPos)) return;
        if (!SpawnPlacements.checkSpawnRules(type, level, EntitySpawnReason.NATURAL, spawnPos, random)) return;

        // create can return null, in which case nothing spawns.
        Mob mob = type.create(level, EntitySpawnReason.NATURAL);
        if (mob == null) return;
        // Random yaw in 0 to 360 degrees and level pitch. The mob must be positioned before the
        // obstruction check, which tests it where it stands.
        mob.snapTo(cx, spawnPos.getY(), cz, random.nextFloat() * 360.0F, 0.0F);
        if (!mob.checkSpawnObstruction(level)) return;
        mob.finalizeSpawn(level, level.getCurrentDifficultyAt(spawnPos), EntitySpawnReason.NATURAL, null);
        // The callback runs only for a mob that was actually added.
        if (level.tryAddFreshEntityWithPassengers(mob)) {
            callback.run(mob, chunk);
        }
    }
}

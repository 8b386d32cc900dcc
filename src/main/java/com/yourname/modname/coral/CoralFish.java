package com.yourname.modname.coral;

import com.yourname.modname.airswim.AirSwimmers;
import com.yourname.modname.config.FeatureFlags;
import com.yourname.modname.config.ModFeature;
import com.yourname.modname.config.Tunable;
import com.yourname.modname.config.Tuning;

import it.unimi.dsi.fastutil.longs.Long2LongOpenHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.animal.AgeableWaterCreature;
import net.minecraft.world.entity.animal.fish.WaterAnimal;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;

/**
 * Coral fish schools: every so often a coral block that sits out of water releases a school
 * of fish into the open air beside it. Only active while both the coral fish schools feature
 * and {@code AirSwimmers} are enabled.
 *
 * <p>Two things keep schools from flooding the reef: a per-spot pause after each
 * release and the local swimmer census, which caps schools near
 * {@link Tunable#CORAL_MAX_FISH_NEARBY} fish.
 */
public final class CoralFish {

    /** Purge the per-spot pause map when it grows past this. */
    private static final int SWEEP_THRESHOLD = 4096;
    /** Blocks around the spot that count towards the local fish census. */
    private static final double NEARBY_RADIUS = 24.0;

    /** Plain tropical fish carry most of the weight, the cold-water species visit too. */
    private static final List<EntityType<? extends Mob>> SPECIES = List.of(
            EntityTypes.TROPICAL_FISH, EntityTypes.TROPICAL_FISH, EntityTypes.TROPICAL_FISH,
            EntityTypes.TROPICAL_FISH, EntityTypes.TROPICAL_FISH, EntityTypes.TROPICAL_FISH,
            EntityTypes.TROPICAL_FISH, EntityTypes.COD, EntityTypes.COD, EntityTypes.SALMON);

    /** Per level, per reef spot: earliest tick at which another school may be released there. */
    private static final Map<ServerLevel, Long2LongOpenHashMap> NEXT_SCHOOL_TICK = new WeakHashMap<>();

    private CoralFish() {
    }

    /** Random-tick hook for a coral block; may release a school when the coral is out of water. */
    public static void onRandomTick(ServerLevel level, BlockPos pos, BlockState state, RandomSource random) {
        if (!FeatureFlags.isEnabled(ModFeature.CORAL_FISH_SCHOOLS) || !AirSwimmers.enabled()
                || !inAir(level, pos, state)) {
            return;
        }
        long gameTime = level.getGameTime();
        // Keyed weakly by level, so the pause map of an unloaded level can be collected.
        Long2LongOpenHashMap pauses = NEXT_SCHOOL_TICK.computeIfAbsent(level, l -> new Long2LongOpenHashMap());
        long spot = pos.asLong();
        // A spot with no entry reads as tick 0, so it is never paused.
        if (pauses.getOrDefault(spot, 0L) > gameTime) {
            return; // a school was just released here, let it spread out
        }
        // This is a 1-in-N roll. For example, N = 12 passes on roughly one random tick in 12.
        if (random.nextInt(Tuning.getInt(Tunable.CORAL_SCHOOL_CHANCE_DENOMINATOR)) != 0) {
            return;
        }

        // Fish are released into an open air block beside the coral, never inside a block.
        List<BlockPos> open = new ArrayList<>();
        for (Direction direction : Direction.values()) {
            BlockPos beside = pos.relative(direction);
            if (level.getBlockState(beside).isAir()) {
                open.add(beside);
            }
        }
        if (open.isEmpty()) {
            return;
        }

        // Census: once this patch is already well stocked, skip the spawn entirely.
        AABB nearby = new AABB(pos).inflate(NEARBY_RADIUS);
        // All swimmers count (fish, squid, dolphins), in a box 49 blocks wide (24 on each side of the coral block).
        if (level.getEntitiesOfClass(WaterAnimal.class, nearby).size()
                + level.getEntitiesOfClass(AgeableWaterCreature.class, nearby).size() >= Tuning.getInt(Tunable.CORAL_MAX_FISH_NEARBY)) {
            return;
        }

        int minSize = Tuning.getInt(Tunable.CORAL_SCHOOL_MIN_SIZE);
        // Raising max to at least min keeps the nextInt bound positive. For example, min 3 and max
        // 6 gives a size of 3 to 6.
        int maxSize = Math.max(minSize, Tuning.getInt(Tunable.CORAL_SCHOOL_MAX_SIZE));
        int size = minSize + random.nextInt(maxSize - minSize + 1);
        BlockPos release = open.get(random.nextInt(open.size()));
        // No pause is recorded when nothing was placed, so the spot may try again on a later tick.
        if (releaseSchool(level, release, size, random) == 0) {
            return;
        }

        int pauseMin = Tuning.getInt(Tunable.CORAL_PAUSE_MIN_SECONDS);
        int pauseMax = Math.max(pauseMin, Tuning.getInt(Tunable.CORAL_PAUSE_MAX_SECONDS));
        // Seconds are converted to ticks at 20 per second. For example, 30 to 60 seconds becomes
        // 600 to 1200 ticks.
        long pause = 20L * (pauseMin + random.nextInt(pauseMax - pauseMin + 1));
        pauses.put(spot, gameTime + pause);

        // The sweep drops only expired pauses. If none have expired, the map stays above the
        // threshold and is swept again on every release.
        if (pauses.size() > SWEEP_THRESHOLD) {
            pauses.long2LongEntrySet().removeIf(entry -> entry.getLongValue() <= gameTime);
        }
    }

    /** True when the coral is neither waterlogged nor touching water on any side. */
    private static boolean inAir(ServerLevel level, BlockPos pos, BlockState state) {
        // Not every coral state has a waterlogged property, so it is checked before being read.
        if (state.hasProperty(BlockStateProperties.WATERLOGGED)
                && state.getValue(BlockStateProperties.WATERLOGGED)) {
            return false;
        }
        for (Direction direction : Direction.values()) {
            if (level.getFluidState(pos.relative(direction)).is(FluidTags.WATER)) {
                return false;
            }
        }
        return true;
    }

    /** One species per school so it reads as a school; only real air blocks count. */
    private static int releaseSchool(ServerLevel level, BlockPos centre, int size, RandomSource random) {
        // SPECIES weights the pick: 7 in 10 tropical fish, 2 in 10 cod, 1 in 10 salmon.
        EntityType<? extends Mob> species = SPECIES.get(random.nextInt(SPECIES.size()));
        int placed = 0;
        SpawnGroupData groupData = null;
        for (int i = 0; i < size; i++) {
            BlockPos at = centre;
            for (int attempt = 0; attempt < 4; attempt++) {
                // The first try for the first fish uses the chosen air block itself. Every later
                // try is offset by up to 3 blocks horizontally and 2 vertically.
                if (attempt > 0 || i > 0) {
                    at = centre.offset(random.nextInt(7) - 3, random.nextInt(5) - 2, random.nextInt(7) - 3);
                }
                if (level.getBlockState(at).isAir()
                        && level.noCollision(species.getSpawnAABB(at.getX() + 0.5, at.getY(), at.getZ() + 0.5))) {
                    break;
                }
                // After four failed tries, at stays null and this fish is skipped.
                at = null;
            }
            if (at == null) {
                continue;
            }
            Entity created = species.create(level, EntitySpawnReason.NATURAL);
            // A creation that yields no Mob is skipped and not counted.
            if (created instanceof Mob fish) {
                fish.snapTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, random.nextFloat() * 360F, 0.0F);
                // The returned group data is passed to the next fish, so the whole school shares
                // one spawn group.
                groupData = fish.finalizeSpawn(level, level.getCurrentDifficultyAt(fish.blockPosition()),
                        EntitySpawnReason.NATURAL, groupData);
                level.addFreshEntityWithPassengers(fish);
                placed++;
            }
        }
        return placed;
    }
}

package com.yourname.modname.mixin;

import com.yourname.modname.config.FeatureFlags;
import com.yourname.modname.config.ModFeature;
import com.yourname.modname.config.Tunable;
import com.yourname.modname.config.Tuning;
import com.yourname.modname.debug.DebugMetrics;
import com.yourname.modname.vine.VineStats;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gamerules.GameRules;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets vines jump to nearby air blocks on a random tick, in addition to vanilla's single-step spread. Each attempt picks
 * a random offset within the configured radius, needs an air block with a face a vine can attach to, and is skipped when
 * the area around the target already holds too many vines. Gated on its feature flag and on the vine spread gamerule.
 */
@Mixin(VineBlock.class)
public class VineLateralJumpMixin {

    /** How far around a candidate to count neighbouring vines when deciding the spot is not already full. */
    private static final int DENSITY_RADIUS = 3;

    /**
     * TAIL injects before the last return of randomTick only, so a randomTick that leaves by an
     * earlier return never jumps.
     */
    @Inject(method = "randomTick", at = @At("TAIL"))
    private void realisticwater$jump(BlockState state, ServerLevel level, BlockPos pos, RandomSource random,
            CallbackInfo ci) {
        // The timing is closed in finally, so the VINE section is recorded even when a jump
        // throws.
        long start = DebugMetrics.start();
        try {
            realisticwater$jumpBody(level, pos, random);
        } finally {
            DebugMetrics.end(DebugMetrics.Section.VINE, start);
        }
    }

    private void realisticwater$jumpBody(ServerLevel level, BlockPos pos, RandomSource random) {
        if (!FeatureFlags.isEnabled(ModFeature.VINE_LATERAL_JUMP)) return;
        if (!level.getGameRules().get(GameRules.SPREAD_VINES)) return;
        // Jump from this vine first.
        realisticwater$jumpFrom(level, pos, random);
        // Optionally also jump from every vine directly touching this one.
        if (!Tuning.getBool(
                Tunable.VINE_JUMP_INCLUDE_NEIGHBOR_SOURCES)) return;
        // All six neighbours are checked, so one random tick can run the full attempt count from
        // up to seven source vines.
        for (Direction direction : Direction.values()) {
            BlockPos neighbour = pos.relative(direction);
            if (level.getBlockState(neighbour).is(Blocks.VINE)) {
                realisticwater$jumpFrom(level, neighbour, random);
            }
        }
    }

    private void realisticwater$jumpFrom(ServerLevel level, BlockPos sourcePos, RandomSource random) {
        int attempts = Tuning.getInt(
                Tunable.VINE_JUMP_ATTEMPTS_PER_TICK);
        for (int i = 0; i < attempts; i++) {
            realisticwater$jumpAttempt(level, sourcePos, random);
        }
    }

    private void realisticwater$jumpAttempt(ServerLevel level, BlockPos pos, RandomSource random) {
        // Each attempt only goes ahead with a chance of one in the configured denominator.
        int chance = Tuning.getInt(
                Tunable.VINE_JUMP_CHANCE_DENOMINATOR);
        // Chance must be at least 1 or nextInt throws. With 4, about one attempt in four goes on,
        // and 1 lets every attempt through.
        if (random.nextInt(chance) != 0) {
            return;
        }
        // Counts only attempts that passed the chance roll, not every loop pass.
        VineStats.attempts++;
        int radius = Tuning.getInt(
                Tunable.VINE_JUMP_RADIUS);
        // Candidates are uniform within the configured radius on every axis.
        int dx = random.nextInt(radius * 2 + 1) - radius;
        int dy = random.nextInt(radius * 2 + 1) - radius;
        int dz = random.nextInt(radius * 2 + 1) - radius;
        // A zero offset is the source itself, which is a vine, not air. With radius 2 that happens
        // once in 125 rolls.
        if (dx == 0 && dy == 0 && dz == 0) return;

        BlockPos target = pos.offset(dx, dy, dz);
        // Build height is checked first, so no state is read outside the level.
        if (level.isOutsideBuildHeight(target) || !level.getBlockState(target).isAir()) {
            VineStats.blocked++;
            return;
        }
        Direction face = findAttachFace(level, target, random);
        if (face == null) {
            VineStats.noFace++;
            return;
        }
        // The 7x7x7 cube around the air target holds 343 cells and can include the source vine.
        if (countVinesNear(level, target) >= Tuning.getInt(
                Tunable.VINE_JUMP_MAX_NEARBY)) {
            VineStats.tooDense++;
            return;
        }
        // The new vine is attached on a single face only.
        BlockState placed = Blocks.VINE.defaultBlockState().setValue(VineBlock.getPropertyForFace(face), true);
        // UPDATE_ALL both updates neighbours and sends the change to clients.
        level.setBlock(target, placed, Block.UPDATE_ALL);
        VineStats.jumps++;
    }

    /** Picks one real attachment face, chosen at random, requiring that neighbour to be a real face to land on. */
    private static @Nullable Direction findAttachFace(ServerLevel level, BlockPos target,
            RandomSource random) {
        // Copies the keys into a mutable list, because a key set cannot be shuffled in place.
        List<Direction> faces = new ArrayList<>(VineBlock.PROPERTY_BY_DIRECTION.keySet());
        // Seeding from the level's RandomSource keeps the face order tied to the level random,
        // using one nextLong per call.
        Collections.shuffle(faces, new Random(random.nextLong()));
        for (Direction face : faces) {
            if (VineBlock.isAcceptableNeighbour(level, target.relative(face), face)) {
                return face;
            }
        }
        // No face is acceptable, so the target cannot hold a vine.
        return null;
    }

    /** Counts vine cells in a small cube around a candidate, so the jump caps a patch rather than blanketing the face. */
    private static int countVinesNear(ServerLevel level, BlockPos center) {
        int count = 0;
        for (BlockPos p : BlockPos.betweenClosed(
                center.offset(-DENSITY_RADIUS, -DENSITY_RADIUS, -DENSITY_RADIUS),
                center.offset(DENSITY_RADIUS, DENSITY_RADIUS, DENSITY_RADIUS))) {
            if (level.getBlockState(p).is(Blocks.VINE)) {
                count++;
            }
        }
        return count;
    }
}

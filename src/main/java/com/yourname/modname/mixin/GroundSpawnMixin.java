/*
 * Replaces the Overworld respawn-position lookup with a scan of one column, starting just above
 * its motion-blocking heightmap and moving down. The head injection cancels the vanilla search
 * only when the feature flag is on, the level is the Overworld and its dimension type has no
 * ceiling; otherwise vanilla runs unchanged. The scan skips blocks in two static sets, the second
 * only above the height from WorldgenSkyCanopy.lowestReach(). It returns the spot above the first
 * dry block with a full top face, or null.
 */
package com.yourname.modname.mixin;

import com.yourname.modname.config.FeatureFlags;
import com.yourname.modname.config.ModFeature;
import com.yourname.modname.worldgen.WorldgenSkyCanopy;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.PlayerSpawnFinder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Ground respawn. In the Overworld without a ceiling, the world respawn
 * search is replaced by a downward scan of the column for the first block
 * with a full top face, skipping the sky blocks listed below.
 */
@Mixin(PlayerSpawnFinder.class)
public class GroundSpawnMixin {

    /** Blocks the scan passes through at any height. */
    private static final Set<Block> SKY_BLOCKS = new HashSet<Block>();
    /** Blocks the scan passes through only above the sky canopy floor. */
    private static final Set<Block> HIGH_ONLY_SKY_BLOCKS = new HashSet<Block>();
    static {
        // Both sets are filled once here at class load and only read afterwards by the scan.
        SKY_BLOCKS.add(Blocks.GLASS);
        SKY_BLOCKS.addAll(Blocks.WOOL.asList());
        SKY_BLOCKS.add(Blocks.WET_SPONGE);
        SKY_BLOCKS.add(Blocks.SNOW);
        SKY_BLOCKS.addAll(List.of(
                Blocks.TUBE_CORAL_BLOCK, Blocks.BRAIN_CORAL_BLOCK, Blocks.BUBBLE_CORAL_BLOCK,
                Blocks.FIRE_CORAL_BLOCK, Blocks.HORN_CORAL_BLOCK,
                Blocks.DEAD_TUBE_CORAL_BLOCK, Blocks.DEAD_BRAIN_CORAL_BLOCK,
                Blocks.DEAD_BUBBLE_CORAL_BLOCK, Blocks.DEAD_FIRE_CORAL_BLOCK,
                Blocks.DEAD_HORN_CORAL_BLOCK));
        SKY_BLOCKS.add(Blocks.GLOWSTONE);
        SKY_BLOCKS.add(Blocks.SHROOMLIGHT);
        SKY_BLOCKS.add(Blocks.AMETHYST_BLOCK);
        SKY_BLOCKS.add(Blocks.AMETHYST_CLUSTER);
        SKY_BLOCKS.add(Blocks.BUDDING_AMETHYST);
        SKY_BLOCKS.add(Blocks.IRON_CHAIN);
        SKY_BLOCKS.add(Blocks.LANTERN);

        // At or below the canopy floor these blocks count as ground like any other solid block;
        // only above it are they passed through.
        HIGH_ONLY_SKY_BLOCKS.add(Blocks.DIAMOND_ORE);
        HIGH_ONLY_SKY_BLOCKS.add(Blocks.GOLD_ORE);
        HIGH_ONLY_SKY_BLOCKS.add(Blocks.EMERALD_ORE);
        HIGH_ONLY_SKY_BLOCKS.add(Blocks.IRON_BLOCK);
    }

    @Inject(method = "getLevelRespawnPos", at = @At("HEAD"), cancellable = true)
    private static void realisticwater$groundSpawn(ServerLevel level, int x, int z,
            CallbackInfoReturnable<BlockPos> cir) {
        if (!FeatureFlags.isEnabled(ModFeature.GROUND_SPAWN_OVERRIDE)) return;
        if (level.dimension() != Level.OVERWORLD) return;
        // With a ceiling nothing is set, so the vanilla search still runs.
        if (!level.dimensionType().hasCeiling()) {
            cir.setReturnValue(realisticwater$findGround(level, x, z));
        }
    }

    private static BlockPos realisticwater$findGround(ServerLevel level, int x, int z) {
        LevelChunk chunk = level.getChunk(SectionPos.blockToSectionCoord(x), SectionPos.blockToSectionCoord(z));
        // x & 15 gives the chunk-local column even for negative coordinates, e.g. x = -3 gives 13.
        int topY = chunk.getHeight(Heightmap.Types.MOTION_BLOCKING, x & 15, z & 15);
        if (topY < level.getMinY()) return null;
        int skyFloor = WorldgenSkyCanopy.lowestReach();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int y = topY + 1; y >= level.getMinY(); y--) {
            pos.set(x, y, z);
            BlockState state = level.getBlockState(pos);
            // A y equal to skyFloor counts as low, e.g. skyFloor 200 and y 200 give high false.
            boolean high = y > skyFloor;
            // Any block holding fluid, waterlogged ones included, goes to the else branch.
            if (state.getFluidState().isEmpty()) {
                if (SKY_BLOCKS.contains(state.getBlock())) continue;
                if (high && HIGH_ONLY_SKY_BLOCKS.contains(state.getBlock())) continue;
                if (Block.isFaceFull(state.getCollisionShape(level, pos), Direction.UP)) {
                    // The mutable pos is changed on every loop pass, so an immutable copy is
                    // returned.
                    return pos.above().immutable();
                }
            } else if (!high) {
                // Fluid at or below the canopy floor ends the search; above it
                // the scan continues downward.
                return null;
            }
        }
        // A column with no suitable ground yields null as the respawn position.
        return null;
    }
}

/*
 * Adds floating glass-walled pockets holding ore clumps, and lattice strands between and around
 * them, to each newly generated chunk, and queues ghasts near some of them. When a chunk loads for
 * the first time, rollGeodes rebuilds every candidate pocket from the world seed and chunk
 * coordinates over a window of chunks around it. buildGeode and buildTendrils turn each pocket's
 * seed into a full map of packed positions to block states, and drawInto writes only the part that
 * falls inside the loading chunk, so neighbouring chunks add up to the same whole structure. Ghast
 * spots are picked when a pocket's home chunk loads, stored in the shared PENDING_GUARDIANS queue,
 * and spawned by the end-of-tick drain once their chunk is available.
 */
package com.yourname.modname.worldgen;

import com.yourname.modname.config.FeatureFlags;
import com.yourname.modname.config.ModFeature;
import com.yourname.modname.config.Tunable;
import com.yourname.modname.config.Tuning;
import com.yourname.modname.debug.DebugMetrics;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.SplittableRandom;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;

import org.jspecify.annotations.Nullable;

public final class WorldgenSkyOreClusters {

    /**
     * Multipliers for the x and z coordinates, at chunk scale in rollGeodes and at block-column
     * scale in the hole coin, before mixing; P1 is also added at the start of mix64.
     */
    private static final long P1 = 0x9E3779B97F4A7C15L;
    private static final long P2 = 0xC2B2AE3D27D4EB4FL;
    /**
     * Salt XORed into each chunk's candidate seed, so that stream differs from the other values
     * derived with P1 and P2.
     */
    private static final long CANDIDATE_SALT = 0x5DEECE66DL;

    /**
     * The cavity's inner radius is max(2, radius - SHELL_THICKNESS); for radius 8 this gives inner
     * 6, and shell cells have squared distance from 36 to 64.
     */
    private static final int SHELL_THICKNESS = 2;
    private static final long HOLE_SALT = 0x486F6C65L;      // "Hole"
    /**
     * Base opening chance of 3%, used for every upper-half shell cell and as the floor of the
     * lower-half chance.
     */
    private static final double SHELL_GAP_CHANCE = 0.03D;

    /**
     * WATER and LAVA are compared by identity (==) in placeLava and touchesWater, which works
     * because the maps store these exact instances.
     */
    private static final BlockState WATER = Blocks.WATER.defaultBlockState();
    private static final BlockState LAVA = Blocks.LAVA.defaultBlockState();
    private static final int MAX_LAVA_SOURCES = 2;

    /**
     * Number of random ring positions tried for each ghast before that ghast is given up.
     */
    private static final int GHAST_SPOT_ATTEMPTS = 6;
    /**
     * Half-width of the cube that must be air around a ghast spot: 2 gives a 5×5×5 cube of 125
     * blocks.
     */
    private static final int GHAST_CLEARANCE = 2;

    // Ore counts per clump.
    private static final int MIN_DIAMOND_ORE = 2;
    /**
     * Bounds are inclusive through range(), so diamonds come out as 2 or 3.
     */
    private static final int MAX_DIAMOND_ORE = 3;
    private static final int MIN_GOLD_ORE = 2;
    private static final int MAX_GOLD_ORE = 4;
    private static final int MIN_EMERALD_ORE = 1;
    private static final int MAX_EMERALD_ORE = 3;
    private static final int MIN_IRON_BLOCK = 2;
    private static final int MAX_IRON_BLOCK = 4;

    /**
     * A palette entry. pick() rolls 0–99 against the running weight total, so each palette's
     * weights add up to exactly 100.
     */
    private record Weighted(BlockState state, int weight) {}

    /**
     * Shell palette: glass on 70 of 100 rolls, and amethyst cluster, glowstone and shroomlight on
     * 10 each.
     */
    private static final Weighted[] SHELL = {
            new Weighted(Blocks.GLASS.defaultBlockState(), 70),
            new Weighted(Blocks.AMETHYST_CLUSTER.defaultBlockState(), 10),
            new Weighted(Blocks.GLOWSTONE.defaultBlockState(), 10),
            new Weighted(Blocks.SHROOMLIGHT.defaultBlockState(), 10)
    };

    /**
     * Palette shared by the inner veins and the outer strands, mostly glass with some light and
     * amethyst blocks.
     */
    private static final Weighted[] LATTICE = {
            new Weighted(Blocks.GLASS.defaultBlockState(), 84),
            new Weighted(Blocks.GLOWSTONE.defaultBlockState(), 6),
            new Weighted(Blocks.SHROOMLIGHT.defaultBlockState(), 5),
            new Weighted(Blocks.AMETHYST_BLOCK.defaultBlockState(), 5)
    };

    /**
     * A queued ghast spot. level and pos are fixed when it is queued, and ticksWaited counts the
     * drains that found its chunk unavailable.
     */
    private static final class PendingGuardian {
        final ServerLevel level;
        final BlockPos pos;
        int ticksWaited;

        PendingGuardian(ServerLevel level, BlockPos pos) {
            this.level = level;
            this.pos = pos;
        }
    }

    // Guardians wait here until their chunk is loaded; they are dropped after GUARDIAN_MAX_WAIT_TICKS tries.
    private static final ConcurrentLinkedQueue<PendingGuardian> PENDING_GUARDIANS = new ConcurrentLinkedQueue<>();
    /**
     * Each failed check adds 1 to ticksWaited, and the guardian is re-queued only while the count
     * is below 200, so it is dropped on its 200th failed check.
     */
    private static final int GUARDIAN_MAX_WAIT_TICKS = 200;
    /**
     * Fixed block height that downward strands aim for, regardless of the terrain height below
     * them.
     */
    private static final double GROUND_TARGET_Y = 55.0D;

    private WorldgenSkyOreClusters() {
    }

    /**
     * Hooks chunk loading and the end of each server tick. Each call adds another pair of
     * listeners, so it must run once.
     */
    public static void register() {
        ServerChunkEvents.CHUNK_LOAD.register((level, chunk, isNewChunk) -> {
            // Only freshly generated chunks; reloads skip.
            if (isNewChunk) {
                // Pockets are derived from the seed, so drawing into a chunk only when it is first
                // generated keeps a pocket from being redrawn over later player edits.
                trySpawnClusters(level, chunk);
            }
        });

        // Guardians are drained after every level has ticked, once per server tick.
        ServerTickEvents.END_SERVER_TICK.register(server -> drainGuardianQueue());
    }

    /**
     * Checks each queued guardian once per tick and spawns those whose chunk is loaded and whose
     * space is still clear.
     */
    private static void drainGuardianQueue() {
        // Takes the size snapshot first, so guardians re-added during this pass are not polled
        // again in the same tick; without it, a guardian in an unloaded chunk would loop forever.
        int pending = PENDING_GUARDIANS.size();
        for (int i = 0; i < pending; i++) {
            PendingGuardian guardian = PENDING_GUARDIANS.poll();
            // poll() returns null on an empty queue, and the pass ends there.
            if (guardian == null) {
                return;
            }
            ChunkPos chunkPos = ChunkPos.containing(guardian.pos);
            // getChunkNow only reports chunks that are already loaded and never forces one to
            // load.
            boolean chunkReady = guardian.level.getChunkSource().getChunkNow(chunkPos.x(), chunkPos.z()) != null;
            if (!chunkReady) {
                if (++guardian.ticksWaited < GUARDIAN_MAX_WAIT_TICKS) {
                    PENDING_GUARDIANS.add(guardian);
                }
                continue;
            }
            // The spot was clear when it was picked, but later generation may have filled it, so
            // the clearance is checked again before spawning.
            if (isBoxedIn(guardian.level, guardian.pos)) {
                continue; // Blocks appeared around the spot - drop this guardian.
            }
            // spawn can return null, and only an actual ghast is counted.
            var ghast = EntityTypes.GHAST.spawn(guardian.level, guardian.pos, EntitySpawnReason.STRUCTURE);
            if (ghast != null) {
                DebugMetrics.count(DebugMetrics.Counter.WORLDGEN_SKY_GHAST_SPAWNED);
            }
        }
    }

    /**
     * True when any block in the 5×5×5 cube is not air. Positions in chunks that are not loaded
     * are skipped and so count as clear, unlike isClearForGhast, which rejects them.
     */
    private static boolean isBoxedIn(ServerLevel level, BlockPos pos) {
        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
        for (int dx = -GHAST_CLEARANCE; dx <= GHAST_CLEARANCE; dx++) {
            for (int dy = -GHAST_CLEARANCE; dy <= GHAST_CLEARANCE; dy++) {
                for (int dz = -GHAST_CLEARANCE; dz <= GHAST_CLEARANCE; dz++) {
                    mutable.set(pos.getX() + dx, pos.getY() + dy, pos.getZ() + dz);
                    var near = level.getChunkSource().getChunkNow(
                            SectionPos.blockToSectionCoord(mutable.getX()),
                            SectionPos.blockToSectionCoord(mutable.getZ()));
                    if (near != null && !near.getBlockState(mutable).isAir()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The finally block closes the timing section even if generation throws.
     */
    private static void trySpawnClusters(ServerLevel level, LevelChunk origin) {
        long timer = DebugMetrics.start();
        try {
            spawnClusters(level, origin);
        } finally {
            DebugMetrics.end(DebugMetrics.Section.WORLDGEN_SKY_ORE, timer);
        }
    }

    /**
     * Draws every pocket and strand whose bounds touch this chunk, and runs counting and ghast
     * picking only in the chunk that holds a pocket's center.
     */
    private static void spawnClusters(ServerLevel level, LevelChunk origin) {
        int radius = Tuning.getInt(Tunable.SKY_ORE_RADIUS);
        ChunkPos originPos = origin.getPos();

        // Tendrils reach up to SKY_ORE_TENDRIL_REACH beyond the shell, so neighbouring
        // geodes are rolled from a wider chunk window. Deterministic per candidate: a
        // neighbouring chunk's roll reproduces its own body, so the reach bounds stay
        // consistent across origins.
        int tendrilReach = Tuning.getInt(Tunable.SKY_ORE_TENDRIL_REACH);
        // Percent chance, per pocket, that strands hang down toward the ground.
        int groundPercent = Tuning.getInt(Tunable.SKY_ORE_GROUND_TENDRIL_PERCENT);
        // Chunk window wide enough for a strand from a pocket outside it to reach this chunk. For
        // radius 8 and reach 24: (17 + 48 + 15) / 16 = 5, which is an 11×11 chunk window.
        int windowChunks = ((radius + 9) + 2 * tendrilReach + 15) / 16;
        List<Geode> geodes = rollGeodes(level, origin, windowChunks, true);
        // The terrain's surface in each column, read before any shell or strand block raises it.
        int[] surface = new int[256];
        // Index i packs the local column as z * 16 + x (x = i & 15, z = i >> 4), the same order
        // drawInto reads back.
        for (int i = 0; i < surface.length; i++) {
            surface[i] = origin.getHeight(Heightmap.Types.WORLD_SURFACE, i & 15, i >> 4);
        }

        int placed = 0;
        for (Geode geode : geodes) {
            BlockPos center = geode.center();
            // A square in x and z around the center that contains the shell. Each chunk it
            // overlaps draws its own slice.
            if (reaches(center, radius, origin)) {
                // A null surface means shell blocks are not clipped against the terrain; drawInto
                // still writes them only into air.
                placed += drawInto(origin, buildGeode(center, radius, geode.seed()), null);
                // Only the chunk holding the center counts the pocket and rolls for guardians, so
                // these happen once per pocket rather than once per overlapped chunk.
                if (SectionPos.blockToSectionCoord(center.getX()) == originPos.x()
                        && SectionPos.blockToSectionCoord(center.getZ()) == originPos.z()) {
                    DebugMetrics.count(DebugMetrics.Counter.WORLDGEN_SKY_ORE_CLUSTERS);
                    // The cache starts with the origin entry, so clearance checks inside this
                    // chunk read the chunk passed in rather than a fresh lookup.
                    var chunkCache = new Long2ObjectOpenHashMap<LevelChunk>();
                    chunkCache.put(originPos.pack(), origin);
                    // Uses the level's random rather than the pocket seed, so guardian picks are
                    // not reproducible. They run only once, so that is enough.
                    trySpawnGhastGuardians(level, chunkCache, center, radius, level.getRandom());
                }
            }
            // Tendrils from every rolled geode in range; their randomness derives from the
            // geode seed, so every chunk draws the same strands.
            if (tendrilReach > 0 && reaches(center, radius + tendrilReach + 8, origin)) {
                // Passing the surface array clips strand blocks below the terrain height that was
                // captured before any drawing.
                placed += drawInto(origin, buildTendrils(geode, geodes, radius, tendrilReach, groundPercent), surface);
            }
        }
        DebugMetrics.count(DebugMetrics.Counter.WORLDGEN_SKY_ORE_BLOCKS, placed);
    }

    /** A rolled geode: its center plus the seed its blocks are built from. */
    private record Geode(BlockPos center, long seed) {
    }

    /**
     * Rolls the candidate spots of every chunk within {@code windowChunks} of {@code origin}.
     * Each chunk's rolls depend only on the world seed and its chunk coordinates.
     */
    private static List<Geode> rollGeodes(ServerLevel level, LevelChunk origin, int windowChunks,
                                          boolean countCandidates) {
        // Every attempt in every window chunk consumes its rolls in a fixed order (x, z, y, spawn
        // flag, seed), even when it does not spawn. Skipping or reordering a draw would shift
        // every later pocket in that chunk.
        List<Geode> geodes = new ArrayList<>();
        int attempts = Tuning.getInt(Tunable.SKY_ORE_ATTEMPTS_PER_CHUNK);
        if (attempts <= 0) {
            return geodes;
        }
        int radius = Tuning.getInt(Tunable.SKY_ORE_RADIUS);
        // Keeps the shell at least 2 blocks inside the build height: the center sits at least
        // radius + 2 above the bottom and at most radius + 2 below the top, and never below
        // SKY_ORE_MIN_Y.
        int lowY = Math.max(Tuning.getInt(Tunable.SKY_ORE_MIN_Y), origin.getMinY() + radius + 2);
        int highY = origin.getMaxY() - radius - 2;
        // Returns no pockets when the allowed height band is empty, for example when the radius is
        // too large for the world.
        if (lowY > highY) {
            return geodes;
        }
        int spawnChanceDenominator = Tuning.getInt(Tunable.SKY_ORE_SPAWN_CHANCE_DENOMINATOR);
        long worldSeed = level.getSeed();
        ChunkPos originPos = origin.getPos();
        for (int ox = originPos.x() - windowChunks; ox <= originPos.x() + windowChunks; ox++) {
            for (int oz = originPos.z() - windowChunks; oz <= originPos.z() + windowChunks; oz++) {
                boolean owner = ox == originPos.x() && oz == originPos.z();
                // The chunk's stream depends only on the world seed and that chunk's coordinates,
                // never on the origin, so every loading chunk rebuilds identical pockets for it.
                SplittableRandom rolls = new SplittableRandom(mix64(worldSeed ^ ox * P1 ^ oz * P2 ^ CANDIDATE_SALT));
                for (int i = 0; i < attempts; i++) {
                    int x = ox * 16 + rolls.nextInt(16);
                    int z = oz * 16 + rolls.nextInt(16);
                    // y is uniform over lowY to highY inclusive.
                    int y = lowY + rolls.nextInt(highY - lowY + 1);
                    // Spawns on 1 in spawnChanceDenominator rolls. SplittableRandom.nextInt
                    // rejects a bound that is not positive, so the tunable must be at least 1.
                    boolean spawns = rolls.nextInt(spawnChanceDenominator) == 0;
                    long geodeSeed = rolls.nextLong();
                    // Only the owning chunk counts its candidates, so each candidate is counted
                    // once, and never for geodeCentersNear lookups.
                    if (owner && countCandidates) {
                        DebugMetrics.count(DebugMetrics.Counter.WORLDGEN_SKY_ORE_CANDIDATES);
                    }
                    if (spawns) {
                        geodes.add(new Geode(new BlockPos(x, y, z), geodeSeed));
                    }
                }
            }
        }
        return geodes;
    }

    /**
     * Every geode center whose shell plus {@code marginBlocks} reaches the chunk {@code origin},
     * computed from the seed alone without touching any block. Empty when the feature is disabled.
     */
    static List<BlockPos> geodeCentersNear(ServerLevel level, LevelChunk origin, int marginBlocks) {
        // Lists centers from the seed-derived rolls only, with no strand reach and no block reads.
        // For radius 8 and margin 0 the window is (8 + 0 + 15) / 16 = 1, a 3×3 chunk area.
        List<BlockPos> centers = new ArrayList<>();
        if (!FeatureFlags.isEnabled(ModFeature.SKY_ORE_CLUSTERS)) {
            return centers;
        }
        int radius = Tuning.getInt(Tunable.SKY_ORE_RADIUS);
        int windowChunks = (radius + marginBlocks + 15) / 16;
        for (Geode geode : rollGeodes(level, origin, windowChunks, false)) {
            if (reaches(geode.center(), radius + marginBlocks, origin)) {
                centers.add(geode.center());
            }
        }
        return centers;
    }

    /**
     * Tests x and z only and ignores y. The square of half-width radius around the center contains
     * the whole sphere, so no touching pocket is missed.
     */
    private static boolean reaches(BlockPos center, int radius, LevelChunk chunk) {
        ChunkPos pos = chunk.getPos();
        return center.getX() + radius >= pos.getMinBlockX()
                && center.getX() - radius <= pos.getMaxBlockX()
                && center.getZ() + radius >= pos.getMinBlockZ()
                && center.getZ() - radius <= pos.getMaxBlockZ();
    }

    /**
     * Writes the pocket blocks that fall inside this chunk, into air only.
     * A {@code surface} (column heights, indexed z * 16 + x) skips positions below it.
     */
    private static int drawInto(LevelChunk chunk, Long2ObjectOpenHashMap<BlockState> blocks, int @Nullable [] surface) {
        // Writes only blocks whose map position lies in this chunk and its height range, and
        // returns how many were written.
        ChunkPos pos = chunk.getPos();
        int minX = pos.getMinBlockX();
        int maxX = pos.getMaxBlockX();
        int minZ = pos.getMinBlockZ();
        int maxZ = pos.getMaxBlockZ();
        int minY = chunk.getMinY();
        int maxY = chunk.getMaxY();
        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
        int placed = 0;
        for (Long2ObjectMap.Entry<BlockState> entry : blocks.long2ObjectEntrySet()) {
            long key = entry.getLongKey();
            int x = BlockPos.getX(key);
            int y = BlockPos.getY(key);
            int z = BlockPos.getZ(key);
            if (x < minX || x > maxX || z < minZ || z > maxZ || y < minY || y > maxY) {
                continue;
            }
            // Tendril blocks are kept at or above the terrain's WORLD_SURFACE height in their
            // column, so strands never bury into terrain.
            if (surface != null && y < surface[(z & 15) << 4 | (x & 15)]) {
                continue;
            }
            mutable.set(x, y, z);
            // Only air is replaced, so terrain and blocks already drawn by an earlier pocket in
            // the same pass win where pockets overlap.
            if (!chunk.getBlockState(mutable).isAir()) {
                continue;
            }
            chunk.setBlockState(mutable, entry.getValue(), 816);
            placed++;
        }
        return placed;
    }

    /**
     * Derives a pocket's full local block set from its seed: a lit shell with
     * openings, curling veins across the cavity, ore clumps on the veins, and
     * optionally a small pond and a few lava sources inside the cavity.
     */
    private static Long2ObjectOpenHashMap<BlockState> buildGeode(BlockPos center, int radius, long seed) {
        // All randomness comes from this one stream, drawn in a fixed order: shell, veins, clumps,
        // pond, lava. Adding a draw anywhere changes everything built after it.
        SplittableRandom rnd = new SplittableRandom(seed);
        var blocks = new Long2ObjectOpenHashMap<BlockState>();
        int cx = center.getX();
        int cy = center.getY();
        int cz = center.getZ();
        // The inner radius never drops below 2, so small radii still leave a cavity.
        int inner = Math.max(2, radius - SHELL_THICKNESS);
        int radiusSq = radius * radius;
        int innerSq = inner * inner;

        // Shell gaps: a flat chance in the upper half; below the equator the chance grows
        // with depth by SKY_ORE_HOLE_PERCENT, rolled per column.
        double belowHorizonHole = Tuning.getInt(Tunable.SKY_ORE_HOLE_PERCENT) / 100.0D;
        // Opening cells keep the state that was picked for them, so fillPond can close exactly
        // those gaps later.
        var holes = new Long2ObjectOpenHashMap<BlockState>(); // Skipped shell blocks, restored where a pond would leak.
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    int distanceSq = dx * dx + dy * dy + dz * dz;
                    // Keeps only the spherical shell, innerSq ≤ d² ≤ radiusSq.
                    if (distanceSq > radiusSq || distanceSq < innerSq) {
                        continue;
                    }
                    long key = BlockPos.asLong(cx + dx, cy + dy, cz + dz);
                    // A state is picked for openings too, so the number of draws does not depend
                    // on which cells open.
                    BlockState shell = pick(rnd, SHELL);
                    boolean opening;
                    if (dy < 0) {
                        // Zero down to a quarter of the radius below the equator, then rising to 1
                        // at the bottom. For radius 8 at dy -5: (0.625 - 0.25) / 0.75 = 0.5, so
                        // with a hole percent of 20 the chance is 0.03 + 0.2 × 0.5 = 0.13.
                        double depth = Math.min(1.0D, Math.max(0.0D, (-dy / (double) radius - 0.25D) / 0.75D));
                        // Takes the top 53 bits of a per-column hash and scales them to [0,1). The
                        // coin is the same at every dy in a column while the threshold grows with
                        // depth, so a lower-half opening stays open all the way down its column.
                        // It draws nothing from rnd.
                        double coin = ((mix64(seed ^ (cx + dx) * P1 ^ (cz + dz) * P2 ^ HOLE_SALT) >>> 11)) * 0x1.0p-53D;
                        opening = coin < SHELL_GAP_CHANCE + belowHorizonHole * depth;
                    } else {
                        // Upper-half openings use the shared stream instead, so they are scattered
                        // cell by cell.
                        opening = rnd.nextDouble() < SHELL_GAP_CHANCE;
                    }
                    if (opening) {
                        holes.put(key, shell);
                    } else {
                        blocks.put(key, shell);
                    }
                }
            }
        }

        // Thin veins first, then thick ones, each curling across the cavity between two wall points.
        List<double[]> pathPoints = new ArrayList<>();
        // For radius 8 this gives 6 + 4 = 10 thin veins and then 2 + 1 = 3 thick ones. The index
        // decides thickness, so thin veins are always walked first.
        int thinVeins = 6 + radius / 2;
        int thickVeins = 2 + radius / 6;
        for (int tendril = 0; tendril < thinVeins + thickVeins; tendril++) {
            walkTendril(blocks, cx, cy, cz, inner, rnd, tendril >= thinVeins, pathPoints);
        }

        // Clusters cling to tendrils rather than floating on the open shell.
        int clumps = 3 + radius / 3;
        // For radius 8: 3 + 2 = 5 clumps, each centered on a recorded vein point. buildClump uses
        // put, so ores overwrite vein and shell blocks.
        for (int i = 0; i < clumps && !pathPoints.isEmpty(); i++) {
            double[] anchor = pathPoints.get(rnd.nextInt(pathPoints.size()));
            buildClump(blocks, (int) Math.round(anchor[0]), (int) Math.round(anchor[1]), (int) Math.round(anchor[2]), rnd);
        }

        // Some geodes hold a shallow pond at the bottom of the cavity.
        if (rnd.nextInt(100) < Tuning.getInt(Tunable.SKY_ORE_POND_PERCENT)) {
            // The pond depth is drawn (1 to 3) only when the pond roll passes. The pond is filled
            // before the lava so the lava's water checks can see it.
            fillPond(blocks, holes, cx, cy, cz, inner, 1 + rnd.nextInt(3));
        }
        // Up to MAX_LAVA_SOURCES lava sources on the cavity floor, kept away from water.
        int lavaSources = rnd.nextInt(3);
        // Zero, one or two lava attempts; an attempt can still place nothing.
        for (int i = 0; i < lavaSources; i++) {
            placeLava(blocks, cx, cy, cz, inner, rnd);
        }
        return blocks;
    }

    /**
     * Makes up to 12 column picks. Any picked column ends the method at its lowest cavity cell:
     * lava goes there only if that cell is free, the cell below is a map block other than water,
     * and no side or above neighbour is water.
     */
    private static void placeLava(Long2ObjectOpenHashMap<BlockState> blocks, int cx, int cy, int cz,
                                  int inner, SplittableRandom rnd) {
        int innerSq = inner * inner;
        for (int attempt = 0; attempt < 12; attempt++) {
            int dx = rnd.nextInt(2 * inner + 1) - inner;
            int dz = rnd.nextInt(2 * inner + 1) - inner;
            // Keeps columns within a disk of radius inner/√2, away from the steep lower wall. For
            // inner 6 this needs dx² + dz² ≤ 18.
            if (dx * dx + dz * dz > innerSq * 0.5D) {
                continue;
            }
            for (int dy = -inner; dy <= 0; dy++) {
                // Cells outside the cavity sphere at this column's bottom are skipped until the
                // scan reaches the first cavity cell.
                if (dx * dx + dy * dy + dz * dz >= innerSq) {
                    continue;
                }
                int x = cx + dx;
                int y = cy + dy;
                int z = cz + dz;
                // A vein, clump or pond already fills the lowest cavity cell, so this column is
                // given up.
                if (blocks.containsKey(BlockPos.asLong(x, y, z))) {
                    break;
                }
                BlockState below = blocks.get(BlockPos.asLong(x, y - 1, z));
                // A missing block below means a shell opening or empty space, where lava would
                // fall or leak out.
                if (below == null || below == WATER || touchesWater(blocks, x, y, z)) {
                    break;
                }
                blocks.put(BlockPos.asLong(x, y, z), LAVA);
                return;
            }
        }
    }

    /**
     * Checks the four sides and the cell above. The cell below is checked separately in placeLava.
     */
    private static boolean touchesWater(Long2ObjectOpenHashMap<BlockState> blocks, int x, int y, int z) {
        return blocks.get(BlockPos.asLong(x + 1, y, z)) == WATER
                || blocks.get(BlockPos.asLong(x - 1, y, z)) == WATER
                || blocks.get(BlockPos.asLong(x, y, z + 1)) == WATER
                || blocks.get(BlockPos.asLong(x, y, z - 1)) == WATER
                || blocks.get(BlockPos.asLong(x, y + 1, z)) == WATER;
    }

    /**
     * Fills free cavity cells from the bottom up to depth layers. For inner 6 and depth 2, dy runs
     * from -6 to -4.
     */
    private static void fillPond(Long2ObjectOpenHashMap<BlockState> blocks,
                                 Long2ObjectOpenHashMap<BlockState> holes,
                                 int cx, int cy, int cz, int inner, int depth) {
        int innerSq = inner * inner;
        int topDy = -inner + depth;
        // Water fills the bottom of the cavity; any shell gap next to the water is then
        // closed again so the pond cannot leak.
        List<long[]> water = new ArrayList<>();
        for (int dx = -inner; dx <= inner; dx++) {
            for (int dy = -inner; dy <= topDy; dy++) {
                for (int dz = -inner; dz <= inner; dz++) {
                    if (dx * dx + dy * dy + dz * dz >= innerSq) {
                        continue;
                    }
                    long key = BlockPos.asLong(cx + dx, cy + dy, cz + dz);
                    // Never overwrite a block already placed.
                    if (blocks.containsKey(key)) {
                        continue;
                    }
                    blocks.put(key, WATER);
                    // Keeps plain coordinates, not packed keys, so the six face neighbours can be
                    // computed below.
                    water.add(new long[]{cx + dx, cy + dy, cz + dz});
                }
            }
        }
        // Face neighbours only. Diagonal contact is not patched.
        int[][] faces = {{1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1}};
        for (long[] w : water) {
            for (int[] f : faces) {
                long neighbour = BlockPos.asLong((int) w[0] + f[0], (int) w[1] + f[1], (int) w[2] + f[2]);
                BlockState patch = holes.get(neighbour);
                // Restores a skipped shell block only where nothing else has been placed since, so
                // veins and clumps are not overwritten.
                if (patch != null && !blocks.containsKey(neighbour)) {
                    blocks.put(neighbour, patch);
                }
            }
        }
    }

    /**
     * One tendril vein: a random walk that starts on the inner shell wall and curls
     * through the cavity toward a second wall point. A slowly drifting wobble bends the
     * path; near the inner radius it is pulled back inward so it does not punch through
     * the shell. {@code thick} veins are three blocks wide and curl less. Every third
     * step is recorded so clumps sit on real tendrils.
     */
    private static void walkTendril(Long2ObjectOpenHashMap<BlockState> blocks, int cx, int cy, int cz,
                                    int inner, SplittableRandom rnd, boolean thick, List<double[]> pathPoints) {
        // Endpoints sit half a block inside the inner wall, so the walk starts and ends in the
        // cavity.
        double anchorRadius = inner - 0.5D;
        // From one wall point to a clearly different one (rejection-sampled endpoints).
        double[] startDir = randomUnit(rnd);
        double[] targetDir = randomUnit(rnd);
        int guard = 0;
        // Redraws the target at most 6 times while the angle between the two directions is under
        // about 78° (dot > 0.2). After that the last draw is kept.
        while (guard++ < 6 && dot(startDir, targetDir) > 0.2D) {
            targetDir = randomUnit(rnd);
        }
        double[] pos = {cx + startDir[0] * anchorRadius, cy + startDir[1] * anchorRadius, cz + startDir[2] * anchorRadius};
        double[] target = {cx + targetDir[0] * anchorRadius, cy + targetDir[1] * anchorRadius, cz + targetDir[2] * anchorRadius};

        // Slowly drifting wobble direction, starting random.
        double[] turn = randomUnit(rnd);
        // Weight of the wobble against the straight pull toward the target.
        double pull = thick ? 0.55D : 0.85D;     // thick veins curl less
        // For inner 6 this allows 48 one-block steps.
        int maxSteps = inner * 8;                // upper bound; the distance check usually ends the walk first
        for (int step = 0; step < maxSteps; step++) {
            double[] sep = {target[0] - pos[0], target[1] - pos[1], target[2] - pos[2]};
            double toward = Math.sqrt(sep[0] * sep[0] + sep[1] * sep[1] + sep[2] * sep[2]);
            // The walk ends once it is within 1.2 blocks of the target.
            if (toward < 1.2D) {
                break;
            }

            // Drift the turn a little each step; blend with the sep toward the target.
            double[] drift = randomUnit(rnd);
            for (int i = 0; i < 3; i++) {
                turn[i] += drift[i] * 0.35D;
            }
            normalize(turn);
            // The wobble fades in linearly once the target is nearer than 0.7 × inner. For inner
            // 6, at a distance of 2.1 the blend is half of pull.
            double blend = pull * Math.min(1.0D, toward / (inner * 0.7D));
            double[] heading = {sep[0] / toward + turn[0] * blend, sep[1] / toward + turn[1] * blend, sep[2] / toward + turn[2] * blend};

            // Soft reflection: near the inner wall, bend back inward.
            double fromCenter = Math.sqrt((pos[0] - cx) * (pos[0] - cx) + (pos[1] - cy) * (pos[1] - cy) + (pos[2] - cz) * (pos[2] - cz));
            // The inward push ramps from 0 at inner - 1.5 to 1 at inner. The start point at inner
            // - 0.5 gets about 0.67.
            if (fromCenter > inner - 1.5D) {
                double push = (fromCenter - (inner - 1.5D)) / 1.5D;
                heading[0] -= (pos[0] - cx) / fromCenter * push;
                heading[1] -= (pos[1] - cy) / fromCenter * push;
                heading[2] -= (pos[2] - cz) / fromCenter * push;
            }
            normalize(heading);

            // The heading is unit length, so each step moves about one block.
            pos[0] += heading[0];
            pos[1] += heading[1];
            pos[2] += heading[2];
            int bx = (int) Math.round(pos[0]);
            int by = (int) Math.round(pos[1]);
            int bz = (int) Math.round(pos[2]);
            if (thick) {
                // Denser, lumpier vein: plant a small neighbourhood around each step.
                for (int ox = -1; ox <= 1; ox++) {
                    // Offsets with ox² + oy² + oz² ≤ 2 make 19 cells, the 3×3×3 cube without its 8
                    // corners. pick is evaluated for every cell even when putIfAbsent keeps an
                    // existing block, so the draw count is fixed.
                    for (int oy = -1; oy <= 1; oy++) {
                        for (int oz = -1; oz <= 1; oz++) {
                            if (ox * ox + oy * oy + oz * oz <= 2) {
                                blocks.putIfAbsent(BlockPos.asLong(bx + ox, by + oy, bz + oz), pick(rnd, LATTICE));
                            }
                        }
                    }
                }
            } else {
                blocks.putIfAbsent(BlockPos.asLong(bx, by, bz), pick(rnd, LATTICE));
            }
            // Records steps 0, 3, 6 and so on as clump anchors.
            if (step % 3 == 0) {
                pathPoints.add(new double[]{bx, by, bz});
            }
        }
    }

    /**
     * A clump of ores packed into a shuffled 3x3x3 block, with optional budding
     * amethyst and an optional light block.
     */
    private static void buildClump(Long2ObjectOpenHashMap<BlockState> blocks, int x, int y, int z, SplittableRandom rnd) {
        // The 27 offsets of a 3×3×3 cube, shuffled with the seeded stream so the placement repeats
        // for the same seed.
        List<long[]> offsets = new ArrayList<>();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    offsets.add(new long[]{dx, dy, dz});
                }
            }
        }
        for (int i = offsets.size() - 1; i > 0; i--) { // deterministic Fisher-Yates
            int j = rnd.nextInt(i + 1);
            long[] tmp = offsets.get(i);
            offsets.set(i, offsets.get(j));
            offsets.set(j, tmp);
        }

        List<BlockState> contents = new ArrayList<>();
        addN(contents, Blocks.DIAMOND_ORE.defaultBlockState(), range(rnd, MIN_DIAMOND_ORE, MAX_DIAMOND_ORE));
        switch (rnd.nextInt(3)) {
            case 0 -> addN(contents, Blocks.GOLD_ORE.defaultBlockState(), range(rnd, MIN_GOLD_ORE, MAX_GOLD_ORE));
            case 1 -> addN(contents, Blocks.EMERALD_ORE.defaultBlockState(), range(rnd, MIN_EMERALD_ORE, MAX_EMERALD_ORE));
            default -> addN(contents, Blocks.IRON_BLOCK.defaultBlockState(), range(rnd, MIN_IRON_BLOCK, MAX_IRON_BLOCK));
        }
        if (rnd.nextInt(2) == 0) {
            contents.add(Blocks.BUDDING_AMETHYST.defaultBlockState());
            addN(contents, Blocks.AMETHYST_CLUSTER.defaultBlockState(), 2);
        }
        // Often a light block, so clumps are easier to spot.
        if (rnd.nextInt(100) < 60) {
            addN(contents, rnd.nextBoolean() ? Blocks.GLOWSTONE.defaultBlockState() : Blocks.SHROOMLIGHT.defaultBlockState(), 1 + rnd.nextInt(2));
        }
        // At most 3 + 4 + 3 + 2 = 12 contents, so every item gets a cell. Shuffled cells beyond
        // the contents are left untouched.
        for (int i = 0; i < contents.size() && i < offsets.size(); i++) {
            long[] o = offsets.get(i);
            blocks.put(BlockPos.asLong(x + (int) o[0], y + (int) o[1], z + (int) o[2]), contents.get(i));
        }
    }

    /**
     * Outer strands, derived from the geode's own seed (plus the reproducible set of
     * nearby geode centers): strands to the nearest geodes within reach, a few short
     * strands wrapping around the shell, and optionally one or two strands heading
     * down toward ground level.
     */
    private static Long2ObjectOpenHashMap<BlockState> buildTendrils(Geode geode, List<Geode> all, int radius,
                                                                     int reach, int groundPercent) {
        // A separate stream derived from the pocket seed, so strand draws never shift the pocket's
        // own build.
        SplittableRandom rnd = new SplittableRandom(mix64(geode.seed() ^ 0x7E4D211L));
        var blocks = new Long2ObjectOpenHashMap<BlockState>();
        BlockPos a = geode.center();
        // Strands start and end 1.5 blocks outside the outer shell.
        double surface = radius + 1.5D;

        // Links to the nearest geodes within reach.
        List<Geode> neighbours = new ArrayList<>();
        for (Geode other : all) {
            // The identity test works because every Geode comes from the same list. reach is a
            // straight 3D distance between centers.
            if (other != geode && distance(a, other.center()) <= reach) {
                neighbours.add(other);
            }
        }
        // Nearest first, so the link cap keeps the closest neighbours. Two pockets that list each
        // other each draw their own strands from their own seeds.
        neighbours.sort(Comparator.comparingDouble(other -> distance(a, other.center())));
        int links = Math.min(Tuning.getInt(Tunable.SKY_ORE_LINKS_PER_GEODE), neighbours.size());
        int strands = Tuning.getInt(Tunable.SKY_ORE_STRANDS_PER_LINK);
        for (int i = 0; i < links; i++) {
            BlockPos b = neighbours.get(i).center();
            double[] axis = {b.getX() - a.getX(), b.getY() - a.getY(), b.getZ() - a.getZ()};
            normalize(axis);
            for (int strand = 0; strand < strands; strand++) {
                // Each strand leaves A scattered around the direction to B and lands on B's facing
                // side, tilted by 0.6.
                double[] startDir = tilt(axis, randomUnit(rnd), 0.6D);
                double[] endDir = tilt(new double[]{-axis[0], -axis[1], -axis[2]}, randomUnit(rnd), 0.6D);
                double[] start = pointOn(a, startDir, surface);
                double[] end = pointOn(b, endDir, surface);
                // One strand in four is thick.
                walkOuter(blocks, start, List.of(end), all, radius, rnd, rnd.nextInt(4) == 0, 0.85D);
            }
        }

        // Short strands wrapping around the outside of the shell.
        int wraps = 2 + rnd.nextInt(3);
        // Two to four wrapping strands, each passing through 3 waypoints 3 to 5 blocks outside the
        // shell, every waypoint tilted up to 1.1 from the one before.
        for (int i = 0; i < wraps; i++) {
            double[] dir = randomUnit(rnd);
            double[] start = pointOn(a, dir, surface);
            List<double[]> waypoints = new ArrayList<>();
            double[] prev = dir;
            for (int k = 0; k < 3; k++) {
                double[] next = tilt(prev, randomUnit(rnd), 1.1D);
                waypoints.add(pointOn(a, next, radius + 3 + rnd.nextInt(3)));
                prev = next;
            }
            walkOuter(blocks, start, waypoints, all, radius, rnd, false, 0.6D);
        }

        // Sometimes strands hang down toward ground level.
        if (groundPercent > 0 && rnd.nextInt(100) < groundPercent) {
            // One or two strands. The ground roll is drawn only when groundPercent is above 0.
            int lines = 1 + rnd.nextInt(2);
            // Horizontal drift is capped at 40 blocks even when the reach is larger.
            double drift = Math.min(reach, 40.0D);
            for (int i = 0; i < lines; i++) {
                double[] dir = randomUnit(rnd);
                // Forces the vertical part to be at most -0.3 before normalizing, so the start
                // point is on the lower side of the shell.
                dir[1] = -Math.abs(dir[1]) - 0.3D; // downward bias
                normalize(dir);
                double[] start = pointOn(a, dir, surface);
                double[] target = {start[0] + (rnd.nextDouble() * 2.0D - 1.0D) * drift,
                        GROUND_TARGET_Y, start[2] + (rnd.nextDouble() * 2.0D - 1.0D) * drift};
                walkOuter(blocks, start, List.of(target), all, radius, rnd, rnd.nextInt(3) == 0, 0.7D);
            }
        }
        return blocks;
    }

    /**
     * A strand that walks through the waypoints in order, pushed away from every geode
     * shell it comes close to, planting lattice blocks; {@code thick} strands are three
     * blocks wide.
     */
    private static void walkOuter(Long2ObjectOpenHashMap<BlockState> blocks, double[] start, List<double[]> waypoints,
                                  List<Geode> geodes, int radius, SplittableRandom rnd, boolean thick, double pull) {
        // Cloned, so the caller's start array is never moved.
        double[] pos = start.clone();
        double[] turn = randomUnit(rnd);
        double total = 0.0D;
        double[] prev = pos;
        for (double[] waypoint : waypoints) {
            // Path length through all waypoints. maxSteps is 4 × that + 60, so a 30-block path
            // allows 180 steps.
            total += Math.sqrt(sq(waypoint[0] - prev[0]) + sq(waypoint[1] - prev[1]) + sq(waypoint[2] - prev[2]));
            prev = waypoint;
        }
        int maxSteps = (int) (total * 4.0D) + 60;
        int targetIndex = 0;
        for (int step = 0; step < maxSteps && targetIndex < waypoints.size(); step++) {
            double[] target = waypoints.get(targetIndex);
            double[] sep = {target[0] - pos[0], target[1] - pos[1], target[2] - pos[2]};
            double toward = Math.sqrt(sep[0] * sep[0] + sep[1] * sep[1] + sep[2] * sep[2]);
            // Reaching a waypoint advances to the next one and uses up a step without moving.
            if (toward < 1.5D) {
                targetIndex++;
                continue;
            }
            double[] drift = randomUnit(rnd);
            for (int i = 0; i < 3; i++) {
                turn[i] += drift[i] * 0.35D;
            }
            normalize(turn);
            // The wobble fades over the last 16 blocks before each waypoint.
            double bend = pull * Math.min(1.0D, toward / 16.0D);
            double[] heading = {sep[0] / toward + turn[0] * bend, sep[1] / toward + turn[1] * bend, sep[2] / toward + turn[2] * bend};

            // Push away from any geode shell the strand gets close to.
            for (Geode other : geodes) {
                // Checks every pocket in the list, its own included. The push is 0.8 × (standOff -
                // d), so 1.5 blocks inside the stand-off gives 1.2. The d > 1.0E-6 test avoids
                // dividing by zero at a center.
                BlockPos c = other.center();
                double dx = pos[0] - c.getX();
                double dy = pos[1] - c.getY();
                double dz = pos[2] - c.getZ();
                double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
                double standOff = radius + 2.5D;
                if (d < standOff && d > 1.0E-6D) {
                    double push = (standOff - d) / 2.5D * 2.0D;
                    heading[0] += dx / d * push;
                    heading[1] += dy / d * push;
                    heading[2] += dz / d * push;
                }
            }
            normalize(heading);

            pos[0] += heading[0];
            pos[1] += heading[1];
            pos[2] += heading[2];
            int bx = (int) Math.round(pos[0]);
            int by = (int) Math.round(pos[1]);
            int bz = (int) Math.round(pos[2]);
            if (thick) {
                // The same 19-cell thick pattern as the inner veins.
                for (int ox = -1; ox <= 1; ox++) {
                    for (int oy = -1; oy <= 1; oy++) {
                        for (int oz = -1; oz <= 1; oz++) {
                            if (ox * ox + oy * oy + oz * oz <= 2) {
                                blocks.putIfAbsent(BlockPos.asLong(bx + ox, by + oy, bz + oz), pick(rnd, LATTICE));
                            }
                        }
                    }
                }
            } else {
                blocks.putIfAbsent(BlockPos.asLong(bx, by, bz), pick(rnd, LATTICE));
            }
        }
    }

    private static double distance(BlockPos a, BlockPos b) {
        return Math.sqrt(sq(a.getX() - b.getX()) + sq(a.getY() - b.getY()) + sq(a.getZ() - b.getZ()));
    }

    private static double sq(double value) {
        return value * value;
    }

    /**
     * The point at distance radius from center along dir, which is expected to be a unit vector.
     */
    private static double[] pointOn(BlockPos center, double[] dir, double radius) {
        return new double[]{center.getX() + dir[0] * radius, center.getY() + dir[1] * radius, center.getZ() + dir[2] * radius};
    }

    /**
     * Adds noise scaled by wiggle to base and normalizes the result. A larger wiggle spreads the
     * directions further from base.
     */
    private static double[] tilt(double[] base, double[] noise, double wiggle) {
        double[] v = {base[0] + noise[0] * wiggle, base[1] + noise[1] * wiggle, base[2] + noise[2] * wiggle};
        normalize(v);
        return v;
    }

    /**
     * Inclusive on both ends: range(rnd, 2, 4) yields 2, 3 or 4.
     */
    private static int range(SplittableRandom rnd, int min, int max) {
        return min + rnd.nextInt(max - min + 1);
    }

    private static void addN(List<BlockState> out, BlockState state, int n) {
        for (int i = 0; i < n; i++) {
            out.add(state);
        }
    }

    /**
     * With SHELL, a roll of 0–69 gives glass, 70–79 amethyst cluster, 80–89 glowstone and 90–99
     * shroomlight. The last entry is returned if the weights add up to less than the roll.
     */
    private static BlockState pick(SplittableRandom rnd, Weighted[] palette) {
        int roll = rnd.nextInt(100);
        int cumulative = 0;
        for (Weighted weighted : palette) {
            cumulative += weighted.weight();
            if (roll < cumulative) {
                return weighted.state();
            }
        }
        return palette[palette.length - 1].state();
    }

    /**
     * Takes a point in the cube [-1,1)³ and normalizes it, and falls back to straight up when the
     * point is too close to the origin.
     */
    private static double[] randomUnit(SplittableRandom rnd) {
        double[] v = {rnd.nextDouble() * 2.0D - 1.0D, rnd.nextDouble() * 2.0D - 1.0D, rnd.nextDouble() * 2.0D - 1.0D};
        double length = Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
        if (length < 1.0E-6D) {
            return new double[]{0.0D, 1.0D, 0.0D};
        }
        v[0] /= length;
        v[1] /= length;
        v[2] /= length;
        return v;
    }

    /**
     * Normalizes in place. A near-zero vector becomes (0, 1, 0) instead of NaN.
     */
    private static void normalize(double[] v) {
        double length = Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
        if (length < 1.0E-6D) {
            v[0] = 0.0D;
            v[1] = 1.0D;
            v[2] = 0.0D;
            return;
        }
        v[0] /= length;
        v[1] /= length;
        v[2] /= length;
    }

    private static double dot(double[] a, double[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    /**
     * Adds P1, then applies two xor-shift-and-multiply rounds and a final xor-shift, so
     * neighbouring chunk or column coordinates give unrelated seeds.
     */
    private static long mix64(long z) {
        z += P1;
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }

    /**
     * Occasionally queues a few ghasts on a ring around a new geode in the overworld.
     * Spots must be clear air when picked; queued {@link PendingGuardian}s spawn once
     * their chunk is loaded and are dropped if blocks surround the spot by then.
     */
    private static void trySpawnGhastGuardians(ServerLevel level, Long2ObjectOpenHashMap<LevelChunk> chunkCache,
                                               BlockPos center, int clusterRadius, RandomSource random) {
        // Guardians are only considered in the overworld, off peaceful, with the feature flag on.
        if (!FeatureFlags.isEnabled(ModFeature.SKY_GHAST_GUARDIANS)
                || level.dimension() != Level.OVERWORLD
                || level.getDifficulty() == Difficulty.PEACEFUL) {
            return;
        }
        // One pocket in SKY_ORE_GHAST_CHANCE_DENOMINATOR gets guardians. The tunable must be
        // positive for nextInt.
        if (random.nextInt(Tuning.getInt(Tunable.SKY_ORE_GHAST_CHANCE_DENOMINATOR)) != 0) {
            return;
        }

        int minCount = Tuning.getInt(Tunable.SKY_ORE_GHAST_MIN_COUNT);
        // max is clamped to at least min. With min 2 and max 4, count is 2 to 4, and with min
        // equal to max no draw is made.
        int maxCount = Math.max(minCount, Tuning.getInt(Tunable.SKY_ORE_GHAST_MAX_COUNT));
        int count = minCount + (maxCount > minCount ? random.nextInt(maxCount - minCount + 1) : 0);
        int ringMin = Tuning.getInt(Tunable.SKY_ORE_GHAST_RING_MIN);
        int ringMax = Math.max(ringMin, Tuning.getInt(Tunable.SKY_ORE_GHAST_RING_MAX));

        // Each ghast searches for its own spot, and a ghast that finds none is dropped without
        // affecting the others.
        for (int i = 0; i < count; i++) {
            BlockPos spot = pickGuardianSpot(level, chunkCache, center, clusterRadius, ringMin, ringMax, random);
            if (spot != null) {
                PENDING_GUARDIANS.add(new PendingGuardian(level, spot));
            }
        }
    }

    /** A few random air picks on a wide ring; null when none qualifies in time. */
    private static @Nullable BlockPos pickGuardianSpot(ServerLevel level, Long2ObjectOpenHashMap<LevelChunk> chunkCache,
                                                       BlockPos center, int clusterRadius, int ringMin, int ringMax,
                                                       RandomSource random) {
        // Each try picks a direction over a full turn of yaw and pitch from -90° to 90°, at a
        // distance of radius + ringMin plus 0 to ringMax - ringMin. For radius 8 and a ring of
        // 10–20, that is 18 to 28 blocks.
        for (int attempt = 0; attempt < GHAST_SPOT_ATTEMPTS; attempt++) {
            double yaw = random.nextDouble() * Math.PI * 2.0D;
            double pitch = (random.nextDouble() - 0.5D) * Math.PI;
            double distance = clusterRadius + ringMin + random.nextInt(Math.max(1, ringMax - ringMin + 1));
            int dx = (int) Math.round(Math.cos(pitch) * Math.cos(yaw) * distance);
            int dy = (int) Math.round(Math.sin(pitch) * distance);
            int dz = (int) Math.round(Math.cos(pitch) * Math.sin(yaw) * distance);
            BlockPos candidate = center.offset(dx, dy, dz);
            if (isClearForGhast(level, chunkCache, candidate)) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Every block in the 5×5×5 cube must be air and in a loaded chunk. Any unloaded chunk rejects
     * the spot.
     */
    private static boolean isClearForGhast(ServerLevel level, Long2ObjectOpenHashMap<LevelChunk> chunkCache, BlockPos candidate) {
        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
        for (int dx = -GHAST_CLEARANCE; dx <= GHAST_CLEARANCE; dx++) {
            for (int dy = -GHAST_CLEARANCE; dy <= GHAST_CLEARANCE; dy++) {
                for (int dz = -GHAST_CLEARANCE; dz <= GHAST_CLEARANCE; dz++) {
                    int nx = candidate.getX() + dx;
                    int ny = candidate.getY() + dy;
                    int nz = candidate.getZ() + dz;
                    LevelChunk target = chunkFor(level, chunkCache, nx, nz);
                    if (target == null) {
                        return false;
                    }
                    mutable.set(nx, ny, nz);
                    if (!target.getBlockState(mutable).isAir()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Caches misses too, because containsKey is checked rather than a non-null result, so an
     * unloaded chunk is looked up once per pocket's guardian pass.
     */
    private static @Nullable LevelChunk chunkFor(ServerLevel level, Long2ObjectOpenHashMap<LevelChunk> chunkCache, int blockX, int blockZ) {
        int cx = SectionPos.blockToSectionCoord(blockX);
        int cz = SectionPos.blockToSectionCoord(blockZ);
        long key = ChunkPos.pack(cx, cz);
        if (chunkCache.containsKey(key)) {
            return chunkCache.get(key);
        }
        LevelChunk chunk = level.getChunkSource().getChunkNow(cx, cz);
        chunkCache.put(key, chunk);
        return chunk;
    }
}

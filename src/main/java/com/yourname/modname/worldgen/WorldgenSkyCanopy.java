package com.yourname.modname.worldgen;

import com.yourname.modname.config.Tunable;
import com.yourname.modname.config.Tuning;
import com.yourname.modname.debug.DebugMetrics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.function.IntToDoubleFunction;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseCoralWallFanBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HangingMossBlock;
import net.minecraft.world.level.block.SeaPickleBlock;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Decorates freshly generated overworld chunks with a sky canopy: sparse glass
 * sheets shaped by two-octave value noise that fade in above an undulating
 * floor, plus blob-shaped wool billows ("cotton") dressed with coral, snow,
 * hanging moss and vines. Space around nearby sky-ore geodes is kept clear.
 * Deterministic for a given seed.
 */
public final class WorldgenSkyCanopy {
    private WorldgenSkyCanopy() {}

    public static void register() {
        // CHUNK_LOAD fires on every load. The isNew check keeps reloaded chunks from being
        // decorated again.
        ServerChunkEvents.CHUNK_LOAD.register((level, chunk, isNew) -> {
            // Only freshly generated overworld chunks get a canopy.
            if (isNew && level.dimension() == Level.OVERWORLD) {
                // The finally block closes the timing section even if fill throws.
                long t = DebugMetrics.start();
                try {
                    DebugMetrics.count(DebugMetrics.Counter.WORLDGEN_SKY_CANOPY_BLOCKS, fill(level, chunk));
                } finally {
                    DebugMetrics.end(DebugMetrics.Section.WORLDGEN_SKY_CANOPY, t);
                }
            }
        });
    }

    // Hash multipliers for the x, y and z lattice coordinates.
    private static final long PRIME_X = 0x9E3779B97F4A7C15L;
    private static final long PRIME_Y = 0xC2B2AE3D27D4EB4FL;
    private static final long PRIME_Z = 0x165667B19E3779F9L;
    // Salt for the glass density noise.
    private static final long DENSITY_SALT = 0x7A11C0DEL;
    // GAP_SALT drives the per-block gap coin in the glass; CAVITY_SALT seeds the
    // blob field that hollows pockets out of it.
    private static final long GAP_SALT = 0x6A9L;
    private static final long CAVITY_SALT = 0x401EL;
    // Cotton: a separate seeded blob field that lays wool down; the same salt
    // drives the per-block cotton dropout.
    private static final long COTTON_SALT = 0xC077C0DEL;
    // Two-octave smooth value noise shaping the glass: a broad octave carves the
    // mass, a finer one adds wobble.
    private static final double COARSE_SCALE = 24.0;
    private static final double FINE_SCALE = 8.0;
    private static final double COARSE_WEIGHT = 0.55;
    private static final long FLOOR_SALT = 0xF100AL;
    // Coarse 2D noise that moves each column's floor up to FLOOR_WOBBLE blocks
    // either side of the base y.
    private static final double FLOOR_WOBBLE = 24.0;
    private static final double FLOOR_SCALE = 48.0;
    // Column opacity climbs from 0 at the floor to full over fadeDepth +
    // RAMP_HEIGHT blocks upward.
    private static final double RAMP_HEIGHT = 40.0;
    // Blob fields: each CELL-sized cell may seed one sphere of MIN_RADIUS plus up
    // to RADIUS_SPREAD blocks. CAVITY hollows the glass, COTTON lays wool.
    private static final int CAVITY_CELL = 6;
    private static final double CAVITY_MIN_RADIUS = 1.6;
    private static final double CAVITY_RADIUS_SPREAD = 1.2;
    private static final int COTTON_CELL = 6;
    private static final double COTTON_MIN_RADIUS = 1.5;
    private static final double COTTON_RADIUS_SPREAD = 1.0;
    // Per-block chance that a cotton block is left out, thinning the billows.
    private static final double COTTON_DROPOUT = 0.10;
    // Independent seeded streams for wet sponge and the cotton decorations.
    private static final long SPONGE_SALT = 0x5B0A5EL;
    private static final long SNOW_SALT = 0x540FL;
    private static final long MOSS_SALT = 0x4055L;
    private static final long MOSS_LENGTH_SALT = 0x4055AAL;
    private static final long VINE_SALT = 0x71EEL;
    private static final long VINE_LENGTH_SALT = 0x71EEAAL;
    // Fill code for wet sponge; 0 means no cotton and 1..n index the wool palette.
    private static final byte WET_SPONGE_CODE = 17;

    // Coral grows off placed cotton with per-block chance COTTON_CORAL_PERCENT.
    private static final long CORAL_SALT = 0xC02A1L;
    private static final List<Block> CORAL_BLOCKS = List.of(
            Blocks.TUBE_CORAL_BLOCK, Blocks.BRAIN_CORAL_BLOCK, Blocks.BUBBLE_CORAL_BLOCK,
            Blocks.FIRE_CORAL_BLOCK, Blocks.HORN_CORAL_BLOCK);
    // A grown coral block with air above gets a coral plant one time in four,
    // otherwise a sea pickle one time in twenty.
    private static final List<Block> CORAL_PLANTS = List.of(
            Blocks.TUBE_CORAL, Blocks.BRAIN_CORAL, Blocks.BUBBLE_CORAL, Blocks.FIRE_CORAL,
            Blocks.HORN_CORAL, Blocks.TUBE_CORAL_FAN, Blocks.BRAIN_CORAL_FAN,
            Blocks.BUBBLE_CORAL_FAN, Blocks.FIRE_CORAL_FAN, Blocks.HORN_CORAL_FAN);
    // Each horizontal air face beside a grown block gets a wall fan one time in five.
    private static final List<Block> CORAL_WALL_FANS = List.of(
            Blocks.TUBE_CORAL_WALL_FAN, Blocks.BRAIN_CORAL_WALL_FAN, Blocks.BUBBLE_CORAL_WALL_FAN,
            Blocks.FIRE_CORAL_WALL_FAN, Blocks.HORN_CORAL_WALL_FAN);

    private static final BlockState GLASS = Blocks.GLASS.defaultBlockState();
    private static final BlockState WET_SPONGE = Blocks.WET_SPONGE.defaultBlockState();
    // Wool palette for cotton blocks.
    private static final List<BlockState> WOOLS =
            Blocks.WOOL.asList().stream().map(Block::defaultBlockState).toList();

    /**
     * The lowest world y the glass fill can reach: the sky band's floor minus the
     * fade depth and a full floor wobble.
     */
    public static int lowestReach() {
        // This must match the glass reach computed in fill.
        return Tuning.getInt(Tunable.SKY_CANOPY_MIN_Y) - Tuning.getInt(Tunable.SKY_CANOPY_FADE_DEPTH)
                - (int) Math.ceil(FLOOR_WOBBLE);
    }

    private static int fill(ServerLevel level, LevelChunk chunk) {
        int yBand = Tuning.getInt(Tunable.SKY_CANOPY_MIN_Y);
        int fadeDepth = Tuning.getInt(Tunable.SKY_CANOPY_FADE_DEPTH);
        double cottonFrac = Tuning.getInt(Tunable.SKY_CANOPY_COTTON_PERCENT) / 100.0;
        // Cotton density is full at or above cottonFullY and decays geometrically
        // to cottonMinFrac at cottonMinY.
        int cottonFullY = Tuning.getInt(Tunable.SKY_CANOPY_COTTON_FULL_Y);
        // Clamping keeps cottonMinY at or below cottonFullY, so the span in cottonDepthFactor is
        // never negative.
        int cottonMinY = Math.min(Tuning.getInt(Tunable.SKY_CANOPY_COTTON_MIN_Y), cottonFullY);
        double cottonMinFrac = Tuning.getInt(Tunable.SKY_CANOPY_COTTON_MIN_Y_CHANCE_PERCENT) / 100.0;
        // The deepest a wobbled column floor can dip, minus the fade below it.
        int lowestY = yBand - fadeDepth - (int) Math.ceil(FLOOR_WOBBLE);
        // Cotton may sit below the glass reach, down to its own minimum y.
        if (cottonFrac > 0.0) {
            lowestY = Math.min(lowestY, cottonMinY);
        }
        // The range is clamped to the chunk's own floor. Height counts the y levels from bottom
        // to top inclusive.
        int bottom = Math.max(chunk.getMinY(), lowestY);
        int top = chunk.getMaxY();
        int height = top - bottom + 1;
        double density = Tuning.getInt(Tunable.SKY_CANOPY_DENSITY_PERCENT) / 100.0;
        // Height is zero or less when the reach starts above the chunk top. A zero density
        // returns here too, which also skips cotton.
        if (height <= 0 || density <= 0.0) {
            return 0;
        }

        double gapFrac = Tuning.getInt(Tunable.SKY_CANOPY_GAP_PERCENT) / 100.0;
        double cavityFrac = Tuning.getInt(Tunable.SKY_CANOPY_HOLE_PERCENT) / 100.0;
        int frameBlocks = Tuning.getInt(Tunable.SKY_CANOPY_GEODE_CLEARING);
        long seed = level.getSeed();
        ChunkPos pos = chunk.getPos();
        int chunkX0 = pos.getMinBlockX();
        int chunkZ0 = pos.getMinBlockZ();
        // Canopy blocks stay out of a sphere around each nearby geode centre whose
        // radius is the ore radius plus the clearing.
        int geodeClear = Tuning.getInt(Tunable.SKY_ORE_RADIUS) + frameBlocks;
        List<BlockPos> geodes = WorldgenSkyOreClusters.geodeCentersNear(level, chunk, frameBlocks);
        // The radius is squared in long so the sphere test needs no square root and cannot
        // overflow int.
        long geodeClear2 = (long) geodeClear * geodeClear;

        // Flat per-block arrays, indexed (ix * 16 + iz) * height + sy. wool
        // holds a fill code per block (0 = none).
        boolean[] cavity = new boolean[16 * 16 * height];
        byte[] wool = new byte[16 * 16 * height];
        if (cavityFrac > 0.0) {
            mark(seed ^ CAVITY_SALT, CAVITY_CELL, cy -> cavityFrac, CAVITY_MIN_RADIUS, CAVITY_RADIUS_SPREAD,
                    chunkX0, chunkZ0, bottom, height, (index, hash) -> cavity[index] = true);
        }
        if (cottonFrac > 0.0) {
            double spongeFrac = Tuning.getInt(Tunable.SKY_CANOPY_COTTON_SPONGE_PERCENT) / 100.0;
            // The chance per cell is scaled by the depth factor at the cell's centre y.
            mark(seed ^ COTTON_SALT, COTTON_CELL,
                    cy -> cottonFrac * cottonDepthFactor(cy * COTTON_CELL + COTTON_CELL / 2,
                            cottonFullY, cottonMinY, cottonMinFrac),
                    COTTON_MIN_RADIUS, COTTON_RADIUS_SPREAD, chunkX0, chunkZ0, bottom, height,
                    (index, hash) -> wool[index] = unit(mix(hash ^ SPONGE_SALT)) < spongeFrac
                            ? WET_SPONGE_CODE
                            : (byte) (1 + Math.floorMod(hash >>> 9, WOOLS.size())));
        }
        // Only cotton actually set (in air, outside clearings, past dropout) is recorded. Coral
        // and decorations grow from these blocks alone.
        boolean[] cottonPlaced = new boolean[16 * 16 * height];

        long glassPlaced = 0;
        long woolPlaced = 0;
        // Reused scratch cursor keeps the per-block walk allocation-free.
        BlockPos.MutableBlockPos scratch = new BlockPos.MutableBlockPos();
        for (int ix = 0; ix < 16; ix++) {
            int wx = chunkX0 + ix;
            for (int iz = 0; iz < 16; iz++) {
                int wz = chunkZ0 + iz;
                // Coarse 2D value noise shifts this column's floor ±FLOOR_WOBBLE
                // about the base y, so the sheet's visible base undulates.
                double floorY = yBand - fadeDepth
                        + (smoothNoise2D(seed ^ FLOOR_SALT, wx, wz, FLOOR_SCALE) - 0.5) * 2.0 * FLOOR_WOBBLE;
                double span = fadeDepth + RAMP_HEIGHT;
                for (int wy = bottom; wy <= top; wy++) {
                    int sy = wy - bottom;
                    // Opacity above the floor: 0 at or below it, ramping to 1.
                    double ramp = ease(Math.min(1.0, Math.max(0.0, (wy - floorY) / span)));
                    // The block's cotton code (0 = none; WET_SPONGE_CODE = wet sponge).
                    // Cotton ignores the ramp.
                    byte woolCode = wool[(ix * 16 + iz) * height + sy];
                    boolean cotton = woolCode != 0;
                    // Below the floor only cotton can be placed.
                    if (ramp <= 0.0 && !cotton) {
                        continue;
                    }
                    // The geode clearing applies to cotton as well as glass.
                    if (insideAny(geodes, wx, wy, wz, geodeClear2)) {
                        continue;
                    }
                    BlockState state;
                    if (cotton) {
                        // A blob can reach below cottonMinY because the array starts at the glass
                        // reach, so those blocks are dropped here. The dropout coin reuses
                        // COTTON_SALT, but it is taken per block rather than per cell.
                        if (wy < cottonMinY || noise(seed ^ COTTON_SALT, wx, wy, wz) < COTTON_DROPOUT) {
                            continue;
                        }
                        // Wool codes start at 1, so subtracting 1 gives the palette index.
                        state = woolCode == WET_SPONGE_CODE ? WET_SPONGE : WOOLS.get(woolCode - 1);
                    } else {
                        // The weights sum to 1, so the blend stays in [0, 1]. The fine octave xors
                        // in PRIME_Z so that its lattice hashes differ from the coarse octave's.
                        double noise = COARSE_WEIGHT * smoothNoise(seed ^ DENSITY_SALT, wx, wy, wz, COARSE_SCALE)
                                + (1.0 - COARSE_WEIGHT) * smoothNoise(seed ^ DENSITY_SALT ^ PRIME_Z, wx, wy, wz, FINE_SCALE);
                        // Glass is placed only when the noise is under density * ramp. For
                        // example, density 0.3 at ramp 0.5 needs noise below 0.15, so the sheet
                        // thins toward its floor. Cavities and the gap coin then punch holes in
                        // what remains.
                        if (noise >= density * ramp || cavity[(ix * 16 + iz) * height + sy]
                                || noise(seed ^ GAP_SALT, wx, wy, wz) < gapFrac) {
                            continue;
                        }
                        state = GLASS;
                    }
                    scratch.set(wx, wy, wz);
                    // Only open air is filled; existing blocks are never replaced.
                    if (chunk.getBlockState(scratch).isAir()) {
                        chunk.setBlockState(scratch, state, 816);
                        if (cotton) {
                            cottonPlaced[(ix * 16 + iz) * height + sy] = true;
                            woolPlaced++;
                        } else {
                            glassPlaced++;
                        }
                    }
                }
            }
        }
        long total = glassPlaced + woolPlaced;
        // Coral grows before the decorations, so snow, moss and vines only take the air that coral
        // has left.
        if (woolPlaced > 0) {
            total += growCoral(chunk, cottonPlaced, seed, chunkX0, chunkZ0, bottom, top, height,
                    Tuning.getInt(Tunable.SKY_CANOPY_COTTON_CORAL_PERCENT) / 100.0);
            total += decorateCotton(chunk, cottonPlaced, seed, chunkX0, chunkZ0, bottom, top, height,
                    Tuning.getInt(Tunable.SKY_CANOPY_COTTON_SNOW_PERCENT) / 100.0,
                    Tuning.getInt(Tunable.SKY_CANOPY_COTTON_MOSS_PERCENT) / 100.0,
                    Tuning.getInt(Tunable.SKY_CANOPY_COTTON_MOSS_MAX_LENGTH),
                    Tuning.getInt(Tunable.SKY_CANOPY_COTTON_VINE_PERCENT) / 100.0,
                    Tuning.getInt(Tunable.SKY_CANOPY_COTTON_VINE_MAX_LENGTH));
        }
        return (int) total;
    }

    /**
     * Coral growth: each placed cotton block rolls {@code coralFrac} on its own
     * seeded stream and, if it hits, grows a coral tree or claw out of one of its
     * open faces. Growth stays inside this chunk. Returns the blocks placed.
     */
    private static int growCoral(LevelChunk chunk, boolean[] placed, long seed,
            int chunkX0, int chunkZ0, int bottom, int top, int height, double coralFrac) {
        if (coralFrac <= 0.0) {
            return 0;
        }
        // One grower serves the whole chunk, so later seeds see coral already grown by earlier
        // ones. The count covers every block it places, decorations included.
        CoralGrower grower = new CoralGrower(chunk, chunkX0, chunkZ0, bottom, top);
        for (int x = chunkX0; x < chunkX0 + 16; x++) {
            for (int z = chunkZ0; z < chunkZ0 + 16; z++) {
                for (int y = bottom; y <= top; y++) {
                    if (!placed[cottonIndex(x - chunkX0, z - chunkZ0, y, bottom, height)]
                            || noise(seed ^ CORAL_SALT, x, y, z) >= coralFrac) {
                        continue; // not placed cotton, or the coin spared it
                    }
                    // Each seed block gets its own position-seeded stream. The outcome still
                    // depends on the x, z, y visit order, because growth reads blocks placed
                    // earlier.
                    RandomSource random = RandomSource.create(mix(seed ^ CORAL_SALT ^ BlockPos.asLong(x, y, z)));
                    // Growth starts out of an open face picked at random from
                    // the air neighbours.
                    List<Direction> open = new ArrayList<>();
                    for (Direction dir : Direction.values()) {
                        if (grower.isAir(x + dir.getStepX(), y + dir.getStepY(), z + dir.getStepZ())) {
                            open.add(dir);
                        }
                    }
                    if (open.isEmpty()) {
                        continue;
                    }
                    // Direction.values() has a fixed order, so the same draw picks the same face.
                    Direction out = open.get(random.nextInt(open.size()));
                    grower.grow(new BlockPos(x + out.getStepX(), y + out.getStepY(), z + out.getStepZ()), out, random);
                }
            }
        }
        return grower.placed;
    }

    /**
     * Grows coral inside one chunk: a tree or claw walk per seed, with plant,
     * sea-pickle and wall-fan decorations on the grown blocks.
     */
    private static final class CoralGrower {
        private final LevelChunk chunk;
        private final int x0, z0, bottom, top;
        int placed;

        CoralGrower(LevelChunk chunk, int chunkX0, int chunkZ0, int bottom, int top) {
            this.chunk = chunk;
            this.x0 = chunkX0;
            this.z0 = chunkZ0;
            this.bottom = bottom;
            this.top = top;
        }

        /**
         * True only for air inside this chunk's x/z bounds and the filled y
         * range, so growth never leaves the chunk.
         */
        boolean isAir(int x, int y, int z) {
            // The y range is bottom..top, the same as the arrays, so coral never lands outside the
            // scanned levels.
            if (x < x0 || x >= x0 + 16 || z < z0 || z >= z0 + 16 || y < bottom || y > top) {
                return false;
            }
            return chunk.getBlockState(new BlockPos(x, y, z)).isAir();
        }

        boolean isAir(BlockPos pos) {
            return isAir(pos.getX(), pos.getY(), pos.getZ());
        }

        void set(BlockPos pos, BlockState state) {
            chunk.setBlockState(pos, state, 816);
            placed++;
        }

        /** The four directions perpendicular to {@code out}, in a seeded random order. */
        List<Direction> sideways(Direction out, RandomSource random) {
            List<Direction> sides = new ArrayList<>();
            for (Direction dir : Direction.values()) {
                // Exactly four directions differ from out's axis.
                if (dir.getAxis() != out.getAxis()) {
                    sides.add(dir);
                }
            }
            // Shuffling with a Random seeded from the stream keeps the order reproducible.
            Collections.shuffle(sides, new Random(random.nextLong()));
            return sides;
        }

        /** Picks one coral block type and grows a tree or a claw on a coin flip. */
        void grow(BlockPos root, Direction out, RandomSource random) {
            BlockState coral = CORAL_BLOCKS.get(random.nextInt(CORAL_BLOCKS.size())).defaultBlockState();
            if (random.nextBoolean()) {
                tree(root, out, random, coral);
            } else {
                claw(root, out, random, coral);
            }
        }

        /** A stem along {@code out} with sideways branches off its top. */
        void tree(BlockPos root, Direction out, RandomSource random, BlockState coral) {
            BlockPos.MutableBlockPos cursor = root.mutable();
            int trunk = random.nextInt(3) + 1; // stem length 1-3
            for (int i = 0; i < trunk; i++) {
                if (!block(cursor, random, coral)) {
                    return;
                }
                // After the stem, the cursor sits one step beyond the last stem block. trunkTop is
                // that air cell, and branches start sideways from it.
                cursor.move(out);
            }
            BlockPos trunkTop = cursor.immutable();
            int branches = random.nextInt(3) + 2; // 2-4 branches, no repeats
            // At most four branches are taken, which fits the four sideways directions.
            for (Direction branch : sideways(out, random).subList(0, branches)) {
                cursor.set(trunkTop).move(branch);
                int branchLength = random.nextInt(5) + 2; // branch length 2-6
                int offset = 0;
                for (int j = 0; j < branchLength; j++) {
                    if (!block(cursor, random, coral)) {
                        break;
                    }
                    offset++;
                    cursor.move(out);
                    // Step sideways after the first block, then with a quarter
                    // chance once two blocks have grown straight.
                    if ((j == 0 || (offset >= 2 && random.nextFloat() < 0.25F))) {
                        cursor.move(branch);
                        offset = 0;
                    }
                }
            }
        }

        /** A seat block with two or three arms whose fingers reach along the claw direction. */
        void claw(BlockPos root, Direction out, RandomSource random, BlockState coral) {
            if (!block(root, random, coral)) {
                return;
            }
            Direction claw = sideways(out, random).get(0);
            int branches = random.nextInt(2) + 2; // 2-3 arms, no repeats
            List<Direction> arms = new ArrayList<>(List.of(
                    claw, claw.getClockWise(out.getAxis()), claw.getCounterClockWise(out.getAxis())));
            Collections.shuffle(arms, new Random(random.nextLong()));
            for (Direction arm : arms.subList(0, branches)) {
                BlockPos.MutableBlockPos cursor = root.mutable();
                int sidewayLength = random.nextInt(2) + 1; // 1-2 blocks along the arm
                cursor.move(arm);
                Direction segment;
                int reach;
                if (arm == claw) {
                    segment = claw;
                    // The claw-direction arm reaches 2-4 blocks, and side arms reach 3-5.
                    reach = random.nextInt(3) + 2;
                } else {
                    // Side arms start one level further out than the seat.
                    cursor.move(out);
                    segment = random.nextBoolean() ? arm : out;
                    reach = random.nextInt(3) + 3;
                }
                // The loop stops at the first blocked cell, leaving the cursor on that cell or
                // just past the last placed block.
                for (int i = 0; i < sidewayLength && block(cursor, random, coral); i++) {
                    cursor.move(segment);
                }
                // Step back onto the arm's end, then the finger heads along the
                // claw direction, sometimes bending out.
                cursor.move(segment.getOpposite());
                cursor.move(out);
                for (int i = 0; i < reach; i++) {
                    cursor.move(claw);
                    if (!block(cursor, random, coral)) {
                        break;
                    }
                    // Each finger block has a one-in-four chance to bend one step further out.
                    if (random.nextFloat() < 0.25F) {
                        cursor.move(out);
                    }
                }
            }
        }

        /**
         * Places a coral block if {@code pos} is open air and decorates its air
         * neighbours with dry (not waterlogged) plants and fans; false when blocked.
         */
        boolean block(BlockPos pos, RandomSource random, BlockState coral) {
            // A false result ends the current stem, branch or finger.
            if (!isAir(pos)) {
                return false;
            }
            set(pos, coral);
            BlockPos above = pos.above();
            if (isAir(above)) {
                if (random.nextFloat() < 0.25F) {
                    Block plant = CORAL_PLANTS.get(random.nextInt(CORAL_PLANTS.size()));
                    set(above, plant.defaultBlockState().setValue(BlockStateProperties.WATERLOGGED, false));
                } else if (random.nextFloat() < 0.05F) {
                    set(above, Blocks.SEA_PICKLE.defaultBlockState()
                            .setValue(SeaPickleBlock.PICKLES, random.nextInt(4) + 1)
                            .setValue(BlockStateProperties.WATERLOGGED, false));
                }
            }
            for (Direction side : Direction.Plane.HORIZONTAL) {
                // The roll is drawn for every side before the air check, so a blocked side still
                // uses one draw.
                if (random.nextFloat() < 0.2F) {
                    BlockPos beside = pos.relative(side);
                    if (isAir(beside)) {
                        Block wallFan = CORAL_WALL_FANS.get(random.nextInt(CORAL_WALL_FANS.size()));
                        set(beside, wallFan.defaultBlockState()
                                .setValue(BaseCoralWallFanBlock.FACING, side)
                                .setValue(BlockStateProperties.WATERLOGGED, false));
                    }
                }
            }
            return true;
        }
    }

    /** Receives each blob voxel's flat array index and its blob's hash. */
    private interface Mark {
        void at(int index, long hash);
    }

    /**
     * This uses the same layout as the indices computed in mark and fill, but it takes a world y.
     */
    private static int cottonIndex(int ix, int iz, int wy, int bottom, int height) {
        return (ix * 16 + iz) * height + (wy - bottom);
    }

    /**
     * The caller's altitude-density factor at {@code y}: full (1.0) at or above
     * {@code fullY}, then multiplicatively decaying to {@code minFraction} at
     * {@code minY} and clamped below (so anything under {@code minY} sits at that
     * fixed fraction). The interpolation is geometric — uniform fraction-change
     * per block rather than uniform density-change.
     */
    private static double cottonDepthFactor(int y, int fullY, int minY, double minFraction) {
        if (y >= fullY) {
            return 1.0;
        }
        // For example, fullY 200, minY 100, minFraction 0.1 and y 150 give t = 0.5 and a factor of
        // 0.1^0.5, about 0.316. A minFraction of 0 removes all cotton below fullY, and a zero span
        // gives minFraction everywhere below fullY.
        int span = fullY - minY;
        double t = span <= 0 ? 0.0 : Math.min(1.0, Math.max(0.0, (double) (y - minY) / span));
        return Math.pow(minFraction, 1.0 - t);
    }

    private static boolean insideAny(List<BlockPos> centers, int x, int y, int z, long radius2) {
        for (BlockPos c : centers) {
            long dx = x - c.getX();
            long dy = y - c.getY();
            long dz = z - c.getZ();
            // The test is strict, so a block exactly at the clearing distance may still be filled.
            if (dx * dx + dy * dy + dz * dz < radius2) {
                return true;
            }
        }
        return false;
    }

    /**
     * The blob field: each {@code cell}-block cell seeds one sphere with
     * probability {@code chanceByCellY} of its cell y, of radius minRadius plus
     * up to radiusSpread blocks. Cells one beyond the chunk are included so blobs
     * crossing its edges show up. Every voxel of a sphere inside this chunk's
     * block range is passed to {@code marker} with the blob's hash.
     */
    private static void mark(long salt, int cell, IntToDoubleFunction chanceByCellY, double minRadius,
            double radiusSpread, int x0, int z0, int bottom, int height, Mark marker) {
        // Cells one past the chunk on each side are included because a blob whose centre lies
        // there can still reach in. The largest radius here is 1.6 + 1.2 = 2.8, which is less than
        // a 6-block cell, so a one-cell margin covers every reaching blob.
        int cellX0 = Math.floorDiv(x0, cell) - 1;
        int cellX1 = Math.floorDiv(x0 + 15, cell) + 1;
        int cellZ0 = Math.floorDiv(z0, cell) - 1;
        int cellZ1 = Math.floorDiv(z0 + 15, cell) + 1;
        int cellY0 = Math.floorDiv(bottom, cell) - 1;
        int cellY1 = Math.floorDiv(bottom + height - 1, cell) + 1;
        for (int cx = cellX0; cx <= cellX1; cx++) {
            for (int cz = cellZ0; cz <= cellZ1; cz++) {
                for (int cy = cellY0; cy <= cellY1; cy++) {
                    // Multiplication binds tighter than ^, so each cell coordinate is scaled by
                    // its own prime before the xor. This gives every (cx, cy, cz) cell its own
                    // hash for a given salt.
                    long h = mix(salt ^ cx * PRIME_X ^ cy * PRIME_Y ^ cz * PRIME_Z);
                    // A blob is seeded when unit(h) falls below the chance for its cell y. A
                    // chance of 0 seeds no cells, and a chance of 1 or more seeds every cell.
                    if (!(unit(h) >= chanceByCellY.applyAsDouble(cy))) { // blob present?
                        // Each redraw feeds the previous hash back through mix. The centre lands
                        // anywhere inside its own cell, and the radius draw comes after the three
                        // centre draws.
                        double px = (cx + unit(h = mix(h))) * cell;
                        double py = (cy + unit(h = mix(h))) * cell;
                        double pz = (cz + unit(h = mix(h))) * cell;
                        double radius = minRadius + unit(h = mix(h)) * radiusSpread;
                        // One hash per blob is passed to every voxel of that blob. A cotton blob
                        // therefore gets a single wool colour and a single sponge roll.
                        long blobHash = mix(h);
                        // Only the blob's footprint ∩ this chunk needs checking.
                        int bx0 = Math.max(x0, (int) Math.floor(px - radius));
                        int bx1 = Math.min(x0 + 15, (int) Math.ceil(px + radius));
                        int bz0 = Math.max(z0, (int) Math.floor(pz - radius));
                        int bz1 = Math.min(z0 + 15, (int) Math.ceil(pz + radius));
                        int by0 = Math.max(bottom, (int) Math.floor(py - radius));
                        int by1 = Math.min(bottom + height - 1, (int) Math.ceil(py + radius));
                        for (int wx = bx0; wx <= bx1; wx++) {
                            for (int wz = bz0; wz <= bz1; wz++) {
                                for (int wy = by0; wy <= by1; wy++) {
                                    double dx = wx + 0.5 - px;
                                    double dy = wy + 0.5 - py;
                                    double dz = wz + 0.5 - pz;
                                    if (dx * dx + dy * dy + dz * dz < radius * radius) {
                                        // A voxel covered by several blobs is marked once per
                                        // blob. For wool, the last blob visited sets the code, and
                                        // for cavity the result is simply true.
                                        marker.at(((wx - x0) * 16 + (wz - z0)) * height + (wy - bottom), blobHash);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Decorates placed cotton, each decoration on its own seeded stream: snow
     * layers on open tops (deeper where neighbouring cotton supports them), pale
     * hanging moss under open undersides, and vines hanging down open sides.
     * Returns the blocks placed.
     */
    private static int decorateCotton(LevelChunk chunk, boolean[] placed, long seed,
            int x0, int z0, int bottom, int top, int height,
            double snowFrac, double mossFrac, int mossMax, double vineFrac, int vineMax) {
        int placedTotal = 0;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int ix = 0; ix < 16; ix++) {
            int wx = x0 + ix;
            for (int iz = 0; iz < 16; iz++) {
                int wz = z0 + iz;
                for (int wy = bottom; wy <= top; wy++) {
                    if (!placed[cottonIndex(ix, iz, wy, bottom, height)]) {
                        continue;
                    }
                    // The wy < top check keeps the snow inside the scanned range. Snow goes only
                    // into air, so cotton or coral above blocks it.
                    if (snowFrac > 0.0 && wy < top && chunk.getBlockState(cursor.set(wx, wy + 1, wz)).isAir()
                            && noise(seed ^ SNOW_SALT, wx, wy, wz) < snowFrac) {
                        // Each same-layer cotton neighbour adds two layers; a side
                        // beyond the chunk edge adds one.
                        int support = 0;
                        for (Direction dir : Direction.Plane.HORIZONTAL) {
                            int nx = wx + dir.getStepX(), nz = wz + dir.getStepZ();
                            if (nx < x0 || nx >= x0 + 16 || nz < z0 || nz >= z0 + 16) {
                                support += 1;
                            } else if (placed[cottonIndex(nx - x0, nz - z0, wy, bottom, height)]) {
                                support += 2;
                            }
                        }
                        // 1 + support + jitter, clamped to 1-8 layers.
                        int depth = Math.max(1, Math.min(8,
                                1 + support + (int) (noise(seed ^ SNOW_SALT ^ PRIME_X, wx, wy, wz) * 2.0)));
                        chunk.setBlockState(cursor.set(wx, wy + 1, wz),
                                Blocks.SNOW.defaultBlockState().setValue(SnowLayerBlock.LAYERS, depth), 816);
                        placedTotal++;
                    }
                    if (mossFrac > 0.0 && wy > bottom && chunk.getBlockState(cursor.set(wx, wy - 1, wz)).isAir()
                            && noise(seed ^ MOSS_SALT, wx, wy, wz) < mossFrac) {
                        // Hanging moss runs down through air, at most want blocks,
                        // with a tip on its last block.
                        int want = 1 + (int) (noise(seed ^ MOSS_LENGTH_SALT, wx, wy, wz) * mossMax);
                        int len = 0;
                        // Len is at least 1 because the block directly below was just found to be
                        // air.
                        while (len < want && wy - 1 - len >= bottom && chunk.getBlockState(cursor.set(wx, wy - 1 - len, wz)).isAir()) {
                            len++;
                        }
                        for (int k = 0; k < len; k++) {
                            chunk.setBlockState(cursor.set(wx, wy - 1 - k, wz),
                                    Blocks.PALE_HANGING_MOSS.defaultBlockState()
                                            .setValue(HangingMossBlock.TIP, k == len - 1), 816);
                            placedTotal++;
                        }
                    }
                    if (vineFrac > 0.0) {
                        for (Direction dir : Direction.Plane.HORIZONTAL) {
                            int nx = wx + dir.getStepX(), nz = wz + dir.getStepZ();
                            if (nx < x0 || nx >= x0 + 16 || nz < z0 || nz >= z0 + 16) {
                                continue;
                            }
                            // Each side rolls its own seed and length.
                            long dirKey = dir.get2DDataValue() * PRIME_Y;
                            BlockState head = chunk.getBlockState(cursor.set(nx, wy, nz));
                            // A side that already holds vine is extended, so existing vines gain
                            // this face.
                            if ((!head.isAir() && !head.is(Blocks.VINE))
                                    || noise(seed ^ VINE_SALT ^ dirKey, wx, wy, wz) >= vineFrac) {
                                continue;
                            }
                            // The vine sits in the neighbour cell and attaches on its face toward
                            // the cotton. For example, cotton at x with a vine at x + 1 sets WEST.
                            BooleanProperty prop = VineBlock.PROPERTY_BY_DIRECTION.get(dir.getOpposite());
                            int want = 1 + (int) (noise(seed ^ VINE_LENGTH_SALT ^ dirKey, wx, wy, wz) * vineMax);
                            // The first vine is level with the cotton block, and the vine runs
                            // down want blocks or until it hits the bottom.
                            for (int k = 0; k < want && wy - k >= bottom; k++) {
                                BlockState at = chunk.getBlockState(cursor.set(nx, wy - k, nz));
                                // Stop at anything but air or vine, so terrain is
                                // never overwritten.
                                if (!at.isAir() && !at.is(Blocks.VINE)) {
                                    break;
                                }
                                // An existing vine keeps its other faces.
                                BlockState vine = at.is(Blocks.VINE)
                                        ? at : Blocks.VINE.defaultBlockState();
                                chunk.setBlockState(cursor.set(nx, wy - k, nz),
                                        vine.setValue(prop, true), 816);
                                placedTotal++;
                            }
                        }
                    }
                }
            }
        }
        return placedTotal;
    }

    /**
     * Smooth 2D value noise — bilinear blend of the corner hashes, eased so the
     * field is C1-continuous (no seam lines).
     */
    private static double smoothNoise2D(long seed, int wx, int wz, double scale) {
        double gx = wx / scale;
        double gz = wz / scale;
        // Math.floor, unlike an int cast, puts negative coordinates in the right cell. For
        // example, -0.5 maps to cell -1, not 0.
        int x0 = (int) Math.floor(gx);
        int z0 = (int) Math.floor(gz);
        double fx = ease(gx - x0);
        double fz = ease(gz - z0);
        // The 2D field hashes its lattice at y = 0.
        double n00 = noise(seed, x0, 0, z0);
        double n10 = noise(seed, x0 + 1, 0, z0);
        double n01 = noise(seed, x0, 0, z0 + 1);
        double n11 = noise(seed, x0 + 1, 0, z0 + 1);
        double nx0 = n00 + (n10 - n00) * fx;
        double nx1 = n01 + (n11 - n01) * fx;
        return nx0 + (nx1 - nx0) * fz;
    }

    /**
     * Smooth 3D value noise in [0, 1]: hash noise at the corners of a `scale`-block
     * cell, eased then trilinearly interpolated.
     */
    private static double smoothNoise(long seed, int wx, int wy, int wz, double scale) {
        double gx = wx / scale, gy = wy / scale, gz = wz / scale;
        int x0 = (int) Math.floor(gx), y0 = (int) Math.floor(gy), z0 = (int) Math.floor(gz);
        double fx = ease(gx - x0), fy = ease(gy - y0), fz = ease(gz - z0);

        double c000 = noise(seed, x0, y0, z0), c100 = noise(seed, x0 + 1, y0, z0);
        double c010 = noise(seed, x0, y0 + 1, z0), c110 = noise(seed, x0 + 1, y0 + 1, z0);
        double c001 = noise(seed, x0, y0, z0 + 1), c101 = noise(seed, x0 + 1, y0, z0 + 1);
        double c011 = noise(seed, x0, y0 + 1, z0 + 1), c111 = noise(seed, x0 + 1, y0 + 1, z0 + 1);

        double cx00 = c000 + (c100 - c000) * fx;
        double cx10 = c010 + (c110 - c010) * fx;
        double cx01 = c001 + (c101 - c001) * fx;
        double cx11 = c011 + (c111 - c011) * fx;
        double cxy0 = cx00 + (cx10 - cx00) * fy;
        double cxy1 = cx01 + (cx11 - cx01) * fy;
        return cxy0 + (cxy1 - cxy0) * fz;
    }

    /** Smoothstep, so interpolation slopes flat (C1) at cell boundaries. */
    private static double ease(double t) {
        // This maps 0 to 0, 0.5 to 0.5 and 1 to 1, with zero slope at both ends.
        return t * t * (3.0 - 2.0 * t);
    }

    private static long mix(long z) {
        // This is the SplitMix64 finalizer. The same input always gives the same output, which
        // keeps the canopy deterministic per seed.
        z += 0x9E3779B97F4A7C15L;
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }

    private static double unit(long h) {
        // Because the result is never 1.0, noise * n truncates to at most n - 1.
        return (h >>> 11) * 0x1.0p-53; // top 53 bits -> [0, 1)
    }

    private static double noise(long seed, int wx, int wy, int wz) {
        return unit(mix(seed ^ wx * PRIME_X ^ wy * PRIME_Y ^ wz * PRIME_Z));
    }
}

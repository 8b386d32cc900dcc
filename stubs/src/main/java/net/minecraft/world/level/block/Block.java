// Stand-in for Minecraft's Block, written for this project: a block type, its properties, its shared states
// and the plain behaviour (ticks, survival, fluid, collision) that its subclasses change.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block {
    /** Neighbours are told of the change: fluids and fire beside it are scheduled. */
    public static final int UPDATE_NEIGHBORS = 1;
    /** The change is sent to clients. */
    public static final int UPDATE_CLIENTS = 2;
    /** Set by callers that have already worked out the shape; the stand-in has no shape updates. */
    public static final int UPDATE_KNOWN_SHAPE = 16;
    public static final int UPDATE_ALL = UPDATE_NEIGHBORS | UPDATE_CLIENTS;

    private final Properties properties;
    private final List<Property<?>> stateProperties;
    private final Map<List<Comparable<?>>, BlockState> states = new HashMap<>();
    private BlockState defaultState;

    public Block(Properties properties) {
        this.properties = properties;
        List<Property<?>> list = new ArrayList<>();
        createBlockStateDefinition(list);
        this.stateProperties = Collections.unmodifiableList(list);
        List<Comparable<?>> firstValues = new ArrayList<>();
        for (Property<?> property : list) firstValues.add(property.getPossibleValues().get(0));
        this.defaultState = stateWith(List.copyOf(firstValues));
        if (list.contains(BlockStateProperties.WATERLOGGED)) {
            this.defaultState = defaultState.setValue(BlockStateProperties.WATERLOGGED, false);
        }
    }

    /** Subclasses add the properties their states carry. */
    protected void createBlockStateDefinition(List<Property<?>> builder) {
    }

    protected final void registerDefaultState(BlockState state) {
        this.defaultState = state;
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    public final List<Property<?>> getStateProperties() {
        return stateProperties;
    }

    /** The one shared state with these values. */
    public final BlockState stateWith(List<Comparable<?>> values) {
        return states.computeIfAbsent(values, v -> new BlockState(this, v));
    }

    public final Properties properties() {
        return properties;
    }

    public boolean isRandomlyTicking(BlockState state) {
        return properties.randomTicks;
    }

    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    /** Called after the block is placed with neighbour updates. */
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState) {
    }

    /** A neighbour changed: fluid here is scheduled to re-check, and a block that can no longer stand goes. */
    public void neighborChanged(BlockState state, Level level, BlockPos pos) {
        FluidState fluid = state.getFluidState();
        if (!state.canSurvive(level, pos)) {
            level.setBlock(pos, fluid.createLegacyBlock(), UPDATE_ALL);
        } else if (!fluid.isEmpty()) {
            level.scheduleTick(pos, fluid.getType(), fluid.getType().getTickDelay(level));
        }
    }

    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    public FluidState getFluidState(BlockState state) {
        return state.hasProperty(BlockStateProperties.WATERLOGGED) && state.getValue(BlockStateProperties.WATERLOGGED)
                ? Fluids.WATER.getSource(false) : Fluids.EMPTY.defaultFluidState();
    }

    public VoxelShape getCollisionShape(BlockState state) {
        return properties.collision ? properties.shape : VoxelShape.EMPTY;
    }

    public boolean isPathfindable(BlockState state, PathComputationType type) {
        return switch (type) {
            case LAND, AIR -> getCollisionShape(state).isEmpty();
            case WATER -> state.getFluidState().is(net.minecraft.tags.FluidTags.WATER);
        };
    }

    public static boolean isFaceFull(VoxelShape shape, Direction face) {
        if (shape.isEmpty()) return false;
        boolean fullX = shape.minX <= 0 && shape.maxX >= 1;
        boolean fullY = shape.minY <= 0 && shape.maxY >= 1;
        boolean fullZ = shape.minZ <= 0 && shape.maxZ >= 1;
        return switch (face) {
            case UP -> fullX && fullZ && shape.maxY >= 1;
            case DOWN -> fullX && fullZ && shape.minY <= 0;
            case NORTH -> fullX && fullY && shape.minZ <= 0;
            case SOUTH -> fullX && fullY && shape.maxZ >= 1;
            case WEST -> fullY && fullZ && shape.minX <= 0;
            case EAST -> fullY && fullZ && shape.maxX >= 1;
        };
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }

    /** How a block behaves in the world, set where Blocks registers it. */
    public static final class Properties {
        private boolean air;
        private boolean replaceable;
        private boolean collision = true;
        private boolean occludes = true;
        private boolean randomTicks;
        private int lightEmission;
        private VoxelShape shape = VoxelShape.BLOCK;

        public static Properties of() {
            return new Properties();
        }

        public Properties air() {
            air = true;
            return replaceable().noCollision();
        }

        public Properties replaceable() {
            replaceable = true;
            return this;
        }

        /** Walked and flown through, as plants, fire and fluids are; lets light through. */
        public Properties noCollision() {
            collision = false;
            occludes = false;
            return this;
        }

        /** Solid but lets light through, as glass and leaves do. */
        public Properties noOcclusion() {
            occludes = false;
            return this;
        }

        public Properties shape(VoxelShape shape) {
            this.shape = shape;
            occludes = false;
            return this;
        }

        public Properties randomTicks() {
            randomTicks = true;
            return this;
        }

        public Properties lightLevel(int light) {
            lightEmission = light;
            return this;
        }

        public boolean isAir() {
            return air;
        }

        public boolean isReplaceable() {
            return replaceable;
        }

        public boolean occludes() {
            return occludes;
        }

        public int lightEmission() {
            return lightEmission;
        }
    }
}

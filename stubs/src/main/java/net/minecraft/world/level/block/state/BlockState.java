// Stand-in for Minecraft's BlockState, written for this project: a block with one value for each of its
// properties. States are shared: the same block and values always give the same instance.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.List;
import java.util.StringJoiner;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private final Block block;
    private final List<Comparable<?>> values;

    public BlockState(Block block, List<Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean is(TagKey<Block> tag) {
        return tag.contains(block);
    }

    public boolean isAir() {
        return block.properties().isAir();
    }

    public Collection<Property<?>> getProperties() {
        return block.getStateProperties();
    }

    public boolean hasProperty(Property<?> property) {
        return block.getStateProperties().contains(property);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        int index = block.getStateProperties().indexOf(property);
        if (index < 0) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        return (T) values.get(index);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        int index = block.getStateProperties().indexOf(property);
        if (index < 0) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        if (!property.getPossibleValues().contains(value)) throw new IllegalArgumentException(value + " is not a value of " + property);
        Comparable<?>[] changed = values.toArray(new Comparable<?>[0]);
        changed[index] = value;
        return block.stateWith(List.of(changed));
    }

    public List<Comparable<?>> values() {
        return values;
    }

    public FluidState getFluidState() {
        return block.getFluidState(this);
    }

    public boolean canSurvive(LevelReader level, BlockPos pos) {
        return block.canSurvive(this, level, pos);
    }

    public boolean canBeReplaced() {
        return block.properties().isReplaceable();
    }

    /** Solid here means the block has a collision box. */
    public boolean isSolid() {
        // Any non-empty collision box counts here, so a full-width box one pixel thick is solid;
        // Minecraft also requires the box to be large enough on average or a full block tall.
        return !block.getCollisionShape(this).isEmpty();
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        // The level and position are ignored and only the block and state decide the shape, while
        // Minecraft passes them on to the block.
        return block.getCollisionShape(this);
    }

    public boolean isPathfindable(PathComputationType type) {
        return block.isPathfindable(this, type);
    }

    public boolean isRandomlyTicking() {
        return block.isRandomlyTicking(this);
    }

    public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) {
        block.randomTick(this, level, pos, random);
    }

    public void tick(ServerLevel level, BlockPos pos, RandomSource random) {
        block.tick(this, level, pos, random);
    }

    public int getLightEmission() {
        return block.properties().lightEmission();
    }

    /** Whether sky and block light stop at this block. */
    public boolean blocksLight() {
        return block.properties().occludes() && !block.getCollisionShape(this).isEmpty();
    }

    @Override
    public String toString() {
        if (values.isEmpty()) return block.toString();
        StringJoiner joiner = new StringJoiner(",", block + "[", "]");
        List<Property<?>> properties = block.getStateProperties();
        for (int i = 0; i < properties.size(); i++) {
            joiner.add(properties.get(i).getName() + "=" + values.get(i).toString().toLowerCase(java.util.Locale.ROOT));
        }
        return joiner.toString();
    }
}

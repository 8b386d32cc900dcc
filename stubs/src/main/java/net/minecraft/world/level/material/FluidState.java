// Stand-in for Minecraft's FluidState, written for this project: a fluid with its amount (1 to 8), whether
// it is a source and whether it is falling. States are shared, so they may be compared with ==.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    private final Fluid type;
    private final int amount;
    private final boolean source;
    private final boolean falling;

    FluidState(Fluid type, int amount, boolean source, boolean falling) {
        this.type = type;
        this.amount = amount;
        this.source = source;
        this.falling = falling;
    }

    public Fluid getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public boolean isSource() {
        return source;
    }

    public boolean isFalling() {
        return falling;
    }

    public boolean isEmpty() {
        return amount == 0;
    }

    public boolean is(TagKey<Fluid> tag) {
        return tag.contains(type);
    }

    public boolean is(Fluid fluid) {
        return type == fluid;
    }

    /** The block that holds this fluid on its own: a liquid block, or air for no fluid. */
    public BlockState createLegacyBlock() {
        return type instanceof FlowingFluid flowing ? flowing.legacyBlock(this) : Blocks.AIR.defaultBlockState();
    }

    @Override
    public String toString() {
        return isEmpty() ? "empty" : type + (source ? "[source]" : "[amount=" + amount + (falling ? ",falling" : "") + "]");
    }
}

// Stand-in for Minecraft's FluidTags, written for this project.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.LavaFluid;
import net.minecraft.world.level.material.WaterFluid;

public final class FluidTags {
    /**
     * Class tests here, unlike Minecraft's data-loaded fluid tags.
     */
    public static final TagKey<Fluid> WATER = new TagKey<>(Identifier.withDefaultNamespace("water"), f -> f instanceof WaterFluid);
    public static final TagKey<Fluid> LAVA = new TagKey<>(Identifier.withDefaultNamespace("lava"), f -> f instanceof LavaFluid);

    private FluidTags() {
    }
}

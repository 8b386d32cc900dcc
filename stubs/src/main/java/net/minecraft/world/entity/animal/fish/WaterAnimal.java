// Stand-in for Minecraft's WaterAnimal, written for this project: fish, which spawn in water.
package net.minecraft.world.entity.animal.fish;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

public class WaterAnimal extends PathfinderMob {
    public WaterAnimal(EntityType<? extends WaterAnimal> type, Level level) {
        super(type, level);
    }

    @Override
    public void tick() {
        super.tick();
        swimmerTick();
    }

    public static boolean checkWaterAnimalSpawnRules(EntityType<?> type, LevelAccessor level, EntitySpawnReason reason,
                                                     BlockPos pos, RandomSource random) {
        // Only the fluid here is tested; Minecraft's water-animal rule also keeps y near sea
        // level.
        return level.getFluidState(pos).is(FluidTags.WATER);
    }
}

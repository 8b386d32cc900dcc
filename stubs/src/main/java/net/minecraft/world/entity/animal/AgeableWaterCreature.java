// Stand-in for Minecraft's AgeableWaterCreature, written for this project: squid and dolphins.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class AgeableWaterCreature extends PathfinderMob {
    public AgeableWaterCreature(EntityType<? extends AgeableWaterCreature> type, Level level) {
        super(type, level);
    }

    @Override
    public void tick() {
        super.tick();
        swimmerTick();
    }
}

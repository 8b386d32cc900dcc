// Stand-in for Minecraft's BehaviorUtils, written for this project: where a swimming mob wanders to.
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public final class BehaviorUtils {
    private static final int TRIES = 10;

    private BehaviorUtils() {
    }

    /** A random water position within the horizontal and vertical range, or null when none is found. */
    public static Vec3 getRandomSwimmablePos(PathfinderMob mob, int horizontal, int vertical) {
        for (int i = 0; i < TRIES; i++) {
            BlockPos pos = mob.blockPosition().offset(mob.getRandom().nextInt(2 * horizontal + 1) - horizontal,
                    mob.getRandom().nextInt(2 * vertical + 1) - vertical, mob.getRandom().nextInt(2 * horizontal + 1) - horizontal);
            if (mob.level().getFluidState(pos).is(FluidTags.WATER)) return Vec3.atBottomCenterOf(pos);
        }
        return null;
    }
}

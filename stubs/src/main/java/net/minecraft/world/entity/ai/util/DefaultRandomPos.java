// Stand-in for Minecraft's DefaultRandomPos, written for this project: a random open position nearby.
package net.minecraft.world.entity.ai.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public final class DefaultRandomPos {
    private static final int TRIES = 10;

    private DefaultRandomPos() {
    }

    /** A random position in the range with room for the mob's box, or null when none is found. */
    public static Vec3 getPos(PathfinderMob mob, int horizontal, int vertical) {
        for (int i = 0; i < TRIES; i++) {
            BlockPos pos = mob.blockPosition().offset(mob.getRandom().nextInt(2 * horizontal + 1) - horizontal,
                    mob.getRandom().nextInt(2 * vertical + 1) - vertical, mob.getRandom().nextInt(2 * horizontal + 1) - horizontal);
            Vec3 at = Vec3.atBottomCenterOf(pos);
            if (!mob.level().isOutsideBuildHeight(pos)
                    && mob.level().noCollision(mob.getType().getSpawnAABB(at.x(), at.y(), at.z()))) {
                return at;
            }
        }
        return null;
    }
}

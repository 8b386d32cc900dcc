// Stand-in for Minecraft's Bootstrap, written for this project: fills the built-in registries before the
// mod or the world uses them.
package net.minecraft.server;

import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

public final class Bootstrap {
    private static boolean done;

    private Bootstrap() {
    }

    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        touch(Fluids.WATER, Blocks.AIR, EntityTypes.PLAYER, SpawnPlacements.class);
    }

    private static void touch(Object... classesLoaded) {
    }
}

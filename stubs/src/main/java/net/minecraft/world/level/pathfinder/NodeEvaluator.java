// Stand-in for Minecraft's NodeEvaluator, written for this project: judges path cells for a mob of a size.
package net.minecraft.world.level.pathfinder;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.BlockGetter;

public abstract class NodeEvaluator {
    protected PathfindingContext context;
    protected Mob mob;
    protected int entityWidth;
    protected int entityHeight;
    protected int entityDepth;

    /** Sizes the evaluator to the mob, in whole blocks. */
    public void prepare(BlockGetter level, Mob mob) {
        this.context = new PathfindingContext(level);
        this.mob = mob;
        this.entityWidth = (int) Math.floor(mob.getType().getWidth() + 1.0F);
        this.entityHeight = (int) Math.floor(mob.getType().getHeight() + 1.0F);
        this.entityDepth = entityWidth;
    }

    public abstract PathType getPathTypeOfMob(PathfindingContext context, int x, int y, int z, Mob mob);
}

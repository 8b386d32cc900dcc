// Stand-in for Minecraft's PathfinderMob, written for this project: a mob that walks or swims to places.
// Out of water it falls while nothing holds it up. A swimmer breathes while its eyes are in water (out of
// it, its air runs out and it dies) and, in water, now and then picks a swimmable place and swims there
// along a straight line of cells that the swim evaluator calls water, one cell a tick.
package net.minecraft.world.entity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.ai.behavior.BehaviorUtils;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.level.pathfinder.PathfindingContext;
import net.minecraft.world.level.pathfinder.SwimNodeEvaluator;
import net.minecraft.world.phys.Vec3;

public class PathfinderMob extends Mob {
    private static final double FALL_STEP = 0.5;
    /** A swimmer's air, in ticks, once its eyes leave the water. */
    private static final int MAX_AIR = 300;
    /** An idle swimmer picks a new place about once in this many ticks. */
    private static final int WANDER_CHANCE = 20;
    private static final int WANDER_HORIZONTAL = 10;
    private static final int WANDER_VERTICAL = 7;

    private final SwimNodeEvaluator swimEvaluator = new SwimNodeEvaluator();
    private final ArrayDeque<BlockPos> path = new ArrayDeque<>();
    private int air = MAX_AIR;

    public PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    @Override
    public void tick() {
        super.tick();
        if (!isInWater()) fall();
    }

    /** Drops a step, or onto the block below when a full step would hit it. */
    private void fall() {
        double below = getY() - FALL_STEP;
        if (!level.noCollision(getType().getSpawnAABB(getX(), below, getZ()))) below = Math.floor(getY());
        if (below < getY() && below >= level.getMinY()
                && level.noCollision(getType().getSpawnAABB(getX(), below, getZ()))) {
            setPos(getX(), below, getZ());
        }
    }

    /** A swimmer's turn: breathe, then follow its path, or now and then plan one. */
    protected void swimmerTick() {
        if (isEyeInFluid(FluidTags.WATER)) {
            air = MAX_AIR;
        } else if (--air <= 0) {
            discard();
            return;
        }
        if (!isInWater()) {
            path.clear();
            return;
        }
        BlockPos next = path.poll();
        if (next != null) {
            setPos(next.getX() + 0.5, next.getY(), next.getZ() + 0.5);
        } else if (random.nextInt(WANDER_CHANCE) == 0) {
            Vec3 target = BehaviorUtils.getRandomSwimmablePos(this, WANDER_HORIZONTAL, WANDER_VERTICAL);
            if (target != null) planPath(BlockPos.containing(target.x(), target.y(), target.z()));
        }
    }

    /** The cells of a straight line to the target, kept only when the swim evaluator calls each one water. */
    private void planPath(BlockPos target) {
        swimEvaluator.prepare(level, this);
        PathfindingContext context = new PathfindingContext(level);
        List<BlockPos> cells = new ArrayList<>();
        BlockPos cell = blockPosition();
        while (!cell.equals(target)) {
            cell = cell.offset(Integer.signum(target.getX() - cell.getX()), Integer.signum(target.getY() - cell.getY()),
                    Integer.signum(target.getZ() - cell.getZ()));
            if (swimEvaluator.getPathTypeOfMob(context, cell.getX(), cell.getY(), cell.getZ(), this) != PathType.WATER) return;
            cells.add(cell);
        }
        path.addAll(cells);
    }
}

// Stand-in for Minecraft's Creeper, written for this project: once a player has stayed within a few blocks
// of it for its fuse, it explodes through the level with its radius, doubled when it is charged, and is gone.
package net.minecraft.world.entity.monster;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Creeper extends Monster {
    /** Ticks a player must stay close before it explodes. */
    private static final int FUSE = 30;
    private static final double TRIGGER_DISTANCE = 3.0;
    private static final int EXPLOSION_RADIUS = 3;
    private boolean powered;
    private int swell;

    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    /** A charged creeper, as lightning leaves it. */
    public void setPowered(boolean powered) {
        this.powered = powered;
    }

    @Override
    public void tick() {
        super.tick();
        if (level instanceof ServerLevel serverLevel
                && serverLevel.getNearestPlayer(getX(), getY(), getZ(), TRIGGER_DISTANCE, false) != null) {
            if (++swell >= FUSE) explodeCreeper();
        } else {
            swell = 0;
        }
    }

    private void explodeCreeper() {
        if (level instanceof ServerLevel serverLevel) {
            float multiplier = powered ? 2.0F : 1.0F;
            serverLevel.explode(this, getX(), getY(), getZ(), EXPLOSION_RADIUS * multiplier, false);
            discard();
        }
    }
}

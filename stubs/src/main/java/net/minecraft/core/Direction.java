// Stand-in for Minecraft's Direction, written for this project: the six block faces.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

import net.minecraft.util.RandomSource;

public enum Direction {
    DOWN(0, -1, 0, Axis.Y, -1), UP(0, 1, 0, Axis.Y, -1), NORTH(0, 0, -1, Axis.Z, 2), SOUTH(0, 0, 1, Axis.Z, 0),
    WEST(-1, 0, 0, Axis.X, 1), EAST(1, 0, 0, Axis.X, 3);

    private final int stepX;
    private final int stepY;
    private final int stepZ;
    private final Axis axis;
    private final int data2d;

    Direction(int stepX, int stepY, int stepZ, Axis axis, int data2d) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
        this.axis = axis;
        this.data2d = data2d;
    }

    public int getStepX() {
        return stepX;
    }

    public int getStepY() {
        return stepY;
    }

    public int getStepZ() {
        return stepZ;
    }

    public Axis getAxis() {
        return axis;
    }

    /** South 0, west 1, north 2, east 3; -1 for up and down. */
    public int get2DDataValue() {
        return data2d;
    }

    public Direction getOpposite() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    /** A quarter turn clockwise around the axis, looking from its positive end; a direction along it stays. */
    public Direction getClockWise(Axis around) {
        return rotate(around, 1);
    }

    public Direction getCounterClockWise(Axis around) {
        return rotate(around, -1);
    }

    private Direction rotate(Axis around, int sign) {
        int ax = around == Axis.X ? 1 : 0, ay = around == Axis.Y ? 1 : 0, az = around == Axis.Z ? 1 : 0;
        int x = sign * (stepY * az - stepZ * ay);
        int y = sign * (stepZ * ax - stepX * az);
        int z = sign * (stepX * ay - stepY * ax);
        for (Direction direction : values()) {
            if (direction.stepX == x && direction.stepY == y && direction.stepZ == z) return direction;
        }
        return this;
    }

    public String getName() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * Only the three constants here; the game's Axis also has methods such as getName, isVertical
     * and choose.
     */
    public enum Axis {
        X, Y, Z;

    }

    public enum Plane implements Iterable<Direction> {
        /**
         * Only HORIZONTAL here; the game's Plane also has VERTICAL, holding UP and DOWN.
         */
        HORIZONTAL(List.of(NORTH, EAST, SOUTH, WEST));

        private final List<Direction> faces;

        Plane(List<Direction> faces) {
            this.faces = faces;
        }

        public Direction getRandomDirection(RandomSource random) {
            return faces.get(random.nextInt(faces.size()));
        }

        @Override
        public Iterator<Direction> iterator() {
            return faces.iterator();
        }
    }
}

// Stand-in for Minecraft's PathType, written for this project: what a mob finds in a path cell.
package net.minecraft.world.level.pathfinder;

public enum PathType {
    BLOCKED, OPEN, WALKABLE, WATER, BREACH
}

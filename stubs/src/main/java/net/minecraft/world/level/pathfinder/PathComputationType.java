// Stand-in for Minecraft's PathComputationType, written for this project.
package net.minecraft.world.level.pathfinder;

public enum PathComputationType {
    LAND, WATER, AIR
}

// Stand-in for Minecraft's EntitySpawnReason, written for this project.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    NATURAL, STRUCTURE, COMMAND
}

// Stand-in for Minecraft's SpawnGroupData, written for this project: what a group of spawning mobs shares.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}

// Stand-in for one of Minecraft's game rules, written for this project: a name and a default value.
package net.minecraft.world.level.gamerules;

public record GameRule<T>(String name, T defaultValue) {
}

// Stand-in for Minecraft's Weighted, written for this project: a value with a weight.
package net.minecraft.util.random;

public record Weighted<T>(T value, int weight) {
}

// Stand-in for Minecraft's FeatureConfiguration, written for this project: what a feature is placed with.
package net.minecraft.world.level.levelgen.feature.configurations;

public interface FeatureConfiguration {
}

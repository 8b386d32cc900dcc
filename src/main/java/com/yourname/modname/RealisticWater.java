/*
 * Runs as the mod's common entry point. It loads the feature flags and tuning values first, then
 * registers each optional subsystem only when its flag is on, so a disabled feature installs none
 * of its hooks from here. It also builds identifiers in the mod's namespace.
 */
package com.yourname.modname;

import com.yourname.modname.airswim.AirSwimmers;
import com.yourname.modname.config.FeatureFlags;
import com.yourname.modname.config.ModFeature;
import com.yourname.modname.config.Tuning;
import com.yourname.modname.debug.DebugChatTicker;
import com.yourname.modname.debug.WaterTrace;
import com.yourname.modname.water.MigrationBudget;
import com.yourname.modname.worldgen.UniversalMobSpawns;
import com.yourname.modname.worldgen.WorldgenSkyCanopy;
import com.yourname.modname.worldgen.WorldgenSkyOreClusters;
import com.yourname.modname.worldgen.WorldgenWaterFloodFill;

import net.fabricmc.api.ModInitializer;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RealisticWater implements ModInitializer {
	/**
	 * Used as the logger name, as the identifier namespace in id, and as the config subdirectory
	 * that FeatureFlags reads.
	 */
	public static final String MOD_ID = "realistic-water";

	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		LOGGER.info("Hello Fabric world!");
		// Load the feature toggles and tunables before any feature checks a flag.
		FeatureFlags.load();
		Tuning.load();
		if (FeatureFlags.isEnabled(ModFeature.SKY_ORE_CLUSTERS)) {
			WorldgenSkyOreClusters.register();
		}
		if (FeatureFlags.isEnabled(ModFeature.WORLDGEN_WATER_FLOOD_FILL)) {
			WorldgenWaterFloodFill.register();
		}
		if (FeatureFlags.isEnabled(ModFeature.SKY_CANOPY)) {
			WorldgenSkyCanopy.register();
		}
		if (FeatureFlags.isEnabled(ModFeature.UNIVERSAL_MOB_SPAWNS)) {
			UniversalMobSpawns.register();
		}
		// With this flag off, AirSwimmers never probes entity types, so its swimmer type set stays
		// empty.
		if (FeatureFlags.isEnabled(ModFeature.AIR_SWIMMING_MOBS)) {
			AirSwimmers.register();
		}
		if (FeatureFlags.isEnabled(ModFeature.MIGRATION_RATE_LIMIT)) {
			MigrationBudget.register();
		}
		if (FeatureFlags.isEnabled(ModFeature.WATER_TRACE)) {
			WaterTrace.register();
		}
		if (FeatureFlags.isEnabled(ModFeature.DEBUG_CHAT_TICKER)) {
			DebugChatTicker.register();
		}
	}

	/**
	 * For example, id("flood") yields the identifier realistic-water:flood.
	 */
	public static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath(MOD_ID, path);
	}
}

package com.yourname.modname.airswim;

import com.yourname.modname.RealisticWater;
import com.yourname.modname.config.FeatureFlags;
import com.yourname.modname.config.ModFeature;

import java.util.HashSet;
import java.util.Set;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.animal.AgeableWaterCreature;
import net.minecraft.world.entity.animal.fish.WaterAnimal;

/**
 * Lets the water mobs swim in the air.
 *
 * <p>The gate is the mob's class alone: anything assignable to {@link WaterAnimal} or
 * {@link AgeableWaterCreature} is a swimmer, which covers the vanilla water mobs and other
 * mods' alike, with no list to fall behind.
 */
public final class AirSwimmers {
	// Reassigned when the server starts. A volatile immutable set keeps the publication safe
	// without any locking on the read path.
	private static volatile Set<EntityType<?>> swimmerTypes = Set.of();

	private AirSwimmers() {
	}

	public static void register() {
		// Probing needs the overworld, so it waits for server start. Until then the set is empty
		// and isSwimmerType is false for every type.
		ServerLifecycleEvents.SERVER_STARTED.register(AirSwimmers::discoverSwimmerTypes);
	}

	/**
	 * The master gate: whether the air-swimming feature is turned on.
	 */
	public static boolean enabled() {
		return FeatureFlags.isEnabled(ModFeature.AIR_SWIMMING_MOBS);
	}

	/** True for any mob whose class makes it a swimmer. */
	public static boolean isSwimmer(Object entity) {
		return entity instanceof WaterAnimal || entity instanceof AgeableWaterCreature;
	}

	/** True when this mob should behave as a swimmer right now. */
	public static boolean isActive(Object entity) {
		return isSwimmer(entity) && enabled();
	}

	/**
	 * Registry-side twin of {@link #isSwimmer}, for callers that only have an
	 * {@link EntityType}. Uses the types found by probing at server start.
	 */
	public static boolean isSwimmerType(EntityType<?> type) {
		// Only types that were probed can match, so this is false for every type before the first
		// server start.
		return swimmerTypes.contains(type) && enabled();
	}

	/**
	 * The three water {@link MobCategory} values: water creature, water ambient and underground
	 * water creature.
	 */
	public static boolean isWaterCategory(MobCategory category) {
		return category == MobCategory.WATER_CREATURE
				|| category == MobCategory.WATER_AMBIENT
				|| category == MobCategory.UNDERGROUND_WATER_CREATURE;
	}

	/**
	 * Finds every swimmer class by instantiating each water-categorised type once on the
	 * overworld. Paid once at startup, which keeps the class test off later type lookups.
	 */
	private static void discoverSwimmerTypes(MinecraftServer server) {
		// Filled locally and published with one assignment at the end, so readers never see a
		// half-built set.
		Set<EntityType<?>> found = new HashSet<>();
		for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
			if (!isWaterCategory(type.getCategory())) {
				continue;
			}
			try {
				// Only water-category types get here. A type whose create returns null is skipped
				// and is not counted as a swimmer.
				Entity probe = type.create(server.overworld(), EntitySpawnReason.NATURAL);
				if (probe != null) {
					if (isSwimmer(probe)) {
						found.add(type);
					}
					// The probe serves only the class test and is discarded as soon as that is
					// done.
					probe.discard();
				}
			} catch (RuntimeException exception) {
				// A mob that throws from its constructor must not take the server down with it;
				// it is simply left out of the swimmer set.
				RealisticWater.LOGGER.warn("[airSwimmingMobs] could not probe {}",
						BuiltInRegistries.ENTITY_TYPE.getKey(type), exception);
			}
		}
		// Each server start replaces the whole set, so a second start in the same process probes
		// afresh.
		swimmerTypes = found;
		RealisticWater.LOGGER.info("[airSwimmingMobs] swimmer types: {}", found.size());
	}
}

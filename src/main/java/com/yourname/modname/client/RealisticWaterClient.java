/*
 * Client-side entry point whose initializer runs but registers nothing.
 */
package com.yourname.modname.client;

import net.fabricmc.api.ClientModInitializer;

public class RealisticWaterClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
	}
}

// Stand-in for Minecraft's SplashRenderer, written for this project: the splash line of the title screen.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public record SplashRenderer(Component splash) {
}

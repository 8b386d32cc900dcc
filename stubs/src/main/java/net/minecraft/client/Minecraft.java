// Stand-in for Minecraft's client, written for this project.
package net.minecraft.client;

public class Minecraft {
    public void runTick(boolean advanceGameTime) {
        if (advanceGameTime) tick();
    }

    public void tick() {
    }
}

// Stand-in for Minecraft's Biome, written for this project: whether rain falls, and what spawns.
package net.minecraft.world.level.biome;

public class Biome {
    private final boolean rain;
    private final MobSpawnSettings mobSettings;

    public Biome(boolean rain, MobSpawnSettings mobSettings) {
        this.rain = rain;
        this.mobSettings = mobSettings;
    }

    public boolean hasRain() {
        return rain;
    }

    public MobSpawnSettings getMobSettings() {
        return mobSettings;
    }
}

// Stand-in for Minecraft's RandomSource, written for this project: a seedable random number source.
package net.minecraft.util;

import java.util.Random;

/**
 * A class over java.util.Random here, while Minecraft's RandomSource is an interface with several
 * implementations.
 */
public class RandomSource {
    private final Random random;

    protected RandomSource(long seed) {
        random = new Random(seed);
    }

    public static RandomSource create() {
        return new RandomSource(new Random().nextLong());
    }

    public static RandomSource create(long seed) {
        return new RandomSource(seed);
    }

    public int nextInt(int bound) {
        return random.nextInt(bound);
    }

    public int nextInt() {
        return random.nextInt();
    }

    public long nextLong() {
        return random.nextLong();
    }

    public float nextFloat() {
        return random.nextFloat();
    }

    public double nextDouble() {
        return random.nextDouble();
    }

    public boolean nextBoolean() {
        return random.nextBoolean();
    }

    public void setSeed(long seed) {
        random.setSeed(seed);
    }
}

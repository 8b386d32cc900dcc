// Stand-in for Minecraft's IntegerProperty, written for this project.
package net.minecraft.world.level.block.state.properties;

import java.util.stream.Collectors;
import java.util.stream.IntStream;

public final class IntegerProperty extends Property<Integer> {
    private IntegerProperty(String name, int min, int max) {
        // There is no range check, unlike Minecraft, which throws when min is below 0 or max is
        // not above min; here create("x", 5, 3) just gives an empty list of values.
        super(name, IntStream.rangeClosed(min, max).boxed().collect(Collectors.toUnmodifiableList()));
    }

    public static IntegerProperty create(String name, int min, int max) {
        return new IntegerProperty(name, min, max);
    }
}

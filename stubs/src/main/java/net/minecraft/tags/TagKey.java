// Stand-in for Minecraft's TagKey, written for this project: a named set of registered values.
package net.minecraft.tags;

import java.util.function.Predicate;

import net.minecraft.resources.Identifier;

public final class TagKey<T> {
    private final Identifier id;
    private final Predicate<T> members;

    public TagKey(Identifier id, Predicate<T> members) {
        this.id = id;
        this.members = members;
    }

    public boolean contains(T value) {
        return members.test(value);
    }

    @Override
    public String toString() {
        return "#" + id;
    }
}

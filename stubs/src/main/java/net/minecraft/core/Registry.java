// Stand-in for Minecraft's Registry, written for this project: values by identifier, in registration order.
package net.minecraft.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<Registry<T>> key;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> ids = new java.util.IdentityHashMap<>();

    public Registry(ResourceKey<Registry<T>> key) {
        this.key = key;
    }

    /**
     * A repeated id replaces its entry here; the game's registries reject duplicate keys, and any
     * registration once frozen.
     */
    public <V extends T> V register(Identifier id, V value) {
        byId.put(id, value);
        ids.put(value, id);
        return value;
    }

    public Identifier getKey(T value) {
        return ids.get(value);
    }

    public Optional<T> getOptional(Identifier id) {
        return Optional.ofNullable(byId.get(id));
    }

    public Optional<Holder<T>> get(ResourceKey<T> resourceKey) {
        T value = byId.get(resourceKey.identifier());
        return value == null ? Optional.empty() : Optional.of(new Holder<>(resourceKey, value));
    }

    public ResourceKey<Registry<T>> key() {
        return key;
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().iterator();
    }
}

// Stand-in for Minecraft: a registry of values by id; an id used twice fails.
package net.minecraft.core;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        return register(registry, ResourceKey.create(registry.key, id), value);
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        registry.registerForHolder(key, value);
        return value;
    }

    public static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, Identifier id, T value) {
        return registry.registerForHolder(ResourceKey.create(registry.key, id), value);
    }

    public Holder.Reference<T> registerForHolder(ResourceKey<T> key, T value) {
        // Minecraft rejects registration once a registry is frozen, but this stub has no such
        // check.
        if (byId.containsKey(key.identifier())) {
            throw new IllegalStateException("Duplicate registration of " + key.identifier() + " in " + this.key.identifier());
        }
        Holder.Reference<T> holder = new Holder.Reference<>(key, value);
        byId.put(key.identifier(), holder);
        // Minecraft also fails when the same value is registered twice. In this stub a second id
        // overwrites the value's reverse entry, so getKey then gives the later id.
        byValue.put(value, holder);
        return holder;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public T getValue(Identifier id) {
        Holder.Reference<T> holder = byId.get(id);
        return holder == null ? null : holder.value();
    }

    public Optional<T> getOptional(Identifier id) {
        return Optional.ofNullable(getValue(id));
    }

    public Identifier getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().identifier();
    }

    public Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
        return Optional.ofNullable(byId.get(key.identifier()));
    }

    public Holder.Reference<T> getOrThrow(ResourceKey<T> key) {
        return get(key).orElseThrow(() -> new IllegalStateException("Missing key in " + this.key.identifier() + ": " + key.identifier()));
    }

    public Collection<Holder.Reference<T>> holders() {
        return Collections.unmodifiableCollection(byId.values());
    }

    public Collection<Identifier> keySet() {
        return Collections.unmodifiableSet(byId.keySet());
    }
}

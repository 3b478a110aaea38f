// Stand-in for Minecraft's Registry: ids to values in registration order, and back.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    Optional<T> getOptional(Identifier id);

    /** The id of a registered value, or null. */
    Identifier getKey(T value);

    Set<Identifier> keySet();

    <V extends T> V add(Identifier id, V value);

    default T getValue(Identifier id) {
        return getOptional(id).orElse(null);
    }

    default boolean containsKey(Identifier id) {
        return getOptional(id).isPresent();
    }

    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        return registry.add(id, value);
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        return registry.add(key.location(), value);
    }
}

// Stand-in for Minecraft's TagKey: a named set of registry entries, read from every
// data/<namespace>/tags/<block|item>/<path>.json on the class path ("values" may name "#other:tags").
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Two keys made with the same registry and location are not equal here, unlike Minecraft's TagKey,
 * a record compared by its fields.
 */
public final class TagKey<T> {
    private final ResourceKey<? extends Registry<T>> registry;
    private final Identifier location;
    private Set<Identifier> members;

    private TagKey(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        this.registry = registry;
        this.location = location;
    }

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        return new TagKey<>(registry, location);
    }

    public Identifier location() { return location; }

    public synchronized boolean contains(Identifier id) {
        if (members == null) members = Collections.unmodifiableSet(read(location, new HashSet<>()));
        return members.contains(id);
    }

    private Set<Identifier> read(Identifier tag, Set<Identifier> into) {
        String file = "data/" + tag.getNamespace() + "/tags/" + registry.location().getPath() + "/" + tag.getPath() + ".json";
        try {
            Enumeration<URL> urls = TagKey.class.getClassLoader().getResources(file);
            while (urls.hasMoreElements()) {
                try (Reader r = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    // A tag file's "replace" and "required" fields are ignored here, so the
                    // entries of every file found are merged.
                    for (JsonElement e : JsonParser.parseReader(r).getAsJsonObject().getAsJsonArray("values")) {
                        String value = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                        if (value.startsWith("#")) read(Identifier.parse(value.substring(1)), into);
                        else into.add(Identifier.parse(value));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return into;
    }

    @Override public String toString() { return "#" + location; }
}

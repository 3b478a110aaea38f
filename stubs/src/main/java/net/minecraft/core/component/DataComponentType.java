// Stand-in for Minecraft's DataComponentType: a named kind of value on an item, saved as JSON when it
// has a codec (the two functions).
package net.minecraft.core.component;

import com.google.gson.JsonElement;

import java.util.function.Function;

public final class DataComponentType<T> {
    private final String name;
    private final Function<T, JsonElement> encoder;
    private final Function<JsonElement, T> decoder;

    public DataComponentType(String name, Function<T, JsonElement> encoder, Function<JsonElement, T> decoder) {
        this.name = name;
        this.encoder = encoder;
        this.decoder = decoder;
        DataComponents.BY_NAME.put(name, this);
    }

    public String name() { return name; }

    @SuppressWarnings("unchecked")
    public JsonElement encode(Object value) { return encoder == null ? null : encoder.apply((T) value); }

    public T decode(JsonElement json) { return decoder.apply(json); }

    @Override public String toString() { return name; }
}

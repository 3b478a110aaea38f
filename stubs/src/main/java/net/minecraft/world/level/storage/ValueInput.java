// Stand-in for Minecraft's ValueInput: reads saved data from a plain tree (a JSON object here).
package net.minecraft.world.level.storage;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public final class ValueInput {
    private final JsonObject json;

    public ValueInput(JsonObject json) { this.json = json; }

    public JsonObject json() { return json; }

    private Optional<JsonElement> get(String key) {
        JsonElement e = json.get(key);
        return e == null || !e.isJsonPrimitive() ? Optional.empty() : Optional.of(e);
    }

    /**
     * Any primitive goes through Gson's conversion: a non-numeric string makes getIntOr throw, and
     * a number gives its text to getStringOr. Minecraft's tag reader gives the fallback for a
     * wrong type.
     */
    public int getIntOr(String key, int fallback) { return get(key).map(JsonElement::getAsInt).orElse(fallback); }
    public long getLongOr(String key, long fallback) { return get(key).map(JsonElement::getAsLong).orElse(fallback); }
    public float getFloatOr(String key, float fallback) { return get(key).map(JsonElement::getAsFloat).orElse(fallback); }
    public double getDoubleOr(String key, double fallback) { return get(key).map(JsonElement::getAsDouble).orElse(fallback); }
    public boolean getBooleanOr(String key, boolean fallback) { return get(key).map(JsonElement::getAsBoolean).orElse(fallback); }
    public String getStringOr(String key, String fallback) { return get(key).map(JsonElement::getAsString).orElse(fallback); }

    public Optional<int[]> getIntArray(String key) {
        JsonElement e = json.get(key);
        if (e == null || !e.isJsonArray()) return Optional.empty();
        JsonArray array = e.getAsJsonArray();
        int[] values = new int[array.size()];
        for (int i = 0; i < values.length; i++) values[i] = array.get(i).getAsInt();
        return Optional.of(values);
    }

    public Optional<ValueInput> child(String key) {
        JsonElement e = json.get(key);
        return e != null && e.isJsonObject() ? Optional.of(new ValueInput(e.getAsJsonObject())) : Optional.empty();
    }

    public List<ValueInput> childrenListOrEmpty(String key) {
        List<ValueInput> list = new ArrayList<>();
        JsonElement e = json.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement child : e.getAsJsonArray()) list.add(new ValueInput(child.getAsJsonObject()));
        }
        return list;
    }
}

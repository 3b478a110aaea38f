// Stand-in for Minecraft's ValueOutput: writes saved data into a plain tree (a JSON object here).
package net.minecraft.world.level.storage;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class ValueOutput {
    private final JsonObject json;

    public ValueOutput(JsonObject json) { this.json = json; }

    public ValueOutput() { this(new JsonObject()); }

    public JsonObject json() { return json; }

    public void putInt(String key, int value) { json.addProperty(key, value); }
    public void putLong(String key, long value) { json.addProperty(key, value); }
    public void putFloat(String key, float value) { json.addProperty(key, value); }
    public void putDouble(String key, double value) { json.addProperty(key, value); }
    public void putBoolean(String key, boolean value) { json.addProperty(key, value); }
    public void putString(String key, String value) { json.addProperty(key, value); }

    public void putIntArray(String key, int[] values) {
        JsonArray array = new JsonArray();
        for (int v : values) array.add(v);
        json.add(key, array);
    }

    public ValueOutput child(String key) {
        JsonObject child = new JsonObject();
        json.add(key, child);
        return new ValueOutput(child);
    }

    /** A list of children under the key; each call of the returned function adds one. */
    public ValueOutputList childrenList(String key) {
        JsonArray array = new JsonArray();
        json.add(key, array);
        return () -> {
            JsonObject child = new JsonObject();
            array.add(child);
            return new ValueOutput(child);
        };
    }

    @Override public String toString() { return json.toString(); }

    /**
     * Only addChild is offered here, where Minecraft's list type also has discardLast and isEmpty.
     */
    @FunctionalInterface
    public interface ValueOutputList {
        ValueOutput addChild();
    }
}

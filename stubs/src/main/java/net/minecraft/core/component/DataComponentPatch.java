// Stand-in for Minecraft's DataComponentPatch: the components a stack sets beyond its item's defaults.
package net.minecraft.core.component;

import java.util.Collections;
import java.util.Map;

public final class DataComponentPatch {
    private final Map<DataComponentType<?>, Object> values;

    public DataComponentPatch(Map<DataComponentType<?>, Object> values) { this.values = Collections.unmodifiableMap(values); }

    public boolean isEmpty() { return values.isEmpty(); }

    public Map<DataComponentType<?>, Object> values() { return values; }
}

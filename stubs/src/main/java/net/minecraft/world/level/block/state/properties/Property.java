// Stand-in for Minecraft's Property: a named block state property with its possible values.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public abstract class Property<T extends Comparable<T>> {
    private final String name;

    protected Property(String name) { this.name = name; }

    public String getName() { return name; }

    public abstract List<T> getPossibleValues();

    public abstract String getName(T value);

    /** The value written as in "age=7", or null. */
    public T getValue(String text) {
        for (T value : getPossibleValues()) if (getName(value).equals(text)) return value;
        return null;
    }

    @Override public String toString() { return name; }
}

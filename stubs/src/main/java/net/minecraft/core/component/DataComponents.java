// Stand-in for Minecraft's DataComponents: the components items here carry.
package net.minecraft.core.component;

import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.food.FoodProperties;

public final class DataComponents {
    static final Map<String, DataComponentType<?>> BY_NAME = new HashMap<>();

    public static final DataComponentType<FoodProperties> FOOD = new DataComponentType<>("minecraft:food", null, null);
    public static final DataComponentType<Integer> MAX_STACK_SIZE = new DataComponentType<>("minecraft:max_stack_size",
            JsonPrimitive::new, j -> j.getAsInt());
    /** Free text kept on a stack; the Enchant Menu stand-in keeps a backpack's id in it. */
    public static final DataComponentType<String> CUSTOM_DATA = new DataComponentType<>("minecraft:custom_data",
            JsonPrimitive::new, j -> j.getAsString());

    private DataComponents() {}

    public static DataComponentType<?> byName(String name) { return BY_NAME.get(name); }
}

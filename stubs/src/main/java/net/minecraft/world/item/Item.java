// Stand-in for Minecraft's Item: an item type with its default components (max stack size, food).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    /** The block item of each block, filled as block items are made. */
    public static final Map<Block, Item> BY_BLOCK = new IdentityHashMap<>();
    private final Map<DataComponentType<?>, Object> components;
    private final String descriptionId;

    public Item(Properties properties) {
        this.components = properties.components;
        ResourceKey<Item> id = properties.id;
        String prefix = properties.blockPrefix ? "block." : "item.";
        // An item with no id gets a fixed name here. Minecraft throws when an item's id is not
        // set.
        this.descriptionId = id == null ? "item.unnamed" : prefix + id.location().getNamespace() + "." + id.location().getPath();
    }

    public String getDescriptionId() { return descriptionId; }

    public Component getName(ItemStack stack) { return Component.translatable(descriptionId); }

    /** The component this item gives every stack of it, or null. */
    @SuppressWarnings("unchecked")
    public <T> T getDefault(DataComponentType<T> type) { return (T) components.get(type); }

    public int getDefaultMaxStackSize() { return getDefault(DataComponents.MAX_STACK_SIZE); }

    @Override public Item asItem() { return this; }

    @Override public String toString() {
        Object id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? descriptionId : id.toString();
    }

    public static class Properties {
        /**
         * Only the stack size starts out set here. Minecraft's item properties also start with
         * common components such as rarity, lore, enchantments and repair cost. Here getDefault
         * gives null for those.
         */
        private final Map<DataComponentType<?>, Object> components = new HashMap<>(Map.of(DataComponents.MAX_STACK_SIZE, 64));
        private ResourceKey<Item> id;
        private boolean blockPrefix;

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public Properties stacksTo(int max) { return component(DataComponents.MAX_STACK_SIZE, max); }

        public Properties food(FoodProperties food) { return component(DataComponents.FOOD, food); }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }

        public Properties useBlockDescriptionPrefix() {
            this.blockPrefix = true;
            return this;
        }
    }
}

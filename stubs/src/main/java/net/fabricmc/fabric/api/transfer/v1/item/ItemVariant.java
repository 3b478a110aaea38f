// Stand-in for Fabric API's ItemVariant: an item with its components, without a count.
package net.fabricmc.fabric.api.transfer.v1.item;

import net.minecraft.world.item.ItemStack;

public final class ItemVariant {
    private final ItemStack stack;

    private ItemVariant(ItemStack stack) { this.stack = stack; }

    public static ItemVariant of(ItemStack stack) { return new ItemVariant(stack.copyWithCount(1)); }

    public ItemStack toStack(int count) { return stack.copyWithCount(count); }

    public boolean isBlank() { return stack.isEmpty(); }
}

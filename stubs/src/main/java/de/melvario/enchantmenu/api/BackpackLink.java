// Stand-in for Enchant Menu's BackpackLink API: a backpack stack carries its id (CUSTOM_DATA); its
// 27-slot inventory lives on the server (MinecraftServer.backpacks, saved with the world).
package de.melvario.enchantmenu.api;

import de.melvario.enchantmenu.EnchantMenu;

import java.util.UUID;

import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;

public final class BackpackLink {
    public static final int SIZE = 27;

    private BackpackLink() {}

    public static boolean isBackpack(ItemStack stack) { return stack.is(EnchantMenu.BACKPACK_LEATHER); }

    /** The backpack's id, given to the stack on first use; its inventory is made on the server. */
    public static UUID link(MinecraftServer server, ItemStack stack) {
        if (!isBackpack(stack)) return null;
        String data = stack.get(DataComponents.CUSTOM_DATA);
        UUID id = null;
        try {
            if (data != null) id = UUID.fromString(data);
        } catch (IllegalArgumentException e) {
            // not an id of ours: the stack gets a new one
        }
        if (id == null) {
            id = UUID.randomUUID();
            stack.set(DataComponents.CUSTOM_DATA, id.toString());
        }
        server.backpacks.computeIfAbsent(id, k -> NonNullList.withSize(SIZE, ItemStack.EMPTY));
        return id;
    }

    /** Puts the stack into the backpack, topping up like stacks first; returns what did not fit. */
    public static ItemStack insert(MinecraftServer server, UUID id, ItemStack stack) {
        NonNullList<ItemStack> items = server.backpacks.get(id);
        if (items == null) return stack;
        ItemStack rest = stack.copy();
        for (int pass = 0; pass < 2 && !rest.isEmpty(); pass++) {
            for (int i = 0; i < items.size() && !rest.isEmpty(); i++) {
                ItemStack slot = items.get(i);
                if (pass == 0 && !slot.isEmpty() && ItemStack.isSameItemSameComponents(slot, rest)) {
                    int move = Math.max(0, Math.min(rest.getCount(), slot.getMaxStackSize() - slot.getCount()));
                    slot.grow(move);
                    rest.shrink(move);
                } else if (pass == 1 && slot.isEmpty()) {
                    items.set(i, rest.split(rest.getMaxStackSize()));
                }
            }
        }
        return rest;
    }
}

// Stand-in for Minecraft's AbstractContainerMenu: slots, data, the carried stack and clicks
// (PICKUP, QUICK_MOVE, SWAP). The server's menu is the authority; the host copies it to the client's.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    public final int containerId;
    private final MenuType<?> menuType;
    /** Each data slot: the ContainerData and the index in it. */
    private final List<ContainerData> data = new ArrayList<>();
    private final List<Integer> dataIndex = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    /**
     * Returns null when no type was given, where Minecraft throws UnsupportedOperationException.
     */
    public MenuType<?> getType() { return menuType; }

    protected static void checkContainerSize(Container container, int min) {
        if (container.getContainerSize() < min) {
            throw new IllegalArgumentException("Container size " + container.getContainerSize() + " is smaller than expected " + min);
        }
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    /** The 27 main slots (9 to 35) in three rows, then the hotbar (0 to 8) 58 pixels below the first row. */
    protected void addStandardInventorySlots(Container inventory, int left, int top) {
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col + row * 9 + 9, left + col * 18, top + row * 18));
        for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col, left + col * 18, top + 58));
    }

    protected void addDataSlots(ContainerData values) {
        for (int i = 0; i < values.getCount(); i++) {
            data.add(values);
            dataIndex.add(i);
        }
    }

    public int getDataCount() { return data.size(); }
    public int getData(int id) { return data.get(id).get(dataIndex.get(id)); }
    public void setData(int id, int value) { data.get(id).set(dataIndex.get(id), value); }

    public ItemStack getCarried() { return carried; }
    public void setCarried(ItemStack stack) { carried = stack; }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public boolean clickMenuButton(Player player, int id) { return false; }

    /** Sends changed slots and data to the client; the host copies the whole menu after each command. */
    public void broadcastChanges() {
    }

    public void removed(Player player) {
        if (!carried.isEmpty()) {
            // Minecraft drops what does not fit back in the inventory; here the leftover is
            // neither dropped nor kept.
            player.getInventory().add(carried);
            carried = ItemStack.EMPTY;
        }
    }

    public void clicked(int slotId, int button, ContainerInput input, Player player) {
        // Any id out of range returns, so a click outside the menu drops nothing, and CLONE,
        // THROW, QUICK_CRAFT and PICKUP_ALL do nothing; Minecraft handles each of these.
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        switch (input) {
            case QUICK_MOVE -> {
                for (ItemStack moved = quickMoveStack(player, slotId); !moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved);
                     moved = quickMoveStack(player, slotId)) {
                }
            }
            case SWAP -> swap(slot, button, player);
            case PICKUP -> pickup(slot, button, player);
            default -> {
            }
        }
    }

    private void pickup(Slot slot, int button, Player player) {
        ItemStack here = slot.getItem();
        if (carried.isEmpty()) {
            if (!here.isEmpty() && slot.mayPickup(player)) {
                int amount = button == 0 ? here.getCount() : (here.getCount() + 1) / 2;
                carried = slot.remove(amount);
                slot.onTake(player, carried);
            }
        } else if (slot.mayPlace(carried)) {
            if (here.isEmpty() || ItemStack.isSameItemSameComponents(here, carried)) {
                int amount = button == 0 ? carried.getCount() : 1;
                ItemStack part = carried.split(amount);
                ItemStack rest = slot.safeInsert(part);
                carried.grow(rest.getCount());
                if (carried.isEmpty()) carried = ItemStack.EMPTY;
            } else if (carried.getCount() <= slot.getMaxStackSize(carried) && slot.mayPickup(player)) {
                ItemStack old = here;
                slot.set(carried);
                carried = old;
            }
        }
    }

    private void swap(Slot slot, int button, Player player) {
        Inventory inventory = player.getInventory();
        ItemStack hotbar = inventory.getItem(button);
        ItemStack here = slot.getItem();
        if (hotbar.isEmpty() && here.isEmpty()) return;
        if (hotbar.isEmpty()) {
            if (slot.mayPickup(player)) {
                inventory.setItem(button, here);
                slot.set(ItemStack.EMPTY);
                slot.onTake(player, here);
            }
        } else if (here.isEmpty()) {
            if (slot.mayPlace(hotbar)) {
                int max = slot.getMaxStackSize(hotbar);
                slot.setByPlayer(hotbar.getCount() > max ? hotbar.split(max) : hotbar);
                if (hotbar.getCount() <= 0 || slot.getItem() == hotbar) inventory.setItem(button, ItemStack.EMPTY);
            }
        } else if (slot.mayPickup(player) && slot.mayPlace(hotbar) && hotbar.getCount() <= slot.getMaxStackSize(hotbar)) {
            slot.setByPlayer(hotbar);
            inventory.setItem(button, here);
        }
    }

    /** Merges the stack into the slots from start to end (exclusive), then into one empty slot. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
            Slot slot = slots.get(reverse ? end - 1 - n : start + n);
            ItemStack here = slot.getItem();
            if (!here.isEmpty() && ItemStack.isSameItemSameComponents(stack, here)) {
                int move = Math.min(stack.getCount(), slot.getMaxStackSize(here) - here.getCount());
                if (move > 0) {
                    stack.shrink(move);
                    here.grow(move);
                    slot.setChanged();
                    moved = true;
                }
            }
        }
        for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
            Slot slot = slots.get(reverse ? end - 1 - n : start + n);
            if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                slot.setByPlayer(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                slot.setChanged();
                moved = true;
                break;
            }
        }
        return moved;
    }
}

/*
 * Builds the machine screen that server and client share. The machine slots come first, in
 * container order, and the player inventory follows; the data fields are synced alongside. On the
 * server the block entity itself is the container. The client constructor supplies a plain
 * SimpleContainer and SimpleContainerData, which synchronisation then fills. The machine's kind
 * decides which slots are moved off-screen or refuse items. Button clicks, hotbar swaps and
 * shift-clicks are passed back to the container, and startOpen in the constructor is paired with
 * stopOpen in removed.
 */
package de.melvario.autofarm.machine;

import de.melvario.autofarm.AutoFarm;

import net.minecraft.resources.Identifier;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Server-/Client-gemeinsames Menü:
 *  - 21 Slots: 9 Eingabe (mit Filter), 1 Bonemeal, 2 Upgrades, 9 Ausgabe
 *  - 5 Datafields: Radius, Intervall, XP (zwei 16-Bit-Hälften), Filter bzw. Verknüpfung
 *  - ButtonClick-IDs: 0 = XP entnehmen, 2 = Verknüpfung trennen,
 *    ab 10 = Generator-Produkt sperren/entsperren
 */
public class FarmMachineMenu extends AbstractContainerMenu {

    // Standard-Layout (Spieler-Inventar darunter).
    public static final int INPUT_X = 8, INPUT_Y = 20;
    public static final int MIDDLE_X = 80, BONEMEAL_Y = 20, RANGE_Y = 44, SPEED_Y = 62;
    public static final int OUTPUT_X = 116, OUTPUT_Y = 20;
    /**
     * Top edge of the player inventory; the machine grids above it are three rows of 18 pixels
     * each, starting at y 20.
     */
    public static final int INV_Y = 104;
    /** Position außerhalb des Fensters für verborgene Slots. */
    public static final int HIDDEN = -10000;

    private final Container machine;
    private final ContainerData data;
    private final int kind;

    /**
     * Client-side constructor. Its container caps every slot at ORE_STACK, so stacks bigger than a
     * normal stack can be shown. Its five data fields stay zero until the server syncs them.
     */
    public FarmMachineMenu(int id, Inventory playerInventory, Integer kind) {
        this(id, playerInventory,
                new SimpleContainer(FarmMachineBlockEntity.SIZE) {
                    @Override public int getMaxStackSize() { return FarmMachineBlockEntity.ORE_STACK; }
                    @Override public int getMaxStackSize(ItemStack stack) { return FarmMachineBlockEntity.ORE_STACK; }
                },
                new SimpleContainerData(5), kind);
    }

    public FarmMachineMenu(int id, Inventory playerInventory, Container machine, ContainerData data, int kind) {
        super(AutoFarm.MACHINE_MENU, id);
        checkContainerSize(machine, FarmMachineBlockEntity.SIZE);
        this.machine = machine;
        this.data = data;
        this.kind = kind;
        // Paired with stopOpen in removed, so the container sees each player open and close the
        // menu.
        machine.startOpen(playerInventory.player);

        // Beim Generator (4) sind Eingabe und Bonemeal verborgen, bei Art 5 nur der Bonemeal-Slot.
        boolean generator = kind == 4;
        boolean bonemealHidden = generator || kind == 5;

        // Hidden slots are still added rather than skipped, so the menu index of every later slot
        // stays equal to its container index.
        int bx = bonemealHidden ? HIDDEN : MIDDLE_X;
        int by = bonemealHidden ? HIDDEN : BONEMEAL_Y;
        // Output slots on the generator take up to ORE_STACK; every other kind takes up to
        // BIG_STACK.
        int outLimit = generator ? FarmMachineBlockEntity.ORE_STACK : FarmMachineBlockEntity.BIG_STACK;
        // Eingabe-Slots: 3×3, beim Generator verborgen
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 3; col++)
                addSlot(new FilteredSlot(machine, FarmMachineBlockEntity.INPUT_START + row * 3 + col,
                        generator ? HIDDEN : INPUT_X + col * 18, generator ? HIDDEN : INPUT_Y + row * 18,
                        FarmMachineBlockEntity.BIG_STACK, kind));
        // Bonemeal sowie die zwei Upgrade-Slots (je höchstens 4 Stück)
        addSlot(new FilteredSlot(machine, FarmMachineBlockEntity.BONEMEAL_SLOT, bx, by, FarmMachineBlockEntity.BIG_STACK, kind));
        addSlot(new FilteredSlot(machine, FarmMachineBlockEntity.RANGE_SLOT, MIDDLE_X, RANGE_Y, FarmMachineBlockEntity.MAX_UPGRADES, kind));
        addSlot(new FilteredSlot(machine, FarmMachineBlockEntity.SPEED_SLOT, MIDDLE_X, SPEED_Y, FarmMachineBlockEntity.MAX_UPGRADES, kind));
        // Ausgabe: 3×3 (beim Generator mit höherer Obergrenze je Slot)
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 3; col++)
                addSlot(new FilteredSlot(machine, FarmMachineBlockEntity.OUTPUT_START + row * 3 + col,
                        OUTPUT_X + col * 18, OUTPUT_Y + row * 18, outLimit, kind));

        // Player slots are added after all SIZE machine slots, so any menu index of SIZE or more
        // belongs to the player.
        addStandardInventorySlots(playerInventory, 8, INV_Y);
        addDataSlots(data);
    }

    public int kind() { return kind; }

    public int radius() { return data.get(0); }
    public int interval() { return data.get(1); }
    public boolean linked() { return data.get(4) != 0; }
    public int filter() { return data.get(4); }
    /**
     * Joins two 16-bit fields: field 3 is the high half and field 2 the low half. For example,
     * field 3 = 1 and field 2 = 16 gives 65536 + 16 = 65552.
     */
    public int storedXp() {
        return ((data.get(3) & 0xFFFF) << 16) | (data.get(2) & 0xFFFF);
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // On the client the container is a SimpleContainer, so these instanceof checks only match
        // on the server and the method returns false there.
        if (id == 0 && machine instanceof FarmMachineBlockEntity be) {
            be.takeXp(player);
            return true;
        }
        if (id == 2 && machine instanceof SmelterBlockEntity smelter) {
            smelter.unlink();
            return true;
        }
        // Generator: IDs ab 10 sperren/entsperren das jeweilige Produkt
        if (id >= 10 && id < 10 + OreGeneratorBlockEntity.PRODUCTS.length
                && machine instanceof OreGeneratorBlockEntity ore) {
            // The ID minus 10 indexes PRODUCTS; for example, ID 13 toggles index 3, which is
            // RAW_COPPER.
            ore.toggle(id - 10);
            return true;
        }
        return false;
    }

    /**
     * Hotbar-Tausch (SWAP) bei übergroßen Stapeln in Maschinen-Slots: Höchstens ein normaler Stapel
     * wird in den leeren Spieler-Slot gehoben, ein belegter Spieler-Slot bleibt unverändert.
     */
    @Override
    public void clicked(int slotId, int button, ContainerInput input,
            Player player) {
        // The button carries the target hotbar index for a swap. The check applies only to machine
        // slots, menu indices 0 to SIZE - 1.
        if (input == ContainerInput.SWAP && slotId >= 0
                && slotId < FarmMachineBlockEntity.SIZE) {
            Slot slot = this.slots.get(slotId);
            ItemStack stack = slot.getItem();
            // Only oversized stacks are special-cased here; normal stacks go through the default
            // click handling below.
            if (stack.getCount() > stack.getMaxStackSize()) {
                Inventory inv = player.getInventory();
                if (inv.getItem(button).isEmpty() && slot.mayPickup(player)) {
                    inv.setItem(button, slot.remove(stack.getMaxStackSize()));
                    broadcastChanges();
                }
                // Returns whether or not anything moved, so an occupied hotbar slot leaves both
                // stacks as they were instead of falling through to the default swap.
                return;
            }
        }
        super.clicked(slotId, button, input, player);
    }

    @Override
    public boolean stillValid(Player player) {
        return machine.stillValid(player);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        machine.stopOpen(player);
    }

    // Shift-Klick: Maschinen-Inhalt ↔ Spieler-Inventar
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        int machineEnd = FarmMachineBlockEntity.SIZE;
        // The constants below are used directly as menu indices, which holds only while the
        // constructor keeps menu index equal to container index. Machine items go into the player
        // slots, filled from the end.
        if (index < machineEnd) {
            if (!this.moveItemStackTo(stack, machineEnd, this.slots.size(), true)) return ItemStack.EMPTY;
        } else {
            // Spieler → Bonemeal bzw. Upgrades, wenn erlaubt, sonst Eingabe
            boolean moved;
            // Candidate targets are checked in a fixed order: bonemeal, then range, then speed,
            // then the input grid. An item is offered only to the first target whose allowed check
            // accepts it.
            if (FarmMachineBlockEntity.allowed(FarmMachineBlockEntity.BONEMEAL_SLOT, stack))
                moved = this.moveItemStackTo(stack, FarmMachineBlockEntity.BONEMEAL_SLOT, FarmMachineBlockEntity.BONEMEAL_SLOT + 1, false);
            else if (FarmMachineBlockEntity.allowed(FarmMachineBlockEntity.RANGE_SLOT, stack))
                moved = this.moveItemStackTo(stack, FarmMachineBlockEntity.RANGE_SLOT, FarmMachineBlockEntity.RANGE_SLOT + 1, false);
            else if (FarmMachineBlockEntity.allowed(FarmMachineBlockEntity.SPEED_SLOT, stack))
                moved = this.moveItemStackTo(stack, FarmMachineBlockEntity.SPEED_SLOT, FarmMachineBlockEntity.SPEED_SLOT + 1, false);
            else
                moved = this.moveItemStackTo(stack, FarmMachineBlockEntity.INPUT_START, FarmMachineBlockEntity.INPUT_START + FarmMachineBlockEntity.INPUT_COUNT, false);
            // Returning EMPTY when nothing moved tells the caller to stop repeating the
            // shift-click.
            if (!moved) return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        // An unchanged count means no items moved, so nothing is returned and onTake is skipped.
        if (stack.getCount() == original.getCount()) return ItemStack.EMPTY;
        slot.onTake(player, stack);
        return original;
    }

    /** Slot, der Platzhalter-Icons anzeigt (Bonemeal-/Upgrade-Rahmen),
     *  eine Obergrenze je Slot erzwingt und den Filter anwendet. */
    public static class FilteredSlot extends Slot {
        private final int limit;
        private final int kind;
        public FilteredSlot(Container container, int slot, int x, int y, int limit, int kind) {
            super(container, slot, x, y);
            this.limit = limit;
            this.kind = kind;
        }
        /**
         * The container slot index, not the menu index, drives every check here.
         */
        @Override
        public boolean mayPlace(ItemStack stack) {
            // Generator: Eingabe- und Bonemeal-Slots (0–9) sind für Einfügen gesperrt
            if (kind == 4 && this.getContainerSlot() <= FarmMachineBlockEntity.BONEMEAL_SLOT)
                return false;
            // Art 5: Bonemeal-Slot gesperrt
            if (kind == 5 && this.getContainerSlot() == FarmMachineBlockEntity.BONEMEAL_SLOT)
                return false;
            return FarmMachineBlockEntity.allowed(this.getContainerSlot(), stack);
        }

        @Override public int getMaxStackSize() {
            return limit;
        }
        @Override public int getMaxStackSize(ItemStack stack) {
            // The tighter of the slot's own cap and the per-kind, per-item limit from the block
            // entity applies.
            return Math.min(limit, FarmMachineBlockEntity.slotLimit(kind, this.getContainerSlot(), stack));
        }

        @Override
        public ItemStack remove(int amount) {
            // Caps each take at the item's normal maximum. For example, a slot holding 200
            // cobblestone with a maximum of 64 gives out 64 at most.
            return super.remove(Math.min(amount, this.getItem().getMaxStackSize()));
        }

        @Override
        public Identifier getNoItemIcon() {
            return switch (this.getContainerSlot()) {
                case FarmMachineBlockEntity.BONEMEAL_SLOT ->
                        AutoFarm.id("container/slot/bone_meal");
                case FarmMachineBlockEntity.RANGE_SLOT ->
                        AutoFarm.id("container/slot/range_upgrade");
                case FarmMachineBlockEntity.SPEED_SLOT ->
                        AutoFarm.id("container/slot/speed_upgrade");
                // No placeholder icon for the input and output slots.
                default -> null;
            };
        }
    }
}

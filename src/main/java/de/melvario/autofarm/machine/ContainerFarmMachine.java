/*
 * Menu shared by server and client for the farm machines. It adds 21 machine slots (inputs 0 to 8,
 * bonemeal 9, range 10, speed 11, outputs 12 to 20), then 36 player slots, and parks slots a kind
 * does not use at HIDDEN. current() reads radius, interval, the XP halves and the filter from
 * TileFarmMachine. These values go to a listener when it is added and to all listeners whenever
 * one changes. On the client, func_75137_b stores them for the accessors the GUI reads. Button ids
 * return through func_75140_a, and shift clicks are routed by func_82846_b.
 */
package de.melvario.autofarm.machine;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.IContainerListener;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

public class ContainerFarmMachine extends Container {

    public static final int INPUT_X = 8;
    public static final int INPUT_Y = 20;
    public static final int MIDDLE_X = 80;
    public static final int BONEMEAL_Y = 20;
    public static final int RANGE_Y = 44;
    public static final int SPEED_Y = 62;
    public static final int OUTPUT_X = 116;
    public static final int OUTPUT_Y = 20;
    public static final int INV_Y = 104;
    /**
     * The GUI gives no frame to slots at x of -1000 or less, so slots placed here have no frame
     * and lie outside the drawn panel.
     */
    public static final int HIDDEN = -10000;

    private final TileFarmMachine machine;
    private final int kind;
    /**
     * Order: 0 radius, 1 interval, 2 low and 3 high 16 bits of stored XP, 4 filter; on the server
     * this holds the last values sent.
     */
    private final int[] values = new int[5];

    public ContainerFarmMachine(InventoryPlayer playerInventory, TileFarmMachine machine) {
        this.machine = machine;
        this.kind = machine.kind();
        // Kind 4 hides both the inputs and the bonemeal slot; kind 5 hides only the bonemeal slot.
        boolean ore = kind == 4;
        boolean noBonemeal = ore || kind == 5;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                this.func_75146_a(new MachineSlot(machine, 0 + row * 3 + col,
                        ore ? HIDDEN : INPUT_X + col * 18, ore ? HIDDEN : INPUT_Y + row * 18));
            }
        }
        this.func_75146_a(new MachineSlot(machine, 9,
                noBonemeal ? HIDDEN : MIDDLE_X, noBonemeal ? HIDDEN : BONEMEAL_Y));
        this.func_75146_a(new MachineSlot(machine, 10, MIDDLE_X, RANGE_Y));
        this.func_75146_a(new MachineSlot(machine, 11, MIDDLE_X, SPEED_Y));
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                this.func_75146_a(new MachineSlot(machine, 12 + row * 3 + col,
                        OUTPUT_X + col * 18, OUTPUT_Y + row * 18));
            }
        }
        // Player inventory indices 9 to 35 in three rows, then hotbar 0 to 8 at INV_Y + 58; in
        // this menu they are slots 21 to 56.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.func_75146_a(new Slot(playerInventory, col + row * 9 + 9, INPUT_X + col * 18, INV_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.func_75146_a(new Slot(playerInventory, col, INPUT_X + col * 18, INV_Y + 58));
        }
    }

    public int kind() {
        return kind;
    }

    public int radius() {
        return values[0];
    }

    public int interval() {
        return values[1];
    }

    // Stored XP is synced as two 16-bit halves
    public int storedXp() {
        // For example, 70000 is 0x11170: it is sent as 0x1170 and 0x1 and rebuilt here as 70000.
        return (values[3] & 0xFFFF) << 16 | (values[2] & 0xFFFF);
    }

    public int filter() {
        return values[4] & 0xFFFF;
    }

    private int[] current() {
        int xp = machine.storedXp();
        // XP is split because func_75137_b keeps only 16 bits per id; the other entries are masked
        // to the same width, so larger values wrap.
        return new int[] { machine.radius(), machine.interval(), xp & 0xFFFF, (xp >>> 16) & 0xFFFF,
                machine.menuExtra() & 0xFFFF };
    }

    @Override
    public void func_75132_a(IContainerListener listener) {
        super.func_75132_a(listener);
        // Sending all five values on add gives a newly opened client the full state at once.
        int[] now = current();
        for (int i = 0; i < now.length; i++) {
            listener.func_71112_a(this, i, now[i]);
        }
    }

    @Override
    public void func_75142_b() {
        super.func_75142_b();
        int[] now = current();
        for (int i = 0; i < now.length; i++) {
            // Only changed entries are sent, and values is updated afterwards so the next tick
            // compares against what was sent.
            if (now[i] != values[i]) {
                for (IContainerListener listener : this.field_75149_d) {
                    listener.func_71112_a(this, i, now[i]);
                }
                values[i] = now[i];
            }
        }
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void func_75137_b(int id, int data) {
        // Unknown ids are ignored, and the 16 bit mask matches the split done in current().
        if (id >= 0 && id < values.length)
            values[id] = data & 0xFFFF;
    }

    @Override
    public boolean func_75140_a(EntityPlayer player, int id) {
        // Id 0 takes XP; ids 10 to 10 + PRODUCTS.length - 1 toggle product id - 10, but only on an
        // ore generator; any other id returns false.
        if (id == 0) {
            machine.takeXp(player);
            return true;
        }
        if (id >= 10 && id < 10 + TileOreGenerator.PRODUCTS.length && machine instanceof TileOreGenerator) {
            ((TileOreGenerator) machine).toggle(id - 10);
            return true;
        }
        return false;
    }

    @Override
    public boolean func_75145_c(EntityPlayer player) {
        return machine.func_70300_a(player);
    }

    @Override
    public ItemStack func_82846_b(EntityPlayer player, int index) {
        Slot slot = (Slot) this.field_75151_b.get(index);
        if (slot != null && slot.func_75216_d()) {
            ItemStack stack = slot.func_75211_c();
            ItemStack original = stack.func_77946_l();
            // A machine slot (index below 21) moves its stack into the player slots from 21 to the
            // end.
            if (index < 21) {
                if (!this.func_75135_a(stack, 21, this.field_75151_b.size(), true))
                    return ItemStack.field_190927_a;
            } else {
                boolean moved;
                // A player stack tries bonemeal, range, speed and then the input slots, going to
                // the first that func_94041_b accepts; if none accepts it, nothing moves.
                if (machine.func_94041_b(9, stack))
                    moved = this.func_75135_a(stack, 9, 10, false);
                else if (machine.func_94041_b(10, stack))
                    moved = this.func_75135_a(stack, 10, 11, false);
                else if (machine.func_94041_b(11, stack))
                    moved = this.func_75135_a(stack, 11, 12, false);
                else if (machine.func_94041_b(0, stack))
                    moved = this.func_75135_a(stack, 0, 9, false);
                else
                    moved = false;
                if (!moved)
                    return ItemStack.field_190927_a;
            }
            if (stack.func_190926_b()) {
                slot.func_75215_d(ItemStack.field_190927_a);
            } else {
                slot.func_75218_e();
            }
            // An unchanged count returns the empty stack to signal that nothing moved.
            if (stack.func_190916_E() == original.func_190916_E())
                return ItemStack.field_190927_a;
            slot.func_190901_a(player, stack);
            return original;
        }
        return ItemStack.field_190927_a;
    }

    /**
     * Acceptance is delegated to the tile for this slot's index, and the stack limit is
     * TileFarmMachine.slotLimit, capped by the stack's own maximum in func_178170_b.
     */
    public static class MachineSlot extends Slot {
        private final TileFarmMachine machine;

        public MachineSlot(TileFarmMachine machine, int index, int x, int y) {
            super(machine, index, x, y);
            this.machine = machine;
        }

        @Override
        public boolean func_75214_a(ItemStack stack) {
            return machine.func_94041_b(this.getSlotIndex(), stack);
        }

        @Override
        public int func_75219_a() {
            return TileFarmMachine.slotLimit(this.getSlotIndex());
        }

        @Override
        public int func_178170_b(ItemStack stack) {
            return Math.min(TileFarmMachine.slotLimit(this.getSlotIndex()), stack.func_77976_d());
        }
    }
}

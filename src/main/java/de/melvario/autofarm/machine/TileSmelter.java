package de.melvario.autofarm.machine;

import net.minecraft.block.Block;
import net.minecraft.init.SoundEvents;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.FurnaceRecipes;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntityHopper;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;

/**
 * Smelts the items in its input grid and the output of nearby ore generators. Results are
 * handed to the adjacent inventories first, then to its own output slots, and dropped
 * above the machine if nothing has room. Earns the furnace xp of everything it smelts.
 *
 * <p>Grid: slots 0-8 input, slots 12-20 output.</p>
 */
public class TileSmelter extends TileFarmMachine {

    /**
     * Radius passed to machinesNear when looking for ore generators to smelt from.
     */
    public static final int REACH = 16;

    /**
     * Fractional furnace xp carried between smelts and saved as XpRest, so fractions add up
     * instead of being lost.
     */
    private float xpRest;

    @Override
    public int kind() {
        return 5;
    }

    @Override
    protected boolean usesBonemeal() {
        return false;
    }

    @Override
    public boolean func_94041_b(int slot, ItemStack stack) {
        if (slot == 9) { // no bone meal needed
            return false;
        }
        return super.func_94041_b(slot, stack);
    }

    /** Raw items handled per smelt cycle. */
    public int batch() {
        // Example: two upgrades handle 48 raw items per cycle.
        return 16 * (1 + rangeUpgrades());
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound tag) {
        super.func_189515_b(tag);
        tag.func_74776_a("XpRest", xpRest);
        return tag;
    }

    @Override
    public void func_145839_a(NBTTagCompound tag) {
        super.func_145839_a(tag);
        xpRest = tag.func_74760_g("XpRest");
    }

    @Override
    protected void work(WorldServer world, BlockPos p) {
        // Flushed first so that slots emptied into neighbours count as free.
        flushOutput();
        // One free slot does not guarantee room for a whole batch. Whatever fits nowhere is
        // dropped above the machine.
        if (!hasFreeOutputSlot()) {
            return; // wait until an output slot is free again
        }
        int budget = batch();
        int smelted = 0;

        // The own input grid is drained before the generators' output slots 12-20, and both draw
        // on the same budget.
        for (int i = 0; i < 9 && budget > 0; i++) {
            ItemStack stack = func_70301_a(i);
            if (stack.func_190926_b()) {
                continue;
            }
            ItemStack taken = func_70298_a(i, Math.min(budget, stack.func_190916_E()));
            budget -= taken.func_190916_E();
            smelted += handle(taken);
        }
        for (TileFarmMachine machine : machinesNear(REACH)) {
            if (budget <= 0) {
                break;
            }
            if (!(machine instanceof TileOreGenerator)) {
                continue;
            }
            for (int i = 12; i < 21 && budget > 0; i++) {
                ItemStack stack = machine.func_70301_a(i);
                if (stack.func_190926_b()) {
                    continue;
                }
                ItemStack taken = machine.func_70298_a(i, Math.min(budget, stack.func_190916_E()));
                budget -= taken.func_190916_E();
                smelted += handle(taken);
            }
        }
        if (smelted <= 0) {
            return;
        }
        world.func_175739_a(EnumParticleTypes.FLAME, p.func_177958_n() + 0.5, p.func_177956_o() + 1.05,
                p.func_177952_p() + 0.5, 4, 0.25, 0.05, 0.25, 0.01, new int[0]);
        world.func_175739_a(EnumParticleTypes.SMOKE_NORMAL, p.func_177958_n() + 0.5, p.func_177956_o() + 1.1,
                p.func_177952_p() + 0.5, 2, 0.2, 0.05, 0.2, 0.0, new int[0]);
        world.func_184133_a(null, p, SoundEvents.field_187643_bs, SoundCategory.BLOCKS, 0.6F,
                0.9F + world.field_73012_v.nextFloat() * 0.2F);
    }

    /** Smelts the stack if it can and passes the result on. Returns items smelted. */
    private int handle(ItemStack stack) {
        if (stack.func_190926_b()) {
            return 0;
        }
        ItemStack result = stack;
        int smelted = 0;
        ItemStack one = FurnaceRecipes.func_77602_a().func_151395_a(stack);
        if (!one.func_190926_b()) { // smeltable items turn into their furnace result
            result = one.func_77946_l();
            // The result count is the per-item furnace yield times the input count.
            result.func_190920_e(one.func_190916_E() * stack.func_190916_E());
            smelted = stack.func_190916_E();
            xpRest += FurnaceRecipes.func_77602_a().func_151398_b(one) * stack.func_190916_E();
            // Example: 16 items at 0.7 xp each add 11.2, so 11 is granted now and 0.2 is carried
            // over.
            int whole = (int) xpRest;
            if (whole > 0) {
                xpRest -= whole;
                addXp(whole);
            }
        }
        // Stacks with no furnace result skip the step above and pass through unchanged, counting
        // as zero smelted.
        while (!result.func_190926_b()) {
            // Each pass splits off part of result, so the loop runs until all of it has been
            // delivered, stored or dropped.
            ItemStack part = result.func_77979_a(Math.min(result.func_190916_E(), result.func_77976_d()));
            ItemStack rest = deliver(part);
            if (!rest.func_190926_b()) { // no neighbour had room: fall back to the output slots
                rest = fill(rest, 12, 9);
            }
            if (!rest.func_190926_b()) { // no room anywhere: drop it above the machine
                Block.func_180635_a(field_145850_b, field_174879_c.func_177984_a(), rest);
            }
        }
        func_70296_d();
        return smelted;
    }

    /** Hands the stack to the adjacent inventories except farm machines, returns whatever fits in none. */
    private ItemStack deliver(ItemStack stack) {
        ItemStack rest = stack;
        for (EnumFacing dir : EnumFacing.values()) {
            BlockPos t = field_174879_c.func_177972_a(dir);
            IInventory inv = TileEntityHopper
                    .func_145893_b(field_145850_b, t.func_177958_n(), t.func_177956_o(), t.func_177952_p());
            // Farm machines are skipped, so results never land in another machine's grid.
            if (inv != null && !(inv instanceof TileFarmMachine)) {
                // Inserted through the neighbour's side that faces this machine.
                rest = TileEntityHopper.func_174918_a(null, inv, rest, dir.func_176734_d());
                if (rest.func_190926_b()) {
                    return rest;
                }
            }
        }
        return rest;
    }

    /** Pushes what lies in the output slots into the adjacent inventories again. */
    private void flushOutput() {
        for (int i = 12; i < 21; i++) {
            ItemStack stack = func_70301_a(i);
            if (stack.func_190926_b()) {
                continue;
            }
            // A copy is offered, and the slot's stack is shrunk or cleared only by the amount that
            // actually left.
            ItemStack rest = deliver(stack.func_77946_l());
            if (rest.func_190916_E() != stack.func_190916_E()) {
                if (rest.func_190926_b()) {
                    func_70304_b(i);
                } else {
                    stack.func_190920_e(rest.func_190916_E());
                }
                func_70296_d();
            }
        }
    }

    private boolean hasFreeOutputSlot() {
        for (int i = 12; i < 21; i++) {
            if (func_70301_a(i).func_190926_b()) {
                return true;
            }
        }
        return false;
    }
}

package de.melvario.autofarm.machine;

import java.util.Random;

import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.init.SoundEvents;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;

/**
 * Produces cobblestone, and with a chance that grows with range upgrades a random ore
 * product, earning xp for it.
 *
 * <p>Any product can be switched off; a switched-off product is discarded instead of
 * output. The switch bits are passed on as the menu's extra value.</p>
 */
public class TileOreGenerator extends TileFarmMachine {

    /** What the machine may produce; toggle() uses the same indices. */
    public static final ItemStack[] PRODUCTS = {
            new ItemStack(Blocks.field_150347_e), // cobblestone
            new ItemStack(Items.field_151044_h),
            new ItemStack(Blocks.field_150366_p), // iron ore
            new ItemStack(Items.field_151137_ax), // redstone
            new ItemStack(Items.field_151100_aR, 1, 4),
            new ItemStack(Blocks.field_150352_o), // gold ore
            new ItemStack(Items.field_151045_i),  // diamond
            new ItemStack(Items.field_151166_bC)  // emerald
    };

    /** One bit per product: set means switched off. */
    private int blocked = 0;

    @Override
    public int kind() {
        return 4;
    }

    @Override
    protected boolean usesBonemeal() {
        return false;
    }

    public void toggle(int index) {
        if (index >= 0 && index < PRODUCTS.length) {
            // PRODUCTS has 8 entries, so only bits 0-7 of blocked are used. Toggling twice
            // switches a product back on.
            blocked ^= 1 << index;
            // Marks the tile as changed so the new switch bits get saved.
            func_70296_d();
        }
    }

    private int indexOf(ItemStack stack) {
        for (int i = 0; i < PRODUCTS.length; i++) {
            if (same(PRODUCTS[i], stack)) {
                return i;
            }
        }
        return -1;
    }

    /** Whether the product matching stack is switched off. */
    public boolean isBlocked(ItemStack stack) {
        int i = indexOf(stack);
        // A stack that matches no product is never blocked and is always output.
        return i >= 0 && (blocked & (1 << i)) != 0;
    }

    @Override
    public int menuExtra() {
        return blocked;
    }

    @Override
    public boolean func_94041_b(int slot, ItemStack stack) {
        // Only slots above 9 defer to the base rules. The input grid 0-8 and slot 9 accept
        // nothing.
        if (slot >= 9 && slot != 9) {
            return super.func_94041_b(slot, stack);
        }
        return false; // the input grid and the bone meal slot take nothing
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound tag) {
        super.func_189515_b(tag);
        tag.func_74768_a("Blocked", blocked);
        return tag;
    }

    @Override
    public void func_145839_a(NBTTagCompound tag) {
        super.func_145839_a(tag);
        blocked = tag.func_74762_e("Blocked");
    }

    /** In percent; every range upgrade adds five. */
    public int oreChance() {
        // Example: two upgrades give 20 percent.
        return 10 + 5 * rangeUpgrades();
    }

    @Override
    protected void work(WorldServer world, BlockPos p) {
        Random random = world.field_73012_v;
        ItemStack result;
        if (random.nextInt(100) < oreChance()) {
            result = randomOre(random, rangeUpgrades());
            world.func_175739_a(EnumParticleTypes.VILLAGER_HAPPY, p.func_177958_n() + 0.5, p.func_177956_o() + 1.1,
                    p.func_177952_p() + 0.5, 6, 0.3, 0.1, 0.3, 0.05, new int[0]);
        } else {
            result = new ItemStack(Blocks.field_150347_e);
        }

        // Xp is earned before the block check, so a switched-off product still gives xp.
        addXp(oreXp(random, result));

        // switched-off products are discarded
        if (!isBlocked(result)) {
            output(result);
        }

        world.func_184133_a(null, p, SoundEvents.field_187835_fT, SoundCategory.BLOCKS, 0.4F,
                0.8F + random.nextFloat() * 0.4F);
        world.func_175739_a(EnumParticleTypes.SMOKE_NORMAL, p.func_177958_n() + 0.5, p.func_177956_o() + 1.05,
                p.func_177952_p() + 0.5, 3, 0.2, 0.05, 0.2, 0.0, new int[0]);
    }

    /** Random xp for a product; nothing for cobblestone, iron and gold. */
    private static int oreXp(Random random, ItemStack stack) {
        if (stack.func_77973_b() == Items.field_151044_h) {
            // Coal gives 0-2, redstone 1-5, field_151100_aR 2-5, diamond and emerald 3-7.
            return random.nextInt(3);
        }
        if (stack.func_77973_b() == Items.field_151137_ax) {
            return 1 + random.nextInt(5);
        }
        if (stack.func_77973_b() == Items.field_151100_aR) {
            return 2 + random.nextInt(4);
        }
        if (stack.func_77973_b() == Items.field_151045_i || stack.func_77973_b() == Items.field_151166_bC) {
            return 3 + random.nextInt(5);
        }
        return 0;
    }

    /** Weighted ore pick; range upgrades shift the weights towards the valuable ores. */
    private static ItemStack randomOre(Random random, int upgrades) {
        // {stack, weight, maximum count}
        Object[][] table = {
                {PRODUCTS[1], 30, 1},  // coal
                {PRODUCTS[2], 22, 1},  // iron ore
                {PRODUCTS[3], 8 + upgrades, 3},
                {PRODUCTS[4], 8 + upgrades, 3},
                {PRODUCTS[5], 6 + upgrades, 1},
                {PRODUCTS[6], 2 + upgrades, 1},
                {PRODUCTS[7], 1 + upgrades, 1}
        };
        // Total weight is 77 without upgrades and grows by 5 per upgrade. With no upgrades,
        // diamond comes up 2 times in 77.
        int total = 0;
        for (Object[] row : table) {
            total += (Integer) row[1];
        }
        // roll lies in 0..total-1, so subtracting every weight in turn always drops it below zero
        // at some row.
        int roll = random.nextInt(total);
        for (Object[] row : table) {
            roll -= (Integer) row[1];
            if (roll < 0) {
                int max = (Integer) row[2];
                ItemStack out = ((ItemStack) row[0]).func_77946_l();
                // A maximum of 3 gives a count of 1 to 3, and a maximum of 1 always gives 1.
                out.func_190920_e(1 + (max > 1 ? random.nextInt(max) : 0));
                return out;
            }
        }
        return new ItemStack(Items.field_151044_h);
    }
}

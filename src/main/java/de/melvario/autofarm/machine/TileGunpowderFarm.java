package de.melvario.autofarm.machine;

import com.google.common.base.Predicate;

import net.minecraft.init.Items;
import net.minecraft.init.SoundEvents;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;

/**
 * Converts the fuel held in the machine's own grid into gunpowder: one fuel item plus one
 * bone meal strikes a spark and yields one gunpowder; range upgrades add a chance for a
 * bonus gunpowder on top. Coal is topped up from the output of nearby ore generators.
 */
public class TileGunpowderFarm extends TileFarmMachine {

    /**
     * Radius passed to machinesNear when looking for ore generators to take coal from.
     */
    public static final int REACH = 16;

    /** Amount of coal the grid is topped up to from nearby ore generators. */
    private static final int COAL_STOCK = 64;

    @Override
    public int kind() {
        return 6;
    }

    /**
     * Only this one item counts as fuel. Both the slot check and the input filter go through here.
     */
    public static boolean isFuel(ItemStack stack) {
        return stack.func_77973_b() == Items.field_151044_h;
    }

    @Override
    public boolean func_94041_b(int slot, ItemStack stack) {
        // Grid slots 0-8 take fuel only, and every other slot keeps the base rules.
        if (slot < 9) {
            return isFuel(stack);
        }
        return super.func_94041_b(slot, stack);
    }

    @Override
    protected Predicate<ItemStack> inputFilter() {
        return new Predicate<ItemStack>() {
            @Override
            public boolean apply(ItemStack s) {
                return isFuel(s);
            }
        };
    }

    /** Percent; every range upgrade adds 25 percent chance of a bonus gunpowder. */
    public int doubleChance() {
        // Two upgrades give 50. Four give 100, and since nextInt(100) is at most 99, every spark
        // then yields two gunpowder.
        return 25 * rangeUpgrades();
    }

    @Override
    protected void work(WorldServer world, BlockPos p) {
        // Topped up first so coal pulled in this tick can be burnt right away.
        pullCoalFromGenerators();

        int fuelSlot = -1;
        for (int i = 0; i < 9; i++) {
            if (isFuel(func_70301_a(i))) {
                fuelSlot = i;
                break;
            }
        }
        if (fuelSlot < 0 || bonemealCount() <= 0) {
            return;
        }
        // Takes one fuel from the first grid slot holding any, and one bone meal from slot 9.
        func_70298_a(fuelSlot, 1);
        func_70298_a(9, 1);
        int amount = 1 + (world.field_73012_v.nextInt(100) < doubleChance() ? 1 : 0);
        output(new ItemStack(Items.field_151016_H, amount));

        world.func_175739_a(EnumParticleTypes.EXPLOSION_NORMAL, p.func_177958_n() + 0.5, p.func_177956_o() + 1.1,
                p.func_177952_p() + 0.5, 5, 0.25, 0.05, 0.25, 0.02, new int[0]);
        world.func_175739_a(EnumParticleTypes.SMOKE_NORMAL, p.func_177958_n() + 0.5, p.func_177956_o() + 1.1,
                p.func_177952_p() + 0.5, 3, 0.2, 0.05, 0.2, 0.0, new int[0]);
        world.func_184133_a(null, p, SoundEvents.field_187572_ar, SoundCategory.BLOCKS, 0.25F,
                1.6F + world.field_73012_v.nextFloat() * 0.3F);
    }

    /** Tops the grid's coal up to COAL_STOCK from the output slots of nearby ore generators. */
    private void pullCoalFromGenerators() {
        int have = 0;
        for (int i = 0; i < 9; i++) {
            if (isFuel(func_70301_a(i))) {
                have += func_70301_a(i).func_190916_E();
            }
        }
        if (have >= COAL_STOCK) {
            return;
        }
        for (TileFarmMachine machine : machinesNear(REACH)) {
            if (!(machine instanceof TileOreGenerator)) {
                continue;
            }
            // Ore generator output slots are 12-20.
            for (int i = 12; i < 21 && have < COAL_STOCK; i++) {
                ItemStack stack = machine.func_70301_a(i);
                if (!isFuel(stack)) {
                    continue;
                }
                // only take from the generator what the grid actually accepted
                int want = Math.min(COAL_STOCK - have, stack.func_190916_E());
                ItemStack part = stack.func_77946_l();
                part.func_190920_e(want);
                ItemStack rest = refill(part);
                // Example: with have at 50 and a generator stack of 20, want is 14. If the grid
                // takes only 10, moved is 10 and have becomes 60.
                int moved = want - rest.func_190916_E();
                // Nothing accepted means the grid is full, so no further generator is tried
                // either.
                if (moved <= 0) {
                    return;
                }
                // The generator loses only what actually moved into the grid.
                machine.func_70298_a(i, moved);
                have += moved;
            }
            if (have >= COAL_STOCK) {
                return;
            }
        }
    }
}

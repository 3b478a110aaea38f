/*
 * Turns organic items in slot indices 0 to 8 into bonemeal and shares bonemeal from indices 12 to
 * 20 with nearby machines that report wanting it. Each work call consumes at most BATCH input
 * items. Plain organics are counted in compost until plantsPerBonemeal of them make one bonemeal,
 * while bones add 3 and bone blocks add 9 directly. Whatever was made goes to output. Then
 * distributeBonemeal hands out one item at a time to whichever wanting machine holds the least.
 * The compost remainder is stored with the tile but nextTarget is not, so the round-robin starts
 * at 0 after a reload.
 */
package de.melvario.autofarm.machine;

import com.google.common.base.Predicate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.init.SoundEvents;
import net.minecraft.item.Item;
import net.minecraft.item.ItemFood;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;

/**
 * The composter turns organic waste into bonemeal: every plantsPerBonemeal() organic items
 * produce one bonemeal item in the output, bones and bone blocks give bonemeal directly.
 * The bonemeal is then handed out to nearby machines that want it.
 */
public class TileCompostMachine extends TileFarmMachine
{
    /**
     * Caps how many single items one work call consumes across all input slots, so a stack of 64
     * organics needs four calls.
     */
    private static final int BATCH = 16;
    /**
     * Radius passed to machinesNear when looking for machines to receive bonemeal.
     */
    private static final int MAX_REACH = 16;

    /**
     * Items counted as plain organics, each unit adding one to compost.
     */
    private static final Set<Item> COMPOSTABLE_ITEMS = new HashSet<>(Arrays.asList(
            Items.field_151014_N,
            Items.field_185163_cU,
            Items.field_151081_bc,
            Items.field_151080_bb,
            Items.field_151015_O,
            Items.field_151127_ba,
            Items.field_151034_e,
            Items.field_185164_cV,
            Items.field_151172_bF,
            Items.field_151174_bG,
            Items.field_151170_bI,
            Items.field_151168_bH,
            Items.field_151025_P,
            Items.field_151106_aX,
            Items.field_151158_bO,
            Items.field_151075_bm,
            Items.field_151120_aE
    ));
    /**
     * Checked against the block looked up from the stack's item, so item forms of these blocks
     * count as plain organics too.
     */
    private static final Set<net.minecraft.block.Block> COMPOSTABLE_BLOCKS = new HashSet<>(Arrays.asList(
            Blocks.field_150345_g,
            Blocks.field_150362_t,
            Blocks.field_150361_u,
            Blocks.field_150329_H,
            Blocks.field_150398_cm,
            Blocks.field_150395_bd,
            Blocks.field_150434_aF,
            Blocks.field_150423_aK,
            Blocks.field_150440_ba,
            Blocks.field_150327_N,
            Blocks.field_150328_O,
            Blocks.field_150338_P,
            Blocks.field_150337_Q,
            Blocks.field_150392_bi,
            Blocks.field_150407_cf,
            Blocks.field_150330_I
    ));

    /** leftover organic units that were not enough for a full bonemeal item yet */
    private int compost = 0;
    /**
     * Round-robin counter for choosing among equally needy targets; it only increases.
     */
    private int nextTarget = 0;

    @Override
    public int kind()
    {
        return 3;
    }

    /** fewer organic units are needed for one bonemeal the more range upgrades are installed */
    public int plantsPerBonemeal()
    {
        // Worked: with no range upgrades 8 organics make one bonemeal, and with 3 upgrades 5 do.
        return 8 - rangeUpgrades();
    }

    @Override
    protected boolean usesBonemeal()
    {
        return false;
    }

    private static boolean isBone(ItemStack s)
    {
        return s.func_77973_b() == Items.field_151103_aS;
    }

    private static boolean isBoneBlock(ItemStack s)
    {
        return net.minecraft.block.Block.func_149634_a(s.func_77973_b()) == Blocks.field_189880_di;
    }

    public static boolean compostable(ItemStack stack)
    {
        // Order matters: empty stacks are rejected before any lookup, and bones, bone blocks and
        // field_151100_aR with func_77960_j value 3 are accepted before the set checks.
        if (stack.func_190926_b())
        {
            return false;
        }

        if (isBone(stack) || isBoneBlock(stack))
        {
            return true;
        }

        if (stack.func_77973_b() == Items.field_151100_aR && stack.func_77960_j() == 3)
        {
            return true;
        }

        return COMPOSTABLE_ITEMS.contains(stack.func_77973_b())
                || COMPOSTABLE_BLOCKS.contains(net.minecraft.block.Block.func_149634_a(stack.func_77973_b()));
    }

    @Override
    protected Predicate<ItemStack> inputFilter()
    {
        return new Predicate<ItemStack>()
        {
            @Override
            public boolean apply(ItemStack stack)
            {
                // Stricter than compostable alone: stacks whose item is an ItemFood are refused
                // here, while accept and work check only compostable.
                return compostable(stack) && !((Object) stack.func_77973_b() instanceof ItemFood);
            }
        };
    }

    public ItemStack accept(ItemStack stack)
    {
        if (stack.func_190926_b() || !compostable(stack))
        {
            return stack;
        }

        // Refused stacks come back unchanged; otherwise fill gets the range 0 to 9, the same
        // indices work reads from.
        return fill(stack, 0, 9);
    }

    @Override
    protected void work(WorldServer world, BlockPos pos)
    {
        // consume the organic inputs: bones and bone blocks count as bonemeal directly
        int budget = BATCH;
        int made = 0;

        // Each pass of the inner loop calls func_190918_g(1) once and spends one unit of budget.
        // The outer loop stops once 16 units are used, leaving later slots for the next call.
        for (int i = 0; i < 9 && budget > 0; i++)
        {
            ItemStack stack = func_70301_a(i);

            while (!stack.func_190926_b() && budget > 0 && compostable(stack))
            {
                if (isBone(stack))
                {
                    made += 3;
                }
                else if (isBoneBlock(stack))
                {
                    made += 9;
                }
                else
                {
                    compost++;
                }

                stack.func_190918_g(1);
                budget--;
            }
        }

        int per = plantsPerBonemeal();
        // Worked: compost 5 plus 10 consumed organics gives 15; with per 8 that adds 1 to made and
        // leaves 7. The leftover can reach per without new input if upgrades lowered per since the
        // last call, so made can be nonzero even when the whole budget is unspent.
        made += compost / per;
        compost %= per;

        // When nothing was consumed and no leftover made bonemeal, the tile is not marked changed
        // and no sound or particles play.
        if (budget == BATCH && made == 0)
        {
            // nothing to compost: just hand out what is already made
            distributeBonemeal(world);
            return;
        }

        // Reached whenever anything was consumed or made, so the tile is marked changed even if
        // only compost grew.
        func_70296_d();

        if (made > 0)
        {
            output(bonemeal(made));
            world.func_184133_a(null, pos, SoundEvents.field_187571_bR, SoundCategory.BLOCKS, 0.6F, 0.8F);
        }
        else
        {
            // Input consumed without completing a bonemeal gets this quieter sound instead of the
            // output sound.
            world.func_184133_a(null, pos, SoundEvents.field_187577_bU, SoundCategory.BLOCKS, 0.5F, 1.0F);
        }

        world.func_175739_a(EnumParticleTypes.VILLAGER_HAPPY, pos.func_177958_n() + 0.5, pos.func_177956_o() + 1.05,
                pos.func_177952_p() + 0.5, 6, 0.3, 0.05, 0.3, 0.0);

        distributeBonemeal(world);
    }

    /** hands bonemeal from the output slots to nearby machines, always to those holding the least first */
    private void distributeBonemeal(WorldServer world)
    {
        List<TileFarmMachine> targets = new ArrayList<>();
        // Only machines that report wantsBonemeal become targets; with none, the method returns
        // before touching any stack.
        for (TileFarmMachine machine : machinesNear(MAX_REACH))
        {
            if (machine.wantsBonemeal())
            {
                targets.add(machine);
            }
        }

        if (targets.isEmpty())
        {
            return;
        }

        boolean moved = false;

        for (int i = 12; i < 21 && !targets.isEmpty(); i++)
        {
            ItemStack stack = func_70301_a(i);

            while (!stack.func_190926_b() && isBonemeal(stack) && !targets.isEmpty())
            {
                // The minimum is recomputed for each single item, because every accepted item
                // raises one target's count and can change which machines are neediest.
                int min = Integer.MAX_VALUE;
                for (TileFarmMachine t : targets)
                {
                    min = Math.min(min, t.bonemealCount());
                }
                List<TileFarmMachine> neediest = new ArrayList<>();
                for (TileFarmMachine t : targets)
                {
                    if (t.bonemealCount() == min)
                    {
                        neediest.add(t);
                    }
                }

                // floorMod keeps the index non-negative even after nextTarget overflows. Worked:
                // nextTarget 5 with 2 neediest picks index 1, and the next item with the same pair
                // picks index 0.
                TileFarmMachine target = neediest.get(Math.floorMod(nextTarget++, neediest.size()));
                ItemStack rest = target.acceptBonemeal(bonemeal(1));

                // A target that hands anything back is dropped for the rest of this call, so a
                // full machine cannot stall the loop. The source stack shrinks only when the offer
                // was fully taken.
                if (!rest.func_190926_b())
                {
                    targets.remove(target);
                }
                else
                {
                    stack.func_190918_g(1);
                    moved = true;
                }
            }
        }

        // The change mark and particles happen only when at least one item was handed over.
        if (moved)
        {
            func_70296_d();
            world.func_175739_a(EnumParticleTypes.VILLAGER_HAPPY, field_174879_c.func_177958_n() + 0.5,
                    field_174879_c.func_177956_o() + 1.1, field_174879_c.func_177952_p() + 0.5, 3, 0.3, 0.1, 0.3, 0.0);
        }
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound tag)
    {
        super.func_189515_b(tag);
        // Only the compost remainder is added on top of the superclass data, under the same key
        // read back below.
        tag.func_74768_a("Compost", compost);
        return tag;
    }

    @Override
    public void func_145839_a(NBTTagCompound tag)
    {
        super.func_145839_a(tag);
        // Restores the remainder so organics already counted toward the next bonemeal survive a
        // reload.
        compost = tag.func_74762_e("Compost");
    }
}

/*
 * Sweeps a block of positions around the machine on each work call, harvesting ripe plants into
 * the output and planting empty farmland from the input. For each position, handle acts on the
 * block first; canGrow then checks the resulting state, so anything still immature, including what
 * was just planted, is collected. After the sweep, the collected positions go to useBonemeal.
 * Harvested stacks pass through finish, which diverts seeds through refill and toComposter before
 * output.
 */
package de.melvario.autofarm.machine;

import com.google.common.base.Predicate;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.BlockCocoa;
import net.minecraft.block.BlockCrops;
import net.minecraft.block.BlockFarmland;
import net.minecraft.block.BlockNetherWart;
import net.minecraft.block.BlockStem;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemFood;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.NonNullList;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.IPlantable;

/**
 * Harvests a square field around itself: ripe crops, nether warts, cocoa pods, pumpkins and
 * melons with an attached stem, sugar cane and cactus stalks go to the output slots;
 * empty farmland is planted from plantable items in the input. Plants that are still
 * growing are handed to the bone meal logic.
 */
public class TileHarvester extends TileFarmMachine {

    @Override
    public int kind() {
        return 0;
    }

    /**
     * Accepts exactly the items isPlantable accepts, which are also the only ones the farmland
     * step can pick with takeOne.
     */
    @Override
    protected Predicate<ItemStack> inputFilter() {
        return new Predicate<ItemStack>() {
            @Override
            public boolean apply(ItemStack s) {
                return isPlantable(s);
            }
        };
    }

    private static boolean isPlantable(ItemStack s) {
        return s.func_77973_b() instanceof IPlantable;
    }

    @Override
    protected void work(WorldServer world, BlockPos center) {
        // With r = 2 the sweep covers 5 by 5 columns on 4 layers, 100 positions per call.
        int r = radius();
        // fields are swept from one layer below the machine up to two layers above
        List<BlockPos> growing = new ArrayList<BlockPos>();
        for (int dy = -1; dy <= 2; dy++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos p = center.func_177982_a(dx, dy, dz);
                    handle(world, p);
                    // looked at after handling, so freshly planted spots count as growing
                    if (canGrow(world.func_180495_p(p))) {
                        growing.add(p);
                    }
                }
            }
        }
        useBonemeal(growing);
    }

    /**
     * Returns true only for crops not yet at their last stage, stems below age 7 and cocoa below
     * age 2. Ripe plants, nether wart and every other block stay out of the bone meal list.
     */
    private static boolean canGrow(IBlockState state) {
        Block block = state.func_177230_c();
        if (block instanceof BlockCrops) {
            return !((BlockCrops) block).func_185525_y(state);
        }
        if (block instanceof BlockStem) {
            return ((Integer) state.func_177229_b(BlockStem.field_176484_a)) < 7;
        }
        if (block instanceof BlockCocoa) {
            return ((Integer) state.func_177229_b(BlockCocoa.field_176501_a)) < 2;
        }
        return false;
    }

    /**
     * Only the first matching branch runs. Ripe crops, warts and cocoa are reset in place rather
     * than removed, so the spot stays planted without using a seed from the input.
     */
    private void handle(WorldServer world, BlockPos p) {
        IBlockState state = world.func_180495_p(p);
        Block block = state.func_177230_c();

        if (block instanceof BlockCrops) {
            BlockCrops crop = (BlockCrops) block;
            if (crop.func_185525_y(state)) {
                NonNullList<ItemStack> drops = dropsOf(world, p);
                // The item the crop block reports for this position is taken out of the drops, so
                // the reset below pays for itself.
                removeOne(drops, crop.func_185473_a(world, p, state));
                world.func_180501_a(p, crop.func_185528_e(0), 3);
                finish(world, p, drops);
            }
            return;
        }
        if (block instanceof BlockNetherWart) {
            // Wart counts as ripe at age 3 or more; younger wart is left alone.
            if (((Integer) state.func_177229_b(BlockNetherWart.field_176486_a)) >= 3) {
                NonNullList<ItemStack> drops = dropsOf(world, p);
                removeOne(drops, new ItemStack(Items.field_151075_bm));
                world.func_180501_a(p, state.func_177226_a(BlockNetherWart.field_176486_a, 0), 3);
                finish(world, p, drops);
            }
            return;
        }
        if (block instanceof BlockCocoa) {
            // Cocoa counts as ripe at age 2; younger pods are left alone.
            if (((Integer) state.func_177229_b(BlockCocoa.field_176501_a)) >= 2) {
                NonNullList<ItemStack> drops = dropsOf(world, p);
                removeOne(drops, new ItemStack(Items.field_151100_aR, 1, 3));
                world.func_180501_a(p, state.func_177226_a(BlockCocoa.field_176501_a, 0), 3);
                finish(world, p, drops);
            }
            return;
        }
        // pumpkins and melons are only taken while a stem is attached to them
        if ((block == Blocks.field_150423_aK || block == Blocks.field_150440_ba) && hasAttachedStem(world, p)) {
            NonNullList<ItemStack> drops = dropsOf(world, p);
            world.func_175698_g(p);
            finish(world, p, drops);
            return;
        }
        if ((block == Blocks.field_150436_aH || block == Blocks.field_150434_aF)) {
            // cane and cactus: from the second block of a stalk upwards everything is
            // taken, the bottom block stays
            Block below = world.func_180495_p(p.func_177977_b()).func_177230_c();
            Block below2 = world.func_180495_p(p.func_177979_c(2)).func_177230_c();
            // Runs only when p is the second block of a stalk. For a stalk at heights 64 to 66, p
            // = 65 matches, while p = 66 fails because 64 below it is the same block. Block 64
            // therefore survives and the stalk can grow again.
            if (below == block && below2 != block) {
                List<ItemStack> drops = new ArrayList<ItemStack>();
                BlockPos cur = p;
                // Walks up using the world, not the sweep bounds, so a stalk taller than the swept
                // layers is still cut in full.
                while (world.func_180495_p(cur).func_177230_c() == block) {
                    cur = cur.func_177984_a();
                }
                // Clears from the top block down to p inclusive, collecting each block's drops
                // before it turns to air.
                for (BlockPos b = cur.func_177977_b(); b.func_177956_o() >= p.func_177956_o(); b = b.func_177977_b()) {
                    drops.addAll(dropsOf(world, b));
                    // Flag 2 sends the change to clients without the neighbour update that flag 3
                    // adds elsewhere.
                    world.func_180501_a(b, Blocks.field_150350_a.func_176223_P(), 2);
                }
                finish(world, p, drops);
            }
            return;
        }
        // Only farmland whose block above is air is planted; occupied farmland is skipped.
        if (block instanceof BlockFarmland && world.func_175623_d(p.func_177984_a())) {
            BlockPos plantPos = p.func_177984_a();
            if (nextToStem(world, plantPos)) {
                return; // the spot stays free for a stem's fruit
            }
            final WorldServer w = world;
            final BlockPos soil = p;
            // Takes one item that is plantable and that the soil, read at its current state,
            // agrees to sustain facing up. The final copies exist so the anonymous predicate can
            // capture them.
            ItemStack seed = takeOne(new Predicate<ItemStack>() {
                @Override
                public boolean apply(ItemStack s) {
                    if (!isPlantable(s)) {
                        return false;
                    }
                    IPlantable plant = (IPlantable) s.func_77973_b();
                    IBlockState soilState = w.func_180495_p(soil);
                    return soilState.func_177230_c().canSustainPlant(soilState, w, soil, EnumFacing.UP, plant);
                }
            });
            // An empty stack means no input item matched, so nothing is planted and nothing
            // sparkles.
            if (!seed.func_190926_b()) {
                IBlockState plant = ((IPlantable) seed.func_77973_b()).getPlant(world, plantPos);
                world.func_180501_a(plantPos, plant, 3);
                sparkle(world, plantPos);
            }
        }
    }

    /**
     * True if any of the four horizontal neighbours is a stem of any kind, whether or not it is
     * attached.
     */
    private static boolean nextToStem(WorldServer world, BlockPos p) {
        for (EnumFacing dir : EnumFacing.Plane.HORIZONTAL) {
            if (world.func_180495_p(p.func_177972_a(dir)).func_177230_c() instanceof BlockStem) {
                return true;
            }
        }
        return false;
    }

    /** Whether a neighbouring stem is attached to the melon/pumpkin block at p. */
    private static boolean hasAttachedStem(WorldServer world, BlockPos p) {
        for (EnumFacing dir : EnumFacing.Plane.HORIZONTAL) {
            IBlockState s = world.func_180495_p(p.func_177972_a(dir));
            if (s.func_177230_c() instanceof BlockStem) {
                // in the actual state, FACING points towards the fruit the stem is attached to
                IBlockState actual = s.func_185899_b(world, p.func_177972_a(dir));
                // Example: a stem on the east side is found with dir EAST, and it counts only if
                // its actual FACING is WEST.
                if (actual.func_177229_b(BlockStem.field_176483_b) == dir.func_176734_d()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Seed drops first go to refill with a cap of 64; whatever that returns goes through
     * toComposter, and the result is output. Other drops go straight to output. The sparkle is
     * shown at p even if drops is empty.
     */
    private void finish(WorldServer world, BlockPos p, List<ItemStack> drops) {
        for (ItemStack drop : drops) {
            if (isSeed(drop)) {
                drop = toComposter(refill(drop, 64));
            }
            output(drop);
        }
        sparkle(world, p);
    }

    /**
     * Excludes food items and nether wart, so plantable items that are also food, and wart, go to
     * output instead of refill.
     */
    private static boolean isSeed(ItemStack stack) {
        return stack.func_77973_b() instanceof IPlantable && !(stack.func_77973_b() instanceof ItemFood)
                && stack.func_77973_b() != Items.field_151075_bm;
    }

    /** Takes one of the given item out of the drops; that one is used for replanting. */
    private static void removeOne(List<ItemStack> drops, ItemStack what) {
        // Shrinks only the first stack that matches both item and metadata by one. If no stack
        // matches, the drops stay as they were.
        for (ItemStack drop : drops) {
            if (drop.func_77973_b() == what.func_77973_b() && drop.func_77960_j() == what.func_77960_j()) {
                drop.func_190918_g(1);
                return;
            }
        }
    }
}

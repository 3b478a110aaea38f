/*
 * Runs one cycle per call to work: it scans a box five layers high around the machine, fells the
 * first tree base it finds, plants stored saplings on a grid, then passes every sapling in the box
 * to useBonemeal. Felling flood-fills logs from the base at base height and above, then
 * flood-fills leaves outward from those logs. Both sets are removed through collectAndRemove into
 * one drop list. The base is replanted from those drops when possible, otherwise through takeOne.
 * The remaining drops go to output, and the counted leaf items go to toComposter.
 */
package de.melvario.autofarm.machine;

import com.google.common.base.Predicate;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.block.Block;
import net.minecraft.block.BlockLeaves;
import net.minecraft.block.BlockSapling;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.IPlantable;

/** Forester: fells mature trees by flood fill, clears their leaves the same way,
 * replants a sapling at the base and keeps the saplings in range bonemealed. */
public class TileTreeFarm extends TileFarmMachine {

    /**
     * Cap on logs per felled tree; the log fill stops once the set reaches this size, so a larger
     * connected mass is only partly cut.
     */
    private static final int MAX_LOGS = 400;
    /**
     * Cap on leaves taken per tree, checked the same way as MAX_LOGS.
     */
    private static final int MAX_LEAVES = 800;

    @Override public int kind() { return 2; }

    /**
     * Accepts only stacks that isSapling accepts.
     */
    @Override protected Predicate<ItemStack> inputFilter() {
        return new Predicate<ItemStack>() {
            @Override public boolean apply(ItemStack s) { return isSapling(s); }
        };
    }

    public static boolean isSapling(ItemStack s) {
        return Block.func_149634_a(s.func_77973_b()) instanceof BlockSapling;
    }

    private static boolean isLog(World world, BlockPos p) {
        IBlockState s = world.func_180495_p(p);
        return s.func_177230_c().isWood(world, p);
    }

    private static boolean isLeaves(World world, BlockPos p) {
        IBlockState s = world.func_180495_p(p);
        return s.func_177230_c().isLeaves(s, world, p);
    }

    /**
     * Soil means a block that can sustain the fixed plant Blocks.field_150345_g on its upward
     * face, whichever sapling is planted later.
     */
    private static boolean isSoil(World world, BlockPos p) {
        IBlockState s = world.func_180495_p(p);
        return s.func_177230_c().canSustainPlant(s, world, p, EnumFacing.UP,
                (IPlantable) Blocks.field_150345_g);
    }

    @Override
    protected void work(WorldServer world, BlockPos center) {
        // The box spans dy -2..2 and dx, dz -r..r; with r = 4 that is 9 * 9 * 5 = 405 positions
        // per scan.
        int r = radius();
        // One mature tree per cycle.
        outer:
        for (int dy = -2; dy <= 2; dy++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos p = center.func_177982_a(dx, dy, dz);
                    if (isTreeBase(world, p)) {
                        fell(world, p);
                        // The labelled break leaves all three loops, so at most one tree is felled
                        // per call, the first in dy, dx, dz order.
                        break outer;
                    }
                }
            }
        }

        plantSaplings(world, center, r);

        // Keep the saplings in range growing.
        List<BlockPos> saplings = new ArrayList<BlockPos>();
        // Scanned after planting, so saplings placed in this same call are included.
        for (int dy = -2; dy <= 2; dy++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos p = center.func_177982_a(dx, dy, dz);
                    if (world.func_180495_p(p).func_177230_c() instanceof BlockSapling) {
                        saplings.add(p);
                    }
                }
            }
        }
        useBonemeal(saplings);
    }

    /** A tree base is a log on soil with leaves directly above within 12 blocks,
     * or with leaves around the first non-log block above the trunk; without such
     * leaves it only counts if nothing solid stood beside the trunk. */
    private static boolean isTreeBase(WorldServer world, BlockPos p) {
        // The i = 0 step below checks p itself, which is already known to be a log, so the side
        // check also covers the base layer.
        if (!isLog(world, p) || !isSoil(world, p.func_177977_b())) return false;
        boolean freeStanding = true;
        for (int i = 0; i <= 12; i++) {
            BlockPos up = p.func_177981_b(i);
            // Leaves directly in the column above the trunk count as a crown at once, even before
            // the trunk ends.
            if (isLeaves(world, up)) return true;
            if (!isLog(world, up)) {
                // Top of the trunk reached: leaves around it mark a crown.
                for (BlockPos n : BlockPos.func_177980_a(
                        up.func_177982_a(-1, -1, -1), up.func_177982_a(1, 1, 1))) {
                    if (isLeaves(world, n)) return true;
                }
                // With no leaves, a bare trunk is only a tree if no side check ever cleared
                // freeStanding.
                return freeStanding;
            }
            // any solid block beside the trunk that is neither log nor leaves
            // means the trunk is not free standing
            for (EnumFacing dir : EnumFacing.Plane.HORIZONTAL) {
                BlockPos side = up.func_177972_a(dir);
                IBlockState s = world.func_180495_p(side);
                // A side block counts as solid only if it is not air, not replaceable, and neither
                // log nor leaves.
                if (!world.func_175623_d(side)
                        && !s.func_177230_c().func_176200_f(world, side)
                        && !isLog(world, side) && !isLeaves(world, side)) {
                    freeStanding = false;
                }
            }
        }
        // Reached when all 13 positions from p up to p + 12 are logs; such a column is never
        // treated as a tree base.
        return false;
    }

    private void fell(WorldServer world, BlockPos base) {
        // Read before anything is removed, because the base becomes air later and the sound at the
        // end needs the log's sound type.
        IBlockState baseState = world.func_180495_p(base);
        List<ItemStack> drops = new ArrayList<ItemStack>();

        Set<BlockPos> logs = new HashSet<BlockPos>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<BlockPos>();
        queue.add(base);
        while (!queue.isEmpty() && logs.size() < MAX_LOGS) {
            BlockPos cur = queue.poll();
            // The queue can hold the same position more than once, because it is only checked
            // against logs when enqueued; the add here drops repeats.
            if (!logs.add(cur)) continue;
            for (BlockPos n : BlockPos.func_177980_a(cur.func_177982_a(-1, -1, -1), cur.func_177982_a(1, 1, 1))) {
                // Only neighbours at or above the base height join, so roots or logs below the
                // base are never cut. Diagonal neighbours count too, so branches touching only at
                // a corner or edge are followed.
                if (!logs.contains(n) && n.func_177956_o() >= base.func_177956_o() && isLog(world, n)) {
                    queue.add(n.func_185334_h());
                }
            }
        }

        Set<BlockPos> leaves = new HashSet<BlockPos>();
        ArrayDeque<BlockPos> leafQueue = new ArrayDeque<BlockPos>();
        Map<BlockPos, Integer> depth = new HashMap<BlockPos, Integer>();
        for (BlockPos log : logs) {
            for (EnumFacing dir : EnumFacing.values()) {
                BlockPos n = log.func_177972_a(dir);
                // Seeds every face neighbour of every log at depth 1; depth also serves as the
                // visited set, so each position is queued once.
                if (!depth.containsKey(n)) {
                    depth.put(n, 1);
                    leafQueue.add(n);
                }
            }
        }
        while (!leafQueue.isEmpty() && leaves.size() < MAX_LEAVES) {
            BlockPos cur = leafQueue.poll();
            IBlockState s = world.func_180495_p(cur);
            // Rejects anything that is not a leaf block, whose state lacks
            // BlockLeaves.field_176237_a or has it false, or that touches a log outside this tree.
            // A rejected position is not expanded, so the fill stops there.
            if (!(s.func_177230_c() instanceof BlockLeaves)
                    || !s.func_177227_a().contains(BlockLeaves.field_176237_a)
                    || !s.func_177229_b(BlockLeaves.field_176237_a)
                    || touchesForeignLog(world, cur, logs)) {
                continue;
            }
            leaves.add(cur);
            int d = depth.get(cur);
            // Leaves at depth 6 are taken but not expanded, so leaves reach at most six face steps
            // from the trunk.
            if (d >= 6) continue;
            for (EnumFacing dir : EnumFacing.values()) {
                BlockPos n = cur.func_177972_a(dir);
                if (!depth.containsKey(n)) {
                    depth.put(n, d + 1);
                    leafQueue.add(n);
                }
            }
        }

        // Count the felled leaves as items, grouped by item id and metadata.
        Map<String, ItemStack> leafItems = new HashMap<String, ItemStack>();
        for (BlockPos p : leaves) {
            IBlockState s = world.func_180495_p(p);
            ItemStack leafItem = s.func_177230_c().func_185473_a(world, p, s);
            // Leaves with an empty item are still removed below but are not counted.
            if (!leafItem.func_190926_b()) {
                String key = Item.func_150891_b(leafItem.func_77973_b()) + ":"
                        + leafItem.func_77960_j();
                ItemStack have = leafItems.get(key);
                // The first leaf of a key keeps its own stack; each further leaf with that key
                // adds one to it. For example, 30 leaves of one kind end as a single stack of 30.
                if (have == null) leafItems.put(key, leafItem); else have.func_190917_f(1);
            }
            collectAndRemove(world, p, drops);
        }
        // Leaves are cleared before logs, and all drops collect in one list.
        for (BlockPos p : logs) collectAndRemove(world, p, drops);

        // replant from our own drops first, storage only as fallback
        final WorldServer w = world;
        final BlockPos b = base;
        ItemStack sapling = ItemStack.field_190927_a;
        for (ItemStack d : drops) {
            // canPlant tests the soil under the base, which is still in place after the trunk is
            // removed.
            if (isSapling(d) && canPlant(world, base)) {
                // The stack that remains in drops is still output below with one sapling fewer.
                sapling = d.func_77979_a(1);
                break;
            }
        }
        if (sapling.func_190926_b()) {
            sapling = takeOne(new Predicate<ItemStack>() {
                @Override public boolean apply(ItemStack s) {
                    return isSapling(s) && canPlant(w, b);
                }
            });
        }
        if (!sapling.func_190926_b()) place(world, base, sapling);

        for (ItemStack d : drops) {
            // Sapling drops pass through refill and then toComposter, and whatever toComposter
            // returns is what is output.
            if (isSapling(d)) d = toComposter(refill(d));
            output(d);
        }

        // leaf items go to the composter
        for (ItemStack leaf : leafItems.values()) toComposter(leaf);

        sparkle(world, base);
        world.func_184133_a(null, base, baseState.func_177230_c()
                .getSoundType(baseState, world, base, null).func_185845_c(),
                SoundCategory.BLOCKS, 1.0F, 0.8F);
    }

    /** Plants stored saplings on a grid of every third block around the
     * machine, wherever a free spot over soil is found. */
    private void plantSaplings(WorldServer world, BlockPos center, int r) {
        // Rounds r down to a multiple of 3. For r = 7, grid = 6, giving columns -6, -3, 0, 3, 6 on
        // each axis, or 24 spots once the centre is skipped. For r < 3, grid = 0 and only the
        // skipped centre remains, so nothing is planted.
        int grid = r / 3 * 3;
        for (int dx = -grid; dx <= grid; dx += 3) {
            for (int dz = -grid; dz <= grid; dz += 3) {
                if (dx == 0 && dz == 0) continue;
                BlockPos p = findSpot(world, center.func_177982_a(dx, 0, dz));
                if (p == null) continue;
                final WorldServer w = world;
                ItemStack sapling = takeOne(new Predicate<ItemStack>() {
                    @Override public boolean apply(ItemStack s) {
                        return isSapling(s) && canPlant(w, p);
                    }
                });
                // Returning instead of continuing leaves the later grid spots for a later cycle.
                if (sapling.func_190926_b()) return; // no matching sapling left - stop for now
                // A replaceable block such as grass is broken without drops before the sapling is
                // placed.
                if (!world.func_175623_d(p)) world.func_175655_b(p, false);
                place(world, p, sapling);
                sparkle(world, p);
            }
        }
    }

    private static void place(WorldServer world, BlockPos p, ItemStack sapling) {
        Block block = Block.func_149634_a(sapling.func_77973_b());
        world.func_180501_a(p, block.func_176203_a(sapling.func_77960_j()), 3);
    }

    /** Free spot for a new sapling: the highest block over soil within two
     * blocks above or below the column, if it is air or replaceable. */
    private static BlockPos findSpot(WorldServer world, BlockPos column) {
        // Scans from two above down to two below. The first position over soil decides: if it is
        // not free, the result is null and lower positions are not tried.
        for (int dy = 2; dy >= -2; dy--) {
            BlockPos p = column.func_177981_b(dy);
            if (!isSoil(world, p.func_177977_b())) continue;
            IBlockState s = world.func_180495_p(p);
            boolean free = world.func_175623_d(p)
                    || (s.func_177230_c().func_176200_f(world, p)
                            && !s.func_185904_a().func_76224_d()
                            && !(s.func_177230_c() instanceof BlockSapling));
            return free ? p : null;
        }
        return null;
    }

    /** Whether this leaf touches a log that is not part of the felled tree. */
    private static boolean touchesForeignLog(WorldServer world, BlockPos p, Set<BlockPos> ownLogs) {
        for (EnumFacing dir : EnumFacing.values()) {
            BlockPos n = p.func_177972_a(dir);
            // Logs in ownLogs are being felled, so only other logs count. Such a touch excludes
            // the leaf, which keeps a neighbouring tree's crown intact.
            if (!ownLogs.contains(n) && isLog(world, n)) return true;
        }
        return false;
    }

    private static boolean canPlant(WorldServer world, BlockPos p) {
        return isSoil(world, p.func_177977_b());
    }

    private static void collectAndRemove(WorldServer world, BlockPos p, List<ItemStack> drops) {
        drops.addAll(dropsOf(world, p));
        // Drops are read before the block is replaced with air, since the block must still be
        // present for dropsOf to see it.
        world.func_180501_a(p, Blocks.field_150350_a.func_176223_P(), 2);
    }
}

package de.melvario.autofarm.machine;

import de.melvario.autofarm.AutoFarm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Fells full trees: the connected trunk is taken whole, the leaf crown is removed
 * like a natural decay would (a leaf touching a log of another tree stays), a sapling
 * is replanted at the base, loot goes into the grids and the composter, and saplings
 * are planted on a grid and bonemealed in the area.
 */
public class TreeFarmBlockEntity extends FarmMachineBlockEntity {
    private static final int MAX_LOGS = 400;
    private static final int MAX_LEAVES = 800;

    public TreeFarmBlockEntity(BlockPos pos, BlockState state) {
        super(AutoFarm.TREE_FARM_ENTITY, pos, state);
    }

    @Override public int kind() { return 2; }

    @Override
    protected Predicate<ItemStack> inputFilter(ServerLevel level) {
        return s -> s.is(ItemTags.SAPLINGS);
    }

    @Override
    protected void work(ServerLevel level, BlockPos pos) {
        int r = radius();

        // Fell one tree per work interval.
        layers: for (int dy = -2; dy <= 2; dy++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos base = pos.offset(dx, dy, dz);
                    if (isTreeBase(level, base)) {
                        fell(level, base);
                        break layers;
                    }
                }
            }
        }

        // Planting runs after felling and before bonemealing, so new saplings are bonemealed in
        // the same call.
        plantSaplings(level, pos, r);

        // Bonemeal the saplings in the area.
        List<BlockPos> saplings = new ArrayList<>();
        for (int dy = -2; dy <= 2; dy++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos p = pos.offset(dx, dy, dz);
                    if (level.getBlockState(p).getBlock() instanceof SaplingBlock) saplings.add(p);
                }
            }
        }
        useBonemeal(level, saplings);
    }

    /** A trunk base: log on soil, with a leaf crown within 12 blocks above. */
    private static boolean isTreeBase(ServerLevel level, BlockPos pos) {
        if (!level.getBlockState(pos).is(BlockTags.LOGS)) return false;
        // A base must stand on overworld soil, so branch logs and upper trunk logs never count as
        // bases.
        if (!level.getBlockState(pos.below()).is(BlockTags.SUBSTRATE_OVERWORLD)) return false;
        // A log column without leaves only counts when no solid block touches its sides.
        boolean freeStanding = true;
        // The column is checked up to 12 blocks above the base, 13 positions in all.
        for (int i = 0; i <= 12; i++) {
            BlockPos p = pos.above(i);
            BlockState s = level.getBlockState(p);
            if (s.is(BlockTags.LEAVES)) return true;
            // At the first non-log block, a leaf anywhere in the 3x3x3 cube around it qualifies.
            // Otherwise only a free-standing column does.
            if (!s.is(BlockTags.LOGS)) {
                for (BlockPos n : BlockPos.betweenClosed(p.offset(-1, -1, -1), p.offset(1, 1, 1))) {
                    BlockState leaf = level.getBlockState(n);
                    if (leaf.is(BlockTags.LEAVES)) return true;
                }
                return freeStanding;
            }
            for (Direction dir : Direction.Plane.HORIZONTAL) {
                BlockState side = level.getBlockState(p.relative(dir));
                // Air, replaceable blocks, logs and leaves beside the column do not count as
                // solid.
                if (!side.isAir() && !side.canBeReplaced()
                        && !side.is(BlockTags.LOGS) && !side.is(BlockTags.LEAVES)) {
                    freeStanding = false;
                }
            }
        }
        // A column of 13 logs with no end found is not treated as a tree.
        return false;
    }

    private void fell(ServerLevel level, BlockPos base) {
        BlockState baseState = level.getBlockState(base);

        // Collect the trunk (branches included): connected logs at or above the base, up to MAX_LOGS.
        List<ItemStack> drops = new ArrayList<>();
        Set<BlockPos> logs = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(base);
        // The search walks all 26 neighbours but never below the base height, so logs lower down
        // are not taken. It stops adding once 400 logs are collected.
        while (!queue.isEmpty() && logs.size() < MAX_LOGS) {
            BlockPos p = queue.poll();
            if (!logs.add(p)) continue;
            for (BlockPos n : BlockPos.betweenClosed(p.offset(-1, -1, -1), p.offset(1, 1, 1))) {
                // The positions from betweenClosed are made immutable before they are stored in
                // the set or queue.
                BlockPos np = n.immutable();
                if (logs.contains(np) || np.getY() < base.getY()) continue;
                if (level.getBlockState(np).is(BlockTags.LOGS)) queue.add(np);
            }
        }

        // Decay like nature: leaves connected to the trunk, but only when no log of some
        // OTHER tree touches them — interlocking crowns keep their shared leaves.
        Set<BlockPos> leaves = new HashSet<>();
        ArrayDeque<BlockPos> leafQueue = new ArrayDeque<>();
        Map<BlockPos, Integer> depth = new HashMap<>();
        for (BlockPos p : logs) {
            // Seeding: every face neighbour of a trunk log starts at depth 1.
            for (Direction dir : Direction.values()) {
                BlockPos n = p.relative(dir);
                if (!depth.containsKey(n)) { depth.put(n, 1); leafQueue.add(n); }
            }
        }
        while (!leafQueue.isEmpty() && leaves.size() < MAX_LEAVES) {
            BlockPos p = leafQueue.poll();
            BlockState s = level.getBlockState(p);
            // Only non-persistent leaves are taken, so player-placed leaves stay.
            if (!s.is(BlockTags.LEAVES) || !s.hasProperty(LeavesBlock.PERSISTENT)
                    || s.getValue(LeavesBlock.PERSISTENT)) continue;
            // A leaf touching a foreign log is kept and not expanded past, so the shared crown
            // survives.
            if (touchesForeignLog(level, p, logs)) continue;
            leaves.add(p);
            int d = depth.get(p);
            // Leaves are reached up to 6 steps from the trunk.
            if (d >= 6) continue; // vanilla leaf reach
            for (Direction dir : Direction.values()) {
                BlockPos n = p.relative(dir);
                if (!depth.containsKey(n)) { depth.put(n, d + 1); leafQueue.add(n); }
            }
        }

        // Count the leaf blocks, then collect the drops and remove the blocks.
        Map<Item, Integer> leafItems = new HashMap<>();
        // The leaf item is read before the block is removed, because collectAndRemove turns it to
        // air.
        for (BlockPos p : leaves) {
            Item itemLeaf = level.getBlockState(p).getBlock().asItem();
            if (itemLeaf != Items.AIR) leafItems.merge(itemLeaf, 1, Integer::sum);
            collectAndRemove(level, p, drops);
        }
        for (BlockPos p : logs) collectAndRemove(level, p, drops);

        // Replant one sapling at the trunk's place: from the loot if possible, else
        // from the sapling grid.
        ItemStack sapling = ItemStack.EMPTY;
        for (ItemStack d : drops) {
            // split(1) shrinks the loot stack, so the remaining saplings are still handled below.
            if (d.is(ItemTags.SAPLINGS) && canPlant(level, base, d)) {
                sapling = d.split(1);
                break;
            }
        }
        if (sapling.isEmpty()) {
            sapling = takeOne(level, stack -> stack.is(ItemTags.SAPLINGS) && canPlant(level, base, stack));
        }
        // The base is air at this point, so canPlant checked the replant against the cleared spot.
        if (!sapling.isEmpty() && sapling.getItem() instanceof BlockItem bi) {
            level.setBlock(base, bi.getBlock().defaultBlockState(), Block.UPDATE_ALL);
        }

        // Loot: spare saplings go back into their grid (or the composter), leaf blocks go to the composter.
        for (ItemStack d : drops) {
            // Spare saplings go to refill first. Only what refill returns is offered to the
            // composter and then sent to output.
            if (d.is(ItemTags.SAPLINGS)) d = toComposter(level, refill(d));
            output(level, d);
        }
        for (Map.Entry<Item, Integer> e : leafItems.entrySet()) {
            // Leaf items are counted blocks, not loot, so they are in addition to any leaf drops.
            toComposter(level, new ItemStack(e.getKey(), e.getValue()));
        }

        sparkle(level, base);
        level.playSound(null, base, baseState.getSoundType().getBreakSound(), SoundSource.BLOCKS, 1.0f, 0.8f);
    }

    /**
     * Planting grid: every third block. Each spot is the first position on overworld
     * soil within two blocks above or below plane height, so the grid follows the terrain.
     */
    private void plantSaplings(ServerLevel level, BlockPos pos, int r) {
        // The grid is the radius rounded down to a multiple of 3. For example, r = 7 gives spots
        // at -6, -3, 0, 3 and 6 on each axis.
        int grid = (r / 3) * 3;
        for (int dx = -grid; dx <= grid; dx += 3) {
            for (int dz = -grid; dz <= grid; dz += 3) {
                if (dx == 0 && dz == 0) continue; // the machine stands there
                BlockPos spot = findSpot(level, pos.offset(dx, 0, dz));
                if (spot == null) continue;
                ItemStack sapling = takeOne(level, s -> s.is(ItemTags.SAPLINGS) && canPlant(level, spot, s));
                // When no plantable sapling is left, the rest of the grid is skipped.
                if (sapling.isEmpty()) return;
                if (sapling.getItem() instanceof BlockItem bi) {
                    // Clear replaceable plants before planting.
                    if (!level.getBlockState(spot).isAir()) level.destroyBlock(spot, false);
                    level.setBlock(spot, bi.getBlock().defaultBlockState(), Block.UPDATE_ALL);
                    sparkle(level, spot);
                }
            }
        }
    }

    /**
     * The highest position on overworld soil within two blocks above or below plane
     * height; null when that position is occupied or no soil is found.
     */
    private static BlockPos findSpot(ServerLevel level, BlockPos column) {
        // The search runs top-down, and the first soil found decides. An occupied spot there
        // yields null rather than a lower search.
        for (int dy = 2; dy >= -2; dy--) {
            BlockPos pos = column.above(dy);
            if (!level.getBlockState(pos.below()).is(BlockTags.SUBSTRATE_OVERWORLD)) continue;
            BlockState state = level.getBlockState(pos);
            // An existing sapling is no free spot.
            boolean free = state.isAir()
                    || (state.canBeReplaced() && state.getFluidState().isEmpty()
                            && !(state.getBlock() instanceof SaplingBlock));
            return free ? pos : null;
        }
        return null;
    }

    /** Whether a log outside the felled trunk touches this leaf. */
    private static boolean touchesForeignLog(ServerLevel level, BlockPos pos, Set<BlockPos> ownLogs) {
        for (Direction dir : Direction.values()) {
            BlockPos n = pos.relative(dir);
            if (ownLogs.contains(n)) continue;
            if (level.getBlockState(n).is(BlockTags.LOGS)) return true;
        }
        return false;
    }

    private static boolean canPlant(ServerLevel level, BlockPos pos, ItemStack stack) {
        return stack.getItem() instanceof BlockItem bi
                && bi.getBlock().defaultBlockState().canSurvive(level, pos);
    }

    private static void collectAndRemove(ServerLevel level, BlockPos pos, List<ItemStack> drops) {
        BlockState state = level.getBlockState(pos);
        // Drops are computed without a block entity.
        drops.addAll(Block.getDrops(state, level, pos, null));
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS); // no neighbour updates
    }
}

/*
 * Runs each work cycle over a box of radius r around the machine, from one layer below to two
 * above. Each position is sent to handle, which harvests ripe plants and resets or removes them,
 * or plants a seed on free farmland. Every harvest is passed to finish, which refills the input
 * with seeds before the rest is output. After its handle call, each position is checked again, and
 * those still growing are collected and given to useBonemeal at the end of the cycle.
 */
package de.melvario.autofarm.machine;

import de.melvario.autofarm.AutoFarm;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.AttachedStemBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CaveVines;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.FarmlandBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.StemBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Ernter und Pflanzer: erntet Feldfrüchte, Netherwarzen, Kakao, Süßbeeren, Leuchtbeeren,
 * Kürbisse, Melonen, Zuckerrohr, Kaktus und Bambus und bepflanzt freies Farmland mit Samen aus der Eingabe.
 */
public class HarvesterBlockEntity extends FarmMachineBlockEntity {

    public HarvesterBlockEntity(BlockPos pos, BlockState state) {
        super(AutoFarm.HARVESTER_ENTITY, pos, state);
    }

    @Override
    public int kind() {
        return 0;
    }

    @Override
    protected Predicate<ItemStack> inputFilter(ServerLevel level) {
        // Nur pflanzbare Samen: Blöcke vom Typ CropBlock oder StemBlock.
        return HarvesterBlockEntity::isPlantable;
    }

    private static boolean isPlantable(ItemStack s) {
        // Because && binds tighter than ||, this reads as (BlockItem of a CropBlock) or (BlockItem
        // of a StemBlock); the second pattern variable is needed because bi is not in scope after
        // ||.
        return s.getItem() instanceof BlockItem bi
                && bi.getBlock() instanceof CropBlock
                || s.getItem() instanceof BlockItem bi2
                && bi2.getBlock() instanceof StemBlock;
    }

    /**
     * With radius 2, each cycle visits 5 × 5 × 4 = 100 positions.
     */
    @Override
    protected void work(ServerLevel level, BlockPos center) {
        int r = radius();
        List<BlockPos> growing = new ArrayList<>();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        // Von einer Ebene unter bis zwei Ebenen über der Maschine ernten bzw. pflanzen;
        // danach noch wachsende Pflanzen für das Knochenmehl sammeln.
        for (int dy = -1; dy <= 2; dy++) {
        // The outer loop goes from the lowest layer upward, so the lower blocks of a column are
        // handled before the ones above them.
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                p.set(center.getX() + dx, center.getY() + dy, center.getZ() + dz);
                BlockPos pos = p.immutable();
                handle(level, pos);
                // The state is read again after handle, so a crop just reset to age 0 is counted
                // as growing in the same cycle.
                BlockState after = level.getBlockState(pos);
                if (canGrow(after)) growing.add(pos);
            }
        }
        }
        useBonemeal(level, growing);
    }

    /** Pflanzen, die noch wachsen können und daher Knochenmehl erhalten. */
    private static boolean canGrow(BlockState state) {
        Block block = state.getBlock();
        if (block instanceof CropBlock crop)
            return !crop.isMaxAge(state);
        if (block instanceof StemBlock)
            return state.getValue(StemBlock.AGE) < 7;
        if (block instanceof CocoaBlock)
            return state.getValue(CocoaBlock.AGE) < 2;
        if (block instanceof SweetBerryBushBlock)
            return state.getValue(SweetBerryBushBlock.AGE) < 3;
        return false;
    }

    private void handle(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        Block block = state.getBlock();

        if (block instanceof CropBlock crop) {
            if (crop.isMaxAge(state)) {
                List<ItemStack> drops = Block.getDrops(state, level, pos, null);
                // The crop block's own item is taken out of the drops once, as the cost of
                // resetting the crop. removeOne shrinks the stack in place, so the list itself
                // needs no change.
                removeOne(drops, new ItemStack(block.asItem()));
                // Auf Alter 0 zurücksetzen; dafür wurde oben ein Samen aus den Drops abgezogen
                level.setBlock(pos, crop.getStateForAge(0), Block.UPDATE_ALL);
                finish(level, pos, drops);
            }
            return;
        }

        if (block instanceof NetherWartBlock) {
            if (state.getValue(NetherWartBlock.AGE) >= 3) {
                List<ItemStack> drops = Block.getDrops(state, level, pos, null);
                removeOne(drops, new ItemStack(Items.NETHER_WART));
                level.setBlock(pos, state.setValue(NetherWartBlock.AGE, 0), Block.UPDATE_ALL);
                finish(level, pos, drops);
            }
            return;
        }

        if (block instanceof SweetBerryBushBlock) {
            if (state.getValue(SweetBerryBushBlock.AGE) >= 3) {
                // nextInt(2) yields 0 or 1, so 2 or 3 berries are given and the bush goes back to
                // age 1.
                int count = 2 + level.getRandom().nextInt(2);
                level.setBlock(pos, state.setValue(SweetBerryBushBlock.AGE, 1), Block.UPDATE_ALL);
                finish(level, pos, new ArrayList<>(List.of(new ItemStack(Items.SWEET_BERRIES, count))));
            }
            return;
        }

        if (block instanceof CocoaBlock) {
            if (state.getValue(CocoaBlock.AGE) >= 2) {
                // Copied into an ArrayList, as at the other new lists here, so finish receives a
                // list it can read.
                List<ItemStack> drops = new ArrayList<>(Block.getDrops(state, level, pos, null));
                removeOne(drops, new ItemStack(Items.COCOA_BEANS));
                level.setBlock(pos, state.setValue(CocoaBlock.AGE, 0), Block.UPDATE_ALL);
                finish(level, pos, drops);
            }
            return;
        }

        // The property check keeps getValue from failing on blocks that have no BERRIES property.
        if (state.hasProperty(CaveVines.BERRIES) && state.getValue(CaveVines.BERRIES)) {
            level.setBlock(pos, state.setValue(CaveVines.BERRIES, false), Block.UPDATE_ALL);
            finish(level, pos, new ArrayList<>(List.of(new ItemStack(Items.GLOW_BERRIES))));
            return;
        }

        // Kürbis/Melone: nur abbauen, wenn ein angewachsener Stiel daneben steht
        if ((block == Blocks.PUMPKIN || block == Blocks.MELON)
                && hasAttachedStem(level, pos)) {
            breakAndCollect(level, pos, state);
            return;
        }

        // Zuckerrohr/Kaktus/Bambus: ab dem zweiten Block aufwärts ernten, der unterste bleibt stehen
        if (block == Blocks.SUGAR_CANE || block == Blocks.CACTUS || block == Blocks.BAMBOO) {
            BlockState below = level.getBlockState(pos.below());
            BlockState below2 = level.getBlockState(pos.below(2));
            // Harvesting only from the second block of a column leaves the base standing. Upper
            // blocks are skipped here because their own below2 test fails.
            if (below.is(block) && !below2.is(block)) {
                List<ItemStack> drops = new ArrayList<>();
                BlockPos cur = pos;
                while (level.getBlockState(cur).is(block)) cur = cur.above(); // bis über das Ende der Kette
                // Removes from the top down to pos. For example, with cane at y 64 to 66 and pos
                // at 65, cur stops at 67, then 66 and 65 are cleared and 64 stays.
                for (BlockPos b = cur.below(); b.getY() >= pos.getY(); b = b.below()) {
                    drops.addAll(Block.getDrops(level.getBlockState(b), level, b, null));
                    level.setBlock(b, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                }
                finish(level, pos, drops);
            }
            return;
        }

        if (block instanceof FarmlandBlock && level.getBlockState(pos.above()).isAir()) {
            // Keine Samen direkt neben Stielen pflanzen, dort wächst die Frucht
            BlockPos plantPos = pos.above();
            // Skipping spots beside any stem leaves the neighbouring tiles free for the fruit.
            if (nextToStem(level, plantPos)) return;
            // Only a seed whose crop can survive at plantPos is accepted; an empty result plants
            // nothing.
            ItemStack seed = takeOne(level, s -> isPlantable(s) && s.getItem() instanceof BlockItem b
                    && b.getBlock().defaultBlockState().canSurvive(level, plantPos));
            if (!seed.isEmpty() && seed.getItem() instanceof BlockItem bi) {
                level.setBlock(pos.above(), bi.getBlock().defaultBlockState(), Block.UPDATE_ALL);
                sparkle(level, pos.above());
            }
        }
    }

    private static boolean nextToStem(ServerLevel level, BlockPos pos) {
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            Block b = level.getBlockState(pos.relative(dir)).getBlock();
            if (b instanceof StemBlock
                    || b instanceof AttachedStemBlock) return true;
        }
        return false;
    }

    /** Grenzt seitlich ein angewachsener Stiel an? */
    private static boolean hasAttachedStem(ServerLevel level, BlockPos pos) {
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            if (level.getBlockState(pos.relative(dir)).getBlock()
                    instanceof AttachedStemBlock) return true;
        }
        return false;
    }

    /** Baut den Block ab und gibt seine Drops aus. */
    private void breakAndCollect(ServerLevel level, BlockPos pos, BlockState state) {
        List<ItemStack> drops = new ArrayList<>(Block.getDrops(state, level, pos, null));
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        finish(level, pos, drops);
    }

    private void finish(ServerLevel level, BlockPos pos, List<ItemStack> drops) {
        for (ItemStack drop : drops) {
            // isSeed excludes items with a food component, so seeds are refilled while edible
            // crops go straight to output.
            if (isSeed(drop))
                // Samen zuerst in die Eingabe nachfüllen, der Rest geht an den Composter
                drop = toComposter(level, refill(drop, PULL_LIMIT));
            // output receives whatever remains after the seed handling, or the whole drop if it is
            // not a seed.
            output(level, drop);
        }
        sparkle(level, pos);
    }

    private static boolean isSeed(ItemStack stack) {
        return stack.getItem() instanceof BlockItem bi
                && bi.getBlock() instanceof CropBlock
                && !stack.has(DataComponents.FOOD);
    }
    private static void removeOne(List<ItemStack> drops, ItemStack what) {
        for (ItemStack drop : drops) {
            if (ItemStack.isSameItem(drop, what)) {
                // Only the first matching stack loses one item; if no drop matches, nothing is
                // removed.
                drop.shrink(1);
                return;
            }
        }
    }
}

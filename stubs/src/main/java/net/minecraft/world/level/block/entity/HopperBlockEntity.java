// Stand-in for Minecraft's HopperBlockEntity: five slots; each tick off cooldown it pushes one item
// into the container it faces and pulls one from the container above, then waits setCooldown(8).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class HopperBlockEntity extends BaseContainerBlockEntity {
    public static final int MOVE_ITEM_SPEED = 8;
    private int cooldownTime = -1;

    public HopperBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.HOPPER, pos, state, 5); }

    /**
     * Unlike Minecraft, the hopper's ENABLED state is never read, so a hopper powered by redstone
     * still moves items.
     */
    public static void pushItemsTick(Level level, BlockPos pos, BlockState state, HopperBlockEntity hopper) {
        hopper.cooldownTime--;
        if (hopper.cooldownTime > 0) return;
        hopper.cooldownTime = 0;
        boolean moved = ejectItems(level, pos, state, hopper);
        moved |= suckInItems(level, hopper);
        if (moved) {
            hopper.setCooldown(MOVE_ITEM_SPEED);
            hopper.setChanged();
        }
    }

    private static boolean ejectItems(Level level, BlockPos pos, BlockState state, HopperBlockEntity hopper) {
        Direction facing = state.getValue(HopperBlock.FACING);
        Container target = getContainerAt(level, pos.relative(facing));
        if (target == null) return false;
        for (int i = 0; i < hopper.getContainerSize(); i++) {
            ItemStack stack = hopper.getItem(i);
            if (stack.isEmpty()) continue;
            int before = stack.getCount();
            ItemStack rest = addItem(hopper, target, hopper.removeItem(i, 1), facing.getOpposite());
            if (rest.isEmpty()) {
                target.setChanged();
                return true;
            }
            stack.setCount(before);
            hopper.setItem(i, stack);
        }
        return false;
    }

    /**
     * Minecraft's hopper also picks up item entities lying above it; here only a container block
     * entity above is drawn from.
     */
    private static boolean suckInItems(Level level, HopperBlockEntity hopper) {
        Container source = getContainerAt(level, hopper.getBlockPos().above());
        if (source == null) return false;
        int[] slots = source instanceof WorldlyContainer w ? w.getSlotsForFace(Direction.DOWN) : range(source.getContainerSize());
        for (int slot : slots) {
            ItemStack stack = source.getItem(slot);
            if (stack.isEmpty() || !source.canTakeItem(hopper, slot, stack)) continue;
            if (source instanceof WorldlyContainer w && !w.canTakeItemThroughFace(slot, stack, Direction.DOWN)) continue;
            int before = stack.getCount();
            ItemStack rest = addItem(source, hopper, source.removeItem(slot, 1), null);
            if (rest.isEmpty()) {
                source.setChanged();
                return true;
            }
            stack.setCount(before);
            source.setItem(slot, stack);
        }
        return false;
    }

    private static int[] range(int n) {
        int[] slots = new int[n];
        for (int i = 0; i < n; i++) slots[i] = i;
        return slots;
    }

    /** The container of the block entity at the position, or null. */
    public static Container getContainerAt(Level level, BlockPos pos) {
        return level.getBlockEntity(pos) instanceof Container container ? container : null;
    }

    /** Puts as much of the stack as fits into the destination through the face; returns the rest. */
    public static ItemStack addItem(Container source, Container destination, ItemStack stack, Direction face) {
        int[] slots = destination instanceof WorldlyContainer w && face != null ? w.getSlotsForFace(face) : range(destination.getContainerSize());
        for (int i = 0; i < slots.length && !stack.isEmpty(); i++) {
            stack = tryMoveInItem(source, destination, stack, slots[i], face);
        }
        return stack;
    }

    private static ItemStack tryMoveInItem(Container source, Container destination, ItemStack stack, int slot, Direction face) {
        ItemStack existing = destination.getItem(slot);
        if (!destination.canPlaceItem(slot, stack)) return stack;
        if (destination instanceof WorldlyContainer w && !w.canPlaceItemThroughFace(slot, stack, face)) return stack;
        if (existing.isEmpty()) {
            // When Minecraft fills an empty hopper this way, it also gives that hopper a cooldown;
            // this stub does not.
            destination.setItem(slot, stack.split(Math.min(stack.getCount(), destination.getMaxStackSize(stack))));
            destination.setChanged();
        } else if (ItemStack.isSameItemSameComponents(existing, stack)) {
            int move = Math.min(stack.getCount(), destination.getMaxStackSize(existing) - existing.getCount());
            if (move > 0) {
                existing.grow(move);
                stack.shrink(move);
                destination.setChanged();
            }
        }
        return stack;
    }

    private void setCooldown(int cooldown) { this.cooldownTime = cooldown; }

    public int getCooldown() { return cooldownTime; }

    @Override protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("TransferCooldown", cooldownTime);
    }

    @Override protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        cooldownTime = input.getIntOr("TransferCooldown", -1);
    }
}

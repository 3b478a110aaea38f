// Stand-in for Fabric API's ItemStorage: SIDED finds the item storage of the container at a position,
// as seen through one face; inserting goes the way a hopper puts items in.
package net.fabricmc.fabric.api.transfer.v1.item;

import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.HopperBlockEntity;

public final class ItemStorage {
    public static final Lookup SIDED = (level, pos, face) -> {
        Container container = HopperBlockEntity.getContainerAt(level, pos);
        if (container == null) return null;
        return (Storage<ItemVariant>) (resource, maxAmount, transaction) -> {
            int amount = (int) Math.min(Integer.MAX_VALUE, maxAmount);
            int fits = amount - HopperBlockEntity.addItem(null, copyOf(container), resource.toStack(amount), face).getCount();
            if (fits > 0) transaction.onCommit(() -> {
                HopperBlockEntity.addItem(null, container, resource.toStack(fits), face);
                container.setChanged();
            });
            return fits;
        };
    };

    private ItemStorage() {}

    /** A detached copy to try the insert on: same slots, limits and slot rules. */
    private static Container copyOf(Container container) {
        SimpleContainer copy = new SimpleContainer(container.getContainerSize()) {
            @Override public int getMaxStackSize() { return container.getMaxStackSize(); }
            @Override public int getMaxStackSize(net.minecraft.world.item.ItemStack stack) { return container.getMaxStackSize(stack); }
            @Override public boolean canPlaceItem(int slot, net.minecraft.world.item.ItemStack stack) { return container.canPlaceItem(slot, stack); }
        };
        for (int i = 0; i < container.getContainerSize(); i++) copy.setItem(i, container.getItem(i).copy());
        return copy;
    }

    @FunctionalInterface
    public interface Lookup {
        Storage<ItemVariant> find(Level level, BlockPos pos, Direction face);
    }
}

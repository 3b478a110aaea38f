// Stand-in for Minecraft's Containers: drops a container's contents into the world.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    private Containers() {}

    public static void dropContents(Level level, BlockPos pos, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) dropItemStack(level, pos, container.getItem(i));
    }

    /** Spills the stack as item entities of at most a normal stack each, a little scattered. */
    public static void dropItemStack(Level level, BlockPos pos, ItemStack stack) {
        while (!stack.isEmpty()) {
            ItemStack part = stack.split(Math.max(1, Math.min(stack.getMaxStackSize(), 10 + level.getRandom().nextInt(21))));
            level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.25 + level.getRandom().nextFloat() * 0.5,
                    pos.getY() + 0.25 + level.getRandom().nextFloat() * 0.5, pos.getZ() + 0.25 + level.getRandom().nextFloat() * 0.5, part));
        }
    }
}

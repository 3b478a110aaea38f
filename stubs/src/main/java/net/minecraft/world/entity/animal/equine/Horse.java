// Stand-in for Minecraft's Horse: eats wheat and apples, drops up to 2 leather.
package net.minecraft.world.entity.animal.equine;

import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Cannot be saddled or ridden, unlike Minecraft's horse.
 */
public class Horse extends AbstractHorse {
    public Horse(EntityType<? extends Horse> type, Level level) { super(type, level); }

    @Override public boolean isFood(ItemStack stack) { return stack.is(Items.WHEAT) || stack.is(Items.APPLE); }

    @Override protected List<ItemStack> adultLoot(RandomSource random) {
        return List.of(new ItemStack(Items.LEATHER, random.nextInt(3)));
    }
}

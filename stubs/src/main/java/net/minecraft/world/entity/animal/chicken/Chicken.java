// Stand-in for Minecraft's Chicken: eats seeds, drops a raw chicken and up to 2 feathers.
package net.minecraft.world.entity.animal.chicken;

import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Lays no eggs, unlike Minecraft's chicken.
 */
public class Chicken extends Animal {
    public Chicken(EntityType<? extends Chicken> type, Level level) { super(type, level); }

    @Override public boolean isFood(ItemStack stack) {
        return stack.is(Items.WHEAT_SEEDS) || stack.is(Items.MELON_SEEDS) || stack.is(Items.PUMPKIN_SEEDS) || stack.is(Items.BEETROOT_SEEDS);
    }

    @Override protected List<ItemStack> adultLoot(RandomSource random) {
        return List.of(new ItemStack(Items.CHICKEN), new ItemStack(Items.FEATHER, random.nextInt(3)));
    }
}

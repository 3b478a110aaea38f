// Stand-in for Minecraft's Pig: eats carrots, potatoes and beetroots, drops 1 to 3 porkchops.
package net.minecraft.world.entity.animal.pig;

import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Cannot be saddled or ridden, unlike Minecraft's pig.
 */
public class Pig extends Animal {
    public Pig(EntityType<? extends Pig> type, Level level) { super(type, level); }

    @Override public boolean isFood(ItemStack stack) {
        return stack.is(Items.CARROT) || stack.is(Items.POTATO) || stack.is(Items.BEETROOT);
    }

    @Override protected List<ItemStack> adultLoot(RandomSource random) {
        return List.of(new ItemStack(Items.PORKCHOP, 1 + random.nextInt(3)));
    }
}

// Stand-in for Minecraft's Cow: eats wheat, drops 1 to 3 beef and up to 2 leather.
package net.minecraft.world.entity.animal.cow;

import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Cannot be milked with a bucket, unlike Minecraft's cow.
 */
public class Cow extends Animal {
    public Cow(EntityType<? extends Cow> type, Level level) { super(type, level); }

    @Override public boolean isFood(ItemStack stack) { return stack.is(Items.WHEAT); }

    @Override protected List<ItemStack> adultLoot(RandomSource random) {
        return List.of(new ItemStack(Items.BEEF, 1 + random.nextInt(3)), new ItemStack(Items.LEATHER, random.nextInt(3)));
    }
}

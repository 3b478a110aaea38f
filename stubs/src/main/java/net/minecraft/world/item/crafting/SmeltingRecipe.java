// Stand-in for Minecraft's SmeltingRecipe: one input item, a result and the experience it gives.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record SmeltingRecipe(Item input, ItemStack result, float experience) {
    public boolean matches(SingleRecipeInput in) { return in.item().is(input); }

    public ItemStack assemble(SingleRecipeInput in) { return result.copy(); }
}

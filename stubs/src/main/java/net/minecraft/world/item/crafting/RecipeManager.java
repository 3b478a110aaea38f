// Stand-in for Minecraft's RecipeManager: a small table of the vanilla smelting recipes.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class RecipeManager {
    private final List<RecipeHolder<SmeltingRecipe>> smelting = new ArrayList<>();

    public RecipeManager() {
        smelt(Items.RAW_IRON, Items.IRON_INGOT, 0.7F);
        smelt(Items.RAW_COPPER, Items.COPPER_INGOT, 0.7F);
        smelt(Items.RAW_GOLD, Items.GOLD_INGOT, 1.0F);
        smelt(Items.COBBLESTONE, Items.STONE, 0.1F);
        smelt(Items.COBBLED_DEEPSLATE, Items.DEEPSLATE, 0.1F);
        smelt(Items.SAND, Items.GLASS, 0.1F);
        smelt(Items.OAK_LOG, Items.CHARCOAL, 0.15F);
        smelt(Items.BIRCH_LOG, Items.CHARCOAL, 0.15F);
        smelt(Items.SPRUCE_LOG, Items.CHARCOAL, 0.15F);
        smelt(Items.JUNGLE_LOG, Items.CHARCOAL, 0.15F);
        smelt(Items.BEEF, Items.COOKED_BEEF, 0.35F);
        smelt(Items.PORKCHOP, Items.COOKED_PORKCHOP, 0.35F);
    }

    private void smelt(Item input, Item result, float experience) {
        Identifier id = BuiltInRegistries.ITEM.getKey(result);
        // Every recipe id here follows the result_from_smelting_input pattern. Minecraft names
        // several of these plain recipes by their result alone, such as stone, glass and charcoal.
        smelting.add(new RecipeHolder<>(Identifier.fromNamespaceAndPath(id.getNamespace(), id.getPath() + "_from_smelting_"
                + BuiltInRegistries.ITEM.getKey(input).getPath()), new SmeltingRecipe(input, new ItemStack(result), experience)));
    }

    public Optional<RecipeHolder<SmeltingRecipe>> getSmeltingRecipeFor(SingleRecipeInput input) {
        return smelting.stream().filter(r -> r.value().matches(input)).findFirst();
    }

    /** A lookup that remembers the last recipe that matched and tries it first. */
    public static CachedCheck<SingleRecipeInput, SmeltingRecipe> createCheck(RecipeType<SmeltingRecipe> type) {
        // This stub ignores the type and searches only the smelting table. Minecraft's check looks
        // up recipes of the type it was made for.
        return new CachedCheck<>() {
            private RecipeHolder<SmeltingRecipe> last;

            @Override public Optional<RecipeHolder<SmeltingRecipe>> getRecipeFor(SingleRecipeInput input, ServerLevel level) {
                if (last != null && last.value().matches(input)) return Optional.of(last);
                Optional<RecipeHolder<SmeltingRecipe>> found = level.getServer().getRecipeManager().getSmeltingRecipeFor(input);
                found.ifPresent(r -> last = r);
                return found;
            }
        };
    }

    public interface CachedCheck<I, T> {
        Optional<RecipeHolder<T>> getRecipeFor(I input, ServerLevel level);
    }
}

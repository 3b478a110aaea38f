// Stand-in for Minecraft's MinecraftServer: the one level, the recipes, and the server-wide saved
// data the Enchant Menu stand-in keeps here (its backpacks' inventories).
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;

public class MinecraftServer {
    private final ServerLevel level;
    private final RecipeManager recipeManager = new RecipeManager();
    /** Backpack inventories by backpack id; the Console saves and loads them with the world. */
    public final Map<UUID, NonNullList<ItemStack>> backpacks = new LinkedHashMap<>();

    public MinecraftServer(long seed) { this.level = new ServerLevel(this, seed); }

    public ServerLevel overworld() { return level; }

    public RecipeManager getRecipeManager() { return recipeManager; }
}

// Stand-in for Minecraft's MinecraftServer: the one level and the recipes.
package net.minecraft.server;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.crafting.RecipeManager;

public class MinecraftServer {
    private final ServerLevel level;
    private final RecipeManager recipeManager = new RecipeManager();

    public MinecraftServer(long seed) { this.level = new ServerLevel(this, seed); }

    public ServerLevel overworld() { return level; }

    public RecipeManager getRecipeManager() { return recipeManager; }
}

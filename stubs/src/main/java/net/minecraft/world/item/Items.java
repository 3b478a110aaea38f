// Stand-in for Minecraft's Items: the vanilla items the machines and the host use.
package net.minecraft.world.item;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = block(Blocks.AIR);
    public static final Item STONE = block(Blocks.STONE);
    public static final Item COBBLESTONE = block(Blocks.COBBLESTONE);
    public static final Item DEEPSLATE = block(Blocks.DEEPSLATE);
    public static final Item COBBLED_DEEPSLATE = block(Blocks.COBBLED_DEEPSLATE);
    public static final Item DIRT = block(Blocks.DIRT);
    public static final Item GRASS_BLOCK = block(Blocks.GRASS_BLOCK);
    public static final Item FARMLAND = block(Blocks.FARMLAND);
    public static final Item SAND = block(Blocks.SAND);
    public static final Item GLASS = block(Blocks.GLASS);
    public static final Item SOUL_SAND = block(Blocks.SOUL_SAND);
    public static final Item BONE_BLOCK = block(Blocks.BONE_BLOCK);
    public static final Item WHITE_WOOL = block(Blocks.WHITE_WOOL);
    public static final Item REDSTONE_BLOCK = block(Blocks.REDSTONE_BLOCK);
    public static final Item HOPPER = block(Blocks.HOPPER);
    public static final Item CHEST = block(Blocks.CHEST);
    public static final Item SHORT_GRASS = block(Blocks.SHORT_GRASS);
    public static final Item PUMPKIN = block(Blocks.PUMPKIN);
    public static final Item MELON = block(Blocks.MELON);
    public static final Item SUGAR_CANE = block(Blocks.SUGAR_CANE);
    public static final Item CACTUS = block(Blocks.CACTUS);
    public static final Item BAMBOO = block(Blocks.BAMBOO);
    public static final Item OAK_LOG = block(Blocks.OAK_LOG);
    public static final Item BIRCH_LOG = block(Blocks.BIRCH_LOG);
    public static final Item SPRUCE_LOG = block(Blocks.SPRUCE_LOG);
    public static final Item JUNGLE_LOG = block(Blocks.JUNGLE_LOG);
    public static final Item OAK_LEAVES = block(Blocks.OAK_LEAVES);
    public static final Item BIRCH_LEAVES = block(Blocks.BIRCH_LEAVES);
    public static final Item SPRUCE_LEAVES = block(Blocks.SPRUCE_LEAVES);
    public static final Item JUNGLE_LEAVES = block(Blocks.JUNGLE_LEAVES);
    public static final Item OAK_SAPLING = block(Blocks.OAK_SAPLING);
    public static final Item BIRCH_SAPLING = block(Blocks.BIRCH_SAPLING);
    public static final Item SPRUCE_SAPLING = block(Blocks.SPRUCE_SAPLING);
    public static final Item JUNGLE_SAPLING = block(Blocks.JUNGLE_SAPLING);

    // Seeds and produce that plant their crop block.
    public static final Item WHEAT_SEEDS = plant("wheat_seeds", Blocks.WHEAT, null);
    public static final Item CARROT = plant("carrot", Blocks.CARROTS, new FoodProperties(3, 3.6F));
    public static final Item POTATO = plant("potato", Blocks.POTATOES, new FoodProperties(1, 0.6F));
    public static final Item BEETROOT_SEEDS = plant("beetroot_seeds", Blocks.BEETROOTS, null);
    public static final Item PUMPKIN_SEEDS = plant("pumpkin_seeds", Blocks.PUMPKIN_STEM, null);
    public static final Item MELON_SEEDS = plant("melon_seeds", Blocks.MELON_STEM, null);
    public static final Item COCOA_BEANS = plant("cocoa_beans", Blocks.COCOA, null);
    public static final Item SWEET_BERRIES = plant("sweet_berries", Blocks.SWEET_BERRY_BUSH, new FoodProperties(2, 0.4F));
    public static final Item GLOW_BERRIES = plant("glow_berries", Blocks.CAVE_VINES, new FoodProperties(2, 0.4F));
    public static final Item NETHER_WART = plant("nether_wart", Blocks.NETHER_WART, null);

    public static final Item WHEAT = item("wheat");
    public static final Item BEETROOT = item("beetroot", p -> new Item(p.food(new FoodProperties(1, 1.2F))));
    public static final Item MELON_SLICE = item("melon_slice", p -> new Item(p.food(new FoodProperties(2, 1.2F))));
    public static final Item APPLE = item("apple", p -> new Item(p.food(new FoodProperties(4, 2.4F))));
    public static final Item STICK = item("stick");
    public static final Item BONE = item("bone");
    public static final Item BONE_MEAL = item("bone_meal", BoneMealItem::new);
    public static final Item BUNDLE = item("bundle", p -> new Item(p.stacksTo(1)));
    /**
     * This stub gives shears and pickaxes only a stack size of one. In Minecraft they also carry
     * durability and tool components.
     */
    public static final Item SHEARS = item("shears", p -> new Item(p.stacksTo(1)));
    public static final Item WOODEN_PICKAXE = item("wooden_pickaxe", p -> new Item(p.stacksTo(1)));
    public static final Item STONE_PICKAXE = item("stone_pickaxe", p -> new Item(p.stacksTo(1)));
    public static final Item IRON_PICKAXE = item("iron_pickaxe", p -> new Item(p.stacksTo(1)));
    public static final Item DIAMOND_PICKAXE = item("diamond_pickaxe", p -> new Item(p.stacksTo(1)));
    public static final Item COAL = item("coal");
    public static final Item CHARCOAL = item("charcoal");
    public static final Item RAW_IRON = item("raw_iron");
    public static final Item RAW_COPPER = item("raw_copper");
    public static final Item RAW_GOLD = item("raw_gold");
    public static final Item IRON_INGOT = item("iron_ingot");
    public static final Item COPPER_INGOT = item("copper_ingot");
    public static final Item GOLD_INGOT = item("gold_ingot");
    public static final Item REDSTONE = item("redstone");
    public static final Item LAPIS_LAZULI = item("lapis_lazuli");
    public static final Item DIAMOND = item("diamond");
    public static final Item EMERALD = item("emerald");
    public static final Item BEEF = item("beef", p -> new Item(p.food(new FoodProperties(3, 1.8F))));
    public static final Item COOKED_BEEF = item("cooked_beef", p -> new Item(p.food(new FoodProperties(8, 12.8F))));
    public static final Item PORKCHOP = item("porkchop", p -> new Item(p.food(new FoodProperties(3, 1.8F))));
    public static final Item COOKED_PORKCHOP = item("cooked_porkchop", p -> new Item(p.food(new FoodProperties(8, 12.8F))));
    /**
     * Raw chicken here has food values only. In Minecraft, eating it also has a chance to cause
     * hunger.
     */
    public static final Item CHICKEN = item("chicken", p -> new Item(p.food(new FoodProperties(2, 1.2F))));
    public static final Item MUTTON = item("mutton", p -> new Item(p.food(new FoodProperties(2, 1.2F))));
    public static final Item LEATHER = item("leather");
    public static final Item FEATHER = item("feather");

    private Items() {}

    private static Item block(Block block) {
        return register(BuiltInRegistries.BLOCK.getKey(block).getPath(), p -> new BlockItem(block, p.useBlockDescriptionPrefix()));
    }

    private static Item plant(String name, Block block, FoodProperties food) {
        return register(name, p -> new BlockItem(block, food == null ? p : p.food(food)));
    }

    private static Item item(String name) { return item(name, Item::new); }

    private static Item item(String name, Function<Item.Properties, Item> factory) { return register(name, factory); }

    private static Item register(String name, Function<Item.Properties, Item> factory) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ITEM, key, factory.apply(new Item.Properties().setId(key)));
    }
}

// Stand-in for Minecraft's ComposterBlock: here the table of compostable items and their chance.
package net.minecraft.world.level.block;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * Only a table: this class is no block and has no fill levels, and it lists a subset of vanilla's
 * compostable items.
 */
public final class ComposterBlock {
    public static final Map<Item, Float> COMPOSTABLES = new IdentityHashMap<>();

    static {
        for (Item item : new Item[] {Items.WHEAT_SEEDS, Items.BEETROOT_SEEDS, Items.MELON_SEEDS, Items.PUMPKIN_SEEDS,
                Items.OAK_SAPLING, Items.BIRCH_SAPLING, Items.SPRUCE_SAPLING, Items.JUNGLE_SAPLING, Items.OAK_LEAVES,
                Items.BIRCH_LEAVES, Items.SPRUCE_LEAVES, Items.JUNGLE_LEAVES, Items.SHORT_GRASS, Items.SWEET_BERRIES,
                Items.GLOW_BERRIES}) {
            COMPOSTABLES.put(item, 0.3F);
        }
        for (Item item : new Item[] {Items.SUGAR_CANE, Items.CACTUS, Items.MELON_SLICE}) COMPOSTABLES.put(item, 0.5F);
        for (Item item : new Item[] {Items.WHEAT, Items.CARROT, Items.POTATO, Items.BEETROOT, Items.APPLE, Items.PUMPKIN,
                Items.MELON, Items.COCOA_BEANS, Items.NETHER_WART}) {
            COMPOSTABLES.put(item, 0.65F);
        }
        COMPOSTABLES.put(Items.BAMBOO, 0.3F);
    }

    private ComposterBlock() {}
}

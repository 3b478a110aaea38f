// Stand-in for Enchant Menu's mod initializer: registers the leather backpack.
package de.melvario.enchantmenu;

import net.fabricmc.api.ModInitializer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;

/**
 * Registers a leather backpack item that stacks to one when the class loads; onInitialize does
 * nothing.
 */
public class EnchantMenu implements ModInitializer {
    private static final ResourceKey<Item> KEY =
            ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("enchant_menu", "backpack_leather"));
    public static final Item BACKPACK_LEATHER =
            Registry.register(BuiltInRegistries.ITEM, KEY, new Item(new Item.Properties().setId(KEY).stacksTo(1)));

    @Override
    public void onInitialize() {
    }
}

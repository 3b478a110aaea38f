package de.melvario.autofarm.compat;

import de.melvario.autofarm.AutoFarm;

import java.lang.reflect.Method;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;

/**
 * Optionale Weiche zur Rucksack-Schnittstelle von Enchant Menu. Die Methoden werden per
 * Reflection geladen, nur wenn Fabric die Mod {@code enchant_menu} meldet.
 */
public final class BackpackBridge {
    private static boolean checked;
    private static boolean ready;
    private static Method isBackpack;
    private static Method link;
    private static Method insert;

    private BackpackBridge() {}

    /** Lädt die {@code BackpackLink}-Methoden beim ersten Aufruf nach. */
    public static boolean available() {
        // The lookup runs only once. Later calls return the cached result, including a failed one,
        // so a missing API is not searched for again on every call.
        if (checked) return ready;
        // This is set before the checks, so an absent mod or a failed lookup also counts as done.
        checked = true;
        if (!FabricLoader.getInstance().isModLoaded("enchant_menu")) return false;
        try {
            Class<?> api = Class.forName("de.melvario.enchantmenu.api.BackpackLink");
            isBackpack = api.getMethod("isBackpack", ItemStack.class);
            link = api.getMethod("link", MinecraftServer.class, ItemStack.class);
            insert = api.getMethod("insert", MinecraftServer.class, UUID.class, ItemStack.class);
            ready = true;
        } catch (Throwable t) {
            AutoFarm.LOGGER.warn("Enchant Menu gefunden, aber ohne Rucksack-Schnittstelle: {}", t.toString());
        }
        return ready;
    }

    public static boolean isBackpack(ItemStack stack) {
        if (stack.isEmpty() || !available()) return false;
        // Reflection errors count as "not a backpack" instead of being thrown to the caller.
        try { return (Boolean) isBackpack.invoke(null, stack); } catch (Throwable t) { return false; }
    }

    /** Liefert die Rucksack-UUID des Stapels – oder null. */
    public static UUID link(MinecraftServer server, ItemStack stack) {
        if (!available()) return null;
        try { return (UUID) link.invoke(null, server, stack); } catch (Throwable t) { return null; }
    }

    /** Füllt den Stapel in den Rucksack; liefert den verbleibenden Rest zurück. */
    public static ItemStack insert(MinecraftServer server, UUID id, ItemStack stack) {
        if (id == null || stack.isEmpty() || !available()) return stack;
        // On any failure the whole stack comes back as the rest, so the caller still holds the
        // items.
        try { return (ItemStack) insert.invoke(null, server, id, stack); } catch (Throwable t) { return stack; }
    }
}

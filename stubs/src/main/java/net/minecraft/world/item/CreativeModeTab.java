// Stand-in for Minecraft's CreativeModeTab: a titled tab with an icon and the items listed in it.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component title;
    private final Supplier<ItemStack> icon;
    private final List<ItemStack> displayItems = new ArrayList<>();

    protected CreativeModeTab(Component title, Supplier<ItemStack> icon) {
        this.title = title;
        this.icon = icon;
    }

    public Component getDisplayName() { return title; }

    public ItemStack getIconItem() { return icon.get(); }

    public List<ItemStack> getDisplayItems() { return Collections.unmodifiableList(displayItems); }

    /** Lists anew whatever the output calls add. */
    public void buildContents(java.util.function.Consumer<Output> filler) {
        displayItems.clear();
        filler.accept(new Output() {
            @Override public void accept(ItemStack stack) { displayItems.add(stack); }
        });
    }

    /**
     * This stub keeps a single list. Minecraft's Output also takes a visibility that separates the
     * tab's own items from the search tab's items.
     */
    public interface Output {
        void accept(ItemStack stack);

        default void accept(ItemLike item) { accept(new ItemStack(item)); }
    }
}

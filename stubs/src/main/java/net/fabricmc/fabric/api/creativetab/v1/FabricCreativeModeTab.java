// Stand-in for Fabric API's creative tab builder.
package net.fabricmc.fabric.api.creativetab.v1;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

/**
 * Builds a tab from only a title and an icon, and the icon defaults to an empty stack.
 */
public final class FabricCreativeModeTab extends CreativeModeTab {
    private FabricCreativeModeTab(Component title, Supplier<ItemStack> icon) { super(title, icon); }

    public static Builder builder() { return new Builder(); }

    public static final class Builder {
        private Component title;
        private Supplier<ItemStack> icon = () -> ItemStack.EMPTY;

        public Builder title(Component title) {
            this.title = title;
            return this;
        }

        public Builder icon(Supplier<ItemStack> icon) {
            this.icon = icon;
            return this;
        }

        public CreativeModeTab build() { return new FabricCreativeModeTab(title, icon); }
    }
}

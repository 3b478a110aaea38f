// Stand-in for Minecraft's ServerPlayer: the player on the server, who opens menus.
package net.minecraft.server.level;

import java.util.OptionalInt;

import net.fabricmc.fabric.api.menu.v1.ExtendedMenuProvider;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerPlayer extends Player {
    private int containerCounter;
    /** What the last opened menu sends the client (ExtendedMenuProvider's data), or null. */
    public Object openingData;

    public ServerPlayer(ServerLevel level) { super(level); }

    @Override public OptionalInt openMenu(MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        openingData = provider instanceof ExtendedMenuProvider<?> extended ? extended.getScreenOpeningData(this) : null;
        containerMenu = menu;
        return OptionalInt.of(containerCounter);
    }
}

// Stand-in for Minecraft's MultiPlayerGameMode: sends the client's menu clicks to the server, which
// here is the same process: the server player's open menu acts on them if the ids match.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;

public class MultiPlayerGameMode {
    private final ServerPlayer server;

    public MultiPlayerGameMode(ServerPlayer server) { this.server = server; }

    private AbstractContainerMenu open(int containerId) {
        AbstractContainerMenu menu = server.containerMenu;
        return menu != null && menu.containerId == containerId && menu.stillValid(server) ? menu : null;
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        AbstractContainerMenu menu = open(containerId);
        if (menu != null && menu.clickMenuButton(server, buttonId)) menu.broadcastChanges();
    }

    public void handleContainerInput(int containerId, int slotId, int button, ContainerInput input) {
        AbstractContainerMenu menu = open(containerId);
        if (menu == null) return;
        menu.clicked(slotId, button, input, server);
        menu.broadcastChanges();
    }
}

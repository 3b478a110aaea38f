// Stand-in for Minecraft's client (Minecraft): the local player, the open screen and the client's
// copy of the open menu. The host calls open/sync/close the way the network would after each command.
package net.minecraft.client;

import java.awt.image.BufferedImage;

import net.fabricmc.fabric.api.menu.v1.ExtendedMenuType;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class Minecraft {
    /** The GUI size at scale 3 of a 1280 by 720 window. */
    public static final int WIDTH = 427, HEIGHT = 240;
    private static Minecraft instance;
    public final Font font = new Font();
    public MultiPlayerGameMode gameMode;
    public LocalPlayer player;
    public Screen screen;
    private ServerPlayer server;

    public static synchronized Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /** Joins the server's player: a local copy of it and a game mode that sends clicks to it. */
    public void connect(ServerPlayer serverPlayer) {
        this.server = serverPlayer;
        this.player = new LocalPlayer(serverPlayer.level());
        this.gameMode = new MultiPlayerGameMode(serverPlayer);
        this.screen = null;
    }

    /** The server opened a menu: the client builds its copy from the menu type and the opening data, then the bound screen. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void openMenu(Component title) {
        AbstractContainerMenu served = server.containerMenu;
        if (!(served.getType() instanceof ExtendedMenuType type)) return;
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        ((StreamCodec) type.getPacketCodec()).encode(buffer, server.openingData);
        AbstractContainerMenu menu = type.create(served.containerId, player.getInventory(), buffer);
        player.containerMenu = menu;
        screen = MenuScreens.create(menu, player.getInventory(), title);
        if (screen != null) screen.init(this, WIDTH, HEIGHT);
        sync();
    }

    /** Copies the player's inventory and the open menu's slots and data (as 16-bit values) from the server. */
    public void sync() {
        if (server == null) return;
        Inventory from = server.getInventory(), to = player.getInventory();
        for (int i = 0; i < from.getContainerSize(); i++) to.setItem(i, from.getItem(i).copy());
        AbstractContainerMenu served = server.containerMenu, menu = player.containerMenu;
        if (menu == null) return;
        if (served == null || served.containerId != menu.containerId || !served.stillValid(server)) {
            close();
            return;
        }
        for (int i = 0; i < served.slots.size() && i < menu.slots.size(); i++) {
            menu.slots.get(i).container.setItem(menu.slots.get(i).getContainerSlot(), served.slots.get(i).getItem().copy());
        }
        for (int i = 0; i < served.getDataCount() && i < menu.getDataCount(); i++) menu.setData(i, (short) served.getData(i));
        menu.setCarried(served.getCarried().copy());
        if (screen != null) screen.tick();
    }

    /** Closes the screen and the menu on both sides. */
    public void close() {
        if (server != null && server.containerMenu != null) server.closeContainer();
        if (player != null && player.containerMenu != null) player.containerMenu.removed(player);
        if (player != null) player.containerMenu = null;
        if (screen != null) screen.removed();
        screen = null;
    }

    /** The open screen drawn at the scale as it looks with the mouse at the point, tooltip included; null without a screen. */
    public GuiGraphicsExtractor render(int mouseX, int mouseY, int scale) {
        if (!(screen instanceof AbstractContainerScreen<?> containerScreen)) return null;
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(new BufferedImage(WIDTH * scale, HEIGHT * scale, BufferedImage.TYPE_INT_ARGB), scale);
        g.fill(0, 0, WIDTH, HEIGHT, 0xFF6B8E4E);
        containerScreen.extractRenderState(g, mouseX, mouseY, 0);
        g.drawTooltip(font);
        return g;
    }
}

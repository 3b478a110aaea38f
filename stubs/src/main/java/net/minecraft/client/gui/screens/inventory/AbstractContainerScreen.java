// Stand-in for Minecraft's AbstractContainerScreen: a centred panel showing a menu's slots, with
// labels, the hovered slot, clicks on widgets and slots, and number keys over a slot.
package net.minecraft.client.gui.screens.inventory;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected final Component playerInventoryTitle;
    protected int imageWidth;
    protected int imageHeight;
    protected int leftPos;
    protected int topPos;
    protected int titleLabelX = 8;
    protected int titleLabelY = 6;
    protected int inventoryLabelX = 8;
    protected int inventoryLabelY;
    protected Slot hoveredSlot;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title, int imageWidth, int imageHeight) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = Component.translatable("container.inventory");
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.inventoryLabelY = imageHeight - 94;
    }

    public T getMenu() { return menu; }

    @Override protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override public final void tick() { containerTick(); }

    protected void containerTick() {
    }

    /** Dims the world behind the panel. */
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, width, height, 0xC0101010);
    }

    protected void extractLabels(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        g.text(font, title, titleLabelX, titleLabelY, 0xFF404040, false);
        g.text(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0xFF404040, false);
    }

    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        hoveredSlot = slotAt(mouseX, mouseY);
        extractBackground(g, mouseX, mouseY, partialTick);
        for (Button b : widgets) b.extractRenderState(g, font, mouseX, mouseY);
        for (Slot slot : menu.slots) {
            if (slot.hasItem()) g.item(slot.getItem(), leftPos + slot.x, topPos + slot.y);
        }
        if (hoveredSlot != null) {
            int x = leftPos + hoveredSlot.x, y = topPos + hoveredSlot.y;
            g.fill(x, y, x + 16, y + 16, 0x80FFFFFF);
        }
        g.translate(leftPos, topPos);
        extractLabels(g, mouseX, mouseY);
        g.translate(-leftPos, -topPos);
        // The stack held on the cursor follows the mouse; a tooltip shows only with an empty cursor.
        g.item(menu.getCarried(), mouseX - 8, mouseY - 8);
        if (hoveredSlot != null && hoveredSlot.hasItem() && menu.getCarried().isEmpty()) {
            g.setComponentTooltipForNextFrame(font, List.of(hoveredSlot.getItem().getHoverName(),
                    Component.literal(hoveredSlot.getItem().getCount() + "x")), mouseX, mouseY);
        }
    }

    /** The slot whose 16 by 16 box holds the point (slots moved far off the panel are never hit). */
    public Slot slotAt(double mouseX, double mouseY) {
        for (Slot slot : menu.slots) {
            double x = mouseX - leftPos - slot.x, y = mouseY - topPos - slot.y;
            if (x >= 0 && y >= 0 && x < 16 && y < 16) return slot;
        }
        return null;
    }

    /** A widget under the point is pressed; otherwise the slot under it is clicked. */
    public boolean mouseClicked(double mouseX, double mouseY, int button, boolean shift) {
        for (Button b : widgets) if (b.mouseClicked(mouseX, mouseY)) return true;
        Slot slot = slotAt(mouseX, mouseY);
        if (slot == null || minecraft.gameMode == null) return false;
        minecraft.gameMode.handleContainerInput(menu.containerId, slot.index, button, shift ? ContainerInput.QUICK_MOVE : ContainerInput.PICKUP);
        return true;
    }

    /** Number keys 1 to 9 over a slot swap it with that hotbar slot. */
    public boolean keyPressed(int number, double mouseX, double mouseY) {
        Slot slot = slotAt(mouseX, mouseY);
        if (slot == null || number < 1 || number > 9 || minecraft.gameMode == null) return false;
        minecraft.gameMode.handleContainerInput(menu.containerId, slot.index, number - 1, ContainerInput.SWAP);
        return true;
    }
}

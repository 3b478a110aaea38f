/*
 * Draws the window shared by every machine, painting frame, coloured slot areas, arrows and slot
 * frames as filled rectangles instead of a texture. What appears depends on menu.kind(): some
 * kinds get an XP button, a link button or a grid of per-product filter buttons. Clicks go to the
 * server as container button ids 0, 2 and 10 plus the product index. containerTick refreshes
 * labels, tooltips and enabled states each tick from the menu's values, and extractRenderState
 * draws icons over the buttons and hints for empty machine slots.
 */
package de.melvario.autofarm.client;

import de.melvario.autofarm.machine.FarmMachineBlockEntity;
import de.melvario.autofarm.machine.FarmMachineMenu;
import de.melvario.autofarm.machine.OreGeneratorBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Gemeinsamer Screen aller Maschinen; Rahmen, Flaechen und Slots werden
 * selbst gezeichnet.
 */
public class FarmMachineScreen extends AbstractContainerScreen<FarmMachineMenu> {

    // --- Farben (ARGB) ---
    private static final int PANEL = 0xFFC6C6C6;        // Grundflaeche
    private static final int LIGHT = 0xFFFFFFFF;        // Kante oben/links
    private static final int DARK = 0xFF555555;         // Schatten unten/rechts
    private static final int SLOT_BG = 0xFF8B8B8B;
    private static final int SLOT_DARK = 0xFF373737;
    private static final int TEXT = 0xFF404040;
    private static final int GREEN = 0xFF4CAF50;        // Eingabefeld / OK
    private static final int GOLD = 0xFFE0A526;         // Ausgabe-Feld
    private static final int BLUE = 0xFF4A90D9;         // Filter / Einzelfelder
    private static final int ORANGE = 0xFFE07B28;       // Eingabefeld des Schmelzofens
    private static final int RED = 0xFFD9534F;          // gesperrt / nicht verbunden

    /** Filter-Knoepfe des Erzgenerators, einer pro Produkt. */
    private final List<Button> filterButtons = new ArrayList<>();

    /**
     * Both stay null for kinds that lack them; containerTick and extractRenderState test for null
     * before using them.
     */
    private Button xpButton;
    private Button linkButton;

    /**
     * An index into this array is the same i used for button id 10 + i and for bit i of the
     * filter.
     */
    private static final Item[] PRODUCTS = OreGeneratorBlockEntity.PRODUCTS;

    public FarmMachineScreen(FarmMachineMenu menu, Inventory inventory, Component title) {
        // The window is 176 wide and 186 tall; the base class centres it through leftPos and
        // topPos, which every drawing offset below starts from.
        super(menu, inventory, title, 176, 186);
        this.inventoryLabelY = 93;
    }

    @Override
    protected void init() {
        // super.init() must run first because it sets leftPos and topPos, which all button bounds
        // here use.
        super.init();
        // One centered button: collects the stored XP, shows the amount, disables
        // itself when empty.
        if (menu.kind() == 1 || menu.kind() == 5) {
            // The label starts empty; containerTick fills it with the stored amount.
            this.xpButton = addRenderableWidget(Button.builder(Component.empty(), b -> {
                if (this.minecraft != null && this.minecraft.gameMode != null) {
                    this.minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 0);
                }
            }).bounds(this.leftPos + FarmMachineMenu.MIDDLE_X - 17, this.topPos + FarmMachineMenu.SPEED_Y + 19, 50, 12).build());
        }
        // Verknuepfungs-Knopf nur beim Schmelzofen.
        this.linkButton = null;
        // The button takes the spot of the single middle cell at BONEMEAL_Y, which kind 5 does not
        // draw as an input cell.
        if (menu.kind() == 5) {
            this.linkButton = addRenderableWidget(Button.builder(Component.empty(), b -> {
                if (this.minecraft != null && this.minecraft.gameMode != null) {
                    this.minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 2);
                }
            }).bounds(this.leftPos + FarmMachineMenu.MIDDLE_X - 1, this.topPos + FarmMachineMenu.BONEMEAL_Y - 1, 18, 18).build());
        }

        // Ore generator only: one toggle cell per product, laid fixed in a 3-wide grid.
        filterButtons.clear();
        // init runs again when the window is resized, so the list is cleared before refilling;
        // otherwise list indexes would no longer match products.
        if (menu.kind() == 4) {
            for (int i = 0; i < PRODUCTS.length; i++) {
                final int index = i;
                // Column is i % 3 and row is i / 3, e.g. i = 7 gives column 1, row 2 and offset
                // (18, 36); the −1 lets the 18-pixel button enclose a 16-pixel cell.
                int bx = leftPos + FarmMachineMenu.INPUT_X - 1 + (i % 3) * 18;
                int by = topPos + FarmMachineMenu.INPUT_Y - 1 + (i / 3) * 18;
                Button b = addRenderableWidget(Button.builder(Component.empty(), btn -> {
                    if (this.minecraft != null && this.minecraft.gameMode != null) {
                        // Product 0 sends id 10, product 3 sends 13.
                        this.minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 10 + index);
                    }
                }).bounds(bx, by, 18, 18).build());
                filterButtons.add(b);
            }
        }
    }

    /** A set bit means blocked. */
    private boolean isBlocked(int index) {
        // Bit i of the filter marks product i; e.g. filter 5 (binary 101) blocks products 0 and 2,
        // and 0 blocks none.
        return (menu.filter() & (1 << index)) != 0;
    }

    @Override
    protected void containerTick() {
        // Rebuilding every tick keeps tooltips, labels and active flags in step with menu values
        // that change while the screen is open.
        super.containerTick();
        // Permanent tooltips: product name + whether or not it is collected.
        for (int i = 0; i < filterButtons.size(); i++) {
            boolean blocked = isBlocked(i);
            // Each tooltip reads product name, then the on or off text, coloured red when blocked
            // and green otherwise.
            filterButtons.get(i).setTooltip(Tooltip.create(
                    new ItemStack(PRODUCTS[i]).getHoverName().copy()
                    .append(": ").append(Component.translatable(blocked
                            ? "gui.auto_farm.filter.off" : "gui.auto_farm.filter.on")
                    .withStyle(s -> s.withColor(blocked ? RED : GREEN)))));
        }
        if (linkButton != null) {
            boolean linked = menu.linked();
            // While not linked the button is disabled, but its tooltip still shows the not-linked
            // text.
            linkButton.active = linked;
            linkButton.setTooltip(Tooltip.create(linked
                    ? Component.translatable("gui.auto_farm.smelter.linked")
                    : Component.translatable("gui.auto_farm.smelter.not_linked")));
        }
        if (xpButton != null) {
            xpButton.setMessage(Component.translatable("gui.auto_farm.xp", menu.storedXp()));
            // With 0 stored XP the button is disabled.
            xpButton.active = menu.storedXp() > 0;
            // Tooltips always carry the button's function, even when disabled.
            xpButton.setTooltip(Tooltip.create(Component.translatable("gui.auto_farm.xp.desc")));
        }
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(g, mouseX, mouseY, partialTick);
        int x = leftPos, y = topPos;

        // Rahmen: schwarze Kante, helle und dunkle Abschraegung, dann die Grundflaeche.
        g.fill(x, y, x + imageWidth, y + imageHeight, 0xFF000000);
        // Fill ends are exclusive; for width 176 the layers cover black 0–176, white 1–175, dark
        // 3–175 and panel 3–173, leaving a 2-pixel white band top and left and a 2-pixel dark band
        // bottom and right.
        g.fill(x + 1, y + 1, x + imageWidth - 1, y + imageHeight - 1, LIGHT);
        g.fill(x + 3, y + 3, x + imageWidth - 1, y + imageHeight - 1, DARK);
        g.fill(x + 3, y + 3, x + imageWidth - 3, y + imageHeight - 3, PANEL);

        if (menu.kind() == 4) {
            // Erzgenerator: 3x4-Flaeche hinter den Filter-Knoepfen.
            area(g, x + FarmMachineMenu.INPUT_X, y + FarmMachineMenu.INPUT_Y, 3, 4, BLUE);
        } else if (menu.kind() == 5) {
            // Schmelzofen: 3x3-Eingabefeld in Orange.
            area(g, x + FarmMachineMenu.INPUT_X, y + FarmMachineMenu.INPUT_Y, 3, 3, ORANGE);
        } else {
            // Eingabe: 3x3-Feld plus ein Einzelfeld in der Mittelspalte.
            area(g, x + FarmMachineMenu.INPUT_X, y + FarmMachineMenu.INPUT_Y, 3, 3, GREEN);
            area(g, x + FarmMachineMenu.MIDDLE_X, y + FarmMachineMenu.BONEMEAL_Y, 1, 1, GREEN);
        }
        // Weitere Einzelfelder in der Mittelspalte.
        area(g, x + FarmMachineMenu.MIDDLE_X, y + FarmMachineMenu.RANGE_Y, 1, 1, BLUE);
        area(g, x + FarmMachineMenu.MIDDLE_X, y + FarmMachineMenu.SPEED_Y, 1, 1, BLUE);
        // Ausgabe 3x3.
        area(g, x + FarmMachineMenu.OUTPUT_X, y + FarmMachineMenu.OUTPUT_Y, 3, 3, GOLD);

        // Pfeile von der Eingabe zur Mitte und von der Mitte zur Ausgabe.
        arrow(g, x + FarmMachineMenu.INPUT_X + 54 + 2, y + FarmMachineMenu.INPUT_Y + 22);
        // The first arrow starts 56 pixels past INPUT_X, three 18-pixel columns (54) plus a
        // 2-pixel gap; the second starts 20 pixels past the single middle column. Both sit 22
        // pixels below INPUT_Y.
        arrow(g, x + FarmMachineMenu.MIDDLE_X + 20, y + FarmMachineMenu.INPUT_Y + 22);

        // Slotrahmen: zuerst die Slots ab Index 21, dann die uebrigen.
        for (Slot slot : menu.slots) if (slot.index >= FarmMachineBlockEntity.SIZE) slotFrame(g, x + slot.x, y + slot.y);
        // Frames drawn later cover earlier ones, so machine-slot frames end up above the
        // player-inventory frames and the coloured areas.
        for (Slot slot : menu.slots) if (slot.index < FarmMachineBlockEntity.SIZE) slotFrame(g, x + slot.x, y + slot.y);

    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        g.text(font, title, titleLabelX, titleLabelY, TEXT, false);
        g.text(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, TEXT, false);
        // Radius 3 gives a 7×7 area; interval is in ticks, so 30 becomes "1.5s". String.format
        // follows the default locale, so the decimal mark can be a comma.
        int size = menu.radius() * 2 + 1;
        String seconds = String.format("%.1f", menu.interval() / 20f) + "s";
        // Kinds up to 2 also show the size of the working area.
        String info = menu.kind() <= 2 ? (size + "×" + size + " · " + seconds) : seconds;
        // Right-aligned 8 pixels from the right edge on the title row, in a fixed green.
        g.text(font, info, imageWidth - 8 - font.width(info), titleLabelY, 0xFF2E6B31, false);
        // Kind 4 shows no input label, since its filter buttons fill the input area.
        if (menu.kind() != 4) g.text(font, Component.translatable("gui.auto_farm.input"), 8, 76, TEXT, false);
        Component out = Component.translatable("gui.auto_farm.output");
        // Right-aligned so the text ends at x 170.
        g.text(font, out, 170 - font.width(out), 76, TEXT, false);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // super draws the widgets first, so the icons drawn below sit on top of the button faces.
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        // Filter-Knoepfe: Produkt-Icon, gesperrte abgedunkelt mit rotem Schraegstrich.
        for (int i = 0; i < filterButtons.size(); i++) {
            Button b = filterButtons.get(i);
            // The +1 offset centres the 16-pixel item in the 18-pixel button.
            g.item(new ItemStack(PRODUCTS[i]), b.getX() + 1, b.getY() + 1);
            if (isBlocked(i)) {
                // A translucent black layer dims the icon, then 14 overlapping 2×2 squares, each
                // one pixel further right and down, form a red slash from (2, 2) to (16, 16).
                g.fill(b.getX() + 1, b.getY() + 1, b.getX() + 17, b.getY() + 17, 0x88000000);
                for (int k = 0; k < 14; k++) {
                    g.fill(b.getX() + 2 + k, b.getY() + 2 + k, b.getX() + 4 + k, b.getY() + 4 + k, RED);
                }
            }
        }
        // Verknuepfung: Icon im Knopf, Punkt unten rechts gruen = verbunden,
        // rot = nicht verbunden.
        if (linkButton != null) {
            int bx = linkButton.getX(), by = linkButton.getY();
            // A new stack is made on each call, so each frame.
            g.item(linkIcon(), bx + 1, by + 1);
            int dot = menu.linked() ? GREEN : RED;
            // A 5×5 black square in the bottom-right corner, with a 3×3 coloured centre.
            g.fill(bx + 12, by + 12, bx + 17, by + 17, 0xFF000000);
            g.fill(bx + 13, by + 13, bx + 16, by + 16, dot);
        }


        // Hints show only over empty machine slots, so they never replace an item's own tooltip.
        if (hoveredSlot != null && !hoveredSlot.hasItem() && hoveredSlot.index < FarmMachineBlockEntity.SIZE) {
            List<Component> lines = hint(hoveredSlot.index);
            if (!lines.isEmpty()) g.setComponentTooltipForNextFrame(font, lines, mouseX, mouseY);
        }
    }

    /**
     * The three named slots are tested first, so they match even if their indexes lie below the
     * input bound; other slots below INPUT_START + INPUT_COUNT count as input and the rest as
     * output. The second line is always grey.
     */
    private List<Component> hint(int slot) {
        if (slot == FarmMachineBlockEntity.BONEMEAL_SLOT) {
            // Kinds above 2 mark the bonemeal slot as unused.
            if (menu.kind() > 2) return List.of(Component.translatable("gui.auto_farm.bonemeal.unused").withStyle(s -> s.withColor(0x808080)));
            return List.of(Component.translatable("gui.auto_farm.bonemeal"), Component.translatable("gui.auto_farm.bonemeal.desc").withStyle(s -> s.withColor(0x808080)));
        }
        if (slot == FarmMachineBlockEntity.RANGE_SLOT) {
            // Kinds above 2 get a kind-specific text, e.g. kind 4 uses
            // "gui.auto_farm.range.desc.4".
            String key = menu.kind() <= 2 ? "gui.auto_farm.range.desc" : "gui.auto_farm.range.desc." + menu.kind();
            return List.of(Component.translatable("item.auto_farm.range_upgrade"), Component.translatable(key).withStyle(s -> s.withColor(0x808080)));
        }
        if (slot == FarmMachineBlockEntity.SPEED_SLOT) {
            return List.of(Component.translatable("item.auto_farm.speed_upgrade"), Component.translatable("gui.auto_farm.speed.desc").withStyle(s -> s.withColor(0x808080)));
        }
        if (slot < FarmMachineBlockEntity.INPUT_START + FarmMachineBlockEntity.INPUT_COUNT) {
            // The input text is always kind-specific, e.g. kind 1 uses
            // "gui.auto_farm.input.desc.1".
            return List.of(Component.translatable("gui.auto_farm.input"), Component.translatable("gui.auto_farm.input.desc." + menu.kind()).withStyle(s -> s.withColor(0x808080)));
        }
        return List.of(Component.translatable("gui.auto_farm.output"),
                Component.translatable(menu.kind() > 2 ? "gui.auto_farm.output.desc." + menu.kind() : "gui.auto_farm.output.desc").withStyle(s -> s.withColor(0x808080)));
    }

    private static ItemStack linkIcon() {
        // Item enchant_menu:backpack_leather if registered, otherwise a bundle.
        Identifier id = Identifier.fromNamespaceAndPath("enchant_menu", "backpack_leather");
        Item item = BuiltInRegistries.ITEM.getOptional(id).orElse(Items.BUNDLE);
        return new ItemStack(item);
    }

    /** Translucent background behind a slot grid. */
    private static void area(GuiGraphicsExtractor g, int x, int y, int cols, int rows, int rgb) {
        // The colour keeps its RGB but takes alpha 0x66; the area reaches 3 pixels before the grid
        // and 1 past it, so three columns span 58 pixels.
        g.fill(x - 3, y - 3, x + cols * 18 + 1, y + rows * 18 + 1, (rgb & 0xFFFFFF) | 0x66000000);
    }

    /** Slot frame: dark edge, light edge, slot background. */
    private static void slotFrame(GuiGraphicsExtractor g, int x, int y) {
        // Layers: an 18-pixel dark square from (−1, −1), a 17-pixel white square, then the
        // 16-pixel grey centre, giving a dark top-left edge and a one-pixel white bottom-right
        // edge.
        g.fill(x - 1, y - 1, x + 17, y + 17, SLOT_DARK);
        g.fill(x, y, x + 17, y + 17, LIGHT);
        g.fill(x, y, x + 16, y + 16, SLOT_BG);
    }

    private static void arrow(GuiGraphicsExtractor g, int x, int y) {
        // The shaft is 9 pixels wide on rows 3–5; head column i spans rows i to 8 − i, heights 9,
        // 7, 5, 3, 1, so the tip points right at x + 13.
        g.fill(x, y + 3, x + 9, y + 6, DARK);                 // strip
        for (int i = 0; i < 5; i++) g.fill(x + 9 + i, y + i, x + 10 + i, y + 9 - i, DARK); // head
    }
}

/*
 * Client screen for a farm machine menu. It sizes the panel to 176 by 186 and rebuilds its buttons
 * on every init from the menu's kind. It paints a flat panel with tinted slot areas, arrows and
 * slot frames, then draws labels, filter icons and tooltips on top. Stored XP, filter bits, radius
 * and interval are read from ContainerFarmMachine on every frame, so the screen keeps no copy of
 * them. A button press sends only the window id and button id; ContainerFarmMachine.func_75140_a
 * handles id 0 and ids from 10 upward.
 */
package de.melvario.autofarm.client;

import de.melvario.autofarm.AutoFarm;
import de.melvario.autofarm.machine.ContainerFarmMachine;
import de.melvario.autofarm.machine.TileOreGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.resources.I18n;
import net.minecraft.inventory.Slot;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public class GuiFarmMachine extends GuiContainer {

    /**
     * Panel colours are ARGB with an opaque alpha byte; TEXT has no alpha byte because it is only
     * passed to the font calls.
     */
    private static final int PANEL = 0xFFC6C6C6;
    private static final int LIGHT = 0xFFFFFFFF;
    private static final int DARK = 0xFF555555;
    private static final int SLOT_BG = 0xFF8B8B8B;
    private static final int SLOT_DARK = 0xFF373737;
    private static final int TEXT = 0x404040;
    private static final int GREEN = 0xFF4CAF50;
    private static final int GOLD = 0xFFE0A526;
    private static final int BLUE = 0xFF4A90D9;
    private static final int ORANGE = 0xFFE07B28;
    private static final int RED = 0xFFD9534F;

    private final ContainerFarmMachine menu;
    private GuiButton xpButton;
    /**
     * Index i in this list is product i in TileOreGenerator.PRODUCTS and bit i of the menu filter;
     * the draw and tooltip loops rely on that match.
     */
    private final List<GuiButton> filterButtons = new ArrayList<>();

    public GuiFarmMachine(ContainerFarmMachine menu) {
        super(menu);
        this.menu = menu;
        // The background fill uses these as width and height; 186 leaves room for the hotbar row
        // at INV_Y + 58 = 162 plus its 16 pixel slot.
        this.field_146999_f = 176;
        this.field_147000_g = 186;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        // Clearing both lists and the XP reference first keeps a repeated init from stacking
        // duplicate buttons or keeping a stale XP button.
        this.field_146292_n.clear();
        filterButtons.clear();
        this.xpButton = null;
        // Only kinds 1, 4 and 5 get an XP button; it sits below the speed slot at panel offset x
        // 63 (80 - 17) and y 81 (62 + 19).
        if (menu.kind() == 1 || menu.kind() == 4 || menu.kind() == 5) {
            xpButton = this.func_189646_b(new GuiButton(0, field_147003_i + 80 - 17, field_147009_r + 62 + 19, 50, 12, ""));
        }
        if (menu.kind() == 4) {
            // One toggle button per ore product, laid over the hidden input grid
            for (int i = 0; i < TileOreGenerator.PRODUCTS.length; i++) {
                // Kind 4 moves its input slots off screen, so the buttons take over that 18 pixel
                // grid; product 4 lands in column 1, row 1, at x 8 - 1 + 18 = 25 and y 20 - 1 + 18
                // = 37.
                int bx = field_147003_i + 8 - 1 + (i % 3) * 18;
                int by = field_147009_r + ContainerFarmMachine.INPUT_Y - 1 + (i / 3) * 18;
                // Ids start at 10 so they fall in the range that func_75140_a treats as filter
                // toggles, clear of the XP id 0.
                filterButtons.add(this.func_189646_b(new GuiButton(10 + i, bx, by, 18, 18, "")));
            }
        }
    }

    private boolean isBlocked(int index) {
        // A set bit means the product is blocked; with filter 0b101, products 0 and 2 are blocked
        // and product 1 passes.
        return (menu.filter() & (1 << index)) != 0;
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        if (this.field_146297_k.field_71442_b != null) {
            this.field_146297_k.field_71442_b.func_78756_a(menu.field_75152_c, button.field_146127_k);
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        if (xpButton != null) {
            // The label and enabled state are refreshed on each frame from the synced value, so
            // the button is disabled while stored XP is 0.
            xpButton.field_146126_j = I18n.func_135052_a("gui.auto_farm.xp", menu.storedXp());
            xpButton.field_146124_l = menu.storedXp() > 0;
        }
        this.func_146276_q_();
        super.func_73863_a(mouseX, mouseY, partialTicks);
        RenderHelper.func_74520_c();
        // Icons are drawn after super has drawn the buttons, so they sit inside each 18 pixel
        // button, offset by 1.
        for (int i = 0; i < filterButtons.size(); i++) {
            GuiButton b = filterButtons.get(i);
            this.field_146296_j.func_180450_b(TileOreGenerator.PRODUCTS[i], b.field_146128_h + 1, b.field_146129_i + 1);
        }
        RenderHelper.func_74518_a();
        // The blocked overlay is drawn between the two GlStateManager calls so it lands over the
        // item icons.
        GlStateManager.func_179097_i();
        for (int i = 0; i < filterButtons.size(); i++) {
            if (isBlocked(i)) {
                GuiButton b = filterButtons.get(i);
                // Blocked products get a translucent black cover over the 16 by 16 icon area, then
                // a red diagonal of 14 overlapping 2 by 2 squares that steps one pixel down and
                // right, from offset 2 to 17.
                func_73734_a(b.field_146128_h + 1, b.field_146129_i + 1, b.field_146128_h + 17, b.field_146129_i + 17,
                        0x88000000);
                for (int k = 0; k < 14; k++) {
                    func_73734_a(b.field_146128_h + 2 + k, b.field_146129_i + 2 + k, b.field_146128_h + 4 + k,
                            b.field_146129_i + 4 + k, RED);
                }
            }
        }
        GlStateManager.func_179126_j();
        this.func_191948_b(mouseX, mouseY);
        // Own tooltips come last so they are drawn above the slot item tooltip.
        tooltips(mouseX, mouseY);
    }

    /**
     * Priority is filter button, then XP button, then an empty machine slot; each branch returns,
     * so at most one tooltip is shown.
     */
    private void tooltips(int mouseX, int mouseY) {
        for (int i = 0; i < filterButtons.size(); i++) {
            GuiButton b = filterButtons.get(i);
            if (b.func_146115_a()) {
                boolean blocked = isBlocked(i);
                this.func_146283_a(Arrays.asList(TileOreGenerator.PRODUCTS[i].func_82833_r() + ": "
                        + (blocked ? TextFormatting.RED : TextFormatting.GREEN)
                        + I18n.func_135052_a(blocked ? "gui.auto_farm.filter.off" : "gui.auto_farm.filter.on")), mouseX,
                        mouseY);
                return;
            }
        }
        if (xpButton != null && xpButton.func_146115_a()) {
            this.func_146283_a(Arrays.asList(I18n.func_135052_a("gui.auto_farm.xp.desc")), mouseX, mouseY);
            return;
        }
        // Player inventory slots also have indices below 21, so the inventory comparison is what
        // keeps hints on machine slots 0 to 20.
        Slot hovered = this.getSlotUnderMouse();
        // Hints only for empty machine slots
        if (hovered != null && !hovered.func_75216_d() && hovered.getSlotIndex() < 21
                && hovered.field_75224_c != this.field_146297_k.field_71439_g.field_71071_by) {
            List<String> lines = hint(hovered.getSlotIndex());
            if (!lines.isEmpty()) {
                this.func_146283_a(lines, mouseX, mouseY);
            }
        }
    }

    /**
     * Slot 9 is bonemeal, 10 range, 11 speed, 0 to 8 input and anything else output. Kinds above 2
     * other than 6 mark bonemeal as unused, and kind 6 gets its own bonemeal text.
     */
    private List<String> hint(int slot) {
        String gray = TextFormatting.GRAY.toString();
        int kind = menu.kind();
        if (slot == 9) {
            if (kind > 2 && kind != 6) {
                return Arrays
                        .asList(gray + I18n.func_135052_a("gui.auto_farm.bonemeal.unused"));
            }
            return Arrays.asList(I18n.func_135052_a("gui.auto_farm.bonemeal"), gray
                    + I18n.func_135052_a(kind == 6 ? "gui.auto_farm.bonemeal.desc.6" : "gui.auto_farm.bonemeal.desc"));
        }
        if (slot == 10) {
            // Kind 3, for example, reads "gui.auto_farm.range.desc.3"; kinds 0 to 2 share the base
            // key.
            String key = kind <= 2 ? "gui.auto_farm.range.desc" : "gui.auto_farm.range.desc." + kind;
            return Arrays.asList(I18n.func_135052_a("item.auto_farm.range_upgrade.name"), gray + I18n.func_135052_a(key));
        }
        if (slot == 11) {
            return Arrays.asList(I18n.func_135052_a("item.auto_farm.speed_upgrade.name"),
                    gray + I18n.func_135052_a("gui.auto_farm.speed.desc"));
        }
        if (slot < 9) {
            return Arrays.asList(I18n.func_135052_a("gui.auto_farm.input"),
                    gray + I18n.func_135052_a("gui.auto_farm.input.desc." + kind));
        }
        return Arrays.asList(I18n.func_135052_a("gui.auto_farm.output"),
                gray + I18n.func_135052_a(kind > 2 ? ("gui.auto_farm.output.desc." + kind) : "gui.auto_farm.output.desc"));
    }

    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        // Black outline, white inner edge at the top and left, dark edge at the bottom and right,
        // then the panel fill inset by 3.
        int x = this.field_147003_i;
        int y = this.field_147009_r;
        func_73734_a(x, y, x + field_146999_f, y + field_147000_g, 0xFF000000);
        func_73734_a(x + 1, y + 1, x + field_146999_f - 1, y + field_147000_g - 1, LIGHT);
        func_73734_a(x + 3, y + 3, x + field_146999_f - 1, y + field_147000_g - 1, DARK);
        func_73734_a(x + 3, y + 3, x + field_146999_f - 3, y + field_147000_g - 3, PANEL);
        // Kinds 4 and 5 tint only the input block and skip the bonemeal tint, because the
        // container hides their bonemeal slot at HIDDEN.
        if (menu.kind() == 4) {
            area(x + 8, y + ContainerFarmMachine.INPUT_Y, 3, 3, BLUE);
        } else if (menu.kind() == 5) {
            area(x + 8, y + ContainerFarmMachine.INPUT_Y, 3, 3, ORANGE);
        } else {
            area(x + ContainerFarmMachine.INPUT_X, y + ContainerFarmMachine.INPUT_Y, 3, 3, GREEN);
            area(x + ContainerFarmMachine.MIDDLE_X, y + ContainerFarmMachine.BONEMEAL_Y, 1, 1, GREEN);
        }
        area(x + ContainerFarmMachine.MIDDLE_X, y + ContainerFarmMachine.RANGE_Y, 1, 1, BLUE);
        area(x + ContainerFarmMachine.MIDDLE_X, y + ContainerFarmMachine.SPEED_Y, 1, 1, BLUE);
        area(x + ContainerFarmMachine.OUTPUT_X, y + ContainerFarmMachine.OUTPUT_Y, 3, 3, GOLD);
        // The arrows sit 2 pixels right of the input grid (x 64) and 20 pixels right of the middle
        // column (x 100), both at y 42.
        arrow(x + ContainerFarmMachine.INPUT_X + 3 * 18 + 2, y + ContainerFarmMachine.INPUT_Y + 22);
        arrow(x + ContainerFarmMachine.MIDDLE_X + 20, y + ContainerFarmMachine.INPUT_Y + 22);
        for (Slot slot : this.field_147002_h.field_75151_b) {
            // Hidden slots sit far off screen and get no frame
            if (slot.field_75223_e > -1000) {
                slotFrame(x + slot.field_75223_e, y + slot.field_75221_f);
            }
        }
    }

    @Override
    protected void func_146979_b(int mouseX, int mouseY) {
        String title = I18n.func_135052_a("tile.auto_farm." + AutoFarm.MACHINES[menu.kind()] + ".name");
        this.field_146289_q.func_78276_b(title, 8, 6, TEXT);
        this.field_146289_q.func_78276_b(I18n.func_135052_a("container.inventory"), 8, 93, TEXT);
        // Radius 2 gives a 5x5 area; an interval of 30 ticks prints as "1.5s", and Locale.ROOT
        // keeps the decimal point a dot.
        int size = menu.radius() * 2 + 1;
        String seconds = String.format(Locale.ROOT, "%.1f", menu.interval() / 20f) + "s";
        String info = menu.kind() <= 2 ? (size + "x" + size + " \u00b7 " + seconds) : seconds;
        // The info text is right aligned to end 8 pixels before the panel's right edge.
        this.field_146289_q.func_78276_b(info, field_146999_f - 8 - this.field_146289_q.func_78256_a(info), 6, 0x2E6B31);
        // Kind 4 has no input label because its filter buttons fill that area.
        if (menu.kind() != 4) {
            this.field_146289_q.func_78276_b(I18n.func_135052_a("gui.auto_farm.input"), 8, 76, TEXT);
        }
        String out = I18n.func_135052_a("gui.auto_farm.output");
        this.field_146289_q.func_78276_b(out, 170 - this.field_146289_q.func_78256_a(out), 76, TEXT);
    }

    private void area(int x, int y, int cols, int rows, int color) {
        // The tint reaches 3 pixels left of and above the grid and 1 pixel past it, keeps the RGB
        // and sets alpha to 0x66; a 3 by 3 grid at x 8 spans x 5 to 63.
        func_73734_a(x - 3, y - 3, x + cols * 18 + 1, y + rows * 18 + 1, (color & 0x00FFFFFF) | 0x66000000);
    }

    private void slotFrame(int x, int y) {
        // A dark 1 pixel edge at the top and left, light at the bottom and right, and a gray 16 by
        // 16 inner square.
        func_73734_a(x - 1, y - 1, x + 17, y + 17, SLOT_DARK);
        func_73734_a(x, y, x + 17, y + 17, LIGHT);
        func_73734_a(x, y, x + 16, y + 16, SLOT_BG);
    }

    private void arrow(int x, int y) {
        // A 9 by 3 shaft, then five one-pixel columns of height 9, 7, 5, 3 and 1, forming a head
        // that points right.
        func_73734_a(x, y + 3, x + 9, y + 6, DARK);
        for (int i = 0; i < 5; i++) {
            func_73734_a(x + 9 + i, y + i, x + 10 + i, y + 9 - i, DARK);
        }
    }
}

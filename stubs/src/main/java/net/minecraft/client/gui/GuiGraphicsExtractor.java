// Stand-in for Minecraft's GuiGraphicsExtractor: draws into a java.awt image, scaled up for reading.
// Text uses the AWT monospaced font; an item is a grey box with its id; a tooltip is a dark box of
// lines at the mouse. It keeps the texts and items drawn, for the host to print.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    private final BufferedImage image;
    private final int scale;
    private final Graphics2D g;
    private List<Component> tooltip;
    private int tooltipX, tooltipY;
    /** The current translation in GUI pixels. */
    private int dx, dy;
    private final List<String> texts = new ArrayList<>();
    private final List<String> items = new ArrayList<>();

    /** Draws GUI pixels as scale by scale blocks of the image. */
    public GuiGraphicsExtractor(BufferedImage image, int scale) {
        this.image = image;
        this.scale = scale;
        this.g = image.createGraphics();
        g.scale(scale, scale);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10));
    }

    public BufferedImage image() { return image; }

    public List<String> texts() { return texts; }

    /** The ids and counts of the items drawn. */
    public List<String> items() { return items; }

    public void translate(int dx, int dy) {
        this.dx += dx;
        this.dy += dy;
        g.translate(dx, dy);
    }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        g.setColor(new Color(argb, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void text(Font font, String text, int x, int y, int argb, boolean shadow) {
        if (!text.isEmpty()) texts.add(text);
        draw(text, x, y, argb, shadow);
    }

    private void draw(String text, int x, int y, int argb, boolean shadow) {
        if (shadow) {
            g.setColor(new Color(0x3F3F3F));
            g.drawString(text, x + 1, y + 9);
        }
        g.setColor(new Color(argb | 0xFF000000, true));
        g.drawString(text, x, y + 8);
    }

    public void text(Font font, Component text, int x, int y, int argb, boolean shadow) {
        Integer color = text.getStyle().getColor();
        text(font, text.getString(), x, y, color != null ? color : argb, shadow);
    }

    /** The item as a 16 by 16 box with its id and count. */
    public void item(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        fill(x, y, x + 16, y + 16, 0xFF6E6E9E);
        String path = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
        items.add(stack.getCount() + " " + BuiltInRegistries.ITEM.getKey(stack.getItem()));
        java.awt.Font old = g.getFont();
        g.setFont(old.deriveFont(5f));
        g.setColor(Color.WHITE);
        g.drawString(path.length() > 5 ? path.substring(0, 5) : path, x + 1, y + 7);
        if (stack.getCount() > 1) g.drawString(String.valueOf(stack.getCount()), x + 1, y + 15);
        g.setFont(old);
    }

    public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int mouseX, int mouseY) {
        this.tooltip = lines;
        this.tooltipX = mouseX + dx;
        this.tooltipY = mouseY + dy;
    }

    public List<Component> tooltip() { return tooltip; }

    /** Draws the tooltip set for this frame, if any, over everything else. */
    public void drawTooltip(Font font) {
        if (tooltip == null || tooltip.isEmpty()) return;
        int w = 0;
        for (Component line : tooltip) w = Math.max(w, font.width(line));
        // Right of the mouse, or left of it where the right side has no room.
        int x = tooltipX + 12 + w + 3 > image.getWidth() / scale ? tooltipX - 12 - w : tooltipX + 12, y = tooltipY - 12;
        fill(x - 3, y - 3, x + w + 3, y + tooltip.size() * 10 + 1, 0xF0100010);
        for (int i = 0; i < tooltip.size(); i++) {
            Integer color = tooltip.get(i).getStyle().getColor();
            draw(tooltip.get(i).getString(), x, y + i * 10, color != null ? color : 0xFFFFFFFF, false);
        }
    }
}

// Stand-in for Minecraft's Style: here only the text colour.
package net.minecraft.network.chat;

public final class Style {
    public static final Style EMPTY = new Style(null);
    private final Integer color;

    private Style(Integer color) { this.color = color; }

    public Style withColor(int rgb) { return new Style(rgb & 0xFFFFFF); }

    /** The colour as 0xRRGGBB, or null for the default. */
    public Integer getColor() { return color; }
}

// Stand-in for Minecraft's Tooltip: the text shown while the mouse is over a widget, wrapped at
// 170 pixels as the game does.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public final class Tooltip {
    private static final int MAX_WIDTH = 170;
    private final Component message;

    private Tooltip(Component message) { this.message = message; }

    public static Tooltip create(Component message) { return new Tooltip(message); }

    public Component getMessage() { return message; }

    /** The message split into lines at word ends. */
    public List<Component> lines(Font font) {
        if (font.width(message) <= MAX_WIDTH) return List.of(message);
        List<Component> lines = new ArrayList<>();
        String line = "";
        for (String word : message.getString().split(" ")) {
            if (!line.isEmpty() && font.width(line + " " + word) > MAX_WIDTH) {
                lines.add(Component.literal(line));
                line = word;
            } else {
                line = line.isEmpty() ? word : line + " " + word;
            }
        }
        lines.add(Component.literal(line));
        return lines;
    }
}

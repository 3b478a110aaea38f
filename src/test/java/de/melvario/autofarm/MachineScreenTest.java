package de.melvario.autofarm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

/**
 * Job 9: the machine screen through the client path. The panel sits at 125, 27 of the 427 by 240 GUI:
 * input slot 0 at 133 47, bone meal 205 47, range 205 71, output 241 47, hotbar slot k at 133 + 18k, 189.
 */
class MachineScreenTest {
    @Test
    void eachKindOpensWithItsLayoutAndHints(@TempDir Path world) throws Exception {
        String[] kinds = {"harvester", "animal_farm", "tree_farm", "compost_machine", "ore_generator", "smelter"};
        StringBuilder commands = new StringBuilder();
        for (int i = 0; i < kinds.length; i++) {
            commands.append("setblock ").append(i * 20).append(" 64 0 auto_farm:").append(kinds[i])
                    .append("\nuse ").append(i * 20).append(" 64 0\nscreen k").append(i).append(".png 133 47\n")
                    .append("screen b").append(i).append(".png 205 47\nclose\n");
        }
        String out = Launcher.run(world, commands + "click 133 47\n");
        String[] titles = {"Harvester", "Animal Farm", "Tree Farm", "Compost Machine", "Ore Generator", "Smelter"};
        String[] inputHints = {"Input, Seeds to plant on free farmland]", "Input, Food to breed the animals]",
                "Input, Saplings to plant and replant]", "Input, Bones, bone blocks and compostable plant parts]",
                "Cobblestone: collected]", "Input, Items to smelt, no fuel needed]"};
        String[] boneMealHints = {"Bone Meal, Spent on plants", "Bone Meal, Spent on plants", "Bone Meal, Spent on plants",
                "Not used by this machine]", "tooltip: []", "Not linked. Right-click the,"};
        for (int i = 0; i < kinds.length; i++) {
            String k = section(out, "k" + i + ".png"), b = section(out, "b" + i + ".png");
            assertTrue(out.contains("opened FarmMachineScreen: " + titles[i]), out);
            assertTrue(k.contains("texts: [" + (i == 1 || i == 5 ? "XP: 0, " : "") + titles[i] + ", Inventory, "
                    + (i <= 2 ? "9×9 · " : "")), k);
            assertTrue(k.contains(i == 4 ? "s, Output]" : "s, Input, Output]"), k);
            assertTrue(k.contains("tooltip: [" + inputHints[i]), k);
            assertTrue(b.contains(boneMealHints[i]), b);
            assertFalse(k.contains("gui.auto_farm") || b.contains("gui.auto_farm"), k + b);
            BufferedImage png = ImageIO.read(world.resolve("k" + i + ".png").toFile());
            assertEquals(427 * 3, png.getWidth());
        }
        assertTrue(section(out, "k4.png").contains("items: [1 minecraft:cobblestone, 1 minecraft:cobbled_deepslate, 1 minecraft:coal"), out);
        assertTrue(out.endsWith("Error: java.lang.IllegalStateException: No screen is open\nSaved the world to " + world + "\n"), out);
    }

    @Test
    void slotRoutingCapsTakingAndSwap(@TempDir Path world) {
        String out = Launcher.run(world, """
                setblock 0 64 0 auto_farm:harvester
                setblock 0 64 5 auto_farm:ore_generator
                item replace block 0 64 0 container.0 with minecraft:wheat_seeds 2040
                item replace block 0 64 0 container.12 with minecraft:wheat 3000
                item replace block 0 64 5 container.12 with minecraft:cobblestone 20000
                use 0 64 0
                give minecraft:wheat_seeds 64
                give minecraft:bone_meal 64
                give auto_farm:range_upgrade 16
                give minecraft:stone 10
                click 133 189 shift
                click 151 189 shift
                click 169 189 shift
                click 187 189 shift
                screen a.png
                click 133 47
                click 133 189
                key 1 133 47
                key 2 133 47
                click 205 47 shift
                click 241 47 right
                screen b.png
                close
                inventory
                use 0 64 5
                click 133 189 shift
                screen c.png
                """);
        // Seeds fill slot 0 to its 2046 cap and go on to slot 1; bone meal, upgrades (4 at most) and stone find their slots.
        assertTrue(section(out, "a.png").contains("items: [2046 minecraft:wheat_seeds, 58 minecraft:wheat_seeds, "
                + "10 minecraft:stone, 64 minecraft:bone_meal, 4 auto_farm:range_upgrade, 2046 minecraft:wheat, 12 auto_farm:range_upgrade]"), out);
        // A click takes 64 of the oversized stack; key 1 over it does nothing with hotbar slot 0 full, key 2 moves
        // 64 more; the bone meal goes back to the end of the hotbar; half of 2046 wheat is capped at 64 and stays
        // on the cursor until closing puts it into the inventory.
        assertTrue(section(out, "b.png").contains("items: [1918 minecraft:wheat_seeds, 58 minecraft:wheat_seeds, 10 minecraft:stone, "
                + "4 auto_farm:range_upgrade, 1982 minecraft:wheat, 64 minecraft:wheat_seeds, 64 minecraft:wheat_seeds, "
                + "12 auto_farm:range_upgrade, 64 minecraft:bone_meal, 64 minecraft:wheat]"), out);
        assertTrue(out.contains("slot 0: 64 minecraft:wheat_seeds\n  slot 1: 64 minecraft:wheat_seeds\n  slot 2: 12 auto_farm:range_upgrade\n"
                + "  slot 3: 64 minecraft:wheat\n  slot 8: 64 minecraft:bone_meal\n"), out);
        // The generator hides its input and bone meal slots and takes nothing there; its outputs hold 16384.
        assertTrue(section(out, "c.png").contains("items: [16384 minecraft:cobblestone, 64 minecraft:wheat_seeds"), out);
    }

    @Test
    void xpFilterAndLinkButtons(@TempDir Path world) {
        String out = Launcher.run(world, """
                setblock 0 64 0 auto_farm:animal_farm
                summon minecraft:experience_orb 1 64 1 value=30
                use 0 64 0
                click 200 112
                tick step 120
                screen x.png 200 112
                click 200 112
                data get block 0 64 0
                inventory
                close
                setblock 0 64 10 auto_farm:ore_generator
                setblock 100 64 0 auto_farm:smelter
                give enchant_menu:backpack_leather
                use 100 64 0
                use 0 64 10
                click 141 55
                screen f.png 141 55
                tick step 600
                data get block 0 64 10
                click 141 55
                tick step 300
                data get block 0 64 10
                click 133 189
                click 151 189
                close
                use 100 64 0
                screen l.png 213 55
                click 213 55
                screen u.png 213 55
                data get block 100 64 0
                """);
        // Greyed at 0 XP (the click finds nothing); after the farm collects an orb it shows 30 and pays it out.
        assertTrue(out.contains("Nothing to click (left) at 200 112"), out);
        assertTrue(section(out, "x.png").contains("texts: [XP: 30,"), out);
        assertTrue(out.contains("\"StoredXp\":0}") && out.contains("(selected slot 0, 30 XP)"), out);
        // The backpack in hand links the smelter; moved off the hand, the smelter opens showing the link, and
        // a click on the button unlinks it.
        assertTrue(out.contains("overlay: Smelter linked to Leather Backpack"), out);
        // A blocked cell is dark with a slash and the generator stops giving that product; a second click frees it.
        assertTrue(section(out, "f.png").contains("tooltip: [Cobblestone: blocked]"), out);
        String blocked = section(out, "\"Blocked\":1"), freed = section(out, "\"Blocked\":0");
        assertFalse(blocked.contains("minecraft:cobblestone"), blocked);
        assertTrue(freed.contains("minecraft:cobblestone"), freed);
        assertTrue(section(out, "l.png").contains("tooltip: [Linked to a backpack:,"), out);
        assertTrue(section(out, "u.png").contains("tooltip: [Not linked."), out);
        assertFalse(out.substring(out.lastIndexOf("100 64 0 has")).contains("LinkedBackpack"), out);
    }

    /** The output line holding the marker; for a screen file, down to its tooltip line. */
    private static String section(String out, String marker) {
        int start = out.lastIndexOf('\n', out.indexOf(marker)) + 1;
        return out.substring(start, out.indexOf('\n', marker.endsWith(".png") ? out.indexOf("tooltip: ", start) : start));
    }
}

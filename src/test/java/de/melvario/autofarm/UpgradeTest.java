/*
 * Each test places a machine, gives upgrades and right-clicks the machine with `use`, then checks
 * the overlay status lines and the inventory listing.
 */
package de.melvario.autofarm;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

/** Job 2: right-clicking a machine with an upgrade adds one, up to four, and shows the status line. */
class UpgradeTest {
    @Test
    void rangeAndSpeedUpgradesAreAddedOneAtATime(@TempDir Path world) {
        // Of six range upgrades, five uses take four, so two stay in slot 0.
        String out = Launcher.run(world, "setblock 0 64 0 auto_farm:harvester\ngive auto_farm:range_upgrade 6\n"
                + "use 0 64 0\n".repeat(5) + "inventory\ngive auto_farm:speed_upgrade 4\nselect 1\n" + "use 0 64 0\n".repeat(4)
                + "inventory\n");
        // The lines fit a side of 9 plus 4 per range upgrade (13 at range 1, 25 at range 4) and an
        // interval of 5 seconds less one per speed upgrade (4.0s at speed 1, 1.0s at speed 4).
        assertTrue(out.contains("overlay: Harvester: area 13x13, every 5.0s, range 1/4, speed 0/4"), out);
        assertTrue(out.contains("overlay: Harvester: area 25x25, every 5.0s, range 4/4, speed 0/4\n"
                + "Used auto_farm:harvester at 0 64 0: SUCCESS\n  overlay: This upgrade slot is full (4 at most)"), out);
        assertTrue(out.contains("overlay: Harvester: area 25x25, every 4.0s, range 4/4, speed 1/4"), out);
        assertTrue(out.contains("overlay: Harvester: area 25x25, every 1.0s, range 4/4, speed 4/4"), out);
        // The fifth range upgrade was refused and kept; all four speed upgrades were used up.
        assertTrue(out.endsWith("Inventory (selected slot 1, 0 XP):\n  slot 0: 2 auto_farm:range_upgrade\nSaved the world to " + world + "\n"), out);
    }

    @Test
    void creativeKeepsTheUpgradeAndOtherItemsOpenTheMenu(@TempDir Path world) {
        String out = Launcher.run(world, "setblock 0 64 0 auto_farm:smelter\ngamemode creative\ngive auto_farm:speed_upgrade\n"
                + "use 0 64 0\ninventory\nclose\nselect 1\ngive minecraft:stone\nselect 1\nuse 0 64 0\n");
        // In creative the upgrade is applied, speed 1/4, yet the stack stays in slot 0.
        assertTrue(out.contains("overlay: Smelter: area 9x9, every 4.0s, range 0/4, speed 1/4\nInventory (selected slot 0, 0 XP):\n"
                + "  slot 0: 1 auto_farm:speed_upgrade"), out);
        assertTrue(out.contains("Used auto_farm:smelter at 0 64 0: SUCCESS\n  opened FarmMachineScreen: Smelter"), out);
    }
}

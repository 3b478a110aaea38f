/*
 * Drives a harvester through Launcher.run in a temporary world: each test writes a command script
 * that places the machine, its field and items, steps ticks and prints block data, then checks
 * that output. The data helper cuts out one block's saved-data line, and inSlots looks in it for
 * an item within a slot range, so input slots 0 to 8 can be told from output slots 12 to 20.
 */
package de.melvario.autofarm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

/** Job 3: the harvester harvests, replants, plants and bonemeals the plants around it. */
class HarvesterTest {
    /** The saved data of the block entity at x y z, as `data get block` prints it. */
    private static String data(String out, String xyz) {
        // indexOf keeps the first match, and "0 64 0 has" also ends the lines for 10 64 0 and 100
        // 64 0, so the wanted line must print before those; a missing line leaves start at -1 and
        // substring throws.
        int start = out.indexOf(xyz + " has the following block data: ");
        return out.substring(start, out.indexOf('\n', start));
    }

    /** Whether the data holds the item in a slot from..to. */
    private static boolean inSlots(String data, String item, int from, int to) {
        // The closing quote after the item name keeps wheat from matching wheat_seeds, and the
        // range is inclusive at both ends.
        return Pattern.compile("\\{\"Slot\":(\\d+),\"id\":\"minecraft:" + item + "\"").matcher(data).results()
                .anyMatch(m -> Integer.parseInt(m.group(1)) >= from && Integer.parseInt(m.group(1)) <= to);
    }

    @Test
    void mixedFieldIsHarvestedReplantedAndPlanted(@TempDir Path world) {
        // Position and block state pairs, all within four blocks of the harvester at 0 64 0;
        // farmland at 1 63 -2 has nothing on it, so it is the free farmland for the seeds.
        String[][] field = {
                {"1 63 0", "farmland"}, {"1 64 0", "wheat[age=7]"}, {"1 63 1", "farmland"}, {"1 64 1", "wheat[age=7]"}, {"2 63 0", "farmland"}, {"2 64 0", "carrots[age=7]"},
                {"3 63 0", "farmland"}, {"3 64 0", "beetroots[age=3]"}, {"1 63 -2", "farmland"},
                {"-2 63 0", "farmland"}, {"-2 64 0", "attached_pumpkin_stem[facing=east]"}, {"-1 64 0", "pumpkin"},
                {"-2 63 -1", "farmland"}, {"-2 64 2", "melon"}, {"-3 63 2", "farmland"}, {"-3 64 2", "melon_stem[age=3]"},
                {"3 63 -3", "soul_sand"}, {"3 64 -3", "nether_wart[age=3]"},
                {"-4 64 -4", "jungle_log"}, {"-4 64 -3", "cocoa[facing=north,age=2]"},
                {"4 63 4", "grass_block"}, {"4 64 4", "sweet_berry_bush[age=3]"},
                {"4 66 -4", "stone"}, {"4 65 -4", "cave_vines_plant[berries=true]"}, {"4 64 -4", "cave_vines[berries=true]"},
                {"-4 63 4", "sand"}, {"-4 64 4", "sugar_cane"}, {"-4 65 4", "sugar_cane"}, {"-4 66 4", "sugar_cane"},
                {"-3 63 4", "sand"}, {"-3 64 4", "cactus"}, {"-3 65 4", "cactus"},
                {"-4 63 3", "dirt"}, {"-4 64 3", "bamboo"}, {"-4 65 3", "bamboo"}};
        StringBuilder in = new StringBuilder("setblock 0 64 0 auto_farm:harvester\nsetblock 0 65 0 minecraft:chest\n");
        for (String[] b : field) in.append("setblock ").append(b[0]).append(" minecraft:").append(b[1]).append('\n');
        in.append("item replace block 0 64 0 container.0 with minecraft:wheat_seeds 64\ntick step 20\ndata get block 0 64 0\n")
                .append("data get block 0 65 0\n");
        // Ripe crops back at age 0 show a replant, air shows a harvested fruit or upper stalk, and
        // a state named without properties matches any age.
        String[][] after = {
                {"1 64 0", "wheat[age=0]"}, {"2 64 0", "carrots[age=0]"}, {"3 64 0", "beetroots[age=0]"}, {"1 64 -2", "wheat"},
                {"-1 64 0", "air"}, {"-2 64 0", "pumpkin_stem[age=7]"}, {"-2 64 -1", "air"}, {"-2 64 2", "melon"},
                {"3 64 -3", "nether_wart[age=0]"}, {"-4 64 -3", "cocoa[age=0]"}, {"4 64 4", "sweet_berry_bush[age=1]"},
                {"4 65 -4", "cave_vines_plant[berries=false]"}, {"4 64 -4", "cave_vines[berries=false]"},
                {"-4 64 4", "sugar_cane"}, {"-4 65 4", "air"}, {"-3 64 4", "cactus"}, {"-3 65 4", "air"},
                {"-4 64 3", "bamboo"}, {"-4 65 3", "air"}};
        for (String[] b : after) in.append("execute if block ").append(b[0]).append(" minecraft:").append(b[1]).append('\n');
        String out = Launcher.run(world, in.toString());

        // The count equals the length of after only when every expected block matched; the limit
        // of -1 keeps a trailing empty piece, so the count is exact.
        assertEquals(after.length, out.split("Test passed", -1).length - 1, out);
        // Harvested items may sit in the chest above as well as in the harvester, so both lines
        // are searched.
        String harvester = data(out, "0 64 0") + data(out, "0 65 0");
        for (String item : new String[] {"wheat", "beetroot", "pumpkin", "nether_wart", "cocoa_beans", "sweet_berries",
                "glow_berries", "sugar_cane", "cactus", "bamboo"}) {
            assertTrue(harvester.contains("\"minecraft:" + item + "\""), item + "\n" + out);
        }
        // One seed planted the free farmland and the harvest filled the inputs up again.
        assertTrue(harvester.contains("{\"Slot\":0,\"id\":\"minecraft:wheat_seeds\",\"count\":64}"), out);
    }

    @Test
    void spareSeedsFillInputsToSixtyFourThenGoToACompostMachineElseTheOutput(@TempDir Path world) {
        StringBuilder in = new StringBuilder("setblock 10 64 0 auto_farm:compost_machine\n");
        // Each harvester gets a four by two patch of ripe crops east of it, wheat at z 1 and
        // carrots at z 2; the near one starts 4 seeds short of 64, the far one full.
        for (int x : new int[] {0, 100}) {
            in.append("setblock ").append(x).append(" 64 0 auto_farm:harvester\n")
                    .append("fill ").append(x + 1).append(" 63 1 ").append(x + 4).append(" 63 2 minecraft:farmland\n")
                    .append("fill ").append(x + 1).append(" 64 1 ").append(x + 4).append(" 64 1 minecraft:wheat[age=7]\n")
                    .append("fill ").append(x + 1).append(" 64 2 ").append(x + 4).append(" 64 2 minecraft:carrots[age=7]\n")
                    .append("item replace block ").append(x).append(" 64 0 container.0 with minecraft:wheat_seeds ")
                    .append(x == 0 ? 60 : 64).append('\n');
        }
        // The seeds put in wake both harvesters at tick 10, before the compost machine's first cycle.
        String out = Launcher.run(world, in + "tick step 10\ndata get block 0 64 0\ndata get block 100 64 0\ndata get block 10 64 0\n");

        String near = data(out, "0 64 0"), far = data(out, "100 64 0");
        assertTrue(near.contains("{\"Slot\":0,\"id\":\"minecraft:wheat_seeds\",\"count\":64}"), out);
        // The near harvester's slot 0 went from 60 to 64 and no other slot took seeds, so its
        // spare seeds ended in the compost machine's inputs.
        assertFalse(inSlots(near, "wheat_seeds", 1, 20), out);
        assertTrue(inSlots(data(out, "10 64 0"), "wheat_seeds", 0, 8), out);
        // The far harvester, full at 64 and with no compost machine in reach, keeps its spare
        // seeds in its outputs.
        assertTrue(inSlots(far, "wheat_seeds", 12, 20), out);
        for (String machine : new String[] {near, far}) {
            assertTrue(inSlots(machine, "carrot", 12, 20), out);
            assertFalse(inSlots(machine, "carrot", 0, 8), out);
        }
    }

    @Test
    void boneMealGetsOneTryPlusOnePerSpeedUpgradeEachPlantOnce(@TempDir Path world) {
        // Ten bone meal and four speed upgrades: one try plus four makes five, leaving the 5
        // checked below.
        StringBuilder in = new StringBuilder("setblock 0 64 0 auto_farm:harvester\nfill 1 63 0 3 63 1 minecraft:farmland\n"
                + "fill 1 64 0 3 64 1 minecraft:wheat\nitem replace block 0 64 0 container.9 with minecraft:bone_meal 10\n"
                + "item replace block 0 64 0 container.11 with auto_farm:speed_upgrade 4\ntick step 20\ndata get block 0 64 0\n");
        // i / 2 walks x from 1 to 3 and i % 2 walks z over 0 and 1, covering the whole three by
        // two patch.
        for (int i = 0; i < 6; i++) in.append("execute if block ").append(1 + i / 2).append(" 64 ").append(i % 2).append(" minecraft:wheat[age=0]\n");
        String out = Launcher.run(world, in.toString());

        assertTrue(out.contains("{\"Slot\":9,\"id\":\"minecraft:bone_meal\",\"count\":5}"), out);
        // Five tries on five different plants: exactly one of the six is still at age 0.
        assertEquals(1, out.split("Test passed", -1).length - 1, out);
    }

    @Test
    void onlySeedsOfCropsAndStemsArePulledFromNeighbours(@TempDir Path world) {
        String[] items = {"wheat_seeds", "melon_seeds", "carrot", "wheat", "nether_wart", "sweet_berries", "cocoa_beans"};
        StringBuilder in = new StringBuilder("setblock 0 64 0 auto_farm:harvester\nsetblock 0 65 0 minecraft:chest\n");
        for (int i = 0; i < items.length; i++) {
            in.append("item replace block 0 65 0 container.").append(i).append(" with minecraft:").append(items[i]).append(" 2\n");
        }
        String out = Launcher.run(world, in + "tick step 20\ndata get block 0 64 0\n");

        String harvester = data(out, "0 64 0");
        // i < 3 makes the first three items, seeds and carrot, expected in the inputs and the
        // other four expected absent.
        for (int i = 0; i < items.length; i++) assertEquals(i < 3, inSlots(harvester, items[i], 0, 8), items[i] + "\n" + out);
    }
}

package de.melvario.autofarm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

/** Job 4: the animal farm slaughters, breeds, shears and collects in its area; the XP button pays out. */
class AnimalFarmTest {
    /** Sets up the pen around a farm at 0 64 0, runs one work cycle, lists the pen and the farm, then runs `after`. */
    private static String run(Path world, String pen, String after) {
        String out = Launcher.run(world, "setblock 0 64 0 auto_farm:animal_farm\n" + pen + "tick step 20\nentities 0 64 0 6\ndata get block 0 64 0\n" + after);
        return out.substring(out.indexOf("Stepped 20"));
    }

    private static int count(String text, String part) {
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    private static int storedXp(String text) {
        Matcher m = Pattern.compile("\"StoredXp\":(\\d+)").matcher(text);
        assertTrue(m.find(), text);
        return Integer.parseInt(m.group(1));
    }

    @Test
    void slaughtersBreedsShearsCollectsAndPaysXp(@TempDir Path world) {
        // The named cow comes first, so the kills would reach it if names did not protect.
        String out = run(world, "summon minecraft:cow 2 64 -2 name=Bessie\n"
                + "summon minecraft:cow 2 64 2\nsummon minecraft:cow 2 64 3\nsummon minecraft:cow 3 64 2\n"
                + "summon minecraft:cow -2 64 2\nsummon minecraft:cow -2 64 -2\nsummon minecraft:cow 1 64 3 baby\n"
                + "summon minecraft:pig 0 64 3\nsummon minecraft:pig 0 64 -3\nsummon minecraft:sheep -1 64 -3\n"
                + "item replace block 0 64 0 container.0 with minecraft:carrot 3\n"
                + "summon minecraft:item 1 64 -1 item=minecraft:stone count=5\n"
                + "summon minecraft:item -1 64 1 item=minecraft:diamond thrown\n"
                + "summon minecraft:experience_orb 1 65 1 value=100\n",
                "use 0 64 0\nclick 200 112\ninventory\ndata get block 0 64 0\n");
        // Six adults: three die, the named cow and the baby stay.
        assertEquals(2, count(out, "minecraft:cow adult"), out);
        assertTrue(out.contains("minecraft:cow named Bessie adult") && out.contains("minecraft:cow baby"), out);
        assertEquals(2, count(out, "minecraft:pig adult age 0 in love"), out);
        assertTrue(out.contains("minecraft:sheep adult age 0 sheared"), out);
        assertTrue(out.contains("item 1 minecraft:diamond (dropped by a player)") && !out.contains("item 5 minecraft:stone"), out);
        assertTrue(out.contains("{\"Slot\":0,\"id\":\"minecraft:carrot\",\"count\":1}"), out);
        assertTrue(out.contains("\"id\":\"minecraft:stone\",\"count\":5") && out.contains("minecraft:beef")
                && out.contains("minecraft:white_wool"), out);
        int xp = storedXp(out);
        assertTrue(xp >= 103 && xp <= 109, out);
        // The XP button pays it all to the player.
        assertTrue(out.contains("Inventory (selected slot 0, " + xp + " XP)"), out);
        assertEquals(0, storedXp(out.substring(out.indexOf("Inventory"))), out);
    }

    @Test
    void tamedWolvesAndHorsesAreSpared(@TempDir Path world) {
        StringBuilder pen = new StringBuilder();
        for (int i = -2; i < 2; i++) pen.append("summon minecraft:wolf 3 64 ").append(i).append(" tamed\nsummon minecraft:horse -3 64 ").append(i).append(" tamed\n");
        String out = run(world, pen.toString(), "");
        assertEquals(8, count(out, " tamed at"), out);
        assertEquals(0, storedXp(out), out);
    }

    @Test
    void breedsOnlyPairsOfTypesUnderSixteenWithFoodFromTheFilter(@TempDir Path world) {
        StringBuilder pen = new StringBuilder("setblock 1 64 0 minecraft:chest\n"
                + "item replace block 1 64 0 container.0 with minecraft:carrot 10\n"
                + "item replace block 1 64 0 container.1 with minecraft:wheat 10\n"
                + "item replace block 1 64 0 container.2 with minecraft:wheat_seeds 10\n"
                + "summon minecraft:pig -2 64 1\nsummon minecraft:pig -2 64 2\n"
                + "summon minecraft:cow 2 64 1\nsummon minecraft:cow 2 64 2\nsummon minecraft:cow 2 64 3\n");
        // Two adult pigs and fourteen babies make sixteen.
        for (int i = 0; i < 14; i++) pen.append("summon minecraft:pig -3 64 0 baby\n");
        String out = run(world, pen.toString(), "data get block 1 64 0\n");
        assertEquals(0, count(out, "minecraft:pig adult age 0 in love"), out);
        // The third cow has no partner and waits; the pair ate two wheat from the chest.
        assertEquals(2, count(out, "minecraft:cow adult age 0 in love"), out);
        assertEquals(1, count(out, "minecraft:cow adult age 0 at"), out);
        // Pigs are there, so carrots are pulled in (and not eaten); no chicken, so no seeds.
        assertTrue(out.contains("{\"Slot\":0,\"id\":\"minecraft:carrot\",\"count\":8}"), out);
        assertTrue(out.contains("{\"Slot\":1,\"id\":\"minecraft:wheat\",\"count\":8},{\"Slot\":2,\"id\":\"minecraft:wheat_seeds\",\"count\":10}"), out);
    }
}

package de.melvario.autofarm;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

/** Job 8: the smelter smelts its grid and generators in reach; results go to a linked backpack first. */
class SmelterTest {
    @Test
    void linkedSmelterFillsBackpackAcrossRestart(@TempDir Path world) {
        String out = Launcher.run(world, """
                setblock 0 64 0 auto_farm:smelter
                setblock 1 64 0 minecraft:hopper
                setblock 0 65 0 minecraft:hopper
                item replace block 0 65 0 container.0 with minecraft:bone_meal 5
                give enchant_menu:backpack_leather
                use 0 64 0
                item replace block 0 64 0 container.0 with minecraft:raw_iron 40
                tick step 20
                backpack
                data get block 0 64 0
                data get block 0 65 0
                data get block 1 64 0
                stop
                """);
        assertTrue(out.contains("overlay: Smelter linked to Leather Backpack"), out);
        assertTrue(out.contains(": [16 minecraft:iron_ingot]"), out);
        // 16 of 40 smelted at 0.7 XP each: 11 whole points, the rest carried; the bone meal stays in the hopper.
        assertTrue(out.contains("[{\"Slot\":0,\"id\":\"minecraft:raw_iron\",\"count\":24}],\"BigCounts\""), out);
        assertTrue(out.contains("\"StoredXp\":11,\"LinkedBackpack\""), out);
        assertTrue(out.contains("[{\"Slot\":0,\"id\":\"minecraft:bone_meal\",\"count\":5}]"), out);
        assertTrue(out.contains("{\"id\":\"minecraft:hopper\",\"Items\":[]"), out);

        out = Launcher.run(world, "tick step 100\nbackpack\n");
        assertTrue(out.contains("1 backpack(s)\n") && out.contains(": [32 minecraft:iron_ingot]"), out);
    }

    @Test
    void routesToBackpackThenStorageThenOutputsThenWorldAndStopsWhenOutputsAreFull(@TempDir Path world) {
        StringBuilder commands = new StringBuilder("""
                setblock 0 64 0 auto_farm:smelter
                setblock 1 64 0 minecraft:hopper
                give enchant_menu:backpack_leather
                use 0 64 0
                item replace block 0 64 0 container.10 with auto_farm:range_upgrade 1
                """);
        for (int slot = 12; slot < 21; slot++) {
            commands.append("item replace block 0 64 0 container.").append(slot).append(" with minecraft:stone 2046\n");
        }
        // One range upgrade: a batch of 32, so the dirt (no recipe) is taken too.
        commands.append("""
                item replace block 0 64 0 container.0 with minecraft:raw_iron 16
                item replace block 0 64 0 container.1 with minecraft:dirt 16
                tick step 10
                backpack
                data get block 1 64 0
                data get block 0 64 0
                entities 0 65 0 1
                item replace block 0 64 0 container.0 with minecraft:raw_iron 16
                tick step 10
                data get block 0 64 0
                """);
        String out = Launcher.run(world, commands.toString());
        // The old outputs are flushed first: 27 stacks into the backpack, 5 into the hopper.
        assertTrue(out.contains(": [" + "64 minecraft:stone, ".repeat(26) + "64 minecraft:stone]"), out);
        assertTrue(out.contains("{\"Slot\":4,\"id\":\"minecraft:stone\",\"count\":64}]"), out);
        // Slot 12 emptied; the ingots land there, the dirt finds no place and drops above.
        String slots = "{\"Slot\":10,\"id\":\"auto_farm:range_upgrade\",\"count\":1},{\"Slot\":12,\"id\":\"minecraft:iron_ingot\",\"count\":16},";
        assertTrue(out.contains("\"Items\":[" + slots) && out.contains(",0,2044,2046,"), out);
        assertTrue(out.contains("item 16 minecraft:dirt"), out);
        // All nine outputs taken: the new raw iron stays in the grid.
        assertTrue(out.contains("\"Items\":[{\"Slot\":0,\"id\":\"minecraft:raw_iron\",\"count\":16}," + slots), out);
    }

    @Test
    void drainsGeneratorsInReachAndCarriesXpFractionOverSave(@TempDir Path world) {
        String out = Launcher.run(world, """
                setblock 0 64 0 auto_farm:smelter
                setblock 16 64 0 auto_farm:ore_generator
                setblock 16 65 0 minecraft:redstone_block
                setblock 17 64 5 auto_farm:ore_generator
                setblock 17 65 5 minecraft:redstone_block
                item replace block 16 64 0 container.12 with minecraft:cobblestone 20
                item replace block 17 64 5 container.12 with minecraft:cobblestone 20
                tick step 20
                data get block 0 64 0
                stop
                """);
        // 16 cobblestone at 0.1 XP: 1 point, 0.6 kept.
        assertTrue(out.contains("[{\"Slot\":12,\"id\":\"minecraft:stone\",\"count\":16}]") && out.contains("\"StoredXp\":1,"), out);
        out = Launcher.run(world, "tick step 100\ndata get block 0 64 0\ndata get block 16 64 0\ndata get block 17 64 5\n");
        // 4 more: 0.6 + 0.4 makes a second point only if the fraction survived the restart.
        assertTrue(out.contains("[{\"Slot\":12,\"id\":\"minecraft:stone\",\"count\":20}]") && out.contains("\"StoredXp\":2,"), out);
        assertFalse(out.contains("\"id\":\"minecraft:cobblestone\",\"count\":4"), out);
        assertTrue(out.contains("{\"Slot\":12,\"id\":\"minecraft:cobblestone\",\"count\":20}"), out);
    }
}

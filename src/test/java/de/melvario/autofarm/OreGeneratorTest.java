/*
 * Each test runs a command script on a temporary world through Launcher.run and checks the printed
 * log, mostly the JSON from `data get block`. The first expects an empty generator after 19 ticks,
 * one stone product after the 20th, and coal, raw iron and diamond once four range and four speed
 * upgrades have run for 4000 ticks. The second loads a hand-written save with a Blocked mask and
 * per-slot BigCounts.
 */
package de.melvario.autofarm;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

/** Job 7: the ore generator's products, timing and slot rules. */
class OreGeneratorTest {
    @Test
    void makesStoneFirstAfterTwentyTicksThenOresByRangeUpgrades(@TempDir Path world) {
        String out = Launcher.run(world, "setblock 0 64 0 auto_farm:ore_generator\ntick step 19\ndata get block 0 64 0\n"
                + "tick step 1\ndata get block 0 64 0\n"
                + "item replace block 0 64 0 container.10 with auto_farm:range_upgrade 4\n"
                + "item replace block 0 64 0 container.11 with auto_farm:speed_upgrade 4\ntick step 4000\ndata get block 0 64 0\n");
        assertTrue(out.contains("\"Items\":[],"), out);
        // (?s) lets .* run across the log's newlines; Items must hold only slot 12 with a count of
        // 1.
        assertTrue(out.matches("(?s).*\"Items\":\\[\\{\"Slot\":12,\"id\":\"minecraft:cobble(stone|d_deepslate)\",\"count\":1}],.*"), out);
        // Searching only from the last dump on keeps the earlier one-item dump from satisfying the
        // product checks.
        String last = out.substring(out.lastIndexOf("has the following block data"));
        for (String product : new String[] {"cobblestone", "cobbled_deepslate", "coal", "raw_iron", "diamond"}) {
            assertTrue(last.contains("\"id\":\"minecraft:" + product + "\""), product + ": " + last);
        }
    }

    @Test
    void blockedProductsAreNotOutputAndOutputsHoldMoreThanAStack(@TempDir Path world) throws Exception {
        // Saved data of a generator with cobblestone (bit 0) and cobbled deepslate (bit 1) blocked.
        Files.writeString(world.resolve("level.json"), "{\"Blocks\":[{\"x\":0,\"y\":64,\"z\":0,\"state\":\"auto_farm:ore_generator\","
                + "\"entity\":{\"Blocked\":3,\"Items\":[{\"Slot\":12,\"id\":\"minecraft:coal\",\"count\":1},"
                + "{\"Slot\":11,\"id\":\"auto_farm:speed_upgrade\",\"count\":4}],"
                + "\"BigCounts\":[0,0,0,0,0,0,0,0,0,0,0,0,16380]}}]}");
        String out = Launcher.run(world, "setblock 0 65 0 minecraft:hopper\nitem replace block 0 65 0 container.0 with minecraft:bone_meal\n"
                + "item replace block 0 65 0 container.1 with minecraft:coal\ntick step 4000\ndata get block 0 65 0\ndata get block 0 64 0\n");
        // The generator's block data is printed after the hopper's, so the last dump is the
        // generator's.
        String data = out.substring(out.lastIndexOf("has the following block data"));
        assertFalse(data.contains("cobble"), data);
        assertTrue(data.contains("\"Blocked\":3"), data);
        // Coal fills slot 12 up to 16384 before a second slot opens; the hopper above puts nothing in.
        assertTrue(data.contains("\"BigCounts\":[0,0,0,0,0,0,0,0,0,0,0,0,16384,"), data);
        // Slots 13 to 19 are the further outputs; coal in one of them shows that the overflow
        // beyond 16384 moved on.
        assertTrue(data.matches("(?s).*\"Slot\":1[3-9],\"id\":\"minecraft:coal\".*"), data);
        assertTrue(out.contains("{\"id\":\"minecraft:hopper\",\"Items\":[{\"Slot\":0,\"id\":\"minecraft:bone_meal\",\"count\":1},"
                + "{\"Slot\":1,\"id\":\"minecraft:coal\",\"count\":1}]"), out);
    }
}

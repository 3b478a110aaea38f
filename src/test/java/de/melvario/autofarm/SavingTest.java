/*
 * Each test checks that block entity data outlives a restart, either by running Launcher.run twice
 * on one world folder or by loading a hand-written level.json, and then reads the block with `data
 * get block`.
 */
package de.melvario.autofarm;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

/** Job 11: machine contents and state survive a restart; old upgrade counters move into the slots. */
class SavingTest {
    @Test
    void contentsXpAndOwnStateSurviveARestart(@TempDir Path world) throws Exception {
        Files.writeString(world.resolve("level.json"), "{\"Blocks\":[{\"x\":0,\"y\":64,\"z\":0,\"state\":\"auto_farm:compost_machine\","
                + "\"entity\":{\"StoredXp\":70000,\"Compost\":5}}]}");
        Launcher.run(world, "item replace block 0 64 0 container.14 with minecraft:bone_meal 500\nstop\n");
        String out = Launcher.run(world, "data get block 0 64 0\n");
        // The 500 bone meal keep a count of 1 in Items and their real count at index 14 of
        // BigCounts.
        assertTrue(out.contains("\"Items\":[{\"Slot\":14,\"id\":\"minecraft:bone_meal\",\"count\":1}],"
                + "\"BigCounts\":[0,0,0,0,0,0,0,0,0,0,0,0,0,0,500,0,0,0,0,0,0],\"StoredXp\":70000,\"Compost\":5}"), out);
    }

    @Test
    void oldUpgradeCountersFillOnlyEmptySlotsAndAreCapped(@TempDir Path world) throws Exception {
        Files.writeString(world.resolve("level.json"), "{\"Blocks\":[{\"x\":0,\"y\":64,\"z\":0,\"state\":\"auto_farm:harvester\","
                + "\"entity\":{\"RangeUpgrades\":6,\"SpeedUpgrades\":3,\"Items\":[{\"Slot\":11,\"id\":\"auto_farm:speed_upgrade\",\"count\":1}]}}]}");
        String out = Launcher.run(world, "data get block 0 64 0\n");
        // RangeUpgrades 6 becomes 4 in the empty slot 10; SpeedUpgrades 3 is dropped because slot
        // 11 already holds one.
        assertTrue(out.contains("\"Items\":[{\"Slot\":10,\"id\":\"auto_farm:range_upgrade\",\"count\":4},"
                + "{\"Slot\":11,\"id\":\"auto_farm:speed_upgrade\",\"count\":1}]"), out);
    }
}

/*
 * Each test builds dirt ground, a tree farm and trees or soil with commands, then steps the ticks.
 * It checks blocks with `execute if block` and machine contents with `data get block`. The helper
 * run makes every block check count: a test fails unless the log has one `Test passed` per check.
 */
package de.melvario.autofarm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

/** Job 5: the tree farm fells one tree a cycle with its crown, replants, plants its grid and bonemeals. */
class TreeFarmTest {
    /** Runs the commands; every `execute if block` among them must pass. */
    private static String run(Path world, String commands) {
        String out = Launcher.run(world, commands);
        // split with limit -1 keeps trailing empty pieces, so pieces minus one is the number of
        // matches even at the end of the string: four checks give five pieces and need four `Test
        // passed` lines.
        assertEquals(commands.split("execute if block", -1).length - 1, out.split("Test passed", -1).length - 1, out);
        return out;
    }

    @Test
    void oakIsFelledWithItsCrownAndReplanted(@TempDir Path world) {
        // use on 3 63 2 places the given leaf at 3 64 2 as a player's leaf, which the fourth check
        // expects to remain with persistent=true.
        String out = run(world, """
                fill -5 63 -5 5 63 5 minecraft:dirt
                setblock 0 64 0 auto_farm:tree_farm
                setblock 0 64 8 auto_farm:compost_machine
                fill 1 66 1 3 68 3 minecraft:oak_leaves
                fill 2 64 2 2 67 2 minecraft:oak_log
                give minecraft:oak_leaves
                use 3 63 2
                item replace block 0 64 0 container.0 with minecraft:oak_sapling
                tick step 10
                execute if block 2 64 2 minecraft:oak_sapling
                execute if block 2 67 2 minecraft:air
                execute if block 3 68 3 minecraft:air
                execute if block 3 64 2 minecraft:oak_leaves[persistent=true]
                data get block 0 64 0
                data get block 0 64 8
                """);
        // The trunk from y 64 to 67 gives four logs in output slot 12.
        assertTrue(out.contains("{\"Slot\":12,\"id\":\"minecraft:oak_log\",\"count\":4}"), out);
        // 27 leaf blocks less the two the trunk stands in; the player's leaf stays.
        assertTrue(out.contains("compost_machine\",\"Items\":[{\"Slot\":0,\"id\":\"minecraft:oak_leaves\",\"count\":25}"), out);
    }

    /**
     * Four speed upgrades make a cycle every 20 ticks. After the first cycle the west tree at -2 2
     * is gone, but the east tree stands, and so does its leaf at 1 66 2 that touches the felled
     * crown. After 60 ticks the east tree and the leafless column at 3 -3 are felled too, while
     * the column at -3 -3 with stone beside it stays.
     */
    @Test
    void oneTreeACycleKeepsOtherTreesLeavesAndWalledBareColumns(@TempDir Path world) {
        // Cycles at ticks 20, 40, 60. The walled bare column comes first in the scan but is no tree;
        // the crowns touch at x 0|1.
        run(world, """
                fill -4 63 -4 4 63 4 minecraft:dirt
                setblock 0 64 0 auto_farm:tree_farm
                item replace block 0 64 0 container.11 with auto_farm:speed_upgrade 4
                fill -4 66 0 0 68 4 minecraft:oak_leaves
                fill -2 64 2 -2 67 2 minecraft:oak_log
                fill 1 66 1 3 68 3 minecraft:oak_leaves
                fill 2 64 2 2 67 2 minecraft:oak_log
                fill -3 64 -3 -3 66 -3 minecraft:oak_log
                setblock -4 64 -3 minecraft:stone
                fill 3 64 -3 3 66 -3 minecraft:oak_log
                tick step 20
                execute if block -2 65 2 minecraft:air
                execute if block 2 67 2 minecraft:oak_log
                execute if block 1 66 2 minecraft:oak_leaves
                execute if block -3 66 -3 minecraft:oak_log
                execute if block 3 66 -3 minecraft:oak_log
                tick step 40
                execute if block 2 65 2 minecraft:air
                execute if block 3 65 -3 minecraft:air
                execute if block -3 66 -3 minecraft:oak_log
                """);
    }

    @Test
    void gridIsPlantedOnNearSoilAndSaplingsAreBonemealed(@TempDir Path world) {
        // The grid spots lie three blocks out. Soil raised one block at 3 0 or lowered one block
        // at -3 0 is still planted. Soil three blocks down at 0 3 is not, the birch at 0 -3 is
        // kept, and 0 66 0 above the farm stays bare. Nine saplings less the six planted leave
        // three.
        String out = run(world, """
                fill -4 63 -4 4 63 4 minecraft:dirt
                setblock 0 64 0 auto_farm:tree_farm
                setblock 0 65 0 minecraft:dirt
                setblock 1 64 0 minecraft:chest
                item replace block 1 64 0 container.0 with minecraft:oak_sapling 9
                item replace block 1 64 0 container.1 with minecraft:stick 5
                fill 3 64 0 3 65 0 minecraft:dirt
                setblock -3 63 0 minecraft:air
                setblock -3 61 0 minecraft:dirt
                setblock 0 63 3 minecraft:air
                setblock 0 60 3 minecraft:dirt
                setblock 0 64 -3 minecraft:birch_sapling
                tick step 30
                execute if block 3 66 0 minecraft:oak_sapling
                execute if block -3 62 0 minecraft:oak_sapling
                execute if block 3 64 -3 minecraft:oak_sapling
                execute if block 0 64 -3 minecraft:birch_sapling
                execute if block 0 66 0 minecraft:air
                data get block 0 64 0
                data get block 1 64 0
                item replace block 0 64 0 container.9 with minecraft:bone_meal 64
                item replace block 0 64 0 container.11 with auto_farm:speed_upgrade 4
                tick step 200
                data get block 0 64 0
                """);
        // Six of the eight grid spots take a sapling; only saplings are pulled from the chest.
        assertTrue(out.contains("tree_farm\",\"Items\":[{\"Slot\":0,\"id\":\"minecraft:oak_sapling\",\"count\":3}]"), out);
        assertTrue(out.contains("chest\",\"Items\":[{\"Slot\":1,\"id\":\"minecraft:stick\",\"count\":5}]"), out);
        // No tree stood here: logs come only from saplings that bone meal grew.
        String last = out.substring(out.lastIndexOf("tree_farm\""));
        // Any id ending in _log passes, whatever species grew.
        assertTrue(last.contains("_log\""), last);
    }
}

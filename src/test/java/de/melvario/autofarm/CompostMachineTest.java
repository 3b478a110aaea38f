package de.melvario.autofarm;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

/** Job 6: the compost machine makes bone meal and hands it to the neediest harvester or tree farm. */
class CompostMachineTest {
    @Test
    void turnsBonesAndPlantsIntoBoneMealForTheNeediestMachines(@TempDir Path world) {
        String out = Launcher.run(world, "setblock 0 64 0 auto_farm:compost_machine\nsetblock 5 64 0 auto_farm:harvester\n"
                + "setblock 10 64 0 auto_farm:tree_farm\nsetblock 40 64 0 auto_farm:harvester\n"
                + "item replace block 10 64 0 container.9 with minecraft:bone_meal 3\n"
                + "setblock 0 65 0 minecraft:hopper\nitem replace block 0 65 0 container.0 with minecraft:bone 4\n"
                + "item replace block 0 65 0 container.1 with minecraft:wheat_seeds 20\nsetblock 1 64 0 minecraft:chest\n"
                + "item replace block 1 64 0 container.0 with minecraft:apple 5\n"
                + "item replace block 1 64 0 container.1 with minecraft:bone_block 2\ntick step 130\n"
                + "data get block 0 64 0\ndata get block 5 64 0\ndata get block 10 64 0\ndata get block 40 64 0\ndata get block 1 64 0\n");
        // 4 bones (12), 2 bone blocks (18) and 20 seeds (2, 4 carried over): 32 bone meal, 17 and 18 after the tree farm's 3.
        assertTrue(out.contains("{\"id\":\"auto_farm:compost_machine\",\"Items\":[],\"BigCounts\":[0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0],"
                + "\"StoredXp\":0,\"Compost\":4}"), out);
        assertTrue(out.contains("0 has the following block data: {\"id\":\"auto_farm:harvester\",\"Items\":[{\"Slot\":9,\"id\":\"minecraft:bone_meal\",\"count\":17}]"), out);
        assertTrue(out.contains("{\"id\":\"auto_farm:tree_farm\",\"Items\":[{\"Slot\":9,\"id\":\"minecraft:bone_meal\",\"count\":18}]"), out);
        // Out of reach, nothing; food is never pulled in.
        assertTrue(out.contains("40 64 0 has the following block data: {\"id\":\"auto_farm:harvester\",\"Items\":[],"), out);
        assertTrue(out.contains("{\"id\":\"minecraft:chest\",\"Items\":[{\"Slot\":0,\"id\":\"minecraft:apple\",\"count\":5}]}"), out);
    }

    @Test
    void carriedOverCompostBecomesBoneMealWhenARangeUpgradeLowersTheNeed(@TempDir Path world) {
        String out = Launcher.run(world, "setblock 0 64 0 auto_farm:compost_machine\n"
                + "item replace block 0 64 0 container.0 with minecraft:wheat_seeds 7\ntick step 110\n"
                + "give auto_farm:range_upgrade 1\nuse 0 64 0\ntick step 110\ndata get block 0 64 0\n");
        // 7 carried over, then 7 per bone meal with empty inputs: one bone meal, nothing lost.
        assertTrue(out.contains("{\"Slot\":12,\"id\":\"minecraft:bone_meal\",\"count\":1}],"), out);
        assertTrue(out.contains("\"Compost\":0}"), out);
    }
}

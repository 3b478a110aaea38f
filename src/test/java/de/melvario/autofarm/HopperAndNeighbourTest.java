/*
 * Checks how a machine swaps items with hoppers, nearby chests and the world: a hopper above feeds
 * it, one below drains outputs, it pulls wanted items from a neighbour and pushes out what has no
 * room, and breaking it drops its contents. Each test runs a command script through Launcher.run
 * and reads the printed block data or entity lists.
 */
package de.melvario.autofarm;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

/** Job 10: hoppers feed and drain machines through the mixins; machines pull from and push to neighbours. */
class HopperAndNeighbourTest {
    /**
     * Splitting on this marker puts each printed block's data at the start of its own piece, in
     * print order.
     */
    private static final String DATA = "has the following block data: ";

    @Test
    void hopperAboveFeedsPastAStackAndHopperBelowTakesOnlyOutputs(@TempDir Path world) {
        StringBuilder c = new StringBuilder("setblock 0 64 0 auto_farm:harvester\nsetblock 0 65 0 minecraft:hopper\nsetblock 0 63 0 minecraft:hopper\n");
        // Slots 0 to 8 all hold 64 stone, so a plain stack limit would leave no room for the
        // hopper's stone.
        for (int i = 0; i < 9; i++) c.append("item replace block 0 64 0 container.").append(i).append(" with minecraft:stone 64\n");
        c.append("item replace block 0 64 0 container.9 with minecraft:bone_meal 64\n")
                .append("item replace block 0 64 0 container.12 with minecraft:wheat 2\n")
                .append("item replace block 0 65 0 container.0 with minecraft:stone 3\n")
                .append("item replace block 0 65 0 container.1 with auto_farm:speed_upgrade 2\n")
                .append("item replace block 0 65 0 container.2 with minecraft:bone_meal 2\n")
                .append("tick step 6\ndata get block 0 64 0\ndata get block 0 65 0\ndata get block 0 63 0\n");
        // Three stone and two bone meal make five moves, which fit into the six ticks stepped.
        String out = Launcher.run(world, c.toString());
        // Stone and bone meal went past 64 in their slots, one item a tick; the upgrade stayed in the hopper.
        assertTrue(out.contains("\"BigCounts\":[67,0,0,0,0,0,0,0,0,66,"), out);
        assertTrue(out.contains("{\"id\":\"minecraft:hopper\",\"Items\":[{\"Slot\":1,\"id\":\"auto_farm:speed_upgrade\",\"count\":2}]"), out);
        // The lower hopper holds only the wheat from output slot 12.
        assertTrue(out.contains("{\"id\":\"minecraft:hopper\",\"Items\":[{\"Slot\":0,\"id\":\"minecraft:wheat\",\"count\":2}]"), out);
    }

    @Test
    void pullsWantedInputsAndBoneMealFromNeighboursUntilRedstonePauses(@TempDir Path world) {
        String out = Launcher.run(world, "setblock 0 64 0 auto_farm:harvester\nsetblock 1 64 0 minecraft:chest\n"
                + "item replace block 1 64 0 container.0 with minecraft:wheat_seeds 64\n"
                + "item replace block 1 64 0 container.1 with minecraft:wheat_seeds 36\n"
                + "item replace block 1 64 0 container.2 with minecraft:bone_meal 10\n"
                + "item replace block 1 64 0 container.3 with minecraft:stone 10\n"
                + "tick step 10\ndata get block 0 64 0\ntick step 10\ndata get block 0 64 0\n"
                + "setblock 0 64 1 minecraft:redstone_block\ntick step 100\ndata get block 0 64 0\n"
                + "setblock 0 64 1 minecraft:air\ntick step 200\ndata get block 0 64 0\ndata get block 1 64 0\n");
        // data[0] is the text before any print; 1 to 4 are the harvester after 10, 20, 120 and 320
        // ticks, and 5 is the chest.
        String[] data = out.split(DATA);
        // The emptier of bone meal and inputs is pulled first with 8 items, the other with 4.
        assertTrue(data[1].startsWith("{\"id\":\"auto_farm:harvester\",\"Items\":[{\"Slot\":0,\"id\":\"minecraft:wheat_seeds\",\"count\":4},"
                + "{\"Slot\":9,\"id\":\"minecraft:bone_meal\",\"count\":8}]"), data[1]);
        // Second pull: seeds at 4 are now the emptier, so they take 8 and reach 12, while bone
        // meal's 4 finds only 2 left and stops at 10.
        assertTrue(data[2].contains("\"count\":12},{\"Slot\":9,\"id\":\"minecraft:bone_meal\",\"count\":10}"), data[2]);
        // With the redstone block beside it for 100 ticks the seeds stay at 12, so pulling was
        // paused.
        assertTrue(data[3].contains("\"count\":12},{\"Slot\":9,"), data[3]);
        // At most 64 of a kind in the inputs; stone is no seed and stays.
        assertTrue(data[4].contains("{\"Slot\":0,\"id\":\"minecraft:wheat_seeds\",\"count\":64},{\"Slot\":9"), data[4]);
        assertTrue(data[5].startsWith("{\"id\":\"minecraft:chest\",\"Items\":[{\"Slot\":1,\"id\":\"minecraft:wheat_seeds\",\"count\":36},"
                + "{\"Slot\":3,\"id\":\"minecraft:stone\",\"count\":10}]}"), data[5]);
    }

    @Test
    void outputsGoToTheGridThenNeighboursThenAbove(@TempDir Path world) throws Exception {
        StringBuilder items = new StringBuilder("{\"Slot\":11,\"id\":\"auto_farm:speed_upgrade\",\"count\":4}");
        for (int slot = 12; slot < 21; slot++) items.append(",{\"Slot\":").append(slot).append(",\"id\":\"minecraft:emerald\",\"count\":1}");
        // The world starts from this file: zero counts for slots 0 to 11, then 16384 in each of
        // the nine emerald output slots, leaving them no room.
        Files.writeString(world.resolve("level.json"), "{\"Blocks\":[{\"x\":0,\"y\":64,\"z\":0,\"state\":\"auto_farm:ore_generator\","
                + "\"entity\":{\"Items\":[" + items + "],\"BigCounts\":[0,0,0,0,0,0,0,0,0,0,0,0"
                + ",16384".repeat(9) + "]}}]}");
        // Radius 0 checks exactly 0 65 0; it is empty before the chest-less ticks, so the item
        // found afterwards came from them.
        String out = Launcher.run(world, "setblock 1 64 0 minecraft:chest\ntick step 20\ndata get block 1 64 0\n"
                + "setblock 1 64 0 minecraft:air\nentities 0 65 0 0\ntick step 20\nentities 0 65 0 0\n");
        assertTrue(out.contains("{\"id\":\"minecraft:chest\",\"Items\":[{\"Slot\":0,\"id\":\"minecraft:"), out);
        assertTrue(out.contains("0 entities within 0 of 0 65 0\n"), out);
        assertTrue(out.contains("1 entities within 0 of 0 65 0\n  item 1 minecraft:"), out);
    }

    @Test
    void breakingDropsTheContentsAndWithAPickaxeTheMachine(@TempDir Path world) {
        String setup = "setblock 0 64 0 auto_farm:compost_machine\nitem replace block 0 64 0 container.10 with auto_farm:range_upgrade 2\n"
                + "item replace block 0 64 0 container.12 with minecraft:bone_meal 3\n";
        // Subfolders a and b give each run its own world; broken bare-handed, the machine drops
        // two entities, its upgrades and bone meal, but not itself.
        String bare = Launcher.run(world.resolve("a"), setup + "break 0 64 0\nentities 0 64 0 2\n");
        assertTrue(bare.contains("2 entities within 2 of 0 64 0\n  item 2 auto_farm:range_upgrade at"), bare);
        assertTrue(bare.contains("  item 3 minecraft:bone_meal"), bare);
        String mined = Launcher.run(world.resolve("b"), setup + "give minecraft:iron_pickaxe\nbreak 0 64 0\nentities 0 64 0 2\n");
        // With an iron pickaxe the machine item is a third entity.
        assertTrue(mined.contains("3 entities within 2 of 0 64 0\n  item 1 auto_farm:compost_machine at"), mined);
    }
}

package de.melvario.autofarm;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

/** Job 1: the mod loads through the host, registers its content and binds its screen; the mixins are woven. */
class LoadingTest {
    @Test
    void registersMachinesUpgradesTabScreenAndMixins(@TempDir Path world) {
        String[] machines = {"harvester", "animal_farm", "tree_farm", "compost_machine", "ore_generator", "smelter"};
        StringBuilder commands = new StringBuilder("tab auto_farm:main\n");
        for (int i = 0; i < machines.length; i++) {
            commands.append("setblock ").append(i * 20).append(" 64 0 auto_farm:").append(machines[i]).append('\n')
                    .append("data get block ").append(i * 20).append(" 64 0\n")
                    .append("give auto_farm:").append(machines[i]).append('\n');
        }
        commands.append("give auto_farm:range_upgrade 20\ngive auto_farm:speed_upgrade 16\ninventory\n")
                .append("use 0 64 0\nclose\n")
                // A hopper that moves an item waits 8 ticks in vanilla; the mod's mixin makes it 1.
                .append("setblock 0 70 0 minecraft:chest\nsetblock 0 71 0 minecraft:hopper\n")
                .append("item replace block 0 71 0 container.0 with minecraft:stone 5\ntick step 1\ndata get block 0 71 0\n");
        String out = Launcher.run(world, commands.toString());

        assertTrue(out.contains("Auto Farm: 8 items\n  auto_farm:harvester\n  auto_farm:animal_farm\n  auto_farm:tree_farm\n"
                + "  auto_farm:compost_machine\n  auto_farm:ore_generator\n  auto_farm:smelter\n  auto_farm:range_upgrade\n"
                + "  auto_farm:speed_upgrade\n"), out);
        for (String machine : machines) {
            assertTrue(out.contains("has the following block data: {\"id\":\"auto_farm:" + machine + "\""), machine + "\n" + out);
            assertTrue(out.contains("Gave 1 auto_farm:" + machine), out);
        }
        // Upgrades stack to 16: twenty range upgrades fill one slot and start another.
        assertTrue(out.contains("slot 6: 16 auto_farm:range_upgrade\n  slot 7: 4 auto_farm:range_upgrade\n  slot 8: 16 auto_farm:speed_upgrade"), out);
        assertTrue(out.contains("opened FarmMachineScreen: Harvester"), out);
        assertTrue(out.contains("\"TransferCooldown\":1"), out);
    }
}

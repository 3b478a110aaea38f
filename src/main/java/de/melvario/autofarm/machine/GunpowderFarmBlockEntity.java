/*
 * Turns one fuel item and one bone meal into gunpowder each work cycle, with range upgrades adding
 * a chance of a second item. Before each cycle, work tops up the fuel held in slots 0 to 8 toward
 * a target of 64 by moving items out of slots 12 to 20 of ore generators within REACH. The slot
 * check and input filter admit only fuel to those slots.
 */
package de.melvario.autofarm.machine;

import de.melvario.autofarm.AutoFarm;

import java.util.function.Predicate;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Gunpowder farm: turns coal or charcoal plus bone meal into gunpowder and
 * tops up its coal from ore generators nearby.
 */
public class GunpowderFarmBlockEntity extends FarmMachineBlockEntity {

    public static final int REACH = 16;
    /**
     * Target count summed over the nine fuel slots; pulling stops once it is reached.
     */
    private static final int COAL_STOCK = 64;

    public GunpowderFarmBlockEntity(class_2338 pos, class_2680 state) {
        super(AutoFarm.GUNPOWDER_FARM_ENTITY, pos, state);
    }

    @Override
    public int kind() {
        return 6;
    }

    public static boolean isFuel(class_1799 stack) {
        return stack.method_31574(class_1802.field_8713) || stack.method_31574(class_1802.field_8665);
    }

    @Override
    public boolean method_5437(int slot, class_1799 stack) {
        // Slots 0 to 8 hold fuel only; other slots follow the parent's rules.
        if (slot < 9) {
            return isFuel(stack);
        }
        return super.method_5437(slot, stack);
    }

    @Override
    protected Predicate<class_1799> inputFilter(class_3218 level) {
        return GunpowderFarmBlockEntity::isFuel;
    }

    public int doubleChance() {
        // Percent chance of a second gunpowder, 25 per range upgrade: two upgrades give 50, and
        // four or more exceed every roll.
        return 25 * rangeUpgrades();
    }

    @Override
    protected void work(class_3218 level, class_2338 pos) {
        // Refilling first lets fuel pulled this tick be burned in the same cycle.
        pullCoalFromGenerators(level);

        int coalSlot = -1;
        for (int i = 0; i < 9; i++) {
            if (isFuel(method_5438(i))) {
                coalSlot = i;
                break;
            }
        }
        if (coalSlot < 0) return;
        if (bonemealCount() <= 0) return;

        // One fuel and one bone meal per cycle; range upgrades may double the gunpowder.
        method_5434(coalSlot, 1);
        method_5434(9, 1);
        // nextInt(100) yields 0 to 99, so the second item comes with doubleChance percent
        // probability.
        int amount = 1 + (level.method_8409().method_43048(100) < doubleChance() ? 1 : 0);
        output(level, new class_1799(class_1802.field_8054, amount));

        level.method_65096(class_2398.field_11203, pos.method_10263() + 0.5, pos.method_10264() + 1.1,
                pos.method_10260() + 0.5, 5, 0.25, 0.05, 0.25, 0.02);
        level.method_65096(class_2398.field_11251, pos.method_10263() + 0.5, pos.method_10264() + 1.1,
                pos.method_10260() + 0.5, 3, 0.2, 0.05, 0.2, 0.0);
        level.method_8396(null, pos, class_3417.field_15057, class_3419.field_15245, 0.25F,
                1.6F + level.method_8409().method_43057() * 0.3F);
    }

    private void pullCoalFromGenerators(class_3218 level) {
        int have = 0;
        for (int i = 0; i < 9; i++) if (isFuel(method_5438(i))) have += method_5438(i).method_7947();
        if (have >= COAL_STOCK) return;

        for (FarmMachineBlockEntity machine : machinesNear(level, REACH)) {
            if (!(machine instanceof OreGeneratorBlockEntity generator)) continue;
            for (int i = 12; i < 21 && have < COAL_STOCK; i++) {
                class_1799 stack = generator.method_5438(i);
                // Only the first of the two fuel items is taken from generators.
                if (!stack.method_31574(class_1802.field_8713)) continue;
                int want = Math.min(COAL_STOCK - have, stack.method_7947());
                // refill returns what did not fit, so the generator slot shrinks only by the
                // amount that moved.
                class_1799 rest = refill(stack.method_46651(want));
                int moved = want - rest.method_7947();
                // Nothing fit, so the machine is treated as full and the scan ends.
                if (moved <= 0) return;
                generator.method_5434(i, moved);
                have += moved;
            }
            if (have >= COAL_STOCK) return;
        }
    }
}

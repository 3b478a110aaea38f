package de.melvario.autofarm.machine;

import de.melvario.autofarm.AutoFarm;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.ComposterBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Verarbeitet Knochen, Knochenblöcke und kompostierbare Pflanzenteile zu Bonemeal und verteilt
 * es an Maschinen in der Nähe, die Bonemeal brauchen.
 */
public class CompostMachineBlockEntity extends FarmMachineBlockEntity {
    private static final int BATCH = 16; // Eingabeobjekte pro Takt
    private static final int MAX_REACH = 16; // Suchreichweite für Bonemeal-Empfänger
    private int compost = 0;

    public CompostMachineBlockEntity(BlockPos pos, BlockState state) {
        super(AutoFarm.COMPOST_MACHINE_ENTITY, pos, state);
    }

    @Override public int kind() { return 3; }
    /** Pflanzenteile je Bonemeal; jedes Reichweiten-Upgrade senkt den Bedarf um eins. */
    public int plantsPerBonemeal() { return 8 - rangeUpgrades(); }
    /** Der Komposter ist Produzent, nicht selbst Empfänger weiterleitenden Bonemeals. */
    @Override protected boolean usesBonemeal() { return false; }

    private static boolean compostable(ItemStack stack) {
        return stack.is(Items.BONE)
                || stack.is(Items.BONE_BLOCK)
                || ComposterBlock.COMPOSTABLES.containsKey(stack.getItem());
    }

    @Override
    protected Predicate<ItemStack> inputFilter(ServerLevel level) {
        // Food is never pulled in automatically, even when it is compostable.
        return s -> compostable(s) && !s.has(DataComponents.FOOD);
    }

    /** Nimmt kompostierbare Items in die Eingabeslots auf und liefert den Rest zurück. */
    public ItemStack accept(ItemStack stack) {
        if (stack.isEmpty() || !compostable(stack)) return stack;
        // Slots 0 to 8 are the inputs.
        return fill(stack, INPUT_START, INPUT_COUNT);
    }

    @Override
    protected void work(ServerLevel level, BlockPos pos) {
        int budget = BATCH;
        int made = 0;
        // At most BATCH items are used per tick across all input slots. A bone yields 3 bonemeal
        // and a bone block yields 9.
        for (int i = INPUT_START; i < INPUT_START + INPUT_COUNT && budget > 0; i++) {
            ItemStack stack = getItem(i);
            // A non-compostable stack in a slot is left alone, and the loop moves on to the next
            // slot.
            while (!stack.isEmpty() && budget > 0 && compostable(stack)) {
                if (stack.is(Items.BONE)) made += 3;
                else if (stack.is(Items.BONE_BLOCK)) made += 9;
                else compost++; // Pflanzenteile sammeln sich im Zähler
                stack.shrink(1);
                budget--;
            }
        }
        int per = plantsPerBonemeal();
        // Example: with per = 8 and compost = 19, this makes 2 bonemeal and carries 3 over. The
        // carried-over count is saved and survives reloads.
        made += compost / per;
        compost %= per;
        // Even in a tick that consumes nothing, bonemeal already in the output is still handed
        // out; carried-over compost that now makes bonemeal is output first.
        if (budget == BATCH && made == 0) { distributeBonemeal(level); return; } // nichts verarbeitet
        setChanged();
        if (made > 0) {
            output(level, new ItemStack(Items.BONE_MEAL, made));
            level.playSound(null, pos, SoundEvents.COMPOSTER_READY, SoundSource.BLOCKS, 0.6F, 1F);
        } else {
            level.playSound(null, pos, SoundEvents.COMPOSTER_FILL_SUCCESS, SoundSource.BLOCKS, 0.5F, 1F);
        }
        level.sendParticles(ParticleTypes.COMPOSTER, pos.getX() + 0.5, pos.getY() + 1.05, pos.getZ() + 0.5,
                6, 0.3, 0.05, 0.3, 0.0);
        distributeBonemeal(level);
    }

    private int nextTarget = 0; // Round-Robin, damit der erste Nehmer nicht immer alles bekommt

    /** Verteilt Bonemeal an die Empfänger mit dem kleinsten Vorrat, bei Gleichstand reihum. */
    private void distributeBonemeal(ServerLevel level) {
        List<FarmMachineBlockEntity> targets = new ArrayList<>();
        for (FarmMachineBlockEntity machine : machinesNear(level, MAX_REACH)) {
            if (machine.wantsBonemeal()) targets.add(machine);
        }
        if (targets.isEmpty()) return;
        boolean moved = false;
        // Slots 12 to 20 are the outputs.
        for (int i = OUTPUT_START; i < OUTPUT_START + OUTPUT_COUNT && !targets.isEmpty(); i++) {
            ItemStack stack = getItem(i);
            while (!stack.isEmpty() && stack.is(Items.BONE_MEAL) && !targets.isEmpty()) {
                int min = Integer.MAX_VALUE;
                for (FarmMachineBlockEntity t : targets) min = Math.min(min, t.bonemealCount());
                List<FarmMachineBlockEntity> neediest = new ArrayList<>();
                for (FarmMachineBlockEntity t : targets) if (t.bonemealCount() == min) neediest.add(t);
                // floorMod keeps the index non-negative after nextTarget wraps past
                // Integer.MAX_VALUE.
                FarmMachineBlockEntity target = neediest.get(Math.floorMod(nextTarget++, neediest.size()));
                // Items go out one at a time, so the smallest stock is recomputed after every
                // single bonemeal and supplies even out.
                ItemStack rest = target.acceptBonemeal(stack.copyWithCount(1));
                // A target that is full is dropped for the rest of this tick. The loop ends once
                // no target is left.
                if (!rest.isEmpty()) { targets.remove(target); continue; } // voll → Ziel streichen
                stack.shrink(1);
                moved = true;
            }
        }
        if (moved) {
            setChanged();
            level.sendParticles(ParticleTypes.HAPPY_VILLAGER, worldPosition.getX() + 0.5, worldPosition.getY() + 1.1, worldPosition.getZ() + 0.5,
                    3, 0.3, 0.1, 0.3, 0.0);
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("Compost", compost);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A missing key starts the counter at 0.
        compost = input.getIntOr("Compost", 0);
    }
}

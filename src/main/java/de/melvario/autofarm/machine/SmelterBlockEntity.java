/*
 * Smelts items without fuel and routes the results out of the machine. Each work run first pushes
 * already-smelted output slots out through deliver. It then stops unless an output slot is free,
 * and otherwise takes up to batch() items, first from its own input grid and then from the output
 * slots of ore generators in reach. Each taken stack passes through handle, which looks up a
 * smelting recipe (cached per item), scales the result, accrues experience and routes the product.
 * Routing tries the linked backpack, then neighbouring storages, then the smelter's own output
 * slots, and drops any remainder above the block. The backpack link and the leftover experience
 * fraction persist through saveAdditional and loadAdditional.
 */
package de.melvario.autofarm.machine;

import de.melvario.autofarm.AutoFarm;
import de.melvario.autofarm.compat.BackpackBridge;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.fabric.api.transfer.v1.item.ItemStorage;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Smelts the stacks of its own grid and of the output slots of ore generators in reach:
 * for every smeltable stack a smelting recipe is looked up and the result goes to the
 * linked backpack, adjacent storages, the output slots or is dropped above the
 * machine. No fuel is needed. 16 blocks of reach.
 */
public class SmelterBlockEntity extends FarmMachineBlockEntity {
    /**
     * Serves both as the search radius for nearby machines and as the base of batch().
     */
    public static final int REACH = 16;

    /**
     * Null means unlinked; menuExtra, isLinked and deliver all test this field.
     */
    private UUID linkedBackpack;
    private String linkedName = "";
    /** Fractional experience that did not fill a whole orb yet. */
    private float xpRest;

    private final RecipeManager.CachedCheck<SingleRecipeInput, SmeltingRecipe> smeltCheck =
            RecipeManager.createCheck(RecipeType.SMELTING);
    /** Recipes remembered per item so every stack does not re-query the manager. */
    private final Map<Item, Optional<RecipeHolder<SmeltingRecipe>>> cache = new HashMap<>();

    public SmelterBlockEntity(BlockPos pos, BlockState state) {
        super(AutoFarm.SMELTER_ENTITY, pos, state);
    }

    @Override public int kind() { return 5; }

    /** The smelter needs no bonemeal. */
    @Override protected boolean usesBonemeal() { return false; }
    /**
     * Reports 1 while a backpack is linked and 0 otherwise.
     */
    @Override protected int menuExtra() { return linkedBackpack != null ? 1 : 0; }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // Since usesBonemeal is false, the bonemeal slot accepts nothing.
        if (slot == BONEMEAL_SLOT) return false;
        return super.canPlaceItem(slot, stack);
    }

    /** Items per run: a base of 16, +16 per range upgrade. */
    public int batch() {
        // For example, two range upgrades give 16 * (1 + 2) = 48 input items per run.
        return REACH * (1 + rangeUpgrades());
    }

    public boolean isLinked() { return linkedBackpack != null; }

    public void link(UUID backpack, Component backpackName) {
        linkedBackpack = backpack;
        // Only the plain string of the name is kept, so any styling of the component is lost.
        linkedName = backpackName.getString();
        setChanged();
    }

    public void unlink() {
        linkedBackpack = null;
        linkedName = "";
        setChanged();
    }

    /** Display name of the linked backpack. */
    public String linkedName() { return linkedName; }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // The key is left out when unlinked, and loadAdditional then reads its empty default back
        // as null.
        if (linkedBackpack != null) output.putString("LinkedBackpack", linkedBackpack.toString());
        output.putString("LinkedName", linkedName);
        output.putFloat("XpRest", xpRest);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        String s = input.getStringOr("LinkedBackpack", "");
        try {
            // A malformed stored id is treated as unlinked instead of failing the load.
            linkedBackpack = s.isEmpty() ? null : UUID.fromString(s);
        } catch (IllegalArgumentException ex) {
            linkedBackpack = null;
        }
        linkedName = input.getStringOr("LinkedName", "");
        xpRest = input.getFloatOr("XpRest", 0f);
    }

    @Override
    protected void work(ServerLevel level, BlockPos pos) {
        // Anything smelted out of earlier runs leaves the machine before new material is taken.
        flushOutput(level);
        if (!hasFreeOutputSlot()) return; // nowhere to put the result

        // The budget counts input items, not results, and is shared between the own grid and every
        // generator.
        int budget = batch();
        int smelted = 0;

        // Own grid first, then the output slots of all ore generators in reach.
        for (int i = INPUT_START; i < INPUT_START + INPUT_COUNT && budget > 0; i++) {
            ItemStack stack = getItem(i);
            if (stack.isEmpty()) continue;
            // Takes at most the remaining budget; with a budget of 16 and a stack of 40, 16 are
            // taken and the loops end.
            ItemStack taken = removeItem(i, Math.min(budget, stack.getCount()));
            budget -= taken.getCount();
            smelted += handle(level, taken);
        }
        // Only the output slots of ore generators are drained; other machines in reach are
        // skipped.
        for (FarmMachineBlockEntity machine : machinesNear(level, REACH)) {
            if (budget <= 0) break;
            if (machine instanceof OreGeneratorBlockEntity generator) {
                for (int i = OUTPUT_START; i < OUTPUT_START + OUTPUT_COUNT && budget > 0; i++) {
                    ItemStack stack = generator.getItem(i);
                    if (stack.isEmpty()) continue;
                    ItemStack taken = generator.removeItem(i, Math.min(budget, stack.getCount()));
                    budget -= taken.getCount();
                    smelted += handle(level, taken);
                }
            }
        }

        // Effects play only if at least one item was actually smelted; unsmeltable items pass
        // through without them.
        if (smelted > 0) {
            level.sendParticles(ParticleTypes.FLAME,
                    pos.getX() + 0.5, pos.getY() + 1.05, pos.getZ() + 0.5,
                    4, 0.25, 0.05, 0.25, 0.01);
            level.sendParticles(ParticleTypes.SMOKE,
                    pos.getX() + 0.5, pos.getY() + 1.1, pos.getZ() + 0.5,
                    2, 0.2, 0.05, 0.2, 0.0);
            level.playSound(null, pos, SoundEvents.FURNACE_FIRE_CRACKLE, SoundSource.BLOCKS,
                    0.6f, 0.9f + level.getRandom().nextFloat() * 0.2f);
        }
    }

    /** Smelts one stack and stores the result; returns how many items were input (0 = not smeltable). */
    private int handle(ServerLevel level, ItemStack stack) {
        if (stack.isEmpty()) return 0;
        // An unsmeltable stack is routed unchanged, so it still leaves its source slot.
        ItemStack result = stack;
        int smelted = 0;
        Optional<RecipeHolder<SmeltingRecipe>> recipe = recipeFor(level, stack);
        if (recipe.isPresent()) {
            SingleRecipeInput single = new SingleRecipeInput(stack.copyWithCount(1));
            ItemStack one = recipe.get().value().assemble(single);
            if (!one.isEmpty()) {
                // The single-input result is scaled by the stack size; one ingot per ore and 10
                // ores give a stack of 10 ingots.
                result = one.copyWithCount(one.getCount() * stack.getCount());
                smelted = stack.getCount();
                // Fractions carry over between stacks: 0.7 xp per item times 3 items gives 2.1, so
                // 2 orbs are added and 0.1 remains.
                xpRest += recipe.get().value().experience() * stack.getCount();
                int orbs = (int) xpRest;
                if (orbs > 0) {
                    xpRest -= orbs;
                    addXp(orbs);
                }
            }
        }
        // Whatever the backpack and neighbours refuse goes into the output slots, and only what
        // still does not fit is dropped above the machine.
        result = deliver(level, result);
        if (!result.isEmpty()) result = fill(result, OUTPUT_START, OUTPUT_COUNT);
        if (!result.isEmpty()) Block.popResource(level, worldPosition.above(), result);
        setChanged();
        return smelted;
    }

    private Optional<RecipeHolder<SmeltingRecipe>> recipeFor(ServerLevel level, ItemStack stack) {
        // Component-bearing stacks are looked up live; they must not hit the cache.
        if (!stack.getComponentsPatch().isEmpty()) {
            // The lookup uses a one-item copy, so the source stack is not modified.
            return smeltCheck.getRecipeFor(new SingleRecipeInput(stack.copyWithCount(1)), level);
        }
        // Keyed by item alone, and empty results are cached too, so an unsmeltable item is queried
        // only once.
        return cache.computeIfAbsent(stack.getItem(),
                item -> smeltCheck.getRecipeFor(new SingleRecipeInput(stack.copyWithCount(1)), level));
    }

    /** Output routing: linked backpack, then adjacent storages; returns the rest. */
    private ItemStack deliver(ServerLevel level, ItemStack stack) {
        ItemStack rest = stack;
        if (linkedBackpack != null) {
            // The backpack gets the first chance, before any adjacent storage.
            rest = BackpackBridge.insert(level.getServer(), linkedBackpack, rest);
        }
        if (rest.isEmpty()) return rest;
        for (Direction dir : Direction.values()) {
            BlockPos neighbor = worldPosition.relative(dir);
            // Never feed another autofarm machine.
            if (level.getBlockEntity(neighbor) instanceof FarmMachineBlockEntity) continue;
            // Each storage is queried on its side that faces the smelter.
            Storage<ItemVariant> storage = ItemStorage.SIDED.find(level, neighbor, dir.getOpposite());
            if (storage == null || !storage.supportsInsertion()) continue;
            // Each insert runs in its own outer transaction that is committed immediately; the
            // inserted amount is subtracted, so a rest of 20 with 12 accepted leaves 8.
            try (Transaction tx = Transaction.openOuter()) {
                long done = storage.insert(ItemVariant.of(rest), rest.getCount(), tx);
                tx.commit();
                if (done > 0) rest = rest.copyWithCount(rest.getCount() - (int) done);
            }
            if (rest.isEmpty()) return rest;
        }
        return rest;
    }

    private void flushOutput(ServerLevel level) {
        for (int i = OUTPUT_START; i < OUTPUT_START + OUTPUT_COUNT; i++) {
            ItemStack stack = getItem(i);
            if (stack.isEmpty()) continue;
            // Delivers a copy, and the slot is then adjusted by how much the copy shrank.
            ItemStack rest = deliver(level, stack.copy());
            if (rest.getCount() != stack.getCount()) {
                // If everything was accepted the slot is cleared; otherwise the slot's own stack
                // is reduced to the refused count.
                if (rest.isEmpty()) removeItemNoUpdate(i);
                else stack.setCount(rest.getCount());
                setChanged();
            }
        }
    }

    private boolean hasFreeOutputSlot() {
        for (int i = OUTPUT_START; i < OUTPUT_START + OUTPUT_COUNT; i++) {
            // One empty slot is enough to start a run; handle drops any overflow above the block.
            if (getItem(i).isEmpty()) return true;
        }
        return false;
    }
}

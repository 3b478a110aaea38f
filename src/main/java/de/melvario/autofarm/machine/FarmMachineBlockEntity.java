/*
 * Provides the common base for the farm machines: a 21-slot container holding nine inputs, a bone
 * meal slot, two upgrade slots and nine outputs, where the upgrade counts set the work radius and
 * interval. serverTick drives each machine: unless it is powered by redstone, it pulls materials
 * and bone meal from neighbouring containers that are not machines every 10 game ticks, and it
 * calls the subclass's work once the cooldown runs out. Subclasses rely on the protected helpers:
 * takeOne and refill draw from or return to the inputs, output and store place results, and
 * toComposter and machinesNear reach other machines nearby. Stacks may exceed their normal size,
 * so saving writes oversized counts separately and loading puts them back. XP is collected with
 * addXp and paid out by takeXp.
 */
package de.melvario.autofarm.machine;

import de.melvario.autofarm.AutoFarm;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.menu.v1.ExtendedMenuProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.BoneMealItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Shared foundation of every farm machine: a hopper-compatible inventory holding
 * inputs, bonemeal, range/speed upgrades and outputs, a periodic work loop,
 * and lookup of nearby machines (e.g. handing items to a composter within reach).
 */
public abstract class FarmMachineBlockEntity extends BlockEntity implements WorldlyContainer, ExtendedMenuProvider<Integer> {

    /**
     * Caps each upgrade slot; rangeUpgrades and speedUpgrades also clamp their counts to it, so
     * extra items in those slots have no effect.
     */
    public static final int MAX_UPGRADES = 4;

    /** Input slots for pulled materials. */
    public static final int INPUT_START = 0;
    /**
     * Slot layout: 0–8 inputs, 9 bone meal, 10 range, 11 speed, 12–20 outputs, for 21 slots in
     * total.
     */
    public static final int INPUT_COUNT = 9;
    /** Bonemeal reservoir, kept apart from the inputs. */
    public static final int BONEMEAL_SLOT = 9;
    public static final int RANGE_SLOT = 10;
    public static final int SPEED_SLOT = 11;
    public static final int OUTPUT_START = 12;
    public static final int OUTPUT_COUNT = 9;
    public static final int SIZE = OUTPUT_START + OUTPUT_COUNT;
    /**
     * Default per-slot cap, far above a normal 64 stack. A machine whose kind() is 4 allows
     * ORE_STACK in its output slots.
     */
    public static final int BIG_STACK = 2046;
    public static final int ORE_STACK = 16384;

    /**
     * Hoppers on the top and sides see the inputs plus the bone meal slot (9); the upgrade slots
     * are not exposed to any face.
     */
    private static final int[] SLOTS_TOP_SIDES = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
    private static final int[] SLOTS_BOTTOM = {OUTPUT_START, OUTPUT_START + 1, OUTPUT_START + 2,
            OUTPUT_START + 3, OUTPUT_START + 4, OUTPUT_START + 5, OUTPUT_START + 6,
            OUTPUT_START + 7, OUTPUT_START + 8};

    /**
     * Holds the stacks that back every Container method below; a slot's count may exceed that
     * item's own max stack size.
     */
    private final NonNullList<ItemStack> items = NonNullList.withSize(SIZE, ItemStack.EMPTY);
    /**
     * Ticks left until the next work call. Starting at 20 delays the first cycle by one second
     * after load; inserts into the inputs shorten it to at most 10.
     */
    private int cooldown = 20;
    /** XP collected by the machine, paid out to a player in takeXp. */
    private int storedXp = 0;
    /**
     * Five values synced to the open menu. XP is split into two 16-bit halves: for example, 70000
     * becomes a low half of 4464 at index 2 and a high half of 1 at index 3, and it is rebuilt as
     * low | high << 16.
     */
    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case 0 -> radius();
                case 1 -> interval();
                case 2 -> storedXp & 0xFFFF;
                case 3 -> (storedXp >>> 16) & 0xFFFF;
                default -> menuExtra() & 0xFFFF;
            };
        }

        // Writes coming from the menu are ignored; every value is computed from the machine's own
        // state.
        @Override
        public void set(int index, int value) {
        }

        @Override
        public int getCount() {
            return 5;
        }
    };

    /** Per-item cap for the input slots when pulling from neighbors. */
    protected static final int PULL_LIMIT = 64;
    /**
     * Item budgets per pull pass: the less-filled resource gets 8 items and the other gets 4.
     */
    private static final int PULL_PRIORITY = 8;
    private static final int PULL_NORMAL = 4;
    /**
     * Horizontal reach, in blocks, of toComposter's search for compost machines.
     */
    public static final int COMPOST_REACH = 16;

    /** Extra ContainerData value at index 4; 0 unless overridden. */
    protected int menuExtra() {
        return 0;
    }

    public void addXp(int amount) {
        if (amount <= 0) {
            return;
        }
        // Adds through a long and clamps, so a large amount saturates at Integer.MAX_VALUE instead
        // of wrapping to a negative value.
        storedXp = (int) Math.min(Integer.MAX_VALUE, (long) storedXp + amount);
        setChanged();
    }

    public void takeXp(Player player) {
        if (storedXp <= 0 || level == null) {
            return;
        }
        // Pays out the whole pool at once and then zeroes it. The pickup sound's pitch is random
        // in the range 0.9 to 1.2.
        player.giveExperiencePoints(storedXp);
        level.playSound(null, worldPosition, SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.8f,
                0.9f + level.getRandom().nextFloat() * 0.3f);
        storedXp = 0;
        setChanged();
    }

    /**
     * Subclasses provide the concrete BlockEntityType; the inventory starts with all slots empty.
     */
    protected FarmMachineBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** Which menu this machine opens. */
    public abstract int kind();

    /**
     * Counts the items in the upgrade slot, clamped to MAX_UPGRADES.
     */
    public int rangeUpgrades() {
        return Math.min(items.get(RANGE_SLOT).getCount(), MAX_UPGRADES);
    }

    public int speedUpgrades() {
        return Math.min(items.get(SPEED_SLOT).getCount(), MAX_UPGRADES);
    }

    /**
     * 4 blocks with no upgrades, rising to 12 with four; statusText shows this as a square of 9×9
     * up to 25×25.
     */
    public int radius() {
        return 4 + 2 * rangeUpgrades();
    }

    /** Ticks between work cycles; never below one second. */
    public int interval() {
        // 100 ticks with no speed upgrades, falling by 20 per upgrade: 0 → 100, 2 → 60, 4 → 20.
        // The floor of 20 is reached exactly at MAX_UPGRADES.
        return Math.max(20, 100 - 20 * speedUpgrades());
    }

    /** @return true if the upgrade item was consumed into a machine slot. */
    public boolean addUpgrade(ItemStack upgrade) {
        // Chooses the slot by item type; any other item returns false without changing anything.
        int slot = upgrade.is(AutoFarm.RANGE_UPGRADE) ? RANGE_SLOT : upgrade.is(AutoFarm.SPEED_UPGRADE) ? SPEED_SLOT : -1;
        if (slot < 0) {
            return false;
        }
        ItemStack current = items.get(slot);
        if (current.getCount() >= MAX_UPGRADES) {
            return false;
        }
        if (current.isEmpty()) {
            // Stores a one-item copy. The passed stack is never shrunk here, so the caller has to
            // remove the consumed item itself.
            items.set(slot, upgrade.copyWithCount(1));
        } else {
            current.grow(1);
        }
        setChanged();
        return true;
    }

    public Component statusText(Component machineName) {
        // The side length of the worked area, e.g. radius 6 → 13. The interval is formatted in
        // seconds with the root locale, e.g. 60 ticks → "3.0".
        int size = radius() * 2 + 1;
        return Component.translatable("message.auto_farm.status", machineName, size, size,
                String.format(Locale.ROOT, "%.1f", interval() / 20.0), rangeUpgrades(), MAX_UPGRADES,
                speedUpgrades(), MAX_UPGRADES);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // Builds a copy for saving so that the live stacks keep their real counts.
        NonNullList<ItemStack> copy = NonNullList.withSize(SIZE, ItemStack.EMPTY);
        int[] counts = new int[SIZE];
        for (int i = 0; i < SIZE; i++) {
            ItemStack stack = items.get(i);
            // An oversized stack, such as 300 wheat, is written as one item, and its true count
            // goes into BigCounts at the same index; slots of normal size leave 0 there.
            if (stack.getCount() > stack.getMaxStackSize()) {
                copy.set(i, stack.copyWithCount(1));
                counts[i] = stack.getCount();
            } else {
                copy.set(i, stack);
            }
        }
        ContainerHelper.saveAllItems(output, copy);
        output.putIntArray("BigCounts", counts);
        output.putInt("StoredXp", storedXp);
    }
    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Clears first so that slots missing from the save end up empty and do not keep old
        // contents.
        items.clear();
        ContainerHelper.loadAllItems(input, items);
        storedXp = input.getIntOr("StoredXp", 0);
        // Restores an oversized count only where the save has a positive value and the slot loaded
        // an item; a shorter array leaves the remaining slots at their saved counts.
        input.getIntArray("BigCounts").ifPresent(counts -> {
            for (int i = 0; i < Math.min(counts.length, SIZE); i++) {
                if (counts[i] > 0 && !items.get(i).isEmpty()) {
                    items.get(i).setCount(counts[i]);
                }
            }
        });
        // Older saves stored the upgrades as counters; migrate them into the slots.
        int oldRange = input.getIntOr("RangeUpgrades", 0);
        // Migration applies only when the slot is empty, so upgrade items saved in the slot take
        // priority over the old counters, which are clamped to MAX_UPGRADES.
        int oldSpeed = input.getIntOr("SpeedUpgrades", 0);
        if (oldRange > 0 && items.get(RANGE_SLOT).isEmpty()) {
            items.set(RANGE_SLOT, new ItemStack(AutoFarm.RANGE_UPGRADE, Math.min(oldRange, MAX_UPGRADES)));
        }
        if (oldSpeed > 0 && items.get(SPEED_SLOT).isEmpty()) {
            items.set(SPEED_SLOT, new ItemStack(AutoFarm.SPEED_UPGRADE, Math.min(oldSpeed, MAX_UPGRADES)));
        }
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        // Drops every slot's contents, including upgrades and bone meal, before the block is
        // removed.
        if (level != null) {
            Containers.dropContents(level, pos, this);
        }
        super.preRemoveSideEffects(pos, state);
    }

    @Override
    public Component getDisplayName() {
        return getBlockState().getBlock().getName();
    }

    @Override
    public Integer getScreenOpeningData(ServerPlayer player) {
        // Sends kind() to the client when the menu opens; createMenu passes the same value
        // together with the synced data.
        return kind();
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new FarmMachineMenu(id, inventory, this, data, kind());
    }

    @Override
    public int getContainerSize() {
        return SIZE;
    }

    @Override
    public boolean isEmpty() {
        for (ItemStack s : items) {
            if (!s.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        // Marks the machine dirty only when something was actually removed.
        ItemStack result = ContainerHelper.removeItem(items, slot, amount);
        if (!result.isEmpty()) {
            setChanged();
        }
        return result;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        // Unlike removeItem, this removal does not call setChanged.
        return ContainerHelper.takeItem(items, slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        // Stores the given stack object itself and then trims it in place to the slot's cap, so
        // the caller's stack may shrink as well.
        items.set(slot, stack);
        stack.limitSize(limit(slot, stack));
        setChanged();
        if (slot < INPUT_START + INPUT_COUNT && !stack.isEmpty()) {
            // A non-empty insert into an input slot brings the next work cycle to at most 10 ticks
            // away.
            cooldown = Math.min(cooldown, 10);
        }
    }

    @Override
    public boolean stillValid(Player player) {
        return Container.stillValidBlockEntity(this, player);
    }

    @Override
    public void clearContent() {
        items.clear();
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        return allowed(slot, stack);
    }

    @Override
    public int getMaxStackSize() {
        // The container-wide cap; limit() still applies the per-slot caps, such as MAX_UPGRADES
        // for the upgrade slots.
        return kind() == 4 ? ORE_STACK : BIG_STACK;
    }

    /** Stack cap for the given slot of this machine. */
    protected int limit(int slot, ItemStack stack) {
        return slotLimit(kind(), slot, stack);
    }

    /**
     * Per-slot stack cap: machines of kind 4 hold ORE_STACK in their output slots,
     * everything else falls back to {@link #slotLimit(int, ItemStack)}.
     */
    public static int slotLimit(int kind, int slot, ItemStack stack) {
        // Applies to output slots (12 and up) only; the inputs of that kind still use the
        // two-argument rule.
        if (kind == 4 && slot >= OUTPUT_START) {
            return ORE_STACK;
        }
        return slotLimit(slot, stack);
    }

    /** The per-slot cap: upgrades stack to MAX_UPGRADES, regular stacks are big. */
    public static int slotLimit(int slot, ItemStack stack) {
        // Upgrade slots cap at 4 and every other slot at BIG_STACK, whatever the item.
        return (slot == RANGE_SLOT || slot == SPEED_SLOT) ? MAX_UPGRADES : BIG_STACK;
    }

    /** Inserts as much of the stack into the given slot as its limit allows.
     * A null face skips the side check. @return the unplaced remainder */
    public ItemStack hopperInsert(int slot, ItemStack stack, Direction face) {
        if (stack.isEmpty()) {
            return stack;
        }
        // A null face bypasses the face check but still enforces the slot rules through
        // canPlaceItem.
        boolean ok = face == null ? canPlaceItem(slot, stack) : canPlaceItemThroughFace(slot, stack, face);
        if (!ok) {
            return stack;
        }
        ItemStack existing = items.get(slot);
        int limit = limit(slot, stack);
        if (existing.isEmpty()) {
            // An empty slot takes up to the limit, split off the given stack, which is then left
            // holding the remainder.
            items.set(slot, stack.split(Math.min(stack.getCount(), limit)));
        } else if (ItemStack.isSameItemSameComponents(existing, stack)) {
            // Merges only into a matching item with the same components. For example, 2040
            // existing, a limit of 2046 and 10 offered move 6, and 4 are returned.
            int move = Math.min(stack.getCount(), limit - existing.getCount());
            if (move <= 0) {
                return stack;
            }
            existing.grow(move);
            stack.shrink(move);
        } else {
            // A different item already in the slot blocks the insert completely.
            return stack;
        }
        setChanged();
        if (slot < INPUT_START + INPUT_COUNT) {
            // Same wake-up rule as setItem: filling an input makes the machine work sooner.
            cooldown = Math.min(cooldown, 10);
        }
        return stack;
    }

    /**
     * Bone meal and the two upgrades are accepted only in their own slots, outputs accept nothing,
     * and the inputs take anything else.
     */
    public static boolean allowed(int slot, ItemStack stack) {
        if (slot == BONEMEAL_SLOT) {
            return stack.is(Items.BONE_MEAL);
        }
        if (slot == RANGE_SLOT) {
            return stack.is(AutoFarm.RANGE_UPGRADE);
        }
        if (slot == SPEED_SLOT) {
            return stack.is(AutoFarm.SPEED_UPGRADE);
        }
        if (slot >= OUTPUT_START) {
            return false;
        }
        // Upgrades and bone meal have their own slots and stay out of the inputs.
        return !(stack.is(AutoFarm.RANGE_UPGRADE) || stack.is(AutoFarm.SPEED_UPGRADE) || stack.is(Items.BONE_MEAL));
    }

    // --- WorldlyContainer (hopper access: top/sides push inputs and bonemeal, bottom pulls output) ---

    @Override
    public int[] getSlotsForFace(Direction side) {
        // Only the bottom face exposes the outputs; every other face gets the input and bone meal
        // slots.
        return side == Direction.DOWN ? SLOTS_BOTTOM : SLOTS_TOP_SIDES;
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side) {
        // Inserting is refused from below even when the slot itself would accept the item.
        return side != Direction.DOWN && canPlaceItem(slot, stack);
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        // Extraction is allowed only from below and only from output slots, so inputs and upgrades
        // cannot be pulled out by hoppers.
        return side == Direction.DOWN && slot >= OUTPUT_START;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, FarmMachineBlockEntity machine) {
        // Runs on the server only; the cast gives access to ServerLevel for the helpers.
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        // A redstone signal pauses the machine completely: no pulling, and the cooldown stays
        // frozen.
        if (level.hasNeighborSignal(pos)) {
            return;
        }
        // Pulling follows its own 10-tick rhythm on game time, independent of the work interval.
        if (level.getGameTime() % 10 == 0) {
            machine.pullFromNeighbors(serverLevel);
        }
        // The cooldown is decremented before the test, so a value of 1 triggers work on this tick.
        if (--machine.cooldown > 0) {
            return;
        }
        // The cooldown is reset before work runs, so any input inserted during work can still
        // shorten it afterwards.
        machine.cooldown = machine.interval();
        machine.work(serverLevel, pos);
    }

    /**
     * Pulls wanted materials (and bonemeal) out of adjacent containers that are not
     * farm machines. Whichever of the two is less filled gets the larger budget.
     */
    private void pullFromNeighbors(ServerLevel level) {
        // Other farm machines are skipped so that machines do not pull from one another.
        Predicate<ItemStack> wanted = inputFilter(level);
        List<Container> containers = new ArrayList<>();
        for (Direction dir : Direction.values()) {
            Container container = HopperBlockEntity.getContainerAt(level, worldPosition.relative(dir));
            if (container != null && !(container instanceof FarmMachineBlockEntity)) {
                containers.add(container);
            }
        }
        if (containers.isEmpty()) {
            return;
        }
        // The less filled one gets pulled first (bonemeal wins ties).
        float bonemealFill = Math.min(1f, items.get(BONEMEAL_SLOT).getCount() / 64f);
        int inputCount = 0;
        for (int i = INPUT_START; i < INPUT_START + INPUT_COUNT; i++) {
            if (!items.get(i).isEmpty() && wanted.test(items.get(i))) {
                inputCount += items.get(i).getCount();
            }
        }
        float inputFill = Math.min(1f, inputCount / 64f);
        // Without bone meal use, the inputs get the larger budget and bone meal is never pulled.
        if (!usesBonemeal()) { // machine has no use for bonemeal
            pullInput(containers, wanted, PULL_PRIORITY);
        } else if (bonemealFill <= inputFill) {
            pullBonemeal(containers, PULL_PRIORITY);
            pullInput(containers, wanted, PULL_NORMAL);
        } else {
            pullInput(containers, wanted, PULL_PRIORITY);
            pullBonemeal(containers, PULL_NORMAL);
        }
        // Marks the machine dirty after every pass, even if nothing moved.
        setChanged();
    }

    /** @param budget max items to move this pass. */
    private void pullBonemeal(List<Container> containers, int budget) {
        for (Container container : containers) {
            // Scans each neighbour in order and stops once the budget is spent.
            for (int slot = 0; slot < container.getContainerSize() && budget > 0; slot++) {
                ItemStack stack = container.getItem(slot);
                if (stack.is(Items.BONE_MEAL)) {
                    ItemStack mine = items.get(BONEMEAL_SLOT);
                    int space = BIG_STACK - mine.getCount();
                    int move = Math.min(Math.min(space, budget), stack.getCount());
                    // A full bone meal slot ends the whole pull, since no later stack can fit
                    // either.
                    if (move <= 0) {
                        return;
                    }
                    // The budget is reduced by what removeItem actually returned, not by the
                    // requested amount.
                    ItemStack moved = container.removeItem(slot, move);
                    if (mine.isEmpty()) {
                        items.set(BONEMEAL_SLOT, moved);
                    } else {
                        mine.grow(moved.getCount());
                    }
                    budget -= moved.getCount();
                    container.setChanged();
                }
            }
        }
    }

    private void pullInput(List<Container> containers, Predicate<ItemStack> wanted, int budget) {
        for (Container container : containers) {
            for (int slot = 0; slot < container.getContainerSize() && budget > 0; slot++) {
                ItemStack stack = container.getItem(slot);
                // Checks the input slot rules first, so bone meal and upgrades are never pulled as
                // materials.
                if (stack.isEmpty() || !allowed(INPUT_START, stack) || !wanted.test(stack)) {
                    continue; // slot rules and the machine's input filter
                }
                // Per-type cap across the input slots.
                int space = PULL_LIMIT - countInInput(stack);
                int move = Math.min(Math.min(space, budget), stack.getCount());
                if (move <= 0) {
                    continue;
                }
                // Only what actually fit is taken from the container.
                ItemStack rest = fill(stack.copyWithCount(move), INPUT_START, INPUT_COUNT);
                int done = move - rest.getCount();
                if (done > 0) {
                    container.removeItem(slot, done);
                    container.setChanged();
                    budget -= done;
                }
            }
        }
    }

    /** Counts identical items across the input slots. */
    private int countInInput(ItemStack stack) {
        // Only stacks of the same item with identical components add to the total; empty slots
        // never match a non-empty stack.
        int count = 0;
        for (int i = INPUT_START; i < INPUT_START + INPUT_COUNT; i++) {
            if (ItemStack.isSameItemSameComponents(items.get(i), stack)) {
                count += items.get(i).getCount();
            }
        }
        return count;
    }

    /** Whether the machine pulls bonemeal from neighbors. */
    protected boolean usesBonemeal() {
        return true;
    }

    /** The material pulling filter; default: nothing. */
    protected Predicate<ItemStack> inputFilter(ServerLevel level) {
        // With the default filter, pullInput takes nothing, so subclasses override this to have
        // materials pulled.
        return stack -> false;
    }

    protected abstract void work(ServerLevel level, BlockPos pos);

    /** Puts a stack back into the input slots, topping up stacks of the same item first.
     * @return the remainder that did not fit (or the stack itself if it is not an allowed input) */
    protected ItemStack refill(ItemStack stack) {
        // An item that is not allowed in the inputs comes back untouched.
        if (stack.isEmpty() || !allowed(INPUT_START, stack)) {
            return stack;
        }
        // fill copies the stack, so the argument itself keeps its count.
        return fill(stack, INPUT_START, INPUT_COUNT);
    }
    /** Like {@link #refill(ItemStack)}, but capped at `limit` items of that type in the inputs. */
    protected ItemStack refill(ItemStack stack, int limit) {
        if (stack.isEmpty() || !allowed(INPUT_START, stack)) {
            return stack;
        }
        // For example, with limit 64, 50 already held and 20 offered, move is 14; if all 14 fit, a
        // new stack of 6 is returned. The argument stays unchanged.
        int space = limit - countInInput(stack);
        if (space <= 0) {
            return stack;
        }
        int move = Math.min(space, stack.getCount());
        ItemStack rest = fill(stack.copyWithCount(move), INPUT_START, INPUT_COUNT);
        return stack.copyWithCount(stack.getCount() - move + rest.getCount());
    }

    /** Merges into existing stacks inside the given slot range, then fills empty slots.
     * @return the remainder that did not fit */
    protected ItemStack fill(ItemStack stack, int start, int count) {
        // Works on a copy: the first pass tops up matching stacks up to their slot limit, and the
        // second places the rest into empty slots, each up to that limit.
        ItemStack rest = stack.copy();
        for (int pass = 0; pass < 2 && !rest.isEmpty(); pass++) {
            for (int i = start; i < start + count && !rest.isEmpty(); i++) {
                ItemStack slot = items.get(i);
                if (pass == 0 && !slot.isEmpty() && ItemStack.isSameItemSameComponents(slot, rest)) {
                    int move = Math.min(rest.getCount(), limit(i, slot) - slot.getCount());
                    slot.grow(move);
                    rest.shrink(move);
                } else if (pass == 1 && slot.isEmpty()) {
                    items.set(i, rest.split(limit(i, rest)));
                }
            }
        }
        // Marks the machine dirty even when nothing moved.
        setChanged();
        return rest;
    }

    /** Stores output in the output slots first, then in any adjacent container that
     * is not a farm machine. @return whatever could not be stored anywhere */
    protected ItemStack store(ServerLevel level, ItemStack stack) {
        if (stack.isEmpty()) {
            return stack;
        }
        // Output slots come first; neighbours are tried only for the remainder.
        ItemStack rest = fill(stack, OUTPUT_START, OUTPUT_COUNT);
        if (rest.isEmpty()) {
            return rest;
        }
        for (Direction dir : Direction.values()) {
            // Neighbours are visited in Direction enum order (down, up, north, south, west, east).
            // The insert face is the neighbour's side that faces this machine.
            Container container = HopperBlockEntity.getContainerAt(level, worldPosition.relative(dir));
            if (container != null && !(container instanceof FarmMachineBlockEntity)) {
                rest = HopperBlockEntity.addItem(null, container, rest, dir.getOpposite());
                if (rest.isEmpty()) {
                    return rest;
                }
            }
        }
        return rest;
    }

    /**
     * Offers items to compost machines within COMPOST_REACH; whatever they accept is
     * consumed, the rest is returned to the caller.
     */
    protected ItemStack toComposter(ServerLevel level, ItemStack stack) {
        if (stack.isEmpty()) {
            return stack;
        }
        ItemStack rest = stack;
        // Composters are offered the stack in machinesNear's order until one takes it all.
        for (FarmMachineBlockEntity machine : machinesNear(level, COMPOST_REACH)) {
            if (machine instanceof CompostMachineBlockEntity composter) {
                rest = composter.accept(rest);
                if (rest.isEmpty()) {
                    return rest;
                }
            }
        }
        return rest;
    }

    /** Other farm machines within `r` horizontally and ±6 vertically in loaded chunks,
     * found through the chunks' block entities. */
    protected List<FarmMachineBlockEntity> machinesNear(ServerLevel level, int r) {
        List<FarmMachineBlockEntity> result = new ArrayList<>();
        // Converts block coordinates to chunk coordinates with an arithmetic shift, so negatives
        // floor correctly. For example, x = -3 with r = 16 gives chunks -2 to 0.
        int minCx = (worldPosition.getX() - r) >> 4;
        int maxCx = (worldPosition.getX() + r) >> 4;
        int minCz = (worldPosition.getZ() - r) >> 4;
        int maxCz = (worldPosition.getZ() + r) >> 4;
        for (int cx = minCx; cx <= maxCx; cx++) {
            for (int cz = minCz; cz <= maxCz; cz++) {
                // Skips unloaded chunks so that getChunk below never forces one to load; the check
                // uses the chunk's corner at this machine's height.
                if (!level.isLoaded(new BlockPos(cx << 4, worldPosition.getY(), cz << 4))) {
                    continue;
                }
                for (BlockEntity be : level.getChunk(cx, cz).getBlockEntities().values()) {
                    // Excludes this machine itself and any removed block entity still listed in
                    // the chunk.
                    if (!(be instanceof FarmMachineBlockEntity machine) || be == this || be.isRemoved()) {
                        continue;
                    }
                    BlockPos p = be.getBlockPos();
                    // The area is a box of ±r on x and z and a fixed ±6 on y.
                    if (Math.abs(p.getX() - worldPosition.getX()) <= r
                            && Math.abs(p.getZ() - worldPosition.getZ()) <= r
                            && Math.abs(p.getY() - worldPosition.getY()) <= 6) {
                        result.add(machine);
                    }
                }
            }
        }
        return result;
    }

    /** Whether this machine takes bonemeal: harvesters and tree farms do. */
    public boolean wantsBonemeal() {
        // Decided by subclass type alone, separate from usesBonemeal, which controls pulling.
        return this instanceof HarvesterBlockEntity || this instanceof TreeFarmBlockEntity;
    }

    public int bonemealCount() {
        // Returns 0 if the slot holds anything other than bone meal.
        return items.get(BONEMEAL_SLOT).is(Items.BONE_MEAL) ? items.get(BONEMEAL_SLOT).getCount() : 0;
    }

    /** Takes what fits. @return the remainder */
    public ItemStack acceptBonemeal(ItemStack stack) {
        if (stack.isEmpty() || !stack.is(Items.BONE_MEAL)) {
            return stack;
        }
        ItemStack mine = items.get(BONEMEAL_SLOT);
        if (mine.isEmpty()) {
            // Changes the passed stack in place: split or shrink leaves it holding the remainder,
            // and that same object is returned.
            items.set(BONEMEAL_SLOT, stack.split(Math.min(stack.getCount(), BIG_STACK)));
        } else if (mine.is(Items.BONE_MEAL)) {
            // For example, 2040 stored and 10 offered store 6 and return the stack holding 4.
            int move = Math.min(stack.getCount(), BIG_STACK - mine.getCount());
            if (move <= 0) {
                return stack;
            }
            mine.grow(move);
            stack.shrink(move);
        } else {
            return stack;
        }
        setChanged();
        return stack;
    }

    /** Stores the stack and drops whatever could not be stored above the machine. */
    protected void output(ServerLevel level, ItemStack stack) {
        if (stack.isEmpty()) {
            return;
        }
        ItemStack rest = store(level, stack);
        if (rest.isEmpty()) {
            return;
        }
        // Whatever neither the outputs nor the neighbours took is spawned as an item entity one
        // block above the machine.
        Block.popResource(level, worldPosition.above(), rest);
    }

    /** Takes one matching item from the input slots or, failing that, from adjacent containers. */
    protected ItemStack takeOne(ServerLevel level, Predicate<ItemStack> filter) {
        // Input slots are searched first in slot order; split(1) removes the item from the slot's
        // stack in place.
        for (int i = INPUT_START; i < INPUT_START + INPUT_COUNT; i++) {
            ItemStack inSlot = items.get(i);
            if (!inSlot.isEmpty() && filter.test(inSlot)) {
                setChanged();
                return inSlot.split(1);
            }
        }
        // Then neighbours in Direction order, taking from the first matching slot; ItemStack.EMPTY
        // means nothing matched anywhere.
        for (Direction dir : Direction.values()) {
            Container container = HopperBlockEntity.getContainerAt(level, worldPosition.relative(dir));
            if (container == null || container instanceof FarmMachineBlockEntity) {
                continue;
            }
            for (int slot = 0; slot < container.getContainerSize(); slot++) {
                ItemStack inSlot = container.getItem(slot);
                if (!inSlot.isEmpty() && filter.test(inSlot)) {
                    ItemStack taken = container.removeItem(slot, 1);
                    container.setChanged();
                    return taken;
                }
            }
        }
        return ItemStack.EMPTY;
    }

    /** Spends bonemeal on random candidates; the number of attempts grows with speed upgrades.
     * @param candidates the blocks that might still grow */
    protected void useBonemeal(ServerLevel level, List<BlockPos> candidates) {
        ItemStack bonemeal = items.get(BONEMEAL_SLOT);
        if (bonemeal.isEmpty() || candidates.isEmpty()) {
            return;
        }
        // Works on a copy so that candidates can be removed without touching the caller's list.
        List<BlockPos> list = new ArrayList<>(candidates);
        // 1 to 5 attempts per cycle; each picks a distinct random candidate.
        int uses = 1 + speedUpgrades();
        for (int i = 0; i < uses && !bonemeal.isEmpty() && !list.isEmpty(); i++) {
            BlockPos pos = list.remove(level.getRandom().nextInt(list.size()));
            // growCrop consumes from the slot's stack on success, so the loop ends once the bone
            // meal runs out.
            if (BoneMealItem.growCrop(bonemeal, level, pos)) {
                level.levelEvent(1505, pos, 15); // bone meal use event
            }
        }
        setChanged();
    }

    protected static void sparkle(ServerLevel level, BlockPos pos) {
        // Spawns 4 particles centred on the block, spread 0.3 on each axis, with zero speed.
        level.sendParticles(ParticleTypes.HAPPY_VILLAGER, pos.getX() + 0.5, pos.getY() + 0.7, pos.getZ() + 0.5,
                4, 0.3, 0.3, 0.3, 0.0);
    }
}

/*
 * Provides the shared base for the farm machine tiles: a 21-slot sided inventory with input, bone
 * meal, two upgrade and output slots, plus stored XP, both saved to and loaded from NBT. On the
 * server, each tick stops under redstone power, pulls wanted items and bone meal from adjacent
 * non-machine inventories every 10 world ticks, and counts down a cooldown before calling the
 * subclass work step. The cooldown then resets to an interval that shrinks with speed upgrades.
 * Subclasses call fill, store, output, takeOne, useBonemeal and toComposter from work to move
 * items. Range upgrades widen the working radius, and both upgrade kinds are capped at
 * MAX_UPGRADES.
 */
package de.melvario.autofarm.machine;

import com.google.common.base.Predicate;

import de.melvario.autofarm.AutoFarm;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.block.Block;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.init.SoundEvents;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.ISidedInventory;
import net.minecraft.inventory.ItemStackHelper;
import net.minecraft.item.EnumDyeColor;
import net.minecraft.item.ItemDye;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityHopper;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.ITickable;
import net.minecraft.util.NonNullList;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

/**
 * Base for all Auto-Farm machines: inventory and durable state, NBT,
 * external inventory access, auto-pull from adjacent inventories, the
 * shared upgrade/XP/status logic and compost-machine integration. Concrete
 * machines only implement {@link #work(WorldServer, BlockPos)} and
 * {@link #kind()}.
 */
public abstract class TileFarmMachine extends TileEntity
        implements ISidedInventory, ITickable {

    /** Maximum installed upgrades per kind. */
    public static final int MAX_UPGRADES = 4;

    // ---- inventory layout (21 slots) ----------------------------------------
    public static final int INPUT_START = 0;
    /**
     * Slots 0 to 8 are inputs. Several loops and setInventorySlot compare indices against
     * INPUT_COUNT directly, so the inputs must begin at slot 0.
     */
    public static final int INPUT_COUNT = 9;
    public static final int BONEMEAL_SLOT = 9;
    public static final int RANGE_SLOT = 10;
    public static final int SPEED_SLOT = 11;
    public static final int OUTPUT_START = 12;
    public static final int OUTPUT_COUNT = 9;

    /**
     * SIZE works out to 21. SLOTS_TOP_SIDES and SLOTS_BOTTOM list indices literally, so changing
     * the layout constants means editing those arrays as well.
     */
    public static final int SIZE = OUTPUT_START + OUTPUT_COUNT;
    /**
     * STACK is the general per-slot cap, also used by fill. slotLimit lowers it to MAX_UPGRADES
     * for the two upgrade slots.
     */
    public static final int STACK = 64;

    /** Slots reachable from the top and sides: input and bone meal. */
    private static final int[] SLOTS_TOP_SIDES =
            {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
    /** Bottom socket: output only. */
    private static final int[] SLOTS_BOTTOM =
            {12, 13, 14, 15, 16, 17, 18, 19, 20};

    // ---- durable state (NBT-persisted) --------------------------------------
    private final NonNullList<ItemStack> items =
            NonNullList.func_191197_a(SIZE, ItemStack.field_190927_a);
    /** Ticks until the next work cycle. */
    private int cooldown = 20;
    /** Stored XP, paid out to a player on request. */
    private int storedXp = 0;

    // ---- transient ----------------------------------------------------------
    private static final int PULL_PRIORITY = 8;
    /**
     * These are item budgets for one pull round, which runs every 10 world ticks. The emptier of
     * bone meal and input gets PULL_PRIORITY (8), and the other gets PULL_NORMAL (4).
     */
    private static final int PULL_NORMAL = 4;
    /** Reach in blocks for handing items to compost machines. */
    public static final int COMPOST_REACH = 16;

    // ==========================================================================
    // identity / hooks
    // ==========================================================================

    /** Index into {@link AutoFarm#MACHINES}. */
    public abstract int kind();

    /** One work cycle; called every {@link #interval()} ticks. */
    protected abstract void work(WorldServer ws, BlockPos pos);

    /** Machine-specific extra value; 0 by default. */
    public int menuExtra() {
        return 0;
    }

    /** Currently stored XP. */
    public int storedXp() {
        return storedXp;
    }

    /** Adds XP to storage, capped at {@link Integer#MAX_VALUE}. */
    public void addXp(int xp) {
        // Zero or negative amounts are ignored, so storage can only grow through this method.
        if (xp <= 0) {
            return;
        }
        // The sum is computed as a long so it cannot wrap. For example, MAX_VALUE - 5 plus 10
        // gives a long above the int range, which Math.min clamps back to MAX_VALUE.
        storedXp = (int) Math.min(Integer.MAX_VALUE, (long) storedXp + xp);
        func_70296_d();
    }

    /** Pays the stored XP out to the player and empties storage. */
    public void takeXp(EntityPlayer player) {
        // Nothing happens with empty storage or without a world, so no sound plays and no zero
        // payout occurs.
        if (storedXp <= 0 || field_145850_b == null) {
            return;
        }
        player.func_71023_q(storedXp);
        field_145850_b.func_184133_a(null, field_174879_c, SoundEvents.field_187604_bf,
                SoundCategory.PLAYERS, 0.8F,
                0.9F + field_145850_b.field_73012_v.nextFloat() * 0.3F);
        // Storage is cleared only after the full amount has gone to the player, so each payout is
        // all or nothing.
        storedXp = 0;
        func_70296_d();
    }

    // ==========================================================================
    // upgrades
    // ==========================================================================

    public int rangeUpgrades() {
        // The count is capped at MAX_UPGRADES, so any surplus in the slot never adds radius.
        return Math.min(items.get(RANGE_SLOT).func_190916_E(), MAX_UPGRADES);
    }

    public int speedUpgrades() {
        return Math.min(items.get(SPEED_SLOT).func_190916_E(), MAX_UPGRADES);
    }

    /** Working radius in blocks: 4 at base, +2 per range upgrade. */
    public int radius() {
        // Example: two range upgrades give 4 + 2·2 = 8, so the machine covers 8 blocks on each
        // side of itself.
        return 4 + 2 * rangeUpgrades();
    }

    /** Ticks between work cycles; floors at 1 s. */
    public int interval() {
        // Example: three speed upgrades give 100 − 60 = 40 ticks (2.0 s). Four give 20. The count
        // is capped at 4, so the result stays between 20 and 100.
        return Math.max(20,
                100 - 20 * speedUpgrades());
    }

    /** Installs an upgrade from a stack; returns whether the slot accepted it. */
    public boolean addUpgrade(ItemStack upgrade) {
        int slot;
        // Only the two upgrade items are accepted. Any other item returns false without changing
        // state.
        if (upgrade.func_77973_b() == AutoFarm.RANGE_UPGRADE) {
            slot = RANGE_SLOT;
        } else if (upgrade.func_77973_b() == AutoFarm.SPEED_UPGRADE) {
            slot = SPEED_SLOT;
        } else {
            return false;
        }
        ItemStack current = items.get(slot);
        // A slot already holding MAX_UPGRADES rejects the stack, which keeps the count inside
        // slotLimit.
        if (current.func_190916_E() >= MAX_UPGRADES) {
            return false;
        }
        // An empty slot gets a new one-item stack built from the upgrade. An occupied slot just
        // grows by one. The caller's stack is not shrunk here.
        if (current.func_190926_b()) {
            ItemStack one = upgrade.func_77946_l();
            one.func_190920_e(1);
            items.set(slot, one);
        } else {
            current.func_190917_f(1);
        }
        func_70296_d();
        return true;
    }

    /** The shared "station status" chat line (caller shows it, this builds it). */
    public ITextComponent statusText(ITextComponent machineName) {
        // The covered square is the radius on both sides plus the machine's own column. Example:
        // radius 8 gives 17 × 17.
        int size = radius() * 2 + 1;
        // Arguments go to the translation in this order: name, width, depth, seconds per cycle,
        // range count and cap, speed count and cap. Locale.ROOT keeps the decimal separator a dot,
        // e.g. "2.0" for 40 ticks.
        return new TextComponentTranslation("message.auto_farm.status",
                machineName, size, size,
                String.format(Locale.ROOT, "%.1f",
                        interval() / 20.0), rangeUpgrades(), MAX_UPGRADES,
                speedUpgrades(), MAX_UPGRADES);
    }

    // ==========================================================================
    // NBT persistence
    // ==========================================================================

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound compound) {
        super.func_189515_b(compound);
        // The item list and the "StoredXp" key here must match the reads in the method below.
        ItemStackHelper.func_191282_a(compound, items);
        compound.func_74768_a("StoredXp", storedXp);
        return compound;
    }

    @Override
    public void func_145839_a(NBTTagCompound compound) {
        super.func_145839_a(compound);
        // Slots are cleared before loading, so any slot absent from the tag ends up empty rather
        // than keeping old contents.
        items.clear();
        ItemStackHelper.func_191283_b(compound, items);
        storedXp = compound.func_74762_e("StoredXp");
    }

    // ==========================================================================
    // IInventory
    // ==========================================================================

    @Override
    public int func_70302_i_() {
        return SIZE;
    }

    @Override
    public boolean func_191420_l() {
        for (ItemStack s : items) {
            if (!s.func_190926_b()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack func_70301_a(int slot) {
        return items.get(slot);
    }

    @Override
    public ItemStack func_70298_a(int slot, int count) {
        // Removal uses ItemStackHelper on the shared list. The change is only recorded when
        // something was actually taken.
        ItemStack result = ItemStackHelper.func_188382_a(
                items, slot, count);
        if (!result.func_190926_b()) {
            func_70296_d();
        }
        return result;
    }

    @Override
    public ItemStack func_70304_b(int slot) {
        return ItemStackHelper.func_188383_a(
                items, slot);
    }

    @Override
    public void func_70299_a(int slot, ItemStack stack) {
        // The stack is stored first and then trimmed in place to slotLimit. Example: 10 upgrades
        // placed in the speed slot leave 4 there.
        items.set(slot, stack);
        int limit = slotLimit(slot);
        if (stack.func_190916_E() > limit) {
            stack.func_190920_e(limit);
        }
        func_70296_d();
        // A non-empty input lowers the cooldown to at most 10 ticks, so new supply is worked on
        // soon instead of waiting out a full interval.
        if (slot < INPUT_COUNT && !stack.func_190926_b()) {
            cooldown = Math.min(cooldown,
                    10); // fresh supply → don't sit out a full idle cycle
        }
    }

    @Override
    public int func_70297_j_() {
        return STACK;
    }

    /** Per-slot caps: upgrade slots stay at 4 so they can never exceed {@link #MAX_UPGRADES}. */
    public static int slotLimit(int slot) {
        // The upgrade slots cap at MAX_UPGRADES (4). Every other slot caps at STACK (64).
        return slot == RANGE_SLOT || slot == SPEED_SLOT ? MAX_UPGRADES : STACK;
    }

    @Override
    public boolean func_70300_a(EntityPlayer player) {
        // The tile at this position must still be this instance, and the player must be within 8
        // blocks of the block centre (a squared distance of 64).
        return field_145850_b.func_175625_s(field_174879_c) == this && player.func_70092_e(
                field_174879_c.func_177958_n() + 0.5, field_174879_c.func_177956_o() + 0.5,
                field_174879_c.func_177952_p() + 0.5) <= 64.0;
    }

    @Override
    public void func_174889_b(
            EntityPlayer player) {
    }

    @Override
    public void func_174886_c(
            EntityPlayer player) {
    }

    @Override
    public boolean func_94041_b(int slot, ItemStack stack) {
        // Both GUI insertion and sided insertion go through allowed, so one set of slot rules
        // covers players and automation.
        return allowed(slot, stack);
    }

    /** Which stacks each slot accepts. */
    public static boolean allowed(int slot, ItemStack stack) {
        // Each dedicated slot takes only its own item type.
        if (slot == BONEMEAL_SLOT) {
            return isBonemeal(stack);
        }
        if (slot == RANGE_SLOT) {
            return stack.func_77973_b() == AutoFarm.RANGE_UPGRADE;
        }
        if (slot == SPEED_SLOT) {
            return stack.func_77973_b() == AutoFarm.SPEED_UPGRADE;
        }
        if (slot >= OUTPUT_START) {
            return false; // output slots are machine-only
        }
        // Input slots reject upgrades and bone meal, so those items can only go to their dedicated
        // slots.
        return stack.func_77973_b() != AutoFarm.RANGE_UPGRADE
                && stack.func_77973_b() != AutoFarm.SPEED_UPGRADE
                && !isBonemeal(stack);
    }

    public static boolean isBonemeal(ItemStack stack) {
        // An item counts as bone meal when it is the dye item and its damage value maps to the
        // white colour.
        return stack.func_77973_b() == Items.field_151100_aR
                && EnumDyeColor.func_176766_a(stack.func_77960_j())
                == EnumDyeColor.WHITE;
    }

    /** A stack of white dye (vanilla bone meal) of the given size. */
    public static ItemStack bonemeal(int count) {
        // The white colour's damage value is passed as metadata, so this stack satisfies
        // isBonemeal.
        return new ItemStack(Items.field_151100_aR, count,
                EnumDyeColor.WHITE.func_176767_b());
    }

    @Override
    public int func_174887_a_(int id) {
        // The machine exposes no synced fields, so the field getter, setter and count are all
        // no-ops.
        return 0;
    }

    @Override
    public void func_174885_b(int id, int value) {
    }

    @Override
    public int func_174890_g() {
        return 0;
    }

    @Override
    public void func_174888_l() {
        // Only the items are cleared. Stored XP and the cooldown are left as they are.
        items.clear();
    }

    @Override
    public String func_70005_c_() {
        // The translation key comes from kind() as an index into AutoFarm.MACHINES, so kind() must
        // return an index inside that array.
        return "tile.auto_farm." + AutoFarm.MACHINES[kind()] + ".name";
    }

    @Override
    public boolean func_145818_k_() {
        return false;
    }

    @Override
    public ITextComponent func_145748_c_() {
        return new TextComponentTranslation(func_70005_c_(), new Object[0]);
    }

    // ==========================================================================
    // ISidedInventory
    // ==========================================================================

    @Override
    public int[] func_180463_a(EnumFacing side) {
        // The bottom face sees only the output slots. All other faces see the nine inputs plus the
        // bone meal slot, so upgrades are never reachable by automation.
        return side == EnumFacing.DOWN ? SLOTS_BOTTOM : SLOTS_TOP_SIDES;
    }

    @Override
    public boolean func_180462_a(int slot, ItemStack stack,
                                 EnumFacing side) {
        // Insertion from below is always refused, even for slots that allowed would accept.
        return side != EnumFacing.DOWN && func_94041_b(slot, stack);
    }

    @Override
    public boolean func_180461_b(int slot, ItemStack stack,
                                 EnumFacing side) {
        // Extraction is allowed only from below and only from the output slots.
        return side == EnumFacing.DOWN && slot >= OUTPUT_START;
    }

    // ==========================================================================
    // ticking
    // ==========================================================================

    @Override
    public void func_73660_a() {
        // The tick runs only on the server side, which makes the WorldServer cast before work
        // valid.
        if (field_145850_b == null || field_145850_b.field_72995_K) {
            return;
        }
        // While powered, both pulling and the cooldown stop. The countdown resumes where it left
        // off once power is removed.
        if (field_145850_b.func_175640_z(field_174879_c)) {
            return; // redstone on → fully halted
        }
        // Pulling is keyed to world time, not to the cooldown, so it runs every 10 ticks whatever
        // the work interval is.
        if (field_145850_b.func_82737_E() % 10 == 0) {
            pullFromNeighbors();
        }
        // The cooldown is decremented before the check. A value of 1 runs work on this tick, and
        // the cooldown then resets to interval().
        if (--cooldown > 0) {
            return;
        }
        cooldown = interval();
        work((WorldServer) field_145850_b, field_174879_c);
    }

    // ==========================================================================
    // automation: pull from adjacent inventories
    // ==========================================================================

    /** All adjacent inventories except Auto-Farm machines. */
    protected List<IInventory> neighbors() {
        List<IInventory> list = new ArrayList<>();
        // All six faces are checked. Other farm machines are skipped, so machines never pull from
        // each other.
        for (EnumFacing dir : EnumFacing.values()) {
            BlockPos p = field_174879_c.func_177972_a(dir);
            IInventory inv = TileEntityHopper.func_145893_b(
                    field_145850_b, p.func_177958_n(), p.func_177956_o(), p.func_177952_p());
            if (inv != null && !(inv instanceof TileFarmMachine)) {
                list.add(inv);
            }
        }
        return list;
    }

    protected static final int PULL_LIMIT = 64;

    private void pullFromNeighbors() {
        // The filter is fetched once per round, so the input count and the pulls use the same
        // predicate.
        com.google.common.base.Predicate<ItemStack> wanted =
                inputFilter();
        List<IInventory> containers = neighbors();
        // Without adjacent inventories, the method returns early and records no change.
        if (containers.isEmpty()) {
            return; // nothing attached
        }
        // Fill is a 0 to 1 fraction of PULL_LIMIT. Example: 16 bone meal gives 0.25.
        float bonemealFill = Math.min(1.0f,
                items.get(BONEMEAL_SLOT).func_190916_E() / (float) PULL_LIMIT);
        // Only input stacks the filter accepts count toward the input fill level. Other items
        // sitting in the inputs are ignored.
        int inputCount = 0;
        for (int i = 0; i < INPUT_COUNT; i++) {
            if (!items.get(i).func_190926_b() && wanted.apply(items.get(i))) {
                inputCount += items.get(i).func_190916_E();
            }
        }
        float inputFill = Math.min(1.0f, inputCount / (float) PULL_LIMIT);
        // The emptier of the two is pulled first with the larger budget
        // (equal fill: bonemeal first).
        if (!usesBonemeal()) {
            // Machines that do not use bone meal pull only input, with the full priority budget.
            pullInput(containers, wanted, PULL_PRIORITY);
        } else if (bonemealFill <= inputFill) {
            pullBonemeal(containers, PULL_PRIORITY);
            pullInput(containers, wanted, PULL_NORMAL);
        } else {
            pullInput(containers, wanted, PULL_PRIORITY);
            pullBonemeal(containers, PULL_NORMAL);
        }
        // This runs once after both pulls, whether or not anything moved.
        func_70296_d();
    }

    private void pullBonemeal(List<IInventory> containers, int budget) {
        for (IInventory container : containers) {
            // The loop ends once the budget is spent, either across containers or partway through
            // one.
            for (int slot = 0;
                 slot < container.func_70302_i_() && budget > 0;
                 slot++) {
                ItemStack stack = container.func_70301_a(slot);
                if (!isBonemeal(stack)) {
                    continue;
                }
                ItemStack mine = items.get(BONEMEAL_SLOT);
                // The bone meal slot is held to PULL_LIMIT. Example: 50 already stored leaves room
                // for 14.
                int space = PULL_LIMIT - mine.func_190916_E();
                int move = Math.min(Math.min(space, budget),
                        stack.func_190916_E());
                // A zero move means the slot is full or the budget is used up, and neither changes
                // for later slots, so the whole pull ends here.
                if (move <= 0) {
                    return;
                }
                // Items are removed from the neighbour first. The removed stack then fills an
                // empty slot or is added onto the existing count.
                ItemStack moved = container.func_70298_a(slot, move);
                if (mine.func_190926_b()) {
                    items.set(BONEMEAL_SLOT, moved);
                } else {
                    mine.func_190917_f(moved.func_190916_E());
                }
                budget -= moved.func_190916_E();
                container.func_70296_d();
            }
        }
    }

    private void pullInput(List<IInventory> containers,
                           com.google.common.base.Predicate<ItemStack> wanted,
                           int budget) {
        for (IInventory container : containers) {
            for (int slot = 0;
                 slot < container.func_70302_i_() && budget > 0;
                 slot++) {
                ItemStack stack = container.func_70301_a(slot);
                // Stacks must pass both the slot rules for an input and the machine's own filter
                // before anything moves.
                if (stack.func_190926_b()
                        || !allowed(INPUT_START, stack)
                        || !wanted.apply(stack)) {
                    continue;
                }
                // Room is counted per item type across all nine inputs. Example: 40 seeds already
                // spread over slots leave 24 more.
                int space = PULL_LIMIT
                        - countInInput(stack);
                int move = Math.min(Math.min(space, budget),
                        stack.func_190916_E());
                if (move <= 0) {
                    // This continues rather than returns, because a different item type further on
                    // may still have room.
                    continue;
                }
                ItemStack part = stack.func_77946_l();
                part.func_190920_e(move);
                // A copy of the wanted amount is filled into the inputs, and only the part that
                // fitted is counted as done.
                ItemStack rest = fill(part, INPUT_START, INPUT_COUNT);
                int done = move - rest.func_190916_E();
                if (done > 0) {
                    // The source loses only what the inputs actually took, so items that do not
                    // fit stay in the neighbour.
                    container.func_70298_a(slot, done);
                    container.func_70296_d();
                    budget -= done;
                }
            }
        }
    }

    private int countInInput(ItemStack stack) {
        int count = 0;
        for (int i = 0; i < INPUT_COUNT; i++) {
            // Matching uses same, so stacks differing in damage value or tag are counted
            // separately.
            if (same(items.get(i), stack)) {
                count += items.get(i).func_190916_E();
            }
        }
        return count;
    }

    protected static boolean same(ItemStack a, ItemStack b) {
        // An empty stack on either side never matches. Otherwise item, damage value and tag must
        // all agree.
        return !a.func_190926_b() && !b.func_190926_b() && a.func_77973_b() == b.func_77973_b()
                && a.func_77960_j() == b.func_77960_j()
                && ItemStack.func_77970_a(a, b);
    }

    /**
     * Whether the bonemeal slot is part of the fill balancing.
     * Machines without bonemeal use keep the bonemeal slot out of the
     * automation flow.
     */
    protected boolean usesBonemeal() {
        // Returning false makes pullFromNeighbors skip the bone meal slot entirely.
        return true;
    }

    /** Which items this machine wants to auto-pull (default: nothing). */
    protected com.google.common.base.Predicate<ItemStack> inputFilter() {
        // With this default the pull does nothing but scan the neighbours. Subclasses override it
        // to choose their inputs.
        return stack -> false;
    }

    /** Moves as much of the stack as fits into the input slots; returns the rest. */
    protected ItemStack refill(ItemStack stack) {
        // Stacks that no input slot accepts come back untouched.
        if (stack.func_190926_b() || !allowed(INPUT_START, stack)) {
            return stack;
        }
        return fill(stack, INPUT_START, INPUT_COUNT);
    }

    /**
     * As {@link #refill}, held to a global stack budget: at most
     * {@code limit} items of the stack's type may live across all input
     * slots in total. Items beyond the budget stay in the source.
     */
    protected ItemStack refill(ItemStack stack, int limit) {
        if (stack.func_190926_b() || !allowed(INPUT_START, stack)) {
            return stack;
        }
        // Example: limit 64, 40 already in the inputs, and a stack of 50. Space is 24, so 24 are
        // offered. If all fit, the returned stack holds 26.
        int space = limit - countInInput(stack);
        if (space <= 0) {
            return stack;
        }
        int move = Math.min(space, stack.func_190916_E());
        ItemStack part = stack.func_77946_l();
        part.func_190920_e(move);
        ItemStack rest = fill(part, INPUT_START, INPUT_COUNT);
        // The remainder is the unoffered part plus whatever fill could not place. It is built as a
        // new stack rather than by changing the argument.
        ItemStack result = stack.func_77946_l();
        result.func_190920_e(stack.func_190916_E() - move + rest.func_190916_E());
        return result;
    }

    /**
     * Stacks {@code stack} into the given slot range, then fills empty slots.
     * Returns whatever did not fit.
     */
    protected ItemStack fill(ItemStack stack, int start, int count) {
        // fill works on its own copy, so the caller's stack is never changed by fill itself. The
        // returned stack is what could not be placed.
        ItemStack rest = stack.func_77946_l();
        // Each slot is capped at the smaller of STACK and the item's own maximum stack size.
        int max = Math.min(STACK, rest.func_77976_d());
        // Pass 0 tops up matching stacks and pass 1 places the remainder in empty slots. Example:
        // 70 wheat with 60 already in slot 0 adds 4 there, puts 64 in the first empty slot and 2
        // in the next.
        for (int pass = 0; pass < 2 && !rest.func_190926_b(); pass++) {
            for (int i = start; i < start + count && !rest.func_190926_b(); i++) {
                ItemStack slot = items.get(i);
                if (pass == 0 && same(slot, rest)) {
                    int move = Math.min(rest.func_190916_E(),
                            max - slot.func_190916_E());
                    if (move > 0) {
                        slot.func_190917_f(move);
                        rest.func_190918_g(move);
                    }
                } else if (pass == 1 && slot.func_190926_b()) {
                    // The split takes at most one full slot's worth out of the remainder, leaving
                    // the rest for later empty slots.
                    items.set(i,
                            rest.func_77979_a(Math.min(rest.func_190916_E(), max)));
                }
            }
        }
        func_70296_d();
        return rest;
    }

    // ==========================================================================
    // automation: outputs → output slots → adjacent inventories
    // ==========================================================================

    /** Puts items into the output slots, then pushes them into neighbors. */
    protected ItemStack store(ItemStack stack) {
        if (stack.func_190926_b()) {
            return stack;
        }
        // Output slots are filled first. Neighbours are tried only for the overflow.
        ItemStack rest = fill(stack, OUTPUT_START, OUTPUT_COUNT);
        if (rest.func_190926_b()) {
            return rest;
        }
        for (EnumFacing dir : EnumFacing.values()) {
            BlockPos p = field_174879_c.func_177972_a(dir);
            IInventory inv = TileEntityHopper.func_145893_b(
                    field_145850_b, p.func_177958_n(), p.func_177956_o(), p.func_177952_p());
            // Farm machines are skipped, so output is never pushed into another machine's slots.
            if (inv == null || inv instanceof TileFarmMachine) {
                continue;
            }
            // Each neighbour is offered the remainder through the hopper helper, entering from the
            // face that points back at this machine.
            rest = TileEntityHopper.func_174918_a(
                    null, inv, rest, dir.func_176734_d());
            if (rest.func_190926_b()) {
                return rest;
            }
        }
        return rest;
    }

    /**
     * Hands the stack to the compost machines within
     * {@link #COMPOST_REACH}. Returns what no machine accepted.
     */
    protected ItemStack toComposter(ItemStack stack) {
        if (stack.func_190926_b()) {
            return stack;
        }
        ItemStack rest = stack;
        // Compost machines are tried in the order machinesNear returns them, and each receives
        // whatever the previous one left.
        for (TileFarmMachine machine : machinesNear(COMPOST_REACH)) {
            if (!(machine instanceof TileCompostMachine)) {
                continue;
            }
            rest = ((TileCompostMachine) machine).accept(rest);
            if (rest.func_190926_b()) {
                return rest;
            }
        }
        return rest;
    }

    /**
     * All other machines within the square radius {@code r}
     * (vertically ±6 blocks). Skips unloaded chunks.
     */
    protected List<TileFarmMachine> machinesNear(int r) {
        List<TileFarmMachine> result = new ArrayList<>();
        // Chunk bounds come from an arithmetic shift, which rounds negative coordinates down.
        // Example: r 16 at x 100 covers chunks 5 to 7, and at x −1 the low edge is chunk −2.
        int minCx = (field_174879_c.func_177958_n() - r) >> 4;
        int maxCx = (field_174879_c.func_177958_n() + r) >> 4;
        int minCz = (field_174879_c.func_177952_p() - r) >> 4;
        int maxCz = (field_174879_c.func_177952_p() + r) >> 4;
        for (int cx = minCx; cx <= maxCx; cx++) {
            for (int cz = minCz; cz <= maxCz; cz++) {
                // Chunks that are not loaded are skipped, so the search never forces a chunk to
                // load.
                if (!field_145850_b.func_175667_e(
                        new BlockPos(cx << 4, field_174879_c.func_177956_o(), cz << 4))) {
                    continue;
                }
                for (TileEntity te : field_145850_b.func_72964_e(
                        cx, cz).func_177434_r().values()) {
                    // Only live farm machines other than this one are collected.
                    if (!(te instanceof TileFarmMachine) || te == this
                            || te.func_145837_r()) {
                        continue;
                    }
                    BlockPos p = te.func_174877_v();
                    // The chunk scan covers a wider area, so each hit is checked against the exact
                    // square radius and a height difference of at most 6.
                    if (Math.abs(p.func_177958_n() - field_174879_c.func_177958_n()) <= r
                            && Math.abs(p.func_177952_p() - field_174879_c.func_177952_p()) <= r
                            && Math.abs(p.func_177956_o() - field_174879_c.func_177956_o()) <= 6) {
                        result.add((TileFarmMachine) te);
                    }
                }
            }
        }
        return result;
    }

    // ==========================================================================
    // bone meal distribution
    // ==========================================================================

    /** Whether this machine is one of the kinds that want bone meal. */
    public boolean wantsBonemeal() {
        // The check uses concrete machine types, so a new machine kind that needs bone meal must
        // be added here.
        return this instanceof TileHarvester
                || this instanceof TileTreeFarm
                || this instanceof TileGunpowderFarm;
    }

    /** How much bone meal this machine still has on stock. */
    public int bonemealCount() {
        // Counts the slot only when it actually holds bone meal. Otherwise it reports 0.
        return isBonemeal(items.get(BONEMEAL_SLOT))
                ? items.get(BONEMEAL_SLOT).func_190916_E() : 0;
    }

    /** Takes as much of {@code stack} as fits; returns the remainder. */
    public ItemStack acceptBonemeal(ItemStack stack) {
        // Anything other than bone meal is returned untouched.
        if (stack.func_190926_b() || !isBonemeal(stack)) {
            return stack;
        }
        ItemStack mine = items.get(BONEMEAL_SLOT);
        if (mine.func_190926_b()) {
            // An empty slot takes up to STACK (64) items split off the argument, so the argument
            // itself shrinks.
            items.set(BONEMEAL_SLOT, stack.func_77979_a(
                    Math.min(stack.func_190916_E(), STACK)));
        } else {
            // An occupied slot is topped up to PULL_LIMIT. A full slot returns the stack without
            // recording a change.
            int move = Math.min(stack.func_190916_E(), PULL_LIMIT - mine.func_190916_E());
            if (move <= 0) {
                return stack;
            }
            mine.func_190917_f(move);
            stack.func_190918_g(move);
        }
        func_70296_d();
        return stack;
    }

    // ==========================================================================
    // output / input consumption shared across machines
    // ==========================================================================

    protected void output(ItemStack stack) {
        // Empty stacks are ignored without touching the output slots.
        if (stack.func_190926_b()) {
            return;
        }
        ItemStack rest = store(stack);
        if (rest.func_190926_b()) {
            return;
        }
        // Whatever neither the output slots nor the neighbors take is
        // dropped above the machine.
        Block.func_180635_a(field_145850_b, field_174879_c.func_177984_a(), rest);
    }

    /** Takes one item matching the predicate from inputs or adjacent inventories. */
    protected ItemStack takeOne(Predicate<ItemStack> filter) {
        // The machine's own inputs are checked before the neighbours, and the first match in slot
        // order supplies the single item.
        for (int i = 0; i < INPUT_COUNT; i++) {
            ItemStack inSlot = items.get(i);
            if (!inSlot.func_190926_b() && filter.apply(inSlot)) {
                func_70296_d();
                return inSlot.func_77979_a(1);
            }
        }
        for (IInventory container : neighbors()) {
            for (int slot = 0; slot < container.func_70302_i_(); slot++) {
                ItemStack inSlot = container.func_70301_a(slot);
                if (!inSlot.func_190926_b() && filter.apply(inSlot)) {
                    // Only one item is taken from the first matching neighbour slot, and the
                    // search stops there.
                    ItemStack taken = container.func_70298_a(slot, 1);
                    container.func_70296_d();
                    return taken;
                }
            }
        }
        return ItemStack.field_190927_a;
    }

    /** Applies bone meal to randomly chosen candidates, one more use per speed upgrade. */
    protected void useBonemeal(List<BlockPos> candidates) {
        ItemStack meal = items.get(BONEMEAL_SLOT);
        // With no bone meal or no targets, the method returns before recording any change.
        if (meal.func_190926_b() || candidates.isEmpty()) {
            return;
        }
        // Speed upgrades apply several fertilizer uses per cycle.
        List<BlockPos> list = new ArrayList<>(candidates);
        // Example: two speed upgrades give 3 attempts per cycle. Each attempt also needs bone meal
        // left and an untried candidate.
        int uses = 1 + speedUpgrades();
        for (int i = 0; i < uses && !meal.func_190926_b() && !list.isEmpty(); i++) {
            // Each chosen position is removed from a copy of the list, so one cycle never targets
            // the same position twice and the caller's list stays unchanged.
            BlockPos p = list.remove(field_145850_b.field_73012_v.nextInt(list.size()));
            if (ItemDye.func_179234_a(meal, field_145850_b, p)) { // shrinks the stack per use
                field_145850_b.func_175718_b(2005, p, 0);
            }
        }
        func_70296_d();
    }

    /** Happy-villager particles over a position. */
    protected static void sparkle(WorldServer ws, BlockPos p) {
        // The particles are sent to clients for the block centre, 0.7 up, as 4 particles with a
        // 0.3 spread on each axis.
        ws.func_175739_a(EnumParticleTypes.VILLAGER_HAPPY,
                p.func_177958_n() + 0.5, p.func_177956_o() + 0.7, p.func_177952_p() + 0.5,
                4, 0.3, 0.3, 0.3, 0.0);
    }

    /** Drops of the block at a position, without fortune. */
    protected static NonNullList<ItemStack> dropsOf(World world, BlockPos p) {
        NonNullList<ItemStack> drops = NonNullList.func_191196_a();
        // Drops come from the block's own getDrops with fortune 0, gathered into a new list.
        world.func_180495_p(p).func_177230_c().getDrops(drops, world, p,
                world.func_180495_p(p), 0);
        return drops;
    }

    /** Whether an item entity is alive and has no thrower. */
    protected static boolean collectable(EntityItem item) {
        // Only live items with no thrower recorded count as collectable.
        return item.func_70089_S() && item.func_145800_j() == null;
    }
}

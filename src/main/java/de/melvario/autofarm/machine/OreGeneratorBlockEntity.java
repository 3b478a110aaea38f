package de.melvario.autofarm.machine;

import de.melvario.autofarm.AutoFarm;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Erzgenerator: erzeugt Bruchstein bzw. Bruchtiefenschiefer und mit einer Chance, die mit den
 * Reichweiten-Upgrades steigt, stattdessen Erz. Einzelne Produkte lassen sich sperren.
 */
public class OreGeneratorBlockEntity extends FarmMachineBlockEntity {

    /** Produktliste in fester Reihenfolge – die Button-IDs im Menü (ab 10) folgen ihr. */
    public static final Item[] PRODUCTS = {
            Items.COBBLESTONE, Items.COBBLED_DEEPSLATE, Items.COAL, Items.RAW_COPPER,
            Items.RAW_IRON, Items.REDSTONE, Items.LAPIS_LAZULI, Items.RAW_GOLD,
            Items.DIAMOND, Items.EMERALD};

    /** Bitmaske gesperrter Produkte (Bit je Index in {@link #PRODUCTS}). */
    private int blocked = 0;

    public OreGeneratorBlockEntity(BlockPos pos, BlockState state) {
        super(AutoFarm.ORE_GENERATOR_ENTITY, pos, state);
    }

    @Override public int kind() {
        return 4;
    }
    @Override protected boolean usesBonemeal() {
        return false;
    }

    /** Sperrt bzw. entsperrt ein Produkt per Index. */
    public void toggle(int index) {
        if (index < 0 || index >= PRODUCTS.length) return;
        // The index is both the bit position in blocked and the button id minus 10. Reordering
        // PRODUCTS changes what saved masks and menu buttons refer to.
        blocked ^= 1 << index;
        setChanged();
    }

    /** Ist dieses Item gesperrt? Items außerhalb der Liste passieren immer. */
    public boolean isBlocked(Item item) {
        for (int i = 0; i < PRODUCTS.length; i++)
            if (PRODUCTS[i] == item) return (blocked & (1 << i)) != 0;
        return false;
    }

    @Override
    protected int menuExtra() {
        return blocked;
    }

    /** Nur Slots über 9 (Upgrades und Ausgabe); Eingabe und Bonemeal sind gesperrt. */
    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // Only the upgrade and output slots, 10 and up, accept items.
        return slot > BONEMEAL_SLOT && super.canPlaceItem(slot, stack);
    }

    /** Die Sperren werden mit dem Block gespeichert. */
    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("Blocked", blocked);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A missing key means nothing is blocked.
        blocked = input.getIntOr("Blocked", 0);
    }

    /** Chance in Prozent auf Erz statt Stein, nach Reichweiten-Upgrades. */
    public int oreChance() {
        // Example: 2 range upgrades give a 20 % chance.
        return 10 + 5 * rangeUpgrades();
    }

    @Override
    protected void work(ServerLevel level, BlockPos pos) {
        RandomSource random = level.getRandom();

        ItemStack result;
        if (random.nextInt(100) < oreChance()) {
            result = randomOre(random, rangeUpgrades());
            level.sendParticles(ParticleTypes.WAX_ON, pos.getX() + 0.5,
                    pos.getY() + 1.1, pos.getZ() + 0.5, 6, 0.3, 0.1, 0.3, 0.05);
        } else {
            // One roll in five yields cobbled deepslate.
            result = new ItemStack(random.nextInt(5) == 0 ? Items.COBBLED_DEEPSLATE : Items.COBBLESTONE);
        }
        // A blocked product still costs the work cycle, the sound and the particles. Only the
        // output is skipped.
        if (!isBlocked(result.getItem())) output(level, result);
        level.playSound(null, pos, SoundEvents.STONE_BREAK, SoundSource.BLOCKS, 0.4F,
                0.8F + random.nextFloat() * 0.4F);
        level.sendParticles(ParticleTypes.SMOKE, pos.getX() + 0.5,
                pos.getY() + 1.05, pos.getZ() + 0.5, 3, 0.2, 0.05, 0.2, 0.0);
    }

    /** Gewichtete Erzauswahl; Upgrades erhöhen das Gewicht der selteneren Erze. */
    private static ItemStack randomOre(RandomSource random, int upgrades) {
        Object[][] table = {
                {Items.COAL, 30, 1},
                {Items.RAW_COPPER, 22, 2},
                {Items.RAW_IRON, 20, 1},
                {Items.REDSTONE, 8 + upgrades, 3},
                {Items.LAPIS_LAZULI, 8 + upgrades, 3},
                {Items.RAW_GOLD, 6 + upgrades, 1},
                {Items.DIAMOND, 2 + upgrades, 1},
                {Items.EMERALD, 1 + upgrades, 1},
        };
        // With no upgrades the weights sum to 97, so a diamond has a 2/97 chance. Each upgrade
        // adds 5 to the total by raising the five rarer rows.
        int total = 0;
        for (Object[] row : table) total += (int) row[1];
        int roll = random.nextInt(total);
        for (Object[] row : table) {
            roll -= (int) row[1];
            if (roll < 0) {
                int max = (int) row[2];
                // The count ranges from 1 to max, so copper yields 1–2 and redstone and lapis
                // yield 1–3.
                return new ItemStack((Item) row[0], 1 + (max > 1 ? random.nextInt(max) : 0));
            }
        }
        return new ItemStack(Items.COAL);
    }
}

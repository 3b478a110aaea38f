// Stand-in for Minecraft's CropBlock: a crop on farmland that grows through its ages.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.BlockState;

public class CropBlock extends Block implements BonemealableBlock {
    public static final IntegerProperty AGE = BlockStateProperties.AGE_7;

    public CropBlock(Properties properties) { super(properties); }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder builder) { builder.add(getAgeProperty()); }

    protected IntegerProperty getAgeProperty() { return AGE; }

    public int getMaxAge() { return 7; }

    public int getAge(BlockState state) { return state.getValue(getAgeProperty()); }

    public BlockState getStateForAge(int age) { return defaultBlockState().setValue(getAgeProperty(), age); }

    public boolean isMaxAge(BlockState state) { return getAge(state) >= getMaxAge(); }

    @Override protected boolean canSurvive(BlockState state, Level level, BlockPos pos) {
        // Only the farmland below is checked, while vanilla crops also need a light level of at
        // least 8 or open sky.
        return level.getBlockState(pos.below()).getBlock() instanceof FarmlandBlock;
    }

    /** Young: the seed. Ripe: wheat or a beetroot with 1-4 seeds, or 1-4 carrots or potatoes. */
    @Override protected List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, ItemStack tool) {
        Item seed = asItem();
        List<ItemStack> drops = new ArrayList<>();
        if (!isMaxAge(state)) {
            drops.add(new ItemStack(seed));
            return drops;
        }
        // Ripe potatoes never add a poisonous potato here, and Fortune adds no seeds, unlike in
        // vanilla.
        Item produce = this == Blocks.WHEAT ? Items.WHEAT : this == Blocks.BEETROOTS ? Items.BEETROOT : seed;
        if (produce != seed) drops.add(new ItemStack(produce));
        int seeds = 1;
        for (int i = 0; i < 3; i++) if (level.getRandom().nextFloat() < 0.5714F) seeds++;
        drops.add(new ItemStack(seed, seeds));
        return drops;
    }

    @Override public boolean isValidBonemealTarget(Level level, BlockPos pos, BlockState state) { return !isMaxAge(state); }

    @Override public boolean isBonemealSuccess(Level level, RandomSource random, BlockPos pos, BlockState state) { return true; }

    /** Two to five ages on, at most to the ripe age. */
    @Override public void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        level.setBlock(pos, getStateForAge(Math.min(getMaxAge(), getAge(state) + 2 + random.nextInt(4))), UPDATE_CLIENTS);
    }
}

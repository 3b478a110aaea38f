// Stand-in for Minecraft's StemBlock: a pumpkin or melon stem on farmland that grows through ages 0
// to 7; grown, it may set its fruit on free soil beside it and bend toward it.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class StemBlock extends Block implements BonemealableBlock {
    public static final IntegerProperty AGE = BlockStateProperties.AGE_7;
    private static final Direction[] SIDES = {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};

    public StemBlock(Properties properties) { super(properties); }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder builder) { builder.add(AGE); }

    @Override protected boolean canSurvive(BlockState state, Level level, BlockPos pos) {
        return level.getBlockState(pos.below()).getBlock() instanceof FarmlandBlock;
    }

    /** Up to three seeds, more likely the older the stem. */
    @Override protected List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, ItemStack tool) {
        int seeds = 0;
        for (int i = 0; i < 3; i++) if (level.getRandom().nextInt(15) <= state.getValue(AGE)) seeds++;
        List<ItemStack> drops = new ArrayList<>();
        if (seeds > 0) drops.add(new ItemStack(asItem(), seeds));
        return drops;
    }

    @Override public boolean isValidBonemealTarget(Level level, BlockPos pos, BlockState state) { return state.getValue(AGE) < 7; }

    @Override public boolean isBonemealSuccess(Level level, RandomSource random, BlockPos pos, BlockState state) { return true; }

    /** Two to five ages on; a stem that reaches age 7 tries to grow its fruit at once. */
    @Override public void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        int age = Math.min(7, state.getValue(AGE) + 2 + random.nextInt(4));
        level.setBlock(pos, state.setValue(AGE, age), UPDATE_CLIENTS);
        if (age < 7) return;
        // The fruit needs air on a random side with farmland, dirt or grass below it.
        Direction side = SIDES[random.nextInt(4)];
        BlockPos fruit = pos.relative(side);
        if (level.getBlockState(fruit).isAir() && level.getBlockState(fruit.below()).is(net.minecraft.tags.BlockTags.SUBSTRATE_OVERWORLD)) {
            boolean pumpkin = this == Blocks.PUMPKIN_STEM;
            level.setBlock(fruit, (pumpkin ? Blocks.PUMPKIN : Blocks.MELON).defaultBlockState(), UPDATE_ALL);
            level.setBlock(pos, (pumpkin ? Blocks.ATTACHED_PUMPKIN_STEM : Blocks.ATTACHED_MELON_STEM).defaultBlockState()
                    .setValue(AttachedStemBlock.FACING, side), UPDATE_ALL);
        }
    }
}

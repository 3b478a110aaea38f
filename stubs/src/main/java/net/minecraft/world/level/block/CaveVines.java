// Stand-in for Minecraft's CaveVines: the vines that may carry glow berries; bone meal makes them bear.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public interface CaveVines extends BonemealableBlock {
    BooleanProperty BERRIES = BlockStateProperties.BERRIES;

    /** Vines hang from the block above them. */
    static boolean hangs(Level level, BlockPos pos) { return !level.getBlockState(pos.above()).isAir(); }

    /** One glow berry if the vine bears one. */
    static List<ItemStack> drops(BlockState state) {
        List<ItemStack> drops = new ArrayList<>();
        if (state.getValue(BERRIES)) drops.add(new ItemStack(Items.GLOW_BERRIES));
        return drops;
    }

    @Override default boolean isValidBonemealTarget(Level level, BlockPos pos, BlockState state) { return !state.getValue(BERRIES); }

    @Override default boolean isBonemealSuccess(Level level, RandomSource random, BlockPos pos, BlockState state) { return true; }

    @Override default void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        level.setBlock(pos, state.setValue(BERRIES, true), Block.UPDATE_CLIENTS);
    }
}

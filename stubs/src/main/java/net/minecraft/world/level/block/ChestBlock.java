// Stand-in for Minecraft's ChestBlock: a single chest of 27 slots (no double chests here).
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Lacks vanilla's FACING, TYPE and WATERLOGGED state properties.
 */
public class ChestBlock extends BaseEntityBlock {
    private final MapCodec<ChestBlock> codec = MapCodec.unit(this);

    public ChestBlock(Properties properties) { super(properties); }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return codec; }

    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new ChestBlockEntity(pos, state); }
}

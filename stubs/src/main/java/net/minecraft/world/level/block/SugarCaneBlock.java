// Stand-in for Minecraft's SugarCaneBlock: sugar cane, standing on dirt, grass or sand, or on more cane.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class SugarCaneBlock extends Block {
    public SugarCaneBlock(Properties properties) { super(properties); }

    @Override protected boolean canSurvive(BlockState state, Level level, BlockPos pos) {
        BlockState below = level.getBlockState(pos.below());
        return below.is(this) || below.is(Blocks.DIRT) || below.is(Blocks.GRASS_BLOCK) || below.is(Blocks.SAND);
    }
}

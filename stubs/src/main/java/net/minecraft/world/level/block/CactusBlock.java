// Stand-in for Minecraft's CactusBlock: a cactus, standing on sand or on more cactus.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class CactusBlock extends Block {
    public CactusBlock(Properties properties) { super(properties); }

    @Override protected boolean canSurvive(BlockState state, Level level, BlockPos pos) {
        BlockState below = level.getBlockState(pos.below());
        return below.is(this) || below.is(Blocks.SAND);
    }
}

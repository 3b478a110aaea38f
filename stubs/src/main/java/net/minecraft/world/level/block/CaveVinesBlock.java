// Stand-in for Minecraft's CaveVinesBlock: the lowest block of a cave vine, hanging below a block.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class CaveVinesBlock extends Block implements CaveVines {
    public CaveVinesBlock(Properties properties) { super(properties); }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder builder) { builder.add(BERRIES); }

    /**
     * Any non-air block above holds the vine here, while vanilla needs vine or a sturdy face.
     */
    @Override protected boolean canSurvive(BlockState state, Level level, BlockPos pos) { return CaveVines.hangs(level, pos); }

    @Override protected List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, ItemStack tool) { return CaveVines.drops(state); }
}

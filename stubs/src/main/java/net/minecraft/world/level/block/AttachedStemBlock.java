// Stand-in for Minecraft's AttachedStemBlock: a grown stem on farmland bent toward its fruit; without
// the fruit it is a grown stem again.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class AttachedStemBlock extends Block {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    /**
     * Takes no stem, fruit or seed keys, unlike Minecraft's constructor; any instance other than
     * the attached pumpkin stem acts as the melon one.
     */
    public AttachedStemBlock(Properties properties) { super(properties); }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder builder) { builder.add(FACING); }

    private BlockState grownStem() {
        return (this == Blocks.ATTACHED_PUMPKIN_STEM ? Blocks.PUMPKIN_STEM : Blocks.MELON_STEM).defaultBlockState().setValue(StemBlock.AGE, 7);
    }

    @Override protected boolean canSurvive(BlockState state, Level level, BlockPos pos) {
        return level.getBlockState(pos.below()).getBlock() instanceof FarmlandBlock;
    }

    @Override protected BlockState updateShape(BlockState state, Level level, BlockPos pos) {
        Block fruit = this == Blocks.ATTACHED_PUMPKIN_STEM ? Blocks.PUMPKIN : Blocks.MELON;
        return level.getBlockState(pos.relative(state.getValue(FACING))).is(fruit) ? state : grownStem();
    }

    @Override protected List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, ItemStack tool) {
        return ((StemBlock) grownStem().getBlock()).getDrops(grownStem(), level, pos, tool);
    }
}

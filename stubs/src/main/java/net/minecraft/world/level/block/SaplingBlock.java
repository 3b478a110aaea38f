// Stand-in for Minecraft's SaplingBlock: a young tree on dirt or grass; bone meal grows it into a small tree
// of its kind (oak_sapling: oak_log and oak_leaves).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class SaplingBlock extends Block implements BonemealableBlock {
    public static final IntegerProperty STAGE = BlockStateProperties.STAGE;

    public SaplingBlock(Properties properties) { super(properties); }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder builder) { builder.add(STAGE); }

    @Override protected boolean canSurvive(BlockState state, Level level, BlockPos pos) {
        return level.getBlockState(pos.below()).is(BlockTags.SUBSTRATE_OVERWORLD);
    }

    @Override public boolean isValidBonemealTarget(Level level, BlockPos pos, BlockState state) { return true; }

    @Override public boolean isBonemealSuccess(Level level, RandomSource random, BlockPos pos, BlockState state) {
        return random.nextFloat() < 0.45F;
    }

    /** Stage 0 turns to stage 1; stage 1 grows the tree when there is room. */
    @Override public void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        if (state.getValue(STAGE) == 0) level.setBlock(pos, state.setValue(STAGE, 1), UPDATE_CLIENTS);
        else growTree(level, random, pos);
    }

    /** A trunk of 4 to 6 logs with a crown: two wide layers at its top, two narrow ones above them. */
    private void growTree(ServerLevel level, RandomSource random, BlockPos pos) {
        // Minecraft grows the tree from the sapling's tree grower, whose configured feature can
        // vary (oak can come out as its large form); here every tree has this one fixed shape,
        // built from the log and leaves blocks named after the sapling's own id.
        String kind = BuiltInRegistries.BLOCK.getKey(this).getPath().replace("_sapling", "");
        Block log = BuiltInRegistries.BLOCK.getValue(Identifier.withDefaultNamespace(kind + "_log"));
        Block leaves = BuiltInRegistries.BLOCK.getValue(Identifier.withDefaultNamespace(kind + "_leaves"));
        int height = 4 + random.nextInt(3);
        for (int i = 1; i <= height; i++) {
            BlockState s = level.getBlockState(pos.above(i));
            if (!s.canBeReplaced() && !s.is(BlockTags.LEAVES)) return;
        }
        for (int dy = height - 3; dy <= height; dy++) {
            int r = dy >= height - 1 ? 1 : 2;
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos p = pos.offset(dx, dy, dz);
                    if ((Math.abs(dx) < r || Math.abs(dz) < r) && level.getBlockState(p).canBeReplaced()) {
                        level.setBlock(p, leaves.defaultBlockState(), UPDATE_ALL);
                    }
                }
            }
        }
        for (int i = 0; i < height; i++) level.setBlock(pos.above(i), log.defaultBlockState(), UPDATE_ALL);
    }
}

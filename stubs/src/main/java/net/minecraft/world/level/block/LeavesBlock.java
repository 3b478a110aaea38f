// Stand-in for Minecraft's LeavesBlock: leaves, persistent when a player placed them; broken without shears
// they now and then drop their sapling (1 in 20), a stick (1 in 50) or, from oak, an apple (1 in 200).
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class LeavesBlock extends Block {
    public static final BooleanProperty PERSISTENT = BlockStateProperties.PERSISTENT;

    public LeavesBlock(Properties properties) { super(properties); }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder builder) { builder.add(PERSISTENT); }

    @Override public BlockState getStateForPlacement() { return defaultBlockState().setValue(PERSISTENT, true); }

    /**
     * The tool is never read, so shears yield no leaves block, unlike in vanilla.
     */
    @Override protected List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, ItemStack tool) {
        List<ItemStack> drops = new ArrayList<>();
        RandomSource random = level.getRandom();
        String path = BuiltInRegistries.BLOCK.getKey(this).getPath();
        // Jungle leaves also roll 1 in 20 here, while vanilla halves the jungle sapling chance.
        if (random.nextInt(20) == 0) {
            drops.add(new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(path.replace("_leaves", "_sapling")))));
        }
        if (random.nextInt(50) == 0) drops.add(new ItemStack(Items.STICK, 1 + random.nextInt(2)));
        if (this == Blocks.OAK_LEAVES && random.nextInt(200) == 0) drops.add(new ItemStack(Items.APPLE));
        return drops;
    }
}

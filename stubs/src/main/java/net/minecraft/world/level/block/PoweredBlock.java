// Stand-in for Minecraft's PoweredBlock: the block of redstone, full power to every side.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class PoweredBlock extends Block {
    public PoweredBlock(Properties properties) { super(properties); }

    @Override public int getSignal(BlockState state) { return 15; }
}

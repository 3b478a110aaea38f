// Stand-in for Minecraft's CaveVinesBlock: the lowest block of a cave vine.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.StateDefinition;

public class CaveVinesBlock extends Block implements CaveVines {
    public CaveVinesBlock(Properties properties) { super(properties); }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder builder) { builder.add(BERRIES); }
}

// Stand-in for Minecraft's CaveVinesPlantBlock: the upper blocks of a cave vine.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.StateDefinition;

public class CaveVinesPlantBlock extends Block implements CaveVines {
    public CaveVinesPlantBlock(Properties properties) { super(properties); }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder builder) { builder.add(BERRIES); }
}

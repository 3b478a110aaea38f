// Stand-in for Minecraft's BeetrootBlock: a crop with ages 0 to 3.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Inherits CropBlock's bone meal step, which vanilla beetroots shrink.
 */
public class BeetrootBlock extends CropBlock {
    public static final IntegerProperty AGE = BlockStateProperties.AGE_3;

    public BeetrootBlock(Properties properties) { super(properties); }

    @Override protected IntegerProperty getAgeProperty() { return AGE; }

    @Override public int getMaxAge() { return 3; }
}

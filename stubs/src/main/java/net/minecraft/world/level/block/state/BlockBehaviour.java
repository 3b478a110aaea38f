// Stand-in for Minecraft's BlockBehaviour: a block's settings and the behaviour blocks override.
package net.minecraft.world.level.block.state;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    protected boolean canSurvive(BlockState state, Level level, BlockPos pos) { return true; }

    /** The state the block takes after a neighbour changed; by default it stays as it is. */
    protected BlockState updateShape(BlockState state, Level level, BlockPos pos) { return state; }

    protected boolean canBeReplaced(BlockState state) { return properties.replaceable; }

    /** The redstone power this block gives its neighbours. */
    public int getSignal(BlockState state) { return 0; }

    /** What breaking the block with this tool drops; see Block.getDrops. */
    protected List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, ItemStack tool) {
        return ((Block) this).lootTableDrops(level);
    }

    public SoundType getSoundType(BlockState state) { return properties.sound; }

    /**
     * These settings are public fields and far fewer than in Minecraft, whose Properties keeps
     * them private behind its builder methods.
     */
    public static class Properties {
        public ResourceKey<Block> id;
        public float hardness;
        public float resistance;
        public SoundType sound = SoundType.STONE;
        public boolean requiresCorrectTool;
        public boolean replaceable;
        public boolean air;

        public static Properties of() { return new Properties(); }

        public Properties setId(ResourceKey<Block> id) {
            this.id = id;
            return this;
        }

        public Properties strength(float hardness, float resistance) {
            this.hardness = hardness;
            this.resistance = resistance;
            return this;
        }

        public Properties strength(float both) { return strength(both, both); }

        public Properties sound(SoundType sound) {
            this.sound = sound;
            return this;
        }

        public Properties requiresCorrectToolForDrops() {
            this.requiresCorrectTool = true;
            return this;
        }

        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }

        /**
         * In this stub air() also makes the block replaceable, while Minecraft's air() only marks
         * it as air and air blocks call replaceable() as well.
         */
        public Properties air() {
            this.air = true;
            this.replaceable = true;
            return this;
        }
    }
}

// Stand-in for Minecraft's Sheep: eats wheat, grows wool that shears take off (1 to 3 white wool),
// drops mutton.
package net.minecraft.world.entity.animal.sheep;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class Sheep extends Animal {
    /**
     * Never cleared here; Minecraft's sheep regrow wool by eating grass.
     */
    private boolean sheared;

    public Sheep(EntityType<? extends Sheep> type, Level level) { super(type, level); }

    @Override public boolean isFood(ItemStack stack) { return stack.is(Items.WHEAT); }

    public boolean isSheared() { return sheared; }

    public boolean readyForShearing() { return isAlive() && !sheared && !isBaby(); }

    /**
     * Plays no sound and ignores its arguments; Minecraft drops wool in the sheep's colour, here
     * always white.
     */
    public void shear(ServerLevel level, SoundSource source, ItemStack shears) {
        sheared = true;
        Block.popResource(level, blockPosition(), new ItemStack(Items.WHITE_WOOL, 1 + level.getRandom().nextInt(3)));
    }

    /** 1 to 2 mutton, and a wool block unless sheared. */
    @Override protected List<ItemStack> adultLoot(RandomSource random) {
        return List.of(new ItemStack(Items.MUTTON, 1 + random.nextInt(2)), new ItemStack(Items.WHITE_WOOL, sheared ? 0 : 1));
    }

    @Override protected void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        out.putBoolean("Sheared", sheared);
    }

    @Override protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        sheared = in.getBooleanOr("Sheared", false);
    }
}

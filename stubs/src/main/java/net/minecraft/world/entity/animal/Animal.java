// Stand-in for Minecraft's Animal: ages from baby to adult, eats its food, falls in love and breeds.
package net.minecraft.world.entity.animal;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class Animal extends LivingEntity {
    /** Below 0 a baby growing up, above 0 an adult waiting to breed again. */
    private int age;
    private int inLove;

    protected Animal(EntityType<? extends Animal> type, Level level) { super(type, level); }

    public abstract boolean isFood(ItemStack stack);

    public int getAge() { return age; }
    public void setAge(int age) { this.age = age; }
    public boolean isBaby() { return age < 0; }
    public void setBaby(boolean baby) { age = baby ? -24000 : 0; }

    public boolean isInLove() { return inLove > 0; }
    public int getInLoveTime() { return inLove; }
    public void setInLoveTime(int ticks) { inLove = ticks; }
    public boolean canFallInLove() { return inLove <= 0; }

    /**
     * Ignores the player, whom Minecraft records as the cause of the love.
     */
    public void setInLove(Player player) { inLove = 600; }

    @Override public void tick() {
        if (age < 0) age++;
        else if (age > 0) age--;
        if (inLove > 0) inLove--;
        // Three seconds after falling in love it breeds with one of its kind in love within 8 blocks.
        if (inLove > 0 && inLove <= 540) {
            // Breeding happens here in tick with no walk to the mate, where Minecraft's breed goal
            // brings the pair together first.
            for (Animal mate : level.getEntitiesOfClass(Animal.class, getBoundingBox().inflate(8),
                    a -> a != this && a.getType() == getType() && a.isAlive() && a.isInLove())) {
                Animal baby = (Animal) getType().create(level);
                baby.setPos(getX(), getY(), getZ());
                baby.setBaby(true);
                level.addFreshEntity(baby);
                level.addFreshEntity(new ExperienceOrb(level, getX(), getY(), getZ(), 1 + level.getRandom().nextInt(7)));
                for (Animal parent : List.of(this, mate)) {
                    parent.age = 6000;
                    parent.inLove = 0;
                }
                break;
            }
        }
    }

    /** Babies drop nothing. */
    @Override protected List<ItemStack> getLoot(ServerLevel level) { return isBaby() ? List.of() : adultLoot(level.getRandom()); }

    protected List<ItemStack> adultLoot(RandomSource random) { return List.of(); }

    /**
     * Skips super, unlike Minecraft's Animal, which also saves its parent classes' data such as
     * health.
     */
    @Override protected void addAdditionalSaveData(ValueOutput out) {
        out.putInt("Age", age);
        out.putInt("InLove", inLove);
    }

    @Override protected void readAdditionalSaveData(ValueInput in) {
        age = in.getIntOr("Age", 0);
        inLove = in.getIntOr("InLove", 0);
    }
}

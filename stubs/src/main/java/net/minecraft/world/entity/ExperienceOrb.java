// Stand-in for Minecraft's ExperienceOrb: experience points lying in the world.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class ExperienceOrb extends Entity {
    private int value;

    public ExperienceOrb(EntityType<ExperienceOrb> type, Level level) { super(type, level); }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.EXPERIENCE_ORB, level);
        setPos(x, y, z);
        this.value = value;
    }

    public int getValue() { return value; }
    public void setValue(int value) { this.value = value; }

    /**
     * Saves "Value" as an int; Minecraft saves a short, plus age, health and count.
     */
    @Override protected void addAdditionalSaveData(ValueOutput out) { out.putInt("Value", value); }

    @Override protected void readAdditionalSaveData(ValueInput in) { value = in.getIntOr("Value", 0); }
}

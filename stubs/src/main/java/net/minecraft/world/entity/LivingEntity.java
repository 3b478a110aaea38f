// Stand-in for Minecraft's LivingEntity: an entity with health that dies and drops its loot.
package net.minecraft.world.entity;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public abstract class LivingEntity extends Entity {
    private float health;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = getMaxHealth();
    }

    public float getMaxHealth() { return 10; }
    public float getHealth() { return health; }

    @Override public boolean isAlive() { return super.isAlive() && health > 0; }

    /** Takes the damage; at no health left the entity dies and drops its loot. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (!isAlive()) return false;
        health -= amount;
        if (health <= 0) {
            for (ItemStack drop : getLoot(level)) Block.popResource(level, blockPosition(), drop);
            discard();
        }
        return true;
    }

    /** What the entity drops when it dies. */
    protected List<ItemStack> getLoot(ServerLevel level) { return List.of(); }
}

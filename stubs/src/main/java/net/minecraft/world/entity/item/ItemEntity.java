// Stand-in for Minecraft's ItemEntity: a stack lying in the world, maybe dropped by someone.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Has no pickup delay, despawn timer or merging of nearby stacks, all of which Minecraft's item
 * entity has.
 */
public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;
    private UUID owner;

    public ItemEntity(EntityType<ItemEntity> type, Level level) { super(type, level); }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        this.item = stack;
    }

    public ItemStack getItem() { return item; }
    public void setItem(ItemStack stack) { this.item = stack; }

    /** Who dropped it: the entity of that id in the level, or null. */
    public Entity getOwner() { return owner == null ? null : level.getEntity(owner); }
    public void setThrower(Entity thrower) { this.owner = thrower.getUUID(); }

    @Override public boolean isAlive() { return super.isAlive() && !item.isEmpty(); }

    @Override protected void addAdditionalSaveData(ValueOutput out) {
        item.save(out.child("Item"));
        if (owner != null) out.putString("Owner", owner.toString());
    }

    @Override protected void readAdditionalSaveData(ValueInput in) {
        in.child("Item").ifPresent(i -> item = ItemStack.parse(i));
        String o = in.getStringOr("Owner", "");
        owner = o.isEmpty() ? null : UUID.fromString(o);
    }
}

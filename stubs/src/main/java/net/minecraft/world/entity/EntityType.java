// Stand-in for Minecraft's EntityType: makes entities of one kind and knows their size.
package net.minecraft.world.entity;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.animal.equine.Horse;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    /**
     * A registry of its own here, not BuiltInRegistries.ENTITY_TYPE as in Minecraft.
     */
    public static final Registry<EntityType<?>> REGISTRY = new MappedRegistry<>(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("entity_type")));

    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, 0.25f, 0.25f);
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb", ExperienceOrb::new, 0.5f, 0.5f);
    public static final EntityType<Cow> COW = register("cow", Cow::new, 0.9f, 1.4f);
    public static final EntityType<Pig> PIG = register("pig", Pig::new, 0.9f, 0.9f);
    public static final EntityType<Sheep> SHEEP = register("sheep", Sheep::new, 0.9f, 1.3f);
    public static final EntityType<Chicken> CHICKEN = register("chicken", Chicken::new, 0.4f, 0.7f);
    public static final EntityType<Wolf> WOLF = register("wolf", Wolf::new, 0.6f, 0.85f);
    /**
     * The horse's width is 1.4 here, where Minecraft's is 1.3964844.
     */
    public static final EntityType<Horse> HORSE = register("horse", Horse::new, 1.4f, 1.6f);

    private final EntityFactory<T> factory;
    private final float width;
    private final float height;

    private EntityType(EntityFactory<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    public static <T extends Entity> EntityType<T> register(String name, EntityFactory<T> factory, float width, float height) {
        return Registry.register(REGISTRY, Identifier.withDefaultNamespace(name), new EntityType<>(factory, width, height));
    }

    public T create(Level level) { return factory.create(this, level); }

    public float getWidth() { return width; }
    public float getHeight() { return height; }

    @Override public String toString() { return String.valueOf(REGISTRY.getKey(this)); }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}

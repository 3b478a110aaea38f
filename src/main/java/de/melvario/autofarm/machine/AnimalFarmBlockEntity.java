/*
 * Runs an automatic animal pen. Each work tick gathers the living animals in a box around the
 * block and first kills surplus adults of each type for XP. It then drops the dead from the list,
 * pairs ready adults using food taken from storage, shears woolly sheep, and pulls XP orbs and
 * loose items into the machine. The input filter is built from the same box, so it accepts only
 * stacks that some animal there eats.
 */
package de.melvario.autofarm.machine;

import de.melvario.autofarm.AutoFarm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class AnimalFarmBlockEntity extends FarmMachineBlockEntity {
    /**
     * Breeding stops for a type once this many living animals, babies included, stand in the area,
     * while slaughter counts only adults against KEEP_PER_TYPE.
     */
    public static final int MAX_PER_TYPE = 16;
    public static final int KEEP_PER_TYPE = 3;

    public AnimalFarmBlockEntity(BlockPos pos, BlockState state) {
        super(AutoFarm.ANIMAL_FARM_ENTITY, pos, state);
    }

    // Arbeitsbereich: waagrecht um den Radius erweitert, drei Blöcke nach oben und einen nach unten.
    private AABB area() {
        int r = radius();
        // Example with radius 2: x and z run from pos-2 to pos+3 (five blocks), and y runs from
        // pos-1 to pos+4.
        return new AABB(worldPosition).inflate(r, 0, r).expandTowards(0, 3, 0).expandTowards(0, -1, 0);
    }

    @Override
    public int kind() { return 1; }

    @Override
    protected Predicate<ItemStack> inputFilter(ServerLevel level) {
        // The animal list is captured when the filter is built, so the predicate reflects the area
        // at that moment.
        List<Animal> animals = level.getEntitiesOfClass(Animal.class, area(), LivingEntity::isAlive);
        return s -> animals.stream().anyMatch(a -> a.isFood(s));
    }

    @Override
    protected void work(ServerLevel level, BlockPos pos) {
        AABB area = area();
        List<Animal> animals = level.getEntitiesOfClass(Animal.class, area, LivingEntity::isAlive);
        // Slaughter runs first and the dead are removed, so killed animals are neither bred nor
        // sheared.
        slaughter(level, animals);
        animals.removeIf(a -> !a.isAlive());
        breed(level, animals);
        shearSheep(level, animals);
        collectItems(level, area);
    }

    /** Verpaart bereite erwachsene Tiere paarweise, solange eine Art unter MAX_PER_TYPE liegt. */
    private void breed(ServerLevel level, List<Animal> animals) {
        Map<EntityType<?>, List<Animal>> byType = new HashMap<>();
        for (Animal a : animals) byType.computeIfAbsent(a.getType(), t -> new ArrayList<>()).add(a);
        for (List<Animal> group : byType.values()) {
            if (group.size() >= MAX_PER_TYPE) continue;
            List<Animal> ready = new ArrayList<>();
            for (Animal a : group) {
                // Age 0 rules out any breeding cooldown, and animals already in love are skipped
                // so they are not fed twice.
                if (!a.isBaby() && a.getAge() == 0 && !a.isInLove() && a.canFallInLove()) ready.add(a);
            }
            // Animals pair in list order; with five ready ones, the pairs are 0-1 and 2-3 and the
            // fifth waits.
            for (int i = 0; i + 1 < ready.size(); i += 2) {
                Animal first = ready.get(i);
                Animal second = ready.get(i + 1);
                ItemStack food1 = takeOne(level, first::isFood);
                if (food1.isEmpty()) break; // kein Futter mehr für diese Art
                ItemStack food2 = takeOne(level, second::isFood);
                // The first food is handed back through output, so it is not lost when the partner
                // has nothing to eat.
                if (food2.isEmpty()) { output(level, food1); break; }
                first.setInLove(null);
                second.setInLove(null);
                sparkle(level, first.blockPosition());
                sparkle(level, second.blockPosition());
            }
        }
    }

    /** Schlachtet erwachsene Tiere je Art über KEEP_PER_TYPE – bringt XP. */
    private void slaughter(ServerLevel level, List<Animal> animals) {
        Map<EntityType<?>, List<Animal>> adultsByType = new HashMap<>();
        for (Animal a : animals) {
            if (a.isBaby()) continue;
            adultsByType.computeIfAbsent(a.getType(), t -> new ArrayList<>()).add(a);
        }
        for (List<Animal> adults : adultsByType.values()) {
            // Babys schaden der Zuchtgrenze nicht – nur erwachsene Tiere zählen.
            int excess = adults.size() - KEEP_PER_TYPE;
            if (excess <= 0) continue;
            // Tiere im Liebesrausch kommen zuletzt an die Reihe; geschützte werden übersprungen.
            adults.sort(Comparator.comparing(Animal::isInLove));
            for (Animal a : adults) {
                if (excess <= 0) break;
                if (isProtected(a)) continue;
                a.hurtServer(level, level.damageSources().generic(), Float.MAX_VALUE);
                // excess only drops when the animal really died, so one that survives the hit
                // makes the loop try the next.
                if (!a.isAlive()) {
                    // nextInt(3) yields 0 to 2, so each kill gives 1 to 3 XP.
                    addXp(1 + level.getRandom().nextInt(3));
                    sparkle(level, a.blockPosition());
                    excess--;
                }
            }
        }
    }

    /** Benannte oder gezähmte Tiere werden nie geschlachtet. */
    private static boolean isProtected(Animal a) {
        if (a.hasCustomName()) return true;
        if (a instanceof TamableAnimal t && t.isTame()) return true;
        if (a instanceof AbstractHorse h && h.isTamed()) return true;
        return false;
    }

    private void shearSheep(ServerLevel level, List<Animal> animals) {
        for (Animal a : animals) {
            if (a instanceof Sheep sheep && sheep.readyForShearing()) {
                // A fresh shears stack is passed each time, so no tool from storage is used.
                sheep.shear(level, SoundSource.BLOCKS, new ItemStack(Items.SHEARS));
            }
        }
    }

    private void collectItems(ServerLevel level, AABB area) {
        // XP-Kugeln werden der Maschine gutgeschrieben; Items gehen in den Speicher.
        for (ExperienceOrb orb : level.getEntitiesOfClass(ExperienceOrb.class, area.inflate(1), Entity::isAlive)) {
            addXp(orb.getValue());
            orb.discard();
        }
        // Von Spielern fallengelassene Items bleiben liegen.
        for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, area.inflate(1),
                i -> i.isAlive() && !(i.getOwner() instanceof Player))) {
            // A copy is stored, and whatever did not fit stays on the ground with its reduced
            // count; the entity is discarded only when everything fit.
            ItemStack rest = store(level, item.getItem().copy());
            if (rest.isEmpty()) item.discard();
            else item.setItem(rest);
        }
    }
}

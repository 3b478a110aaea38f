/*
 * Animal farm machine of kind 1. On each work call it culls adults above three per species and
 * breeds ready pairs with food taken from its inputs. It then shears grown sheep where
 * func_70892_o is false and pulls XP orbs and items into its storage. All steps use one box, built
 * from the block widened by the radius horizontally and stretched by 3 and -1 on the y axis.
 * Culled animals are dropped from the list before breeding and shearing, so those steps see only
 * live animals. An input item is accepted only if an animal in range passes it to func_70877_b.
 */
package de.melvario.autofarm.machine;

import com.google.common.base.Predicate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.item.EntityXPOrb;
import net.minecraft.entity.passive.AbstractHorse;
import net.minecraft.entity.passive.EntityAnimal;
import net.minecraft.entity.passive.EntitySheep;
import net.minecraft.entity.passive.EntityTameable;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;

public class TileAnimalFarm extends TileFarmMachine {

    /**
     * A species with 16 or more live animals, babies included, is not bred.
     */
    public static final int MAX_PER_TYPE = 16;
    /**
     * Adults beyond this count per class are culled.
     */
    public static final int KEEP_PER_TYPE = 3;

    @Override
    public int kind() {
        return 1;
    }

    private AxisAlignedBB area() {
        int r = radius();
        return new AxisAlignedBB(field_174879_c).func_72314_b(r, 0, r).func_72321_a(0, 3, 0).func_72321_a(0, -1, 0);
    }

    private List<EntityAnimal> animals() {
        return field_145850_b.func_175647_a(EntityAnimal.class, area(), a -> a != null && a.func_70089_S());
    }

    @Override
    protected Predicate<ItemStack> inputFilter() {
        // The animal list is taken once, so the returned filter judges items against the animals
        // in range at the time of the call.
        List<EntityAnimal> animals = animals();
        return s -> {
            for (EntityAnimal a : animals) {
                if (a.func_70877_b(s))
                    return true;
            }
            return false;
        };
    }

    @Override
    protected void work(WorldServer world, BlockPos pos) {
        List<EntityAnimal> animals = animals();
        slaughter(world, animals);
        // Culled entities are still in the list, so it is rebuilt from those that are still alive.
        List<EntityAnimal> alive = new ArrayList<>();
        for (EntityAnimal a : animals) {
            if (a.func_70089_S())
                alive.add(a);
        }
        breed(world, alive);
        shearSheep(world, alive);
        collectItems(area());
    }

    private void breed(WorldServer world, List<EntityAnimal> animals) {
        // Grouping is by exact runtime class, so different animal classes never pair or count
        // together.
        Map<Class<?>, List<EntityAnimal>> byType = new HashMap<>();
        for (EntityAnimal a : animals) {
            List<EntityAnimal> list = byType.get(a.getClass());
            if (list == null)
                byType.put(a.getClass(), list = new ArrayList<>());
            list.add(a);
        }
        for (List<EntityAnimal> group : byType.values()) {
            if (group.size() >= MAX_PER_TYPE)
                continue;
            List<EntityAnimal> ready = new ArrayList<>();
            for (EntityAnimal a : group) {
                // An animal is ready if func_70631_g_ and func_70880_s are false and func_70874_b
                // is 0.
                if (!a.func_70631_g_() && a.func_70874_b() == 0 && !a.func_70880_s())
                    ready.add(a);
            }
            // Pairs are taken in list order: with five ready animals, (0,1) and (2,3) are fed and
            // animal 4 waits. If the second food item is missing, the first one goes to output and
            // breeding for that species stops.
            for (int i = 0; i + 1 < ready.size(); i += 2) {
                EntityAnimal first = ready.get(i);
                EntityAnimal second = ready.get(i + 1);
                ItemStack food1 = takeOne(s -> first.func_70877_b(s));
                if (food1.func_190926_b())
                    break;
                ItemStack food2 = takeOne(s -> second.func_70877_b(s));
                if (food2.func_190926_b()) {
                    output(food1);
                    break;
                }
                first.func_146082_f(null);
                second.func_146082_f(null);
                sparkle(world, first.func_180425_c());
                sparkle(world, second.func_180425_c());
            }
        }
    }

    private void slaughter(WorldServer world, List<EntityAnimal> animals) {
        Map<Class<?>, List<EntityAnimal>> adultsByType = new HashMap<>();
        for (EntityAnimal a : animals) {
            if (a.func_70631_g_())
                continue;
            List<EntityAnimal> list = adultsByType.get(a.getClass());
            if (list == null)
                adultsByType.put(a.getClass(), list = new ArrayList<>());
            list.add(a);
        }
        for (List<EntityAnimal> adults : adultsByType.values()) {
            // Five adults with KEEP_PER_TYPE 3 gives an excess of 2.
            int excess = adults.size() - KEEP_PER_TYPE;
            if (excess <= 0)
                continue;
            // Animals that are not in love are culled first
            Collections.sort(adults, new Comparator<EntityAnimal>() {
                @Override
                public int compare(EntityAnimal a, EntityAnimal b) {
                    return Boolean.compare(a.func_70880_s(), b.func_70880_s());
                }
            });
            for (EntityAnimal a : adults) {
                if (excess <= 0)
                    break;
                // Protected animals are skipped without reducing excess, so later unprotected ones
                // die in their place.
                if (isProtected(a))
                    continue;
                a.func_70097_a(DamageSource.field_76377_j, Float.MAX_VALUE);
                // A kill is counted only if the damage actually killed the animal; each kill adds
                // 1 to 3 XP, since nextInt(3) gives 0 to 2.
                if (!a.func_70089_S() || a.func_110143_aJ() <= 0) {
                    addXp(1 + world.field_73012_v.nextInt(3));
                    sparkle(world, a.func_180425_c());
                    excess--;
                }
            }
        }
    }

    /**
     * Protected means func_145818_k_ is true, a tameable where func_70909_n is true, or a horse
     * where func_110248_bS is true.
     */
    private static boolean isProtected(EntityAnimal a) {
        if (a.func_145818_k_())
            return true;
        if (a instanceof EntityTameable && ((EntityTameable) a).func_70909_n())
            return true;
        if (a instanceof AbstractHorse && ((AbstractHorse) a).func_110248_bS())
            return true;
        return false;
    }

    private void shearSheep(WorldServer world, List<EntityAnimal> animals) {
        for (EntityAnimal a : animals) {
            if (!(a instanceof EntitySheep))
                continue;
            EntitySheep sheep = (EntitySheep) a;
            if (sheep.func_70631_g_() || sheep.func_70892_o())
                continue;
            // Shearing is done with a fresh shears stack and fortune 0, and every returned stack
            // goes to output.
            List<ItemStack> wool = sheep.onSheared(new ItemStack(Items.field_151097_aZ), world, sheep.func_180425_c(), 0);
            for (ItemStack w : wool)
                output(w);
        }
    }

    private void collectItems(AxisAlignedBB area) {
        // The box is grown by one block for collection; each live orb adds its XP value and is
        // then removed.
        for (EntityXPOrb orb : field_145850_b.func_72872_a(EntityXPOrb.class, area.func_186662_g(1.0))) {
            if (!orb.func_70089_S())
                continue;
            addXp(orb.func_70526_d());
            orb.func_70106_y();
        }
        for (EntityItem item : field_145850_b.func_72872_a(EntityItem.class, area.func_186662_g(1.0))) {
            if (!collectable(item))
                continue;
            // A copy is stored and the remainder is written back to the entity, which is removed
            // only when everything fitted.
            ItemStack rest = store(item.func_92059_d().func_77946_l());
            if (rest.func_190926_b())
                item.func_70106_y();
            else
                item.func_92058_a(rest);
        }
    }
}

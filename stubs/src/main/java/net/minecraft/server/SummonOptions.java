// Stand-in for the options of the summon command: name=<text> gives a custom name, value=<n> an XP
// orb's value, item=<id> and count=<n> an item entity's stack, thrown marks an item as dropped by
// the player, baby makes a baby animal, tamed a tamed wolf or horse. describe() tells what the
// entities listing shows of an animal: its age, love, wool and tameness.
package net.minecraft.server;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

final class SummonOptions {
    private SummonOptions() {}

    static void apply(Entity e, String option, Player player) {
        String[] kv = option.split("=", 2);
        String value = kv.length > 1 ? kv[1] : "";
        switch (kv[0]) {
            case "name" -> e.setCustomName(Component.literal(value.replace('_', ' ')));
            case "value" -> ((ExperienceOrb) e).setValue(Integer.parseInt(value));
            case "item" -> ((ItemEntity) e).setItem(new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(value))));
            case "count" -> ((ItemEntity) e).getItem().setCount(Integer.parseInt(value));
            case "thrown" -> ((ItemEntity) e).setThrower(player);
            case "baby" -> ((Animal) e).setBaby(true);
            case "tamed" -> {
                if (e instanceof TamableAnimal t) t.setTame(true);
                else ((AbstractHorse) e).setTamed(true);
            }
            default -> throw new IllegalArgumentException("Unknown summon option " + option);
        }
    }

    static String describe(Entity e) {
        String text = e.getType() + (e.hasCustomName() ? " named " + e.getCustomName().getString() : "");
        if (!(e instanceof Animal a)) return text;
        text += (a.isBaby() ? " baby" : " adult") + " age " + a.getAge() + (a.isInLove() ? " in love" : "");
        if (a instanceof Sheep sheep && sheep.isSheared()) text += " sheared";
        if (a instanceof TamableAnimal t && t.isTame() || a instanceof AbstractHorse h && h.isTamed()) text += " tamed";
        return text;
    }
}

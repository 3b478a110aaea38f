// Stand-in for Minecraft's SoundEvents: the sounds the mod plays (they make no sound here).
package net.minecraft.sounds;

import net.minecraft.core.Holder;

/**
 * Unlike Minecraft's, these sound events are not registered in the sound event registry.
 */
public final class SoundEvents {
    public static final Holder<SoundEvent> ARMOR_EQUIP_LEATHER = new Holder<>(new SoundEvent("item.armor.equip_leather"));
    public static final SoundEvent COMPOSTER_FILL_SUCCESS = new SoundEvent("block.composter.fill_success");
    public static final SoundEvent COMPOSTER_READY = new SoundEvent("block.composter.ready");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = new SoundEvent("entity.experience_orb.pickup");
    public static final SoundEvent FURNACE_FIRE_CRACKLE = new SoundEvent("block.furnace.fire_crackle");
    public static final SoundEvent STONE_BREAK = new SoundEvent("block.stone.break");
    public static final SoundEvent SHEEP_SHEAR = new SoundEvent("entity.sheep.shear");

    private SoundEvents() {}
}

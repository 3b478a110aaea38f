// Stand-in for Minecraft's SoundType: the sounds of a block's material; sounds play nowhere here.
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;

public final class SoundType {
    public static final SoundType STONE = new SoundType("stone");
    public static final SoundType METAL = new SoundType("metal");
    public static final SoundType WOOD = new SoundType("wood");
    public static final SoundType GRASS = new SoundType("grass");
    public static final SoundType CROP = new SoundType("crop");

    private final SoundEvent breakSound;

    private SoundType(String name) { this.breakSound = new SoundEvent("block." + name + ".break"); }

    public SoundEvent getBreakSound() { return breakSound; }
}

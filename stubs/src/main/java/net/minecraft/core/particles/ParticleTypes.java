// Stand-in for Minecraft's ParticleTypes: the particles the mod sends (nobody sees them here).
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleOptions COMPOSTER = new ParticleOptions("composter");
    public static final ParticleOptions FLAME = new ParticleOptions("flame");
    public static final ParticleOptions HAPPY_VILLAGER = new ParticleOptions("happy_villager");
    public static final ParticleOptions SMOKE = new ParticleOptions("smoke");
    public static final ParticleOptions WAX_ON = new ParticleOptions("wax_on");

    private ParticleTypes() {}
}

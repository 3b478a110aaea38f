/*
 * Shortens hopper transfer delays by rewriting the cooldown argument before the hopper stores it.
 */
package de.melvario.autofarm.mixin;

import net.minecraft.world.level.block.entity.HopperBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(HopperBlockEntity.class)
public abstract class HopperSpeedMixin {

    private static final int FAST_COOLDOWN = 1;

    // Caps any positive hopper cooldown so hoppers transfer on nearly every tick.
    @ModifyVariable(method = "setCooldown", at = @At("HEAD"), argsOnly = true)
    private int autoFarm$fasterHopper(int cooldown) {
        // For example, a cooldown of 8 becomes 1, while zero or negative values pass through
        // unchanged, so no delay is added where none was set.
        return cooldown > 0 ? Math.min(cooldown, FAST_COOLDOWN) : cooldown;
    }
}

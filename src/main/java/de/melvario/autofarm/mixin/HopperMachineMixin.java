/*
 * Hands hopper transfers into farm machines to the machine's own insertion logic at the start of
 * the hopper's per-slot move, while other destinations still use the unmodified hopper code.
 */
package de.melvario.autofarm.mixin;

import de.melvario.autofarm.machine.FarmMachineBlockEntity;

import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.HopperBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(HopperBlockEntity.class)
public abstract class HopperMachineMixin {

    // Lets the farm machine decide how hopper-fed items are accepted instead of the vanilla slot logic.
    @Inject(method = "tryMoveInItem", at = @At("HEAD"), cancellable = true)
    private static void autoFarm$insertIntoMachine(Container source, Container destination, ItemStack stack, int slot,
            Direction direction, CallbackInfoReturnable<ItemStack> cir) {
        if (destination instanceof FarmMachineBlockEntity machine) {
            ItemStack remaining = machine.hopperInsert(slot, stack, direction);
            // Setting a return value cancels the vanilla method, so the stack hopperInsert returns
            // becomes what the hopper treats as not inserted.
            cir.setReturnValue(remaining);
        }
    }
}

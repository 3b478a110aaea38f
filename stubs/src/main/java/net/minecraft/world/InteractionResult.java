// Stand-in for Minecraft's InteractionResult: how a use of a block or item turned out.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, FAIL, PASS, TRY_WITH_EMPTY_HAND
}

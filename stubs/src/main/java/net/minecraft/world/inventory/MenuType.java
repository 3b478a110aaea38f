// Stand-in for Minecraft's MenuType: the kind of a menu, which the client builds its copy from.
package net.minecraft.world.inventory;

public class MenuType<T extends AbstractContainerMenu> {
}

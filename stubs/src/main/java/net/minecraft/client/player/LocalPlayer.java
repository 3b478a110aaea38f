// Stand-in for Minecraft's LocalPlayer: the client's copy of the player, whose inventory the server fills.
package net.minecraft.client.player;

import java.util.OptionalInt;

import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    public LocalPlayer(Level level) { super(level); }

    /** Only the server opens menus. */
    @Override public OptionalInt openMenu(MenuProvider provider) { return OptionalInt.empty(); }
}

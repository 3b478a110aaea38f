// Stand-in for Minecraft's RegistryFriendlyByteBuf: the buffer menus send their opening data in.
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}

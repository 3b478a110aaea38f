// Stand-in for Minecraft's ByteBufCodecs: here the VarInt codec.
package net.minecraft.network.codec;

import net.minecraft.network.FriendlyByteBuf;

/**
 * Only VAR_INT exists here, unlike Minecraft's ByteBufCodecs.
 */
public final class ByteBufCodecs {
    public static final StreamCodec<FriendlyByteBuf, Integer> VAR_INT = new StreamCodec<>() {
        @Override public Integer decode(FriendlyByteBuf buffer) { return buffer.readVarInt(); }

        @Override public void encode(FriendlyByteBuf buffer, Integer value) { buffer.writeVarInt(value); }
    };

    private ByteBufCodecs() {}
}

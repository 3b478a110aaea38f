// Stand-in for Minecraft's FriendlyByteBuf: a growable byte buffer with VarInt reading and writing.
package net.minecraft.network;

import java.util.Arrays;

public class FriendlyByteBuf {
    private byte[] bytes = new byte[16];
    private int writer;
    private int reader;

    public void writeByte(int b) {
        if (writer == bytes.length) bytes = Arrays.copyOf(bytes, bytes.length * 2);
        bytes[writer++] = (byte) b;
    }

    public int readByte() {
        if (reader >= writer) throw new IndexOutOfBoundsException("No more bytes to read");
        return bytes[reader++];
    }

    /** Seven bits a byte, low bits first; the high bit says another byte follows. */
    public void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeByte(value);
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            int b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
        throw new IllegalStateException("VarInt too big");
    }
}

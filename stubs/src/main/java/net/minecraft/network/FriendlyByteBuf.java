// Stand-in for Minecraft's FriendlyByteBuf: a growable byte buffer with the var-int, string and float codecs the mod's packets use.
package net.minecraft.network;

import java.io.*;
import java.nio.charset.StandardCharsets;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private byte[] data; private int readPos;

    private int readByte() {
        // The first read takes a snapshot of the bytes written so far, and any later write throws.
        // A buffer is therefore filled once and then drained. The game's buffer keeps separate
        // reader and writer indices and allows reads and writes in any order.
        if (data == null) data = out.toByteArray();
        if (readPos >= data.length) throw new IndexOutOfBoundsException("readerIndex " + readPos + " exceeds written bytes " + data.length);
        return data[readPos++] & 0xFF;
    }
    private void writeByte(int b) { if (data != null) throw new IllegalStateException("buffer already read"); out.write(b); }

    public FriendlyByteBuf m_130130_(int v) { // writeVarInt
        while ((v & ~0x7F) != 0) { writeByte((v & 0x7F) | 0x80); v >>>= 7; }
        writeByte(v); return this;
    }
    public int m_130242_() { // readVarInt
        int v = 0, shift = 0, b;
        do { b = readByte(); v |= (b & 0x7F) << shift; shift += 7; if (shift > 35) throw new RuntimeException("VarInt too big"); } while ((b & 0x80) != 0);
        return v;
    }
    public FriendlyByteBuf m_130070_(String s) { return m_130072_(s, 32767); } // writeUtf
    public FriendlyByteBuf m_130072_(String s, int maxLength) {
        if (s.length() > maxLength) throw new RuntimeException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(b.length);
        for (byte x : b) writeByte(x);
        return this;
    }
    public String m_130277_() { return m_130136_(32767); } // readUtf
    public String m_130136_(int maxLength) {
        int n = m_130242_();
        if (n > maxLength * 3) throw new RuntimeException("The received encoded string buffer length is longer than maximum allowed (" + n + " > " + maxLength * 3 + ")");
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) b[i] = (byte) readByte();
        String s = new String(b, StandardCharsets.UTF_8);
        if (s.length() > maxLength) throw new RuntimeException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        return s;
    }
    public FriendlyByteBuf writeInt(int v) { for (int i = 24; i >= 0; i -= 8) writeByte(v >>> i); return this; }
    public int readInt() { int v = 0; for (int i = 0; i < 4; i++) v = (v << 8) | readByte(); return v; }
    public FriendlyByteBuf writeFloat(float f) { return writeInt(Float.floatToIntBits(f)); }
    public float readFloat() { return Float.intBitsToFloat(readInt()); }
}

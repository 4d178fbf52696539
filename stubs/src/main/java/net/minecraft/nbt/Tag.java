// Stand-in for Minecraft's Tag: only the members this mod calls.
package net.minecraft.nbt;

public interface Tag {
    /** Type ids as the mod passes them to getList/contains (8 string, 9 list, 10 compound...). */
    byte getId();
    Tag m_6426_();

    /** A plain value tag: byte 1, int 3, long 4, float 5, double 6, int[] (UUID) 11. */
    record Value(byte getId, Object v) implements Tag {
        public Tag m_6426_() { return this; }
        public Number num() { return v instanceof Boolean b ? (b ? 1 : 0) : v instanceof Number n ? n : 0; }
        @Override public String toString() { return String.valueOf(v); }
    }
}

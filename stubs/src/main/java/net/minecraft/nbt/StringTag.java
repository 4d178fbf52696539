// Stand-in for Minecraft's StringTag: only the members this mod calls.
package net.minecraft.nbt;

public final class StringTag implements Tag {
    private final String value;
    private StringTag(String v) { value = v; }
    public static StringTag m_129297_(String v) { return new StringTag(v); }
    public byte getId() { return 8; }
    public Tag m_6426_() { return this; }
    public String getAsString() { return value; }
    /**
     * Quotes without escaping, unlike the game's SNBT output.
     */
    @Override public String toString() { return '"' + value + '"'; }
}

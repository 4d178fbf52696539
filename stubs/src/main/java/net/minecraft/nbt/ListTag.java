// Stand-in for Minecraft's ListTag: only the members this mod calls.
package net.minecraft.nbt;

import java.util.ArrayList;

/**
 * This list accepts elements of mixed types, unlike the game's ListTag, which rejects an element
 * whose type differs from the rest.
 */
public class ListTag extends ArrayList<Tag> implements Tag {
    public byte getId() { return 9; }
    public Tag m_6426_() { ListTag l = new ListTag(); for (Tag t : this) l.add(t.m_6426_()); return l; }
    public String m_128778_(int i) { return i >= 0 && i < size() && get(i) instanceof StringTag s ? s.getAsString() : ""; }
    public double getDouble(int i) { return i < size() && get(i) instanceof Tag.Value v ? v.num().doubleValue() : 0; }
    public static ListTag ofDoubles(double... ds) { ListTag l = new ListTag(); for (double d : ds) l.add(new Tag.Value((byte) 6, d)); return l; }
    /** Element type id (0 when empty). */
    public int elementType() { return isEmpty() ? 0 : get(0).getId(); }
}

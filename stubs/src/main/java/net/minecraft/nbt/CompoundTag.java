// Stand-in for Minecraft's CompoundTag: only the members this mod calls.
package net.minecraft.nbt;

import java.util.*;

public class CompoundTag implements Tag {
    private final Map<String, Tag> map = new LinkedHashMap<>();
    public byte getId() { return 10; }
    public CompoundTag m_6426_() { CompoundTag c = new CompoundTag(); map.forEach((k, v) -> c.map.put(k, v.m_6426_())); return c; }
    public boolean isEmpty() { return map.isEmpty(); }

    private void val(String k, int id, Object v) { map.put(k, new Tag.Value((byte) id, v)); }
    private Number num(String k) { return map.get(k) instanceof Tag.Value v ? v.num() : 0; }

    public Tag m_128365_(String k, Tag t) { return map.put(k, t); }
    public Tag m_128423_(String k) { return map.get(k); }
    public void m_128379_(String k, boolean b) { val(k, 1, b); }
    public void putBoolean(String k, boolean b) { m_128379_(k, b); }
    public void m_128405_(String k, int v) { val(k, 3, v); }
    public void putInt(String k, int v) { m_128405_(k, v); }
    public void m_128356_(String k, long v) { val(k, 4, v); }
    public void putLong(String k, long v) { m_128356_(k, v); }
    public void m_128350_(String k, float v) { val(k, 5, v); }
    public void m_128359_(String k, String v) { map.put(k, StringTag.m_129297_(v)); }
    /**
     * The game writes a UUID as an int-array tag of four ints. This stub keeps the UUID object
     * itself in an id-11 value tag, so only m_128342_, and m_128403_ through it, read it back as a
     * UUID.
     */
    public void m_128362_(String k, UUID u) { val(k, 11, u); }

    public boolean m_128471_(String k) { return num(k).intValue() != 0; }
    public boolean getBoolean(String k) { return m_128471_(k); }
    public int m_128451_(String k) { return num(k).intValue(); }
    public int getInt(String k) { return m_128451_(k); }
    public long m_128454_(String k) { return num(k).longValue(); }
    public long getLong(String k) { return m_128454_(k); }
    public float m_128457_(String k) { return num(k).floatValue(); }
    public String m_128461_(String k) { return map.get(k) instanceof StringTag s ? s.getAsString() : ""; }
    public UUID m_128342_(String k) { return map.get(k) instanceof Tag.Value v && v.v() instanceof UUID u ? u : null; }
    public boolean m_128403_(String k) { return m_128342_(k) != null; }
    public CompoundTag getCompound(String k) { return map.get(k) instanceof CompoundTag c ? c : new CompoundTag(); }
    /** The list under k when its elements have the given type id (an empty list also matches). */
    public ListTag m_128437_(String k, int type) {
        return map.get(k) instanceof ListTag l && (l.isEmpty() || l.elementType() == type) ? l : new ListTag();
    }
    public boolean m_128441_(String k) { return map.containsKey(k); }
    /** True when k holds a tag of the type id (99 = any number). */
    public boolean m_128425_(String k, int type) {
        Tag t = map.get(k);
        if (t == null) return false;
        return t.getId() == type || type == 99 && t instanceof Tag.Value v && v.getId() >= 1 && v.getId() <= 6;
    }
    public void m_128473_(String k) { map.remove(k); }
    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.map.equals(map); }
    @Override public int hashCode() { return map.hashCode(); }
    /**
     * The text form is Java's map format, such as {k=v}, with booleans as true or false and no
     * type suffixes. It is not the game's SNBT form.
     */
    @Override public String toString() { return map.toString(); }
}

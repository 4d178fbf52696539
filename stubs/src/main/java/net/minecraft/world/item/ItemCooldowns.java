// Stand-in for Minecraft's ItemCooldowns: only the members this mod calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

/** Per-player item cooldowns, counted in ticks by tick(). */
public class ItemCooldowns {
    private final Map<Item, int[]> cooldowns = new HashMap<>(); // {start, end}
    private int now;
    public boolean m_41519_(Item i) { return m_41521_(i, 0) > 0; }
    public void m_41524_(Item i, int ticks) { cooldowns.put(i, new int[]{now, now + ticks}); }
    /** Fraction of the cooldown still to run, 0 when none. */
    public float m_41521_(Item i, float partial) {
        int[] c = cooldowns.get(i);
        if (c == null) return 0;
        return Math.max(0, (c[1] - (now + partial)) / (float) (c[1] - c[0]));
    }
    /** Host-internal: one tick passes (the owning player calls this each tick). */
    public void tick() { now++; cooldowns.values().removeIf(c -> c[1] <= now); }
}

// Stand-in for Minecraft's Mth: only the members this mod calls.
package net.minecraft.util;

public class Mth {
    /**
     * Exact here; Minecraft uses a table.
     */
    public static float m_14031_(float a) { return (float) Math.sin(a); }
    public static float m_14089_(float a) { return (float) Math.cos(a); }
    public static float m_14036_(float v, float lo, float hi) { return v < lo ? lo : Math.min(v, hi); }
    public static double m_14136_(double y, double x) { return Math.atan2(y, x); }
    public static float m_14154_(float v) { return Math.abs(v); }
}

// Stand-in for Minecraft's BossEvent: only the members this mod calls.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

public class BossEvent {
    public enum BossBarColor { WHITE, PURPLE }
    public enum BossBarOverlay { NOTCHED_10 }
    protected Component name;
    /** Colour, style and progress only change how the bar is drawn: nothing to keep. */
    public BossEvent(Component name, BossBarColor color, BossBarOverlay overlay) { this.name = name; }
    public void m_142711_(float p) { }
    public void m_6451_(BossBarColor c) { }
    public Component getName() { return name; }
}

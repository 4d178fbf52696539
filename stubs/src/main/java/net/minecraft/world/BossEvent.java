// Stand-in for Minecraft's BossEvent: only the members this mod calls.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

public class BossEvent {
    public enum BossBarColor { WHITE, PURPLE }
    public enum BossBarOverlay { NOTCHED_10 }
    protected Component name; protected BossBarColor color; protected BossBarOverlay overlay;
    protected float progress = 1;
    public BossEvent(Component name, BossBarColor color, BossBarOverlay overlay) { this.name = name; this.color = color; this.overlay = overlay; }
    public void m_142711_(float p) { progress = p; }
    public void m_6451_(BossBarColor c) { color = c; }
    public Component getName() { return name; }
}

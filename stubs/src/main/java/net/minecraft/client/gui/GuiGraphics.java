// Stand-in for Minecraft's GuiGraphics: only the members this mod calls; records the text drawn.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

public class GuiGraphics {
    /** Host: every text drawn this frame, in drawing order, formatting codes removed. */
    public final List<String> lines = new ArrayList<>();

    static String plain(String s) { return s.replaceAll("§.", ""); }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        lines.add(plain(text));
        return x + font.m_92895_(text);
    }

    public void m_280137_(Font font, String text, int x, int y, int color) { lines.add(plain(text)); }

    /** Tooltip: one line per component. */
    public void m_280666_(Font font, List<Component> tooltip, int x, int y) {
        for (Component c : tooltip) lines.add(plain(c.getString()));
    }

    /** Host: fills covering the whole window (a flash or tint), as their colours. */
    public final List<String> overlays = new ArrayList<>();

    /** Filled rectangle: only one over the whole window is recorded. */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        com.mojang.blaze3d.platform.Window w = net.minecraft.client.Minecraft.m_91087_().window;
        // Corners must come low first here; Minecraft's fill swaps reversed corners.
        if (x1 <= 0 && y1 <= 0 && x2 >= w.m_85445_() && y2 >= w.m_85446_()) overlays.add(String.format("fill 0x%08X over the whole screen", color));
    }

    /** Outline: nothing to record. */
    public void m_280637_(int x, int y, int w, int h, int color) {}
}

// Stand-in for Minecraft's Screen: only the members this mod calls.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class Screen {
    protected final Component title;
    public int f_96543_, f_96544_;
    protected Font f_96547_;
    /** Host: the widgets added by init, in order. */
    public final List<Button> children = new ArrayList<>();

    protected Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }

    /** Host: sizes the screen and builds its widgets (called when it is opened). */
    public void init(Minecraft mc, int width, int height) {
        f_96547_ = mc.f_91062_; f_96543_ = width; f_96544_ = height;
        m_232761_();
    }

    protected void m_7856_() {}

    /** Drops every widget and runs init again. */
    public void m_232761_() {
        children.clear();
        m_7856_();
    }

    protected <T extends Button> T m_142416_(T widget) {
        children.add(widget);
        return widget;
    }

    public void m_7379_() { Minecraft.m_91087_().m_91152_(null); }

    /** Whether the game pauses while it is open. */
    public boolean m_7043_() { return true; }

    public boolean m_6913_() { return true; }

    /**
     * Draws nothing here; Minecraft's fills the background.
     */
    public void m_280273_(GuiGraphics g) {}

    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (Button b : new ArrayList<>(children)) b.m_88315_(g, mouseX, mouseY, partialTick);
    }

    /** Host: the first widget whose label (or, failing that, text it drew) matches; exact before partial, case ignored. */
    public Button findButton(String label) {
        String want = label.trim().toLowerCase();
        for (int pass = 0; pass < 2; pass++)
            for (Button b : children) {
                List<String> texts = new ArrayList<>(b.drawn);
                texts.add(0, b.getMessage().getString().replaceAll("§.", ""));
                for (String t : texts) {
                    String s = t.trim().toLowerCase();
                    if (!s.isEmpty() && (pass == 0 ? s.equals(want) : s.contains(want))) return b;
                }
            }
        return null;
    }
}

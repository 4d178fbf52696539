// Stand-in for Minecraft's Button: only the members this mod calls.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button {
    public static final CreateNarration f_252438_ = message -> message;
    private int x, y;
    public int f_93618_, f_93619_;
    public boolean f_93623_ = true;
    private final Component message;
    private final OnPress onPress;
    private boolean hovered;
    /** Host: the text this button drew in the last frame. */
    public final List<String> drawn = new ArrayList<>();

    /**
     * The narration argument is ignored; Minecraft's Button keeps it for narration.
     */
    protected Button(int x, int y, int w, int h, Component message, OnPress onPress, CreateNarration narration) {
        this.x = x; this.y = y; f_93618_ = w; f_93619_ = h;
        this.message = message; this.onPress = onPress;
    }

    public static Builder m_253074_(Component message, OnPress onPress) { return new Builder(message, onPress); }

    public int m_252754_() { return x; }

    public int m_252907_() { return y; }

    public boolean m_198029_() { return hovered; }

    public Component getMessage() { return message; }

    /** Host: a click; an inactive button ignores it. */
    public boolean press() {
        if (!f_93623_) return false;
        onPress.onPress(this);
        return true;
    }

    /**
     * There is no visibility check here, so every button is drawn, unlike Minecraft's widget
     * rendering.
     */
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        hovered = mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
        int from = g.lines.size();
        m_87963_(g, mouseX, mouseY, partialTick);
        drawn.clear();
        drawn.addAll(g.lines.subList(from, g.lines.size()));
    }

    /** Draws the label in brackets (parentheses when inactive). */
    public void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Only the label is drawn, in brackets or parentheses, where Minecraft draws the button's
        // background and a plain label.
        String s = message.getString();
        g.m_280137_(Minecraft.m_91087_().f_91062_, f_93623_ ? "[" + s + "]" : "(" + s + ")", x + f_93618_ / 2, y + 6, 0xFFFFFFFF);
    }

    @FunctionalInterface
    public interface OnPress { void onPress(Button b); }

    @FunctionalInterface
    public interface CreateNarration { Component narrate(Component message); }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, w = 150, h = 20;

        Builder(Component message, OnPress onPress) { this.message = message; this.onPress = onPress; }

        public Builder m_252987_(int x, int y, int w, int h) { this.x = x; this.y = y; this.w = w; this.h = h; return this; }

        public Button m_253136_() { return new Button(x, y, w, h, message, onPress, f_252438_); }
    }
}

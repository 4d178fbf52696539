// Stand-in for Minecraft's Font: only the members this mod calls.
package net.minecraft.client.gui;

/**
 * Every character is 6 wide here; Minecraft's glyph widths vary.
 */
public class Font {
    /** Width in GUI pixels: 6 per visible character (formatting codes take none). */
    public int m_92895_(String s) { return GuiGraphics.plain(s).length() * 6; }
}

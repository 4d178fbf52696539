// Stand-in for Minecraft's KeyMapping: only the members this mod calls, plus press state for the host.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final String name, category;
    private final int defaultKey;
    private int clicks;
    private boolean down;

    /**
     * The input type is ignored here; Minecraft's KeyMapping keeps it with the key.
     */
    public KeyMapping(String name, InputConstants.Type type, int key, String category) {
        this.name = name; this.defaultKey = key; this.category = category;
    }

    public String getName() { return name; }

    public String getCategory() { return category; }

    /** Key code (GLFW, so a letter's upper-case character code). */
    public int getDefaultKey() { return defaultKey; }

    /** Takes one pending click; false when none is left. */
    public boolean m_90859_() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    /** Host: key pressed (counts a click) or released. */
    public void setDown(boolean d) {
        if (d && !down) clicks++;
        down = d;
    }
}

// Stand-in for Mojang's InputConstants: only the members this mod calls.
package com.mojang.blaze3d.platform;

public class InputConstants {
    /**
     * The real Type also has SCANCODE and MOUSE.
     */
    public enum Type { KEYSYM }
}

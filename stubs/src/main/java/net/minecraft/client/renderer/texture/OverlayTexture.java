// Stand-in for Minecraft's OverlayTexture: only the members this mod calls.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** No hurt/white overlay. */
    public static final int f_118083_ = 0;
}

// Stand-in for Minecraft's RenderType: only the members this mod calls.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

/** A named way of drawing a texture; nothing is drawn. */
public record RenderType(String name, ResourceLocation texture) {
    /** Translucent, lit by the world. */
    public static RenderType m_110473_(ResourceLocation tex) { return new RenderType("translucent", tex); }

    /** Translucent and glowing (full bright). */
    public static RenderType m_110488_(ResourceLocation tex) { return new RenderType("emissive", tex); }
}

// Stand-in for Minecraft's EntityRenderer: only the members this mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected float shadowRadius;

    protected EntityRenderer(EntityRendererProvider.Context ctx) {}

    /**
     * This is abstract in the game; here it gives null unless a renderer overrides it.
     */
    public ResourceLocation m_5478_(T e) { return getTextureLocation(e); }

    public ResourceLocation getTextureLocation(T e) { return null; }

    /** Drawing records what was drawn (renderer, texture, model pose) for the frame. */
    public void m_7392_(T e, float yaw, float partialTick, PoseStack ps, MultiBufferSource buffers, int light) {
        Minecraft.m_91087_().entityDraws.add(e.getClass().getSimpleName() + " #" + e.m_19879_() + ": "
                + getClass().getSimpleName() + " texture " + m_5478_(e) + describe());
    }

    /** Host: extra text for the draw record. */
    protected String describe() { return ""; }
}

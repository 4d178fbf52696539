package com.talvara.bleach;

import com.talvara.bleach.hollow.HollowEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Shared renderer for Hollow variants.
 * Each variant passes its own texture resource name and a {@code size} multiplier
 * so the humanoid model scales to the variant's intended size.
 */
public class HollowRenderer extends HumanoidMobRenderer<HollowEntity, HumanoidModel<HollowEntity>> {

    private final ResourceLocation texture;
    private final float size;

    public HollowRenderer(EntityRendererProvider.Context ctx, String texName, float size) {
        // Shadow stays at 0.5 whatever the size, unlike HollowModelRenderer.
        super(ctx, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171162_)), 0.5f);
        this.texture = TalvaraBleachMod.id("textures/entity/" + texName + ".png");
        this.size = size;
    }

    @Override
    public ResourceLocation m_5478_(HollowEntity entity) {
        return texture;
    }

    @Override
    protected void m_7546_(HollowEntity entity, PoseStack poseStack, float partialTick) {
        // Visual only; collision size comes from the entity type, not from this scale.
        poseStack.m_85841_(size, size, size);
    }
}

/*
 * Renders Hollow entities with a model and texture name supplied by the caller, scaling both the
 * drawn model and its shadow by one size factor. The scale is applied in the pre-render scale hook
 * for each entity drawn.
 */
package com.talvara.bleach;

import com.talvara.bleach.hollow.HollowEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/** Generic renderer for custom-model Hollow variants. */
public class HollowModelRenderer extends MobRenderer<HollowEntity, EntityModel<HollowEntity>> {
    private final ResourceLocation texture;
    private final float size;

    public HollowModelRenderer(EntityRendererProvider.Context ctx, EntityModel<HollowEntity> model,
                               String texName, float size, float shadowRadius) {
        // The shadow radius is multiplied by size; for example, size 2 with radius 0.5 casts a 1.0
        // shadow.
        super(ctx, model, shadowRadius * size);
        this.texture = TalvaraBleachMod.id("textures/entity/" + texName + ".png");
        this.size = size;
    }

    @Override
    public ResourceLocation m_5478_(HollowEntity entity) {
        return texture;
    }

    @Override
    protected void m_7546_(HollowEntity entity, PoseStack poseStack, float partialTick) {
        // Scaling all three axes equally keeps the model's proportions.
        poseStack.m_85841_(size, size, size);
    }
}

package com.talvara.bleach.client;

import com.talvara.bleach.hollow.HollowEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;

/** Shared base of the Hollow models: keeps the baked root and draws it; each model poses its own parts. */
public abstract class HollowModelBase extends EntityModel<HollowEntity> {
    /**
     * The baked root is kept for the model's whole life. Subclasses pose its parts, and every draw
     * starts from it.
     */
    protected final ModelPart root;

    protected HollowModelBase(ModelPart root) {
        this.root = root;
    }

    @Override
    public void m_7695_(PoseStack stack, VertexConsumer consumer, int light, int overlay,
                        float r, float g, float b, float a) {
        // All arguments are passed through unchanged, so light, overlay and colour come only from
        // the caller.
        root.m_104306_(stack, consumer, light, overlay, r, g, b, a);
    }
}

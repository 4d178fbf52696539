/*
 * Draws the Zanpakutō spirit entity with the stock humanoid model layer and one fixed texture.
 */
package com.talvara.bleach;

import com.talvara.bleach.world.ZanpakutoSpiritEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Renders the Zanpakutō spirit as a plain humanoid model with the spirit texture.
 */
public class SpiritRenderer extends HumanoidMobRenderer<ZanpakutoSpiritEntity, HumanoidModel<ZanpakutoSpiritEntity>> {
    private static final ResourceLocation TEXTURE = TalvaraBleachMod.id("textures/entity/zanpakuto_spirit.png");

    public SpiritRenderer(EntityRendererProvider.Context ctx) {
        // The third argument, 0.5, is the shadow radius passed to the mob renderer.
        super(ctx, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171162_)), 0.5f);
    }

    @Override
    public ResourceLocation m_5478_(ZanpakutoSpiritEntity entity) {
        // Every spirit entity gets the same texture, regardless of its state.
        return TEXTURE;
    }
}

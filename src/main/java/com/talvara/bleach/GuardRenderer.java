/*
 * Draws Shinigami guards with a humanoid model baked from a stock model layer. Every guard uses
 * one fixed texture.
 */
package com.talvara.bleach;

import com.talvara.bleach.world.ShinigamiGuardEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

/** Renderer for Shinigami Guards, using a humanoid model. */
public class GuardRenderer extends HumanoidMobRenderer<ShinigamiGuardEntity, HumanoidModel<ShinigamiGuardEntity>> {
    /**
     * Resolved once against the mod's namespace and returned for every guard, whatever its state.
     */
    private static final ResourceLocation TEXTURE = TalvaraBleachMod.id("textures/entity/shinigami_guard.png");

    public GuardRenderer(EntityRendererProvider.Context ctx) {
        // The 0.5f is the shadow radius passed to the mob renderer.
        super(ctx, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171162_)), 0.5f);
    }

    @Override
    public ResourceLocation m_5478_(ShinigamiGuardEntity entity) {
        return TEXTURE;
    }
}

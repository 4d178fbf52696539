/*
 * Draws every mirror clone with a humanoid model baked from the vanilla player layer, using the
 * same texture whatever the clone's state.
 */
package com.talvara.bleach;

import com.talvara.bleach.world.MirrorCloneEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

/** Renders mirror clones with the player model and a fixed texture. */
public class MirrorRenderer extends HumanoidMobRenderer<MirrorCloneEntity, HumanoidModel<MirrorCloneEntity>> {
    private static final ResourceLocation TEXTURE =
            TalvaraBleachMod.id("textures/entity/mirror_clone.png");

    public MirrorRenderer(EntityRendererProvider.Context ctx) {
        // 0.4F is the shadow radius passed to the base renderer.
        super(ctx, new HumanoidModel<>(ctx.bakeLayer(ModelLayers.PLAYER)), 0.4F);
    }

    @Override
    public ResourceLocation getTextureLocation(MirrorCloneEntity e) {
        return TEXTURE;
    }
}

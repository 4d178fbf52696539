/*
 * Renders a zombie-type entity with its own texture and an enlarged model; m_5478_ supplies the
 * one fixed texture, and m_7546_ forwards to scale, which multiplies the pose stack.
 */
package com.talvara.bleach;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ZombieRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Zombie;

public class VastoRenderer extends ZombieRenderer {
    /**
     * Built once and shared by every entity this renderer draws.
     */
    private static final ResourceLocation TEXTURE = TalvaraBleachMod.id("textures/entity/vasto_lorde.png");

    public VastoRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(Zombie entity) {
        return TEXTURE;
    }

    /**
     * In this class it is reached only through m_7546_.
     */
    protected void scale(Zombie entity, PoseStack poseStack, float partialTick) {
        // Equal factors on all three axes keep proportions, so a part one unit tall draws 1.45
        // units tall.
        poseStack.m_85841_(1.45F, 1.45F, 1.45F);
    }

    /**
     * Bridges the renderer's scale hook, which takes the Zombie this renderer draws, to scale.
     */
    @Override
    protected void m_7546_(Zombie entity, PoseStack poseStack, float partialTick) {
        this.scale(entity, poseStack, partialTick);
    }
}

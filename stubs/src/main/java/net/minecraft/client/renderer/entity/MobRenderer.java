// Stand-in for Minecraft's MobRenderer: only the members this mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.Mob;
import org.joml.Vector3f;

/**
 * The game's LivingEntityRenderer feeds setupAnim from the entity's walk animation state and from
 * interpolated head and body yaw, and it flips and shifts the pose before drawing. This stub takes
 * the walk amount from current horizontal speed and uses unsmoothed rotations instead.
 */
public abstract class MobRenderer<T extends Mob, M extends EntityModel<T>> extends EntityRenderer<T> {
    protected final M model;
    private String anim = "";

    public MobRenderer(EntityRendererProvider.Context ctx, M model, float shadowRadius) {
        super(ctx);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    /** Scales the pose before the model is drawn. */
    protected void m_7546_(T e, PoseStack ps, float partialTick) {}

    @Override
    public void m_7392_(T e, float yaw, float partialTick, PoseStack ps, MultiBufferSource buffers, int light) {
        ps.m_85836_();
        m_7546_(e, ps, partialTick);
        float scale = ps.last().getScale(new Vector3f()).y;
        float age = e.f_19797_ + partialTick;
        // Walk amount from horizontal speed; the swing phase advances with it.
        float amount = (float) Math.min(1.0, e.m_20184_().m_165924_() * 4.0);
        float headYaw = ((e.m_146908_() - e.f_20883_) % 360 + 540) % 360 - 180, pitch = e.m_146909_();
        model.m_6973_(e, age * amount, amount, age, headYaw, pitch);
        model.m_7695_(ps, buffers.m_6299_(model.renderType(m_5478_(e))), light, OverlayTexture.f_118083_, 1, 1, 1, 1);
        ps.m_85849_();
        anim = String.format(" model %s setupAnim(limbSwing %.2f, amount %.2f, age %.1f, headYaw %.1f, pitch %.1f) scale %.2f",
                model.getClass().getSimpleName(), age * amount, amount, age, headYaw, pitch, scale);
        super.m_7392_(e, yaw, partialTick, ps, buffers, light);
    }

    @Override
    protected String describe() { return anim; }
}

/*
 * Draws each ability entity by aiming a shared model along its motion, scaling and spinning it by
 * kind, then drawing it twice in one pose: a tinted core and an enlarged translucent shell. The
 * model is switched to the entity's kind before both passes, so both layers share one shape.
 */
package com.talvara.bleach;

import com.talvara.bleach.client.AbilityModel;
import com.talvara.bleach.world.AbilityEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/** Renders ability entities as a core model plus a larger translucent shell. Model choice, tint and
 * spin come from the entity's kind, style and roll. */
public class AbilityRenderer extends EntityRenderer<AbilityEntity> {
    private static final ResourceLocation TEXTURE = TalvaraBleachMod.id("textures/entity/ability_energy.png");
    private final AbilityModel model;

    public AbilityRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.model = new AbilityModel(ctx.m_174023_(AbilityModel.LAYER));
    }

    @Override public ResourceLocation m_5478_(AbilityEntity entity) { return TEXTURE; }

    @Override
    public void m_7392_(AbilityEntity e, float yaw, float partial, PoseStack ps, MultiBufferSource buf, int light) {
        int kind = e.getKind();
        int style = e.getStyle();
        float age = e.f_19797_ + partial;

        // All transforms stay inside this push and are popped before the parent call, so none leak
        // into later renders.
        ps.m_85836_();
        Vec3 v = e.m_20184_();
        // Kind 2 is never aimed; other kinds face their velocity, with yaw from x and z and pitch
        // from y against horizontal speed, skipped near zero speed.
        if (kind != 2 && v.m_82556_() > 1.0E-6) {
            float gy = (float) (Mth.m_14136_(v.f_82479_, v.f_82481_) * (180.0 / Math.PI));
            float gp = (float) (Mth.m_14136_(v.f_82480_, v.m_165924_()) * (180.0 / Math.PI));
            ps.m_252781_(Axis.f_252436_.m_252977_(gy));
            ps.m_252781_(Axis.f_252529_.m_252977_(-gp));
        }
        if (kind == 0) ps.m_252781_(Axis.f_252403_.m_252977_(e.getRoll()));

        float s = e.getSize();
        if (kind == 2) {
            // Kind 2 grows upward over eight ticks: at age 4 its height is half its size, and from
            // age 8 it is full.
            float g = Mth.m_14036_(age / 8f, 0f, 1f);
            ps.m_85841_(s, s * g, s);
        } else {
            ps.m_85841_(s, s, s);
        }
        // 18 degrees per tick is one full turn every 20 ticks.
        if (kind == 1) ps.m_252781_(Axis.f_252436_.m_252977_(age * 18f));

        model.select(kind);
        // Styles 1 and 3 use the other render type for the core; unknown styles take the default
        // colours.
        boolean emissive = style != 1 && style != 3;
        float cr = 1f, cg = 1f, cb = 1f, hr, hg, hb;
        switch (style) {
            case 1 -> { cr = 0.04f; cg = 0f; cb = 0.06f; hr = 0.9f; hg = 0.05f; hb = 0.1f; }
            case 2 -> { hr = 1f; hg = 0.1f; hb = 0.15f; }
            case 3 -> { cr = 0.7f; cg = 0.9f; cb = 1f; hr = 0.6f; hg = 0.85f; hb = 1f; }
            default -> { hr = 0.35f; hg = 0.6f; hb = 1f; }
        }
        VertexConsumer core = buf.m_6299_(emissive ? RenderType.m_110488_(TEXTURE) : RenderType.m_110473_(TEXTURE));
        model.m_7695_(ps, core, 15728880, OverlayTexture.f_118083_, cr, cg, cb, 1f);
        // Scaled after the core, the shell is 1.35 times larger and is drawn at alpha 0.55 with
        // the same fixed light value.
        ps.m_85841_(1.35f, 1.35f, 1.35f);
        model.m_7695_(ps, buf.m_6299_(RenderType.m_110488_(TEXTURE)), 15728880, OverlayTexture.f_118083_, hr, hg, hb, 0.55f);
        ps.m_85849_();
        super.m_7392_(e, yaw, partial, ps, buf, light);
    }
}

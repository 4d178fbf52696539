/*
 * Builds one model holding three child shapes under a shared root, and draws whichever shape is
 * switched on. createBodyLayer describes the geometry, and the constructor looks the three
 * children up by the names that layer gives them. select sets each child's flag from the kind, and
 * m_7695_ draws the whole root. The flags live on the parts themselves and stay set between draws,
 * so select must be called with the current kind before each render, or the previous kind's shape
 * is drawn.
 */
package com.talvara.bleach.client;

import com.talvara.bleach.TalvaraBleachMod;
import com.talvara.bleach.world.AbilityEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.RenderType;

/**
 * Ability projectile model. One model, one texture, three shapes selected by
 * kind id: crescent Getsuga wave, Cero orb, Bala pillar.
 */
public class AbilityModel extends Model {

    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(TalvaraBleachMod.id("ability"), "main");

    private final ModelPart root;
    private final ModelPart crescent;
    private final ModelPart orb;
    private final ModelPart pillar;

    public AbilityModel(ModelPart root) {
        super(RenderType::m_110473_);
        this.root = root;
        // These names must match the ones given in createBodyLayer exactly.
        this.crescent = root.m_171324_("crescent");
        this.orb = root.m_171324_("orb");
        this.pillar = root.m_171324_("pillar");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // Crescent wave: an arc of small cubes, tapering towards both ends.
        PartDefinition crescent = root.m_171599_("crescent",
                CubeListBuilder.m_171558_(), PartPose.f_171404_);
        // This makes eleven segments: n / 2 is 5 in integer division, so i runs from -5 to 5, and
        // adding 5 names them seg0 to seg10.
        int n = 11;
        for (int i = -n / 2; i <= n / 2; i++) {
            float t = i * 0.22F;
            float radius = 24F;
            float y = radius * (float) Math.sin(t);
            // Each segment sits on a circle of radius 24 whose edge passes through the origin. At
            // i = 0, t = 0 gives y = 0, z = 0 and size 5; at i = 5, t = 1.1 gives y about 21.4, z
            // about -13.1 and size 3.
            float z = -radius + radius * (float) Math.cos(t);
            float size = 3.0F + 2.0F * (1.0F - Math.abs(i) / (float) (n / 2));
            crescent.m_171599_("seg" + (i + n / 2),
                    CubeListBuilder.m_171558_().m_171514_(0, 0)
                            .m_171481_(-1.5F, -4.5F, -size / 2F, 3F, 9F, size),
                    PartPose.m_171423_(0, y, z, -t, 0, 0));
        }

        // Cero: an 8-unit cube plus two rotated copies of it.
        PartDefinition orb = root.m_171599_("orb",
                CubeListBuilder.m_171558_().m_171514_(0, 0)
                        .m_171481_(-4, -4, -4, 8, 8, 8),
                PartPose.f_171404_);
        // The copies use 0.785 radians, about 45 degrees, in different pairs of the three pose
        // arguments, so the three overlapping cubes read rounder than one.
        orb.m_171599_("orb_b",
                CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-4, -4, -4, 8, 8, 8),
                PartPose.m_171430_(0.785F, 0.785F, 0));
        orb.m_171599_("orb_c",
                CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-4, -4, -4, 8, 8, 8),
                PartPose.m_171430_(0, 0.785F, 0.785F));

        // Bala: a tapering stack of cubes.
        PartDefinition pillar = root.m_171599_("pillar",
                CubeListBuilder.m_171558_(), PartPose.f_171404_);
        // Each of the five blocks is 8 units tall and placed 8 units above the last, so the stack
        // runs from 0 to 40 without gaps while narrowing from 9 to 3.
        float[] sizes = { 9, 8, 7, 5, 3 };
        for (int i = 0; i < sizes.length; i++) {
            float s = sizes[i];
            pillar.m_171599_("block" + i,
                    CubeListBuilder.m_171558_().m_171514_(0, 0)
                            .m_171481_(-s / 2F, 8 * i, -s / 2F, s, 8, s),
                    PartPose.f_171404_);
        }

        return LayerDefinition.m_171565_(mesh, 16, 16);
    }

    /** Show exactly one shape: 0 = crescent, 1 = orb, 2 = pillar. */
    public void select(int kind) {
        // A kind equal to none of the three constants leaves all three shapes hidden, so nothing
        // is drawn.
        crescent.f_104207_ = kind == AbilityEntity.CRESCENT;
        orb.f_104207_ = kind == AbilityEntity.ORB;
        pillar.f_104207_ = kind == AbilityEntity.PILLAR;
    }

    @Override
    public void m_7695_(PoseStack stack, VertexConsumer consumer, int light, int overlay,
                        float r, float g, float b, float a) {
        root.m_104306_(stack, consumer, light, overlay, r, g, b, a);
    }
}

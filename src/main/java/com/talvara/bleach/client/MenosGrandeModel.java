/*
 * Builds and animates a model for HollowEntity. createBodyLayer defines the part tree: body under
 * the root, head and both arms under body, and the two horns under head, all on a 64 by 64
 * texture. The constructor fetches those parts again by the same string names, so a name changed
 * in one place must be changed in the other. m_6973_ then sets pose values on the cached parts
 * each frame from walk swing, entity age and head angles.
 */
package com.talvara.bleach.client;

import com.talvara.bleach.TalvaraBleachMod;
import com.talvara.bleach.hollow.HollowEntity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

/**
 * The Menos Grande: a squat, heavy body with a small horned head and long arms.
 */
public class MenosGrandeModel extends HollowModelBase {
    /**
     * Layer key built from the "menos_grande" id with the "main" layer name.
     */
    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(TalvaraBleachMod.id("menos_grande"), "main");

    /**
     * Cached so the animation method does not look parts up every frame.
     */
    private final ModelPart body, head, hornR, hornL, rightArm, leftArm;

    public MenosGrandeModel(ModelPart root) {
        super(root);
        // Each part is looked up from its parent: head and arms from body, horns from head.
        this.body = root.m_171324_("body");
        this.head = body.m_171324_("head");
        this.hornR = head.m_171324_("horn_r");
        this.hornL = head.m_171324_("horn_l");
        this.rightArm = body.m_171324_("right_arm");
        this.leftArm = body.m_171324_("left_arm");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // Torso: wide and heavy.
        PartDefinition body = root.m_171599_("body", CubeListBuilder.m_171558_()
                .m_171514_(30, 22).m_171481_(-5, -10, -3.5f, 10, 10, 7)
                .m_171514_(0, 0).m_171481_(-6, 0, -4, 12, 14, 8),
                PartPose.m_171423_(0, 10, 0, 0, 0, 0));

        // Small head, low on the huge body.
        PartDefinition head = body.m_171599_("head", CubeListBuilder.m_171558_()
                .m_171514_(0, 22).m_171481_(-4, -12, -3.5f, 8, 13, 7)
                .m_171514_(0, 42).m_171481_(-1, -6, -5.5f, 2, 12, 2),
                PartPose.m_171423_(0, -10, -1, 0, 0, 0));
        // The horns mirror each other at x -2.5 and 2.5 with roll -0.35 and 0.35; m_6973_
        // reapplies these same base values.
        head.m_171599_("horn_r", CubeListBuilder.m_171558_()
                .m_171514_(8, 42).m_171481_(-1, -5, -1, 2, 5, 2),
                PartPose.m_171423_(-2.5f, -12, 0, 0, 0, -0.35f));
        head.m_171599_("horn_l", CubeListBuilder.m_171558_()
                .m_171514_(16, 42).m_171481_(-1, -5, -1, 2, 5, 2),
                PartPose.m_171423_(2.5f, -12, 0, 0, 0, 0.35f));

        // Long reaching arms with three-fingered hands.
        body.m_171599_("right_arm", CubeListBuilder.m_171558_()
                .m_171514_(40, 0).m_171481_(-1.5f, -1, -1.5f, 3, 18, 3)
                .m_171514_(24, 42).m_171481_(-1.5f, 17, -0.5f, 1, 4, 1)
                .m_171514_(28, 42).m_171481_(-0.5f, 17, -0.5f, 1, 4, 1)
                .m_171514_(32, 42).m_171481_(0.5f, 17, -0.5f, 1, 4, 1),
                PartPose.m_171423_(-7, -9, 0, 0, 0, 0));

        // Mirror of the right arm at x 7. The three 1-wide fingers sit at x -1.5, -0.5 and 0.5 and
        // start at y 17, where the 18-tall arm starting at -1 ends.
        body.m_171599_("left_arm", CubeListBuilder.m_171558_()
                .m_171514_(52, 0).m_171481_(-1.5f, -1, -1.5f, 3, 18, 3)
                .m_171514_(36, 42).m_171481_(-1.5f, 17, -0.5f, 1, 4, 1)
                .m_171514_(40, 42).m_171481_(-0.5f, 17, -0.5f, 1, 4, 1)
                .m_171514_(44, 42).m_171481_(0.5f, 17, -0.5f, 1, 4, 1),
                PartPose.m_171423_(7, -9, 0, 0, 0, 0));

        // The texture size must cover every offset. The left arm box at u 52 is 3 by 3 in
        // cross-section, so its unwrapped strip is 12 wide and ends exactly at 64.
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    @Override
    public void m_6973_(HollowEntity e, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // π/180, turning the degree head angles into radians.
        final float deg = 0.017453292f;
        head.f_104204_ = netHeadYaw * deg;
        head.f_104203_ = headPitch * deg;

        // Heavy, slow walking sway.
        body.f_104204_ = Mth.m_14031_(limbSwing * 0.3f) * 0.12f * limbSwingAmount;
        // Both sway terms are scaled by limbSwingAmount, so the body is still when not walking;
        // the 0.3 factor slows the cycle.
        body.f_104205_ = Mth.m_14089_(limbSwing * 0.3f) * 0.06f * limbSwingAmount;
        // When e.m_5912_() is true the arms take a base of -1.0; otherwise they take -0.08.
        float arm = e.m_5912_() ? -1.0f : -0.08f;
        // The two arms add opposite signs of the same ±0.05 sine, so they drift against each
        // other.
        rightArm.f_104203_ = arm + Mth.m_14031_(ageInTicks * 0.05f) * 0.05f;
        leftArm.f_104203_ = arm - Mth.m_14031_(ageInTicks * 0.05f) * 0.05f;
        // A fixed outward splay of ±0.1, reassigned every frame.
        rightArm.f_104205_ = 0.1f;
        leftArm.f_104205_ = -0.1f;
        // Each horn keeps its built base of ±0.35 and adds a ±0.03 wobble; assigning here replaces
        // the built value, so the base has to be repeated.
        hornR.f_104205_ = -0.35f + Mth.m_14031_(ageInTicks * 0.07f) * 0.03f;
        hornL.f_104205_ = 0.35f - Mth.m_14031_(ageInTicks * 0.07f) * 0.03f;
    }
}

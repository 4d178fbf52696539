/*
 * Builds and animates a client-side model for a HollowEntity in which head, body, both clawed arms
 * and both legs attach directly to root, so no part inherits another's rotation. createBodyLayer
 * lays out the parts, and the constructor retrieves them by the same names. m_6973_ then writes
 * their rotations on each call from the walk phase, ageInTicks, the head angles and the entity's
 * m_5912_ flag.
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

/** Weak / common hollow — hunched brute. */
public class WeakHollowModel extends HollowModelBase {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(TalvaraBleachMod.id("weak_hollow"), "main");

    private final ModelPart head, body, rightArm, leftArm, rightLeg, leftLeg;

    /**
     * Each name must match one given to root in createBodyLayer, since every part is fetched from
     * root.
     */
    public WeakHollowModel(ModelPart root) {
        super(root);
        this.head = root.m_171324_("head");
        this.body = root.m_171324_("body");
        this.rightArm = root.m_171324_("right_arm");
        this.leftArm = root.m_171324_("left_arm");
        this.rightLeg = root.m_171324_("right_leg");
        this.leftLeg = root.m_171324_("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        // The head pivots at z -2.5, ahead of the body pivot at z 0, so it sits forward of the
        // torso's centre.
        root.m_171599_("head",
                CubeListBuilder.m_171558_().m_171514_(0, 18).m_171481_(-4.0f, -9.0f, -3.5f, 8.0f, 9.0f, 7.0f)
                        // side horns
                        .m_171514_(24, 34).m_171481_(-5.0f, -5.0f, -1.0f, 1.0f, 3.0f, 2.0f)
                        .m_171514_(30, 34).m_171481_(4.0f, -5.0f, -1.0f, 1.0f, 3.0f, 2.0f),
                PartPose.m_171423_(0.0f, 3.0f, -2.5f, 0.0f, 0.0f, 0.0f));
        // The 12-tall torso runs from its pivot at y 2 down to 14, where the legs pivot, and the
        // 10-tall legs then reach 24.
        root.m_171599_("body",
                CubeListBuilder.m_171558_().m_171514_(24, 0).m_171481_(-4.0f, 0.0f, -2.5f, 8.0f, 12.0f, 5.0f)
                        // spine ridges
                        .m_171514_(0, 34).m_171481_(-1.0f, 1.0f, 2.5f, 2.0f, 3.0f, 2.0f)
                        .m_171514_(8, 34).m_171481_(-1.0f, 5.0f, 2.5f, 2.0f, 3.0f, 2.0f)
                        .m_171514_(16, 34).m_171481_(-1.0f, 9.0f, 2.5f, 2.0f, 3.0f, 2.0f),
                PartPose.m_171423_(0.0f, 2.0f, 0.0f, 0.0f, 0.0f, 0.0f));
        // Pivot x -5.5 with a box from -1.5 to 1.5 puts the inner face at x -4, flush with the
        // torso side. The arm box ends at y 14, where the claws start and run to 18.
        root.m_171599_("right_arm",
                CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-1.5f, -1.0f, -1.5f, 3.0f, 15.0f, 3.0f)
                        // claw tips
                        .m_171514_(36, 34).m_171481_(-1.5f, 14.0f, -0.5f, 1.0f, 4.0f, 1.0f)
                        .m_171514_(40, 34).m_171481_(-0.5f, 14.0f, -0.5f, 1.0f, 4.0f, 1.0f)
                        .m_171514_(44, 34).m_171481_(0.5f, 14.0f, -0.5f, 1.0f, 4.0f, 1.0f),
                PartPose.m_171423_(-5.5f, 3.0f, 0.0f, 0.0f, 0.0f, 0.0f));
        root.m_171599_("left_arm",
                CubeListBuilder.m_171558_().m_171514_(12, 0).m_171481_(-1.5f, -1.0f, -1.5f, 3.0f, 15.0f, 3.0f)
                        .m_171514_(48, 34).m_171481_(-1.5f, 14.0f, -0.5f, 1.0f, 4.0f, 1.0f)
                        .m_171514_(52, 34).m_171481_(-0.5f, 14.0f, -0.5f, 1.0f, 4.0f, 1.0f)
                        .m_171514_(56, 34).m_171481_(0.5f, 14.0f, -0.5f, 1.0f, 4.0f, 1.0f),
                PartPose.m_171423_(5.5f, 3.0f, 0.0f, 0.0f, 0.0f, 0.0f));
        root.m_171599_("right_leg",
                CubeListBuilder.m_171558_().m_171514_(30, 18).m_171481_(-2.0f, 0.0f, -2.0f, 4.0f, 10.0f, 4.0f),
                PartPose.m_171423_(-2.0f, 14.0f, 0.0f, 0.0f, 0.0f, 0.0f));
        root.m_171599_("left_leg",
                CubeListBuilder.m_171558_().m_171514_(46, 18).m_171481_(-2.0f, 0.0f, -2.0f, 4.0f, 10.0f, 4.0f),
                PartPose.m_171423_(2.0f, 14.0f, 0.0f, 0.0f, 0.0f, 0.0f));
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    @Override
    public void m_6973_(HollowEntity e, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        float f = limbSwing * 0.6662f;
        float d2r = 0.017453292f;
        this.head.f_104204_ = netHeadYaw * d2r;
        // Pitch is halved, then offset by 0.25. For example, headPitch 20 gives 20·π/180·0.5 +
        // 0.25 ≈ 0.42, and headPitch 0 still yields 0.25.
        this.head.f_104203_ = headPitch * d2r * 0.5f + 0.25f;
        // Head and arms are not children of body here, so this value and the one below move only
        // the torso.
        this.body.f_104203_ = 0.3f + Mth.m_14031_(ageInTicks * 0.08f) * 0.03f; // hunched + breathing
        // This is scaled by limbSwingAmount, so it is 0 whenever limbSwingAmount is 0.
        this.body.f_104205_ = Mth.m_14031_(f) * 0.1f * limbSwingAmount;

        float sw = e.m_5912_() ? -1.25f : -0.15f; // arms held forward, raised further while aggressive
        // At limbSwingAmount 0 both arms sit exactly at sw: -0.15 normally, or -1.25 while m_5912_
        // is true. The π offset sets the two arms half a cycle apart.
        this.rightArm.f_104203_ = sw + Mth.m_14089_(f + (float) Math.PI) * 0.9f * limbSwingAmount;
        this.leftArm.f_104203_ = sw + Mth.m_14089_(f) * 0.9f * limbSwingAmount;
        // The left value is the exact negative of the right, so the arms' idle sway mirrors across
        // the centre and ignores movement.
        this.rightArm.f_104205_ = 0.06f + Mth.m_14089_(ageInTicks * 0.09f) * 0.05f;
        this.leftArm.f_104205_ = -0.06f - Mth.m_14089_(ageInTicks * 0.09f) * 0.05f;
        // The legs use a scale of 1.3 against the arms' 0.9, and the right leg shares the left
        // arm's phase.
        this.rightLeg.f_104203_ = Mth.m_14089_(f) * 1.3f * limbSwingAmount;
        this.leftLeg.f_104203_ = Mth.m_14089_(f + (float) Math.PI) * 1.3f * limbSwingAmount;
    }
}

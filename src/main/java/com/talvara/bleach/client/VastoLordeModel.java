/*
 * Builds and animates a client-side model for a HollowEntity. createBodyLayer lays out a part tree
 * in which head, arms and tail hang under body, the two horns under head, and the two legs under
 * root. The constructor fetches those parts again by the same names and nesting. m_6973_ then
 * writes rotations into the cached parts on each call, from limbSwing, limbSwingAmount,
 * ageInTicks, the head angles and the entity's m_5912_ flag.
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

/** Vasto Lorde — hulking three-pronged-crown silhouette. */
public class VastoLordeModel extends HollowModelBase {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(TalvaraBleachMod.id("vasto_lorde"), "main");

    private final ModelPart body, head, hornR, hornL, rightArm, leftArm, tail, rightLeg, leftLeg;

    /**
     * Lookups follow the nesting built in createBodyLayer: head, arms and tail come from body,
     * horns from head, and legs from root. Renaming or re-parenting a part there needs the same
     * change here.
     */
    public VastoLordeModel(ModelPart root) {
        super(root);
        this.body = root.m_171324_("body");
        this.head = body.m_171324_("head");
        this.hornR = head.m_171324_("horn_r");
        this.hornL = head.m_171324_("horn_l");
        this.rightArm = body.m_171324_("right_arm");
        this.leftArm = body.m_171324_("left_arm");
        this.tail = body.m_171324_("tail");
        this.rightLeg = root.m_171324_("right_leg");
        this.leftLeg = root.m_171324_("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        // Body pivots at y 12, and its 12-tall box spans -12 to 0 above that pivot, so the torso
        // fills y 0 to 12 while the legs fill 12 to 24. The ridge cubes start at z 3.5, the
        // torso's back face.
        PartDefinition body = root.m_171599_("body",
                CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-6.0f, -12.0f, -3.5f, 12.0f, 12.0f, 7.0f)
                        // spine ridges
                        .m_171514_(4, 78).m_171481_(-1.0f, -11.0f, 3.5f, 2.0f, 3.0f, 1.0f)
                        .m_171514_(10, 78).m_171481_(-1.0f, -7.0f, 3.5f, 2.0f, 3.0f, 1.0f)
                        .m_171514_(16, 78).m_171481_(-1.0f, -3.0f, 3.5f, 2.0f, 3.0f, 1.0f),
                PartPose.m_171423_(0.0f, 12.0f, 0.0f, 0.0f, 0.0f, 0.0f));
        // Head pivot y -12 is the torso's top face. The small 2x4x2 cube from y -13 to -9 sits
        // centred on top of the 9-tall head.
        PartDefinition head = body.m_171599_("head",
                CubeListBuilder.m_171558_().m_171514_(16, 19).m_171481_(-4.0f, -9.0f, -4.0f, 8.0f, 9.0f, 8.0f)
                        .m_171514_(36, 70).m_171481_(-1.0f, -13.0f, -1.0f, 2.0f, 4.0f, 2.0f),
                PartPose.m_171423_(0.0f, -12.0f, 0.0f, 0.0f, 0.0f, 0.0f));
        // Horns pivot on the head's top face at x ±3, with a pose roll of ∓0.5 that m_6973_ writes
        // again on each call.
        head.m_171599_("horn_r",
                CubeListBuilder.m_171558_().m_171514_(20, 70).m_171481_(-1.0f, -6.0f, -1.0f, 2.0f, 6.0f, 2.0f),
                PartPose.m_171423_(-3.0f, -9.0f, 0.0f, 0.0f, 0.0f, -0.5f));
        head.m_171599_("horn_l",
                CubeListBuilder.m_171558_().m_171514_(28, 70).m_171481_(-1.0f, -6.0f, -1.0f, 2.0f, 6.0f, 2.0f),
                PartPose.m_171423_(3.0f, -9.0f, 0.0f, 0.0f, 0.0f, 0.5f));
        // Pivot x -8 plus a box from -2 to 2 puts the arm's inner face at x -6, flush with the
        // torso side. The claw cubes begin at y 13, where the arm box ends, and reach 17.
        body.m_171599_("right_arm",
                CubeListBuilder.m_171558_().m_171514_(38, 0).m_171481_(-2.0f, -2.0f, -2.0f, 4.0f, 15.0f, 4.0f)
                        // shoulder knob, then claw tips
                        .m_171514_(30, 55).m_171481_(-2.5f, -3.0f, -2.5f, 5.0f, 3.0f, 5.0f)
                        .m_171514_(44, 70).m_171481_(-1.5f, 13.0f, -0.5f, 1.0f, 4.0f, 1.0f)
                        .m_171514_(48, 70).m_171481_(-0.5f, 13.0f, -0.5f, 1.0f, 4.0f, 1.0f)
                        .m_171514_(52, 70).m_171481_(0.5f, 13.0f, -0.5f, 1.0f, 4.0f, 1.0f),
                PartPose.m_171423_(-8.0f, -10.0f, 0.0f, 0.0f, 0.0f, 0.0f));
        body.m_171599_("left_arm",
                CubeListBuilder.m_171558_().m_171514_(0, 19).m_171481_(-2.0f, -2.0f, -2.0f, 4.0f, 15.0f, 4.0f)
                        .m_171514_(0, 70).m_171481_(-2.5f, -3.0f, -2.5f, 5.0f, 3.0f, 5.0f)
                        .m_171514_(56, 70).m_171481_(-1.5f, 13.0f, -0.5f, 1.0f, 4.0f, 1.0f)
                        .m_171514_(60, 70).m_171481_(-0.5f, 13.0f, -0.5f, 1.0f, 4.0f, 1.0f)
                        .m_171514_(0, 78).m_171481_(0.5f, 13.0f, -0.5f, 1.0f, 4.0f, 1.0f),
                PartPose.m_171423_(8.0f, -10.0f, 0.0f, 0.0f, 0.0f, 0.0f));
        // The tail pivots on the torso's back face (z 3.5), and its 12-deep box extends backwards
        // from there.
        body.m_171599_("tail",
                CubeListBuilder.m_171558_().m_171514_(0, 55).m_171481_(-1.5f, -1.5f, 0.0f, 3.0f, 3.0f, 12.0f),
                PartPose.m_171423_(0.0f, -2.0f, 3.5f, 0.0f, 0.0f, 0.0f));
        // Legs hang from root, so body rotation does not carry them. Pivots at x ±2.5 with 5-wide
        // boxes make the legs meet at x 0.
        root.m_171599_("right_leg",
                CubeListBuilder.m_171558_().m_171514_(0, 38).m_171481_(-2.5f, 0.0f, -2.5f, 5.0f, 12.0f, 5.0f),
                PartPose.m_171423_(-2.5f, 12.0f, 0.0f, 0.0f, 0.0f, 0.0f));
        root.m_171599_("left_leg",
                CubeListBuilder.m_171558_().m_171514_(20, 38).m_171481_(-2.5f, 0.0f, -2.5f, 5.0f, 12.0f, 5.0f),
                PartPose.m_171423_(2.5f, 12.0f, 0.0f, 0.0f, 0.0f, 0.0f));
        // The integer pairs above reach 78 in their second coordinate, past 64 but within the 128
        // given here.
        return LayerDefinition.m_171565_(mesh, 64, 128);
    }

    @Override
    public void m_6973_(HollowEntity e, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Each swing term below is multiplied by limbSwingAmount, so at limbSwingAmount 0 both
        // arms rest at sw and both legs at 0. The π offsets pair the right arm with the left leg.
        float f = limbSwing * 0.6662f;
        // 0.017453292 is π/180, turning degrees into radians; a netHeadYaw of 90 becomes about
        // 1.571.
        float d2r = 0.017453292f;
        this.head.f_104204_ = netHeadYaw * d2r;
        this.head.f_104203_ = headPitch * d2r;
        // Fixed on each call. Since head, arms and tail are children of body, this value tilts
        // them too.
        this.body.f_104203_ = 0.08f;

        float sw = e.m_5912_() ? -1.35f : 0f; // arms raised while aggressive
        this.rightArm.f_104203_ = sw + Mth.m_14089_(f + (float) Math.PI) * 0.8f * limbSwingAmount;
        this.leftArm.f_104203_ = sw + Mth.m_14089_(f) * 0.8f * limbSwingAmount;
        // The left value is exactly the negative of the right, -(0.08 + x·0.04), so the idle sway
        // mirrors across the centre and depends only on ageInTicks.
        this.rightArm.f_104205_ = 0.08f + Mth.m_14089_(ageInTicks * 0.07f) * 0.04f;
        this.leftArm.f_104205_ = -0.08f - Mth.m_14089_(ageInTicks * 0.07f) * 0.04f;
        this.rightLeg.f_104203_ = Mth.m_14089_(f) * 1.2f * limbSwingAmount;
        this.leftLeg.f_104203_ = Mth.m_14089_(f + (float) Math.PI) * 1.2f * limbSwingAmount;
        // The argument grows with both ageInTicks and limbSwing, so the tail keeps moving at rest
        // and moves faster while walking.
        this.tail.f_104204_ = Mth.m_14031_(ageInTicks * 0.08f + limbSwing * 0.4f) * 0.4f;
        this.hornR.f_104205_ = -0.5f;
        this.hornL.f_104205_ = 0.5f;
    }
}

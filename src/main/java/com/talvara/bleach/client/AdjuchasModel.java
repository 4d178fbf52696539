/*
 * Defines a four-legged horned creature and poses it each frame from its movement. createBodyLayer
 * builds the part tree, and the constructor fetches each animated part by name. m_6973_ then
 * rewrites their angles and the body height from the walk cycle, the view angles and the age.
 * Head, horns and tail hang from the body and move with it, while the four legs hang from the
 * root, so the body's bob does not lift them.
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

/** A horned beast hollow on all fours. */
public class AdjuchasModel extends HollowModelBase {

    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(TalvaraBleachMod.id("adjuchas"), "main");

    public AdjuchasModel(ModelPart root) {
        super(root);
        // Each lookup follows the same parent chain as createBodyLayer: head and tail under body,
        // horns under head, tail_tip under tail, legs under root. A part that is renamed or moved
        // must be changed in both places.
        body = root.m_171324_("body");
        head = body.m_171324_("head");
        hornR = head.m_171324_("horn_r");
        hornL = head.m_171324_("horn_l");
        tail = body.m_171324_("tail");
        tailTip = tail.m_171324_("tail_tip");
        frontRightLeg = root.m_171324_("front_right_leg");
        frontLeftLeg = root.m_171324_("front_left_leg");
        backRightLeg = root.m_171324_("back_right_leg");
        backLeftLeg = root.m_171324_("back_left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // The body pivot sits at height 12 here, the same base value that m_6973_ adds its bob to,
        // so an idle pose matches this layout.
        PartDefinition body = root.m_171599_("body",
                CubeListBuilder.m_171558_().m_171514_(0, 0)
                        .m_171481_(-4, -6, -8, 8, 8, 16)              // torso
                        .m_171514_(0, 62).m_171481_(-1, -9, -6, 2, 3, 2)   // spine plate
                        .m_171514_(8, 62).m_171481_(-1, -9, -1, 2, 3, 2)
                        .m_171514_(16, 62).m_171481_(-1, -9, 4, 2, 3, 2),
                PartPose.m_171423_(0, 12, 0, 0, 0, 0));

        PartDefinition head = body.m_171599_("head",
                CubeListBuilder.m_171558_().m_171514_(0, 24)
                        .m_171481_(-3.5f, -5, -8, 7, 7, 8)            // head
                        .m_171514_(20, 52).m_171481_(-3, 2, -7.5f, 6, 2, 7),   // jaw
                PartPose.m_171423_(0, -4, -8, 0, 0, 0));
        head.m_171599_("horn_r",
                CubeListBuilder.m_171558_().m_171514_(46, 52)
                        .m_171481_(-1, -7, -1, 2, 7, 2),
                PartPose.m_171423_(-3, -5, -3, 0, 0, -0.45f));
        head.m_171599_("horn_l",
                CubeListBuilder.m_171558_().m_171514_(54, 52)
                        .m_171481_(-1, -7, -1, 2, 7, 2),
                PartPose.m_171423_(3, -5, -3, 0, 0, 0.45f));

        PartDefinition tail = body.m_171599_("tail",
                CubeListBuilder.m_171558_().m_171514_(30, 24)
                        .m_171481_(-1.5f, -1.5f, 0, 3, 3, 10),
                PartPose.m_171423_(0, -3, 8, 0, 0, 0));
        // The tip pivot is offset 10 along the tail, the 10-unit length of the tail cube, so the
        // tip starts where the tail ends.
        tail.m_171599_("tail_tip",
                CubeListBuilder.m_171558_().m_171514_(0, 52)
                        .m_171481_(-1, -1, 0, 2, 2, 8),
                PartPose.m_171423_(0, 0, 10, 0, 0, 0));

        root.m_171599_("front_right_leg",
                CubeListBuilder.m_171558_().m_171514_(0, 39)
                        .m_171481_(-1.5f, 0, -1.5f, 3, 10, 3),
                PartPose.m_171423_(-3, 14, -6, 0, 0, 0));
        root.m_171599_("front_left_leg",
                CubeListBuilder.m_171558_().m_171514_(12, 39)
                        .m_171481_(-1.5f, 0, -1.5f, 3, 10, 3),
                PartPose.m_171423_(3, 14, -6, 0, 0, 0));
        root.m_171599_("back_right_leg",
                CubeListBuilder.m_171558_().m_171514_(24, 39)
                        .m_171481_(-1.5f, 0, -1.5f, 3, 10, 3),
                PartPose.m_171423_(-3, 14, 5, 0, 0, 0));
        root.m_171599_("back_left_leg",
                CubeListBuilder.m_171558_().m_171514_(36, 39)
                        .m_171481_(-1.5f, 0, -1.5f, 3, 10, 3),
                PartPose.m_171423_(3, 14, 5, 0, 0, 0));

        return LayerDefinition.m_171565_(mesh, 64, 128);
    }

    /**
     * These are assigned once in the constructor, and any angle m_6973_ sets on them stays until
     * the next call overwrites it.
     */
    private final ModelPart body, head, hornR, hornL, tail, tailTip,
            frontRightLeg, frontLeftLeg, backRightLeg, backLeftLeg;

    @Override
    public void m_6973_(HollowEntity hollow, float limbSwing, float limbSwingAmount,
                        float age, float netHeadYaw, float headPitch) {
        // Quadruped gait: diagonal leg pairs swing together.
        float swing = limbSwing * 0.8F;
        // Converts the incoming degree values to radians.
        float rad = ((float) Math.PI / 180F);
        head.f_104204_ = netHeadYaw * rad;
        head.f_104203_ = headPitch * rad + (hollow.m_5912_() ? 0.25F : 0F);
        // With limbSwingAmount 0, this term and every leg angle below are 0. A standing hollow
        // therefore keeps its body at 12 and its legs straight, while the tail still moves with
        // age.
        body.f_104201_ = 12 + Mth.m_14154_(Mth.m_14089_(swing)) * 0.8F * limbSwingAmount;
        frontRightLeg.f_104203_ = Mth.m_14089_(swing) * 1.4F * limbSwingAmount;
        backLeftLeg.f_104203_ = Mth.m_14089_(swing) * 1.4F * limbSwingAmount;
        // Adding π to the phase puts this pair opposite the front-right and back-left pair, which
        // share the unshifted expression.
        frontLeftLeg.f_104203_ = Mth.m_14089_(swing + (float) Math.PI) * 1.4F * limbSwingAmount;
        backRightLeg.f_104203_ = Mth.m_14089_(swing + (float) Math.PI) * 1.4F * limbSwingAmount;
        // The tip uses the same phase plus 1 and a larger factor, 0.5 against 0.35, so it lags
        // behind the base and swings further.
        tail.f_104204_ = Mth.m_14031_(age * 0.1F + limbSwing * 0.5F) * 0.35F;
        tailTip.f_104204_ = Mth.m_14031_(age * 0.1F + limbSwing * 0.5F + 1) * 0.5F;
        // These are reset every frame to the same ±0.45 the layer gives the horns, so no leftover
        // value can change their tilt.
        hornR.f_104205_ = -0.45F; hornL.f_104205_ = 0.45F;
    }
}

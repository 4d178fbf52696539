// Stand-in for Minecraft's HumanoidModel: only the members this mod calls.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart root, head, body, rightArm, leftArm, rightLeg, leftLeg;

    /**
     * Reads six parts only; Minecraft's HumanoidModel also reads a hat part, and this stub's layer
     * has none.
     */
    public HumanoidModel(ModelPart root) {
        this.root = root;
        head = root.m_171324_("head"); body = root.m_171324_("body");
        rightArm = root.m_171324_("right_arm"); leftArm = root.m_171324_("left_arm");
        rightLeg = root.m_171324_("right_leg"); leftLeg = root.m_171324_("left_leg");
    }

    /** Host: the humanoid (player) layer: head, body, two arms, two legs. */
    public static LayerDefinition createLayer() {
        // Builds six parts only; Minecraft's humanoid mesh also has a hat, and its player layer
        // adds jacket, sleeve and trouser parts.
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition r = mesh.m_171576_();
        r.m_171599_("head", CubeListBuilder.m_171558_().m_171481_(-4, -8, -4, 8, 8, 8), PartPose.f_171404_);
        r.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(16, 16).m_171481_(-4, 0, -2, 8, 12, 4), PartPose.f_171404_);
        r.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171514_(40, 16).m_171481_(-3, -2, -2, 4, 12, 4), PartPose.m_171423_(-5, 2, 0, 0, 0, 0));
        r.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171514_(32, 48).m_171481_(-1, -2, -2, 4, 12, 4), PartPose.m_171423_(5, 2, 0, 0, 0, 0));
        r.m_171599_("right_leg", CubeListBuilder.m_171558_().m_171514_(0, 16).m_171481_(-2, 0, -2, 4, 12, 4), PartPose.m_171423_(-1.9f, 12, 0, 0, 0, 0));
        r.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171514_(16, 48).m_171481_(-2, 0, -2, 4, 12, 4), PartPose.m_171423_(1.9f, 12, 0, 0, 0, 0));
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    @Override
    public void m_6973_(T e, float limbSwing, float amount, float age, float netHeadYaw, float headPitch) {
        float rad = (float) (Math.PI / 180.0), s = limbSwing * 0.6662f;
        head.f_104204_ = netHeadYaw * rad;
        head.f_104203_ = headPitch * rad;
        // Arms and legs swing against each other with the walk.
        rightArm.f_104203_ = (float) Math.cos(s + Math.PI) * amount;
        leftArm.f_104203_ = (float) Math.cos(s) * amount;
        rightLeg.f_104203_ = (float) Math.cos(s) * 1.4f * amount;
        leftLeg.f_104203_ = (float) Math.cos(s + Math.PI) * 1.4f * amount;
    }

    @Override
    public void m_7695_(PoseStack ps, VertexConsumer vc, int light, int overlay, float r, float g, float b, float a) {
        root.m_104306_(ps, vc, light, overlay, r, g, b, a);
    }
}

// Stand-in for Minecraft's PartPose: only the members this mod calls.
package net.minecraft.client.model.geom;

/** Pivot offset and rotation (radians) of a model part. */
public record PartPose(float x, float y, float z, float xRot, float yRot, float zRot) {
    public static final PartPose f_171404_ = new PartPose(0, 0, 0, 0, 0, 0);

    public static PartPose m_171423_(float x, float y, float z, float xRot, float yRot, float zRot) {
        return new PartPose(x, y, z, xRot, yRot, zRot);
    }

    public static PartPose m_171430_(float xRot, float yRot, float zRot) { return new PartPose(0, 0, 0, xRot, yRot, zRot); }
}

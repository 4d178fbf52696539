// Stand-in for Minecraft's LayerDefinition: only the members this mod calls.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

public class LayerDefinition {
    private final MeshDefinition mesh;
    public final int textureWidth, textureHeight;

    private LayerDefinition(MeshDefinition mesh, int w, int h) { this.mesh = mesh; textureWidth = w; textureHeight = h; }

    public static LayerDefinition m_171565_(MeshDefinition mesh, int texWidth, int texHeight) {
        return new LayerDefinition(mesh, texWidth, texHeight);
    }

    /** Host: a fresh ModelPart tree. */
    public ModelPart bakeRoot() { return mesh.m_171576_().bake(); }
}

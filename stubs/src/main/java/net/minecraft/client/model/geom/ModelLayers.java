// Stand-in for Minecraft's ModelLayers: only the members this mod calls.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
    public static final ModelLayerLocation f_171162_ = new ModelLayerLocation(new ResourceLocation("minecraft", "player"), "main");
    public static final ModelLayerLocation PLAYER = f_171162_;
}

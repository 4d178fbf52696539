// Stand-in for Minecraft's ZombieRenderer: only the members this mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.world.entity.monster.Zombie;

public class ZombieRenderer extends HumanoidMobRenderer<Zombie, HumanoidModel<Zombie>> {
    public ZombieRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171162_)), 0.5f);
    }
}

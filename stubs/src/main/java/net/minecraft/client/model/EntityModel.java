// Stand-in for Minecraft's EntityModel: only the members this mod calls.
package net.minecraft.client.model;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> extends Model {
    protected EntityModel() { super(RenderType::m_110473_); }

    /** Poses the parts: limb swing, its amount, age in ticks, head yaw and pitch in degrees. */
    public abstract void m_6973_(T entity, float limbSwing, float limbSwingAmount, float age, float netHeadYaw, float headPitch);
}

// Stand-in for Minecraft's DamageSource: only the members this mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final DamageType type;
    private final Entity direct, causing;
    public DamageSource(DamageType type, Entity direct, Entity causing) { this.type = type; this.direct = direct; this.causing = causing; }
    /** The entity responsible (e.g. the shooter), or null. */
    public Entity m_7639_() { return causing; }
    /** The entity that touched the victim (e.g. the projectile), or null. */
    public Entity getDirectEntity() { return direct; }
    public boolean m_269533_(TagKey<DamageType> tag) { return tag.contains(type); }
    @Override public String toString() { return type.msgId() + (causing != null ? " by " + causing : ""); }
}

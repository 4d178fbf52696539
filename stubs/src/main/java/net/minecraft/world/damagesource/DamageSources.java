// Stand-in for Minecraft's DamageSources: only the members this mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Makes the damage sources of one level. */
public class DamageSources {
    /**
     * Sources are built from shared static types, where Minecraft looks each type up in the
     * level's registry.
     */
    public static final DamageType GENERIC = new DamageType("generic"), MAGIC = new DamageType("magic"),
            PLAYER = new DamageType("player"), MOB = new DamageType("mob"), OUT_OF_WORLD = new DamageType("outOfWorld");
    public DamageSource m_269264_() { return new DamageSource(GENERIC, null, null); }
    public DamageSource m_269425_() { return new DamageSource(MAGIC, null, null); }
    public DamageSource magic() { return m_269425_(); }
    public DamageSource m_269075_(Player p) { return new DamageSource(PLAYER, p, p); }
    public DamageSource m_269333_(LivingEntity mob) { return new DamageSource(MOB, mob, mob); }
    public DamageSource fellOutOfWorld() { return new DamageSource(OUT_OF_WORLD, null, null); }
}

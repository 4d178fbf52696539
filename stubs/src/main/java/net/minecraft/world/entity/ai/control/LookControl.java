// Stand-in for Minecraft's LookControl: only the members this mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/** Turns the mob's head (here: its yaw and pitch) toward what it was told to look at. */
public class LookControl {
    private final Mob mob;
    private Entity at;
    public LookControl(Mob mob) { this.mob = mob; }
    /**
     * Limits ignored; Minecraft caps each tick's turn by them.
     */
    public void m_24960_(Entity e, float maxYaw, float maxPitch) { at = e; }
    public void tick() {
        if (at == null) return;
        double dx = at.m_20185_() - mob.m_20185_(), dz = at.m_20189_() - mob.m_20189_();
        double dy = at.m_146892_().f_82480_ - mob.m_146892_().f_82480_;
        mob.m_146922_((float) Math.toDegrees(Math.atan2(-dx, dz)));
        mob.setXRot((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
        at = null;
    }
}

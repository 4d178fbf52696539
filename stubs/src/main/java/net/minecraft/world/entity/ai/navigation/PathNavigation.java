// Stand-in for Minecraft's PathNavigation: only the members this mod calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Straight-line movement toward a spot or an entity (no path finding). */
public class PathNavigation {
    private final Mob mob;
    private Entity follow;
    private double tx, tz, speed;
    private boolean active;
    public PathNavigation(Mob mob) { this.mob = mob; }
    /**
     * Ignores y and always returns true; Minecraft paths to that height and returns false when no
     * path exists.
     */
    public boolean moveTo(double x, double y, double z, double speed) { tx = x; tz = z; this.speed = speed; follow = null; active = true; return true; }
    public boolean moveTo(Entity e, double speed) { follow = e; this.speed = speed; active = true; return true; }
    public void m_26573_() { active = false; follow = null; }
    public boolean isDone() { return !active; }
    /** One step on the ground: sets the mob's horizontal motion toward the goal at speed x movement-speed attribute, facing it. */
    public void tick() {
        // Airborne or leaving the ground (leaping, knocked back), the mob keeps its motion until it lands.
        if (!active || !mob.m_20096_() || mob.m_20184_().f_82480_ > 0) return;
        if (follow != null) { if (!follow.m_6084_()) { m_26573_(); return; } tx = follow.m_20185_(); tz = follow.m_20189_(); }
        double dx = tx - mob.m_20185_(), dz = tz - mob.m_20189_(), d = Math.sqrt(dx * dx + dz * dz);
        double stop = follow != null ? (mob.getBbWidth() + follow.getBbWidth()) / 2 + 0.3 : 0.5;
        if (d <= stop) { if (follow == null) m_26573_(); mob.m_20334_(0, mob.m_20184_().f_82480_, 0); return; }
        double step = Math.min(d - stop, speed * mob.getAttributeValue(Attributes.f_22279_));
        mob.m_20334_(dx / d * step, mob.m_20184_().f_82480_, dz / d * step);
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        mob.m_146922_(yaw); mob.f_20883_ = yaw;
    }
}

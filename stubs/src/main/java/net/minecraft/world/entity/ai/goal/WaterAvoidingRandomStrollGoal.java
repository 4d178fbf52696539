// Stand-in for Minecraft's WaterAvoidingRandomStrollGoal: only the members this mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.PathfinderMob;

/** With no target, now and then walks in a straight line to a random spot up to 10 blocks away. */
public class WaterAvoidingRandomStrollGoal extends Goal {
    private final PathfinderMob mob;
    private final double speed;
    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speed) { this.mob = mob; this.speed = speed; setFlags(EnumSet.of(Flag.MOVE)); }
    @Override public boolean canUse() { return mob.m_5448_() == null && mob.f_19796_.m_188503_(120) == 0; }
    @Override public boolean canContinueToUse() { return !mob.m_21573_().isDone() && mob.m_5448_() == null; }
    @Override public void start() {
        // Any spot here; Minecraft's choice avoids water.
        double a = mob.f_19796_.m_188500_() * Math.PI * 2, d = 3 + mob.f_19796_.m_188500_() * 7;
        mob.m_21573_().moveTo(mob.m_20185_() + Math.cos(a) * d, mob.m_20186_(), mob.m_20189_() + Math.sin(a) * d, speed);
    }
    @Override public void stop() { mob.m_21573_().m_26573_(); }
}

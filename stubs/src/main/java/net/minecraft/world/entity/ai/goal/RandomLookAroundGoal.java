// Stand-in for Minecraft's RandomLookAroundGoal: only the members this mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.Mob;

/** Now and then turns to a random direction for a short while. */
public class RandomLookAroundGoal extends Goal {
    private final Mob mob;
    private float yaw;
    private int time;
    public RandomLookAroundGoal(Mob mob) { this.mob = mob; setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK)); }
    @Override public boolean canUse() { return mob.f_19796_.m_188501_() < 0.02f; }
    @Override public boolean canContinueToUse() { return time >= 0; }
    @Override public void start() { yaw = mob.f_19796_.m_188501_() * 360 - 180; time = 20 + mob.f_19796_.m_188503_(20); }
    /**
     * Turns the body here; Minecraft turns only the head.
     */
    @Override public void tick() { time--; mob.m_146922_(yaw); mob.f_20883_ = yaw; }
}

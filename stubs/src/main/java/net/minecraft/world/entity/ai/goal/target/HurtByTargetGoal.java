// Stand-in for Minecraft's HurtByTargetGoal: only the members this mod calls.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.PathfinderMob;

/** Targets whoever last hurt the mob (once per hit). */
public class HurtByTargetGoal extends TargetGoal {
    private int seenHurtTime = -1;
    /**
     * Ignored classes are still targeted, unlike Minecraft.
     */
    public HurtByTargetGoal(PathfinderMob mob, Class<?>... ignored) { super(mob, false); }
    @Override public boolean canUse() {
        if (mob.getLastHurtByMobTimestamp() == seenHurtTime || mob.getLastHurtByMob() == null) return false;
        target = mob.getLastHurtByMob();
        return attackable(target);
    }
    @Override public void start() { seenHurtTime = mob.getLastHurtByMobTimestamp(); super.start(); }
}

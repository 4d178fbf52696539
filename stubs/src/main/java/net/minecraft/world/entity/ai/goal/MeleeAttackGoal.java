// Stand-in for Minecraft's MeleeAttackGoal: only the members this mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

/** Walks straight at the target and hits it when in reach (once every 20 ticks). */
public class MeleeAttackGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speed;
    private final boolean followWhenUnseen;
    private int cooldown;
    public MeleeAttackGoal(PathfinderMob mob, double speed, boolean followWhenUnseen) {
        this.mob = mob; this.speed = speed; this.followWhenUnseen = followWhenUnseen;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }
    @Override public boolean canUse() { LivingEntity t = mob.m_5448_(); return t != null && t.m_6084_(); }
    @Override public boolean canContinueToUse() {
        LivingEntity t = mob.m_5448_();
        return t != null && t.m_6084_() && (followWhenUnseen || mob.m_142582_(t) || mob.m_20280_(t) < 16 * 16);
    }
    @Override public void start() { mob.setAggressive(true); cooldown = 0; }
    @Override public void stop() { mob.setAggressive(false); mob.m_21573_().m_26573_(); }
    @Override public void tick() {
        LivingEntity t = mob.m_5448_();
        if (t == null) return;
        mob.m_21563_().m_24960_(t, 30, 30);
        // Heads straight for the target every tick; Minecraft's goal follows a computed path,
        // recalculates it only every few ticks and starts only when a path exists.
        mob.m_21573_().moveTo(t, speed);
        cooldown = Math.max(0, cooldown - 1);
        double reach = mob.getBbWidth() * 2 * mob.getBbWidth() * 2 + t.getBbWidth();
        if (mob.m_20280_(t) <= reach && cooldown <= 0) { cooldown = 20; mob.doHurtTarget(t); }
    }
}

// Stand-in for Minecraft's TargetGoal: only the members this mod calls.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

/** Keeps the mob's target while it stays alive, attackable and within follow range. */
public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;
    protected LivingEntity target;
    protected TargetGoal(Mob mob, boolean mustSee) { this.mob = mob; this.mustSee = mustSee; setFlags(EnumSet.of(Flag.TARGET)); }
    protected double followRange() { return mob.getAttributeValue(Attributes.f_22277_); }
    protected boolean attackable(LivingEntity e) {
        return e != null && e != mob && e.m_6084_() && !e.m_5833_() && !(e instanceof Player p && p.getAbilities().invulnerable)
                && !mob.m_7307_(e) && (!mustSee || mob.m_142582_(e));
    }
    @Override public boolean canContinueToUse() {
        LivingEntity t = mob.m_5448_();
        if (t == null) t = target;
        // A target that goes out of sight under mustSee is dropped at once here, where Minecraft
        // keeps it through a short unseen-memory period.
        return attackable(t) && mob.m_20280_(t) <= followRange() * followRange() && (mob.m_5448_() == t || mob.m_5448_() == null);
    }
    @Override public void start() { mob.m_6710_(target); }
    @Override public void stop() { if (mob.m_5448_() == target) mob.m_6710_(null); target = null; }
}

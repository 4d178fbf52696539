// Stand-in for Minecraft's LookAtPlayerGoal: only the members this mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/** Now and then looks at the nearest entity of the class within range for 40-80 ticks. */
public class LookAtPlayerGoal extends Goal {
    protected final Mob mob;
    private final Class<? extends LivingEntity> lookAtType;
    private final float range;
    private LivingEntity lookAt;
    private int time;
    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> type, float range) {
        this.mob = mob; this.lookAtType = type; this.range = range; setFlags(EnumSet.of(Flag.LOOK));
    }
    @Override public boolean canUse() {
        if (mob.f_19796_.m_188501_() >= 0.02f) return false;
        // Minecraft looks at the mob's target first when it has one; this stub does not.
        lookAt = mob.nearest(lookAtType, range, e -> true);
        return lookAt != null;
    }
    @Override public boolean canContinueToUse() { return lookAt != null && lookAt.m_6084_() && mob.m_20280_(lookAt) <= range * range && time > 0; }
    @Override public void start() { time = 40 + mob.f_19796_.m_188503_(40); }
    @Override public void stop() { lookAt = null; }
    @Override public void tick() { if (lookAt != null) mob.m_21563_().m_24960_(lookAt, 10, 10); time--; }
}

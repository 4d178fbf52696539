// Stand-in for Minecraft's NearestAttackableTargetGoal: only the members this mod calls.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/** Every 10 ticks, targets the nearest attackable entity of the class within follow range. */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    private final Class<T> targetType;
    public NearestAttackableTargetGoal(Mob mob, Class<T> type, boolean mustSee) { super(mob, mustSee); targetType = type; }
    @Override public boolean canUse() {
        if (mob.f_19796_.m_188503_(10) != 0) return false;
        target = mob.nearest(targetType, followRange(), this::attackable);
        return target != null;
    }
}

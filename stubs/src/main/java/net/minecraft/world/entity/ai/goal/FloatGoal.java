// Stand-in for Minecraft's FloatGoal: only the members this mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;

/** Swims up while the mob stands in water. */
public class FloatGoal extends Goal {
    private final Mob mob;
    public FloatGoal(Mob mob) { this.mob = mob; setFlags(EnumSet.of(Flag.JUMP)); }
    @Override public boolean canUse() { return mob.m_9236_().m_8055_(mob.m_20183_()).m_60713_(Blocks.f_49990_); }
    /**
     * Minecraft's FloatGoal jumps instead.
     */
    @Override public void tick() { mob.m_20334_(mob.m_20184_().f_82479_, 0.04, mob.m_20184_().f_82481_); }
}

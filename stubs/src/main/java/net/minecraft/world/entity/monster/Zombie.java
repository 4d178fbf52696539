// Stand-in for Minecraft's Zombie: only the members this mod calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Zombie extends Monster {
    public Zombie(EntityType<? extends Zombie> type, Level level) { super(type, level); }
    public static AttributeSupplier.Builder m_34328_() {
        return Monster.createMonsterAttributes().m_22268_(Attributes.f_22277_, 35).m_22268_(Attributes.f_22279_, 0.23)
                .m_22268_(Attributes.f_22281_, 3).m_22268_(Attributes.f_22284_, 2).add(Attributes.f_22287_);
    }
    @Override protected AttributeSupplier.Builder defaultAttributes() { return m_34328_(); }
    @Override public MobType m_6336_() { return MobType.f_21641_; }
    /** Burns in daylight unless overridden (no sunlight burning in this host). */
    protected boolean m_5884_() { return true; }
}

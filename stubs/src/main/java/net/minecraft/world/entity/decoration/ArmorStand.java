// Stand-in for Minecraft's ArmorStand: only the members this mod calls.
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ArmorStand extends LivingEntity {
    public static final EntityType<ArmorStand> TYPE = EntityType.Builder.<ArmorStand>m_20704_(ArmorStand::new, net.minecraft.world.entity.MobCategory.MISC).m_20699_(0.5f, 1.975f).m_20712_("armor_stand");
    public ArmorStand(EntityType<? extends ArmorStand> type, Level level) { super(type, level); }
    public ArmorStand(Level level, double x, double y, double z) { this(TYPE, level); m_6034_(x, y, z); }
}

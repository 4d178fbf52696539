// Stand-in for Minecraft's ItemEntity: only the members this mod calls.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A dropped item stack lying in the level; it falls and slides to a stop. */
public class ItemEntity extends Entity {
    public static final EntityType<ItemEntity> TYPE = EntityType.Builder.<ItemEntity>m_20704_(null, MobCategory.MISC).m_20699_(0.25f, 0.25f).m_20712_("item");
    private final ItemStack stack;
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) { super(TYPE, level); this.stack = stack; m_6034_(x, y, z); }
    public ItemStack getItem() { return stack; }
    /**
     * Never despawns or merges here; Minecraft removes items after 6000 ticks.
     */
    @Override public void m_8119_() {
        super.m_8119_();
        var v = m_20184_();
        move(v.f_82479_, v.f_82480_, v.f_82481_);
        m_20334_(v.f_82479_ * 0.6, m_20096_() ? 0 : v.f_82480_ - 0.04, v.f_82481_ * 0.6);
    }
    @Override protected void m_8097_() { }
    @Override protected void m_7378_(CompoundTag t) { }
    @Override protected void m_7380_(CompoundTag t) { }
}

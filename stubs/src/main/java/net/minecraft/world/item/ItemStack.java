// Stand-in for Minecraft's ItemStack: only the members this mod calls.
package net.minecraft.world.item;

import java.util.function.Consumer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;

/** An item with a count, damage and an optional tag. */
public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null, 0), EMPTY = f_41583_;
    private final Item item;
    private int count, damage;
    private CompoundTag tag;

    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) { this.item = item == null ? null : item.asItem(); this.count = count; }

    public Item m_41720_() { return m_41619_() ? Items.AIR : item; }
    public boolean m_41619_() { return item == null || item == Items.AIR || count <= 0; }
    public boolean isEmpty() { return m_41619_(); }
    public boolean m_150930_(Item i) { return m_41720_() == i; }
    public boolean is(Item i) { return m_150930_(i); }
    public int getCount() { return m_41619_() ? 0 : count; }
    public void setCount(int n) { if (this != EMPTY) count = n; }
    public void grow(int n) { setCount(count + n); }
    public void m_41774_(int n) { setCount(count - n); }
    public void shrink(int n) { m_41774_(n); }
    public ItemStack m_41777_() {
        if (m_41619_()) return EMPTY;
        ItemStack c = new ItemStack(item, count);
        c.damage = damage; c.tag = tag == null ? null : tag.m_6426_();
        return c;
    }
    public ItemStack copy() { return m_41777_(); }

    public CompoundTag m_41783_() { return tag; }
    public CompoundTag m_41784_() { if (tag == null) tag = new CompoundTag(); return tag; }
    public void m_41751_(CompoundTag t) { tag = t; }

    public boolean m_41763_() { return !m_41619_() && item.getMaxDamage() > 0; }
    public int getDamageValue() { return damage; }
    public int getMaxDamage() { return m_41619_() ? 0 : item.getMaxDamage(); }
    /** Damages the stack (never for creative players); at full damage it breaks: onBroken runs and one item is used up. */
    public <T extends LivingEntity> void m_41622_(int amount, T user, Consumer<T> onBroken) {
        // Unlike Minecraft, this stub does not let Unbreaking reduce the damage, and it also
        // damages stacks on the client side.
        if (!m_41763_() || (user instanceof Player p && p.getAbilities().instabuild)) return;
        damage += amount;
        if (damage >= getMaxDamage()) { onBroken.accept(user); m_41774_(1); damage = 0; }
    }
    public Component getHoverName() { return m_41720_().m_7626_(this); }
    @Override public String toString() { return getCount() + " " + m_41720_(); }
}

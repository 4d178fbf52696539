// Stand-in for Minecraft's Inventory: only the members this mod calls.
package net.minecraft.world.entity.player;

import java.util.*;
import net.minecraft.world.item.ItemStack;

/** 36 main slots (0-8 the hotbar), 4 armour slots (feet to head) and the offhand; plain and obfuscated names are the same lists. */
public class Inventory {
    public final Player player;
    public final List<ItemStack> f_35974_ = slots(36), items = f_35974_;
    public final List<ItemStack> f_35975_ = slots(4), armor = f_35975_;
    public final List<ItemStack> f_35976_ = slots(1), offhand = f_35976_;
    /** The selected hotbar slot. */
    public int selected;
    public Inventory(Player p) { player = p; }
    private static List<ItemStack> slots(int n) { return new ArrayList<>(Collections.nCopies(n, ItemStack.f_41583_)); }

    public ItemStack getSelected() { return f_35974_.get(selected); }
    public int m_6643_() { return 41; }
    private List<ItemStack> listOf(int i) { return i < 36 ? f_35974_ : i < 40 ? f_35975_ : f_35976_; }
    private int indexOf(int i) { return i < 36 ? i : i < 40 ? i - 36 : i - 40; }
    public ItemStack m_8020_(int i) { return i >= 0 && i < 41 ? listOf(i).get(indexOf(i)) : ItemStack.f_41583_; }
    /** Merges into stacks of the same item and tag, then fills empty main slots; false when some of it did not fit (the stack keeps the rest). */
    public boolean m_36054_(ItemStack s) {
        if (s.m_41619_()) return false;
        // Unlike Minecraft, the selected slot and offhand get no priority when merging.
        for (ItemStack o : f_35974_) {
            if (o.m_41619_() || o.m_41720_() != s.m_41720_() || !Objects.equals(o.m_41783_(), s.m_41783_())) continue;
            int move = Math.min(s.getCount(), o.m_41720_().getMaxStackSize() - o.getCount());
            if (move > 0) { o.grow(move); s.m_41774_(move); }
            if (s.m_41619_()) return true;
        }
        for (int i = 0; i < 36 && !s.m_41619_(); i++) if (f_35974_.get(i).m_41619_()) {
            ItemStack part = s.m_41777_();
            part.setCount(Math.min(s.getCount(), s.m_41720_().getMaxStackSize()));
            f_35974_.set(i, part);
            s.m_41774_(part.getCount());
        }
        return s.m_41619_();
    }
    public boolean add(ItemStack s) { return m_36054_(s); }
}

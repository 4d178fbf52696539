// Stand-in for Minecraft's CreativeModeTab: only the members this mod calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    public interface Output { void m_246326_(ItemLike item); }
    public interface ItemDisplayParameters {}
    public interface DisplayItemsGenerator { void accept(ItemDisplayParameters parameters, Output output); }

    private final Component title; private final Supplier<ItemStack> icon; private final DisplayItemsGenerator items;
    private CreativeModeTab(Builder b) { title = b.title; icon = b.icon; items = b.items; }
    public static Builder builder() { return new Builder(); }

    public static class Builder {
        private Component title = Component.m_237113_(""); private Supplier<ItemStack> icon = () -> ItemStack.EMPTY; private DisplayItemsGenerator items;
        public Builder m_257941_(Component c) { title = c; return this; }
        public Builder m_257737_(Supplier<ItemStack> s) { icon = s; return this; }
        public Builder m_257501_(DisplayItemsGenerator g) { items = g; return this; }
        public CreativeModeTab m_257652_() { return new CreativeModeTab(this); }
    }
}

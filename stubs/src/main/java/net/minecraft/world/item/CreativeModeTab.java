// Stand-in for Minecraft's CreativeModeTab: only the members this mod calls.
package net.minecraft.world.item;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    public interface Output { void m_246326_(ItemLike item); }
    public interface ItemDisplayParameters {}
    public interface DisplayItemsGenerator { void accept(ItemDisplayParameters parameters, Output output); }

    /** Title, icon and listed items only show in the creative inventory: nothing reads them here. */
    public static Builder builder() { return new Builder(); }

    public static class Builder {
        public Builder m_257941_(Component c) { return this; }
        public Builder m_257737_(Supplier<ItemStack> s) { return this; }
        public Builder m_257501_(DisplayItemsGenerator g) { return this; }
        public CreativeModeTab m_257652_() { return new CreativeModeTab(); }
    }
}

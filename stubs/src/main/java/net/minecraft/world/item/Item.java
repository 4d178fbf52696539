// Stand-in for Minecraft's Item: only the members this mod calls or overrides.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    public static class Properties {
        int maxStackSize = 64, maxDamage;
        public Properties m_41487_(int n) { maxStackSize = n; return this; }
        /** Durability; a damageable item does not stack. */
        public Properties m_41503_(int d) { maxDamage = d; maxStackSize = 1; return this; }
        /** Rarity colours the name: drawing only. */
        public Properties m_41497_(Rarity r) { return this; }
    }

    private final int maxStackSize, maxDamage;

    public Item(Properties p) { maxStackSize = p.maxStackSize; maxDamage = p.maxDamage; }
    @Override public Item asItem() { return this; }
    public int getMaxStackSize() { return maxStackSize; }
    public int getMaxDamage() { return maxDamage; }

    /** "item.<ns>.<id>" from the registry name. */
    public String getDescriptionId() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        if (id == null) id = new ResourceLocation("minecraft", "unregistered");
        return "item." + id.m_135827_() + "." + id.m_135815_();
    }
    public Component m_7626_(ItemStack s) { return Component.m_237115_(getDescriptionId()); }

    // ---- overridable behaviour; the host calls the m_ names, whose defaults defer to the plain ones ----
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) { return use(level, player, hand); }
    /**
     * Food is not handled: use always passes, and the default use duration and finish hooks below
     * do nothing, where Minecraft's defaults start eating and finish eating an edible item.
     */
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) { return InteractionResultHolder.pass(player.m_21120_(hand)); }
    public InteractionResult useOn(UseOnContext ctx) { return InteractionResult.PASS; }
    public UseAnim m_6164_(ItemStack s) { return UseAnim.NONE; }
    public int m_8105_(ItemStack s) { return 0; }
    public void m_5929_(Level level, LivingEntity user, ItemStack s, int remaining) {}
    public void m_5551_(ItemStack s, Level level, LivingEntity user, int remaining) {}
    public ItemStack m_5922_(ItemStack s, Level level, LivingEntity user) { return s; }
    public boolean m_7579_(ItemStack s, LivingEntity target, LivingEntity attacker) { return false; }
    public void m_7373_(ItemStack s, Level level, List<Component> tooltip, TooltipFlag flag) {}
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) { return ImmutableMultimap.of(); }
    /** Forge: each tick while worn in an armour slot. */
    public void onArmorTick(ItemStack s, Level level, Player player) {}
    /**
     * Minecraft prints only the registry path here, not the description id.
     */
    @Override public String toString() { return getDescriptionId(); }
}

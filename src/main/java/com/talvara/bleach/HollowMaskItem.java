/*
 * Defines a helmet with an inline armour material that gives zero defense, toughness and knockback
 * resistance. It adds four fixed tooltip lines ahead of the inherited ones. HogyokuItem checks for
 * this item in the head slot before it converts a player.
 */
package com.talvara.bleach;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;

/**
 * The Hollow Mask, worn as a helmet. It gives no armour; its tooltip explains
 * awakening, the mask powers and corruption.
 */
public class HollowMaskItem extends ArmorItem {

    private static final ArmorMaterial MASK_MATERIAL = new ArmorMaterial() {
        // The same durability is returned for every armour type, though only the helmet type is
        // used.
        @Override public int m_266425_(Type type) { return 256; } // enormous durability
        // No defense points for any slot, so wearing the mask adds no armour value.
        @Override public int m_7366_(Type type) { return 0; }
        @Override public int m_6646_() { return 10; }
        @Override public SoundEvent m_7344_() { return SoundEvents.f_11677_; }
        // An empty ingredient, so no item counts as repair material for the mask.
        @Override public Ingredient m_6230_() { return Ingredient.f_43901_; }
        @Override public String m_6082_() { return "bruddableach:hollow_mask"; }
        @Override public float m_6651_() { return 0; }
        @Override public float m_6649_() { return 0; }
    };

    public HollowMaskItem(Properties props) {
        // Fixes this item to the helmet slot, which is where HogyokuItem looks for it.
        super(MASK_MATERIAL, Type.HELMET, props);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag flag) {
        lines.add(Component.m_237113_("§8Awakening: be slain by a Soul Reaper zanpakuto"));
        lines.add(Component.m_237113_("§7Wear it, press V to select a mask power, then R to use it"));
        lines.add(Component.m_237113_("§7Mask powers: §fCero · Garganta · Bala Barrage · Hollow Roar"));
        lines.add(Component.m_237113_("§cCorruption: wearing it too long boosts your power, then drains you and ends in a berserk frenzy"));
        // Called after the custom lines, so any inherited tooltip content comes last.
        super.m_7373_(stack, level, lines, flag);
    }

}

package com.talvara.bleach;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/** Picks animation names by weapon: claws rake, bows draw and loose, casters use the palm,
 *  spears stab, and everything else swings like a sword. */
public final class WeaponAnims {
    private WeaponAnims() {}

    private static String id(ItemStack s){
        ResourceLocation r = ForgeRegistries.ITEMS.getKey(s.m_41720_());
        // An unregistered item gives an empty path, so it falls through to the sword animations.
        return r == null ? "" : r.m_135815_();
    }

    /**
     * Weapons are matched by registry path alone, so the same path under another namespace matches
     * too.
     */
    private static boolean claw(String i){ return i.equals("hollow_claw"); }
    private static boolean bow(String i){ return i.equals("ginrei_kojaku"); }
    private static boolean caster(String i){
        return i.equals("kido_staff") || i.equals("seele_schneider")
                || i.equals("quincy_spirit_blade") || i.equals("kido_charm");
    }
    private static boolean thrust(String i){
        return i.equals("shinso") || i.equals("suzumebachi") || i.equals("spiritual_dagger");
    }

    /** What the hand does while charging up. */
    public static String chargeAnim(ItemStack s){
        String i = id(s);
        if (claw(i)) return "charge_claw";
        if (bow(i)) return "bow_draw";
        if (caster(i)) return "charge_cast";
        return "charge_sword";
    }

    /** Release animation for a move on that weapon. */
    public static String castAnim(ItemStack s, int moveIndex){
        String i = id(s);
        if (claw(i)) return "claw_rake";
        if (bow(i)) return "bow_release";
        if (caster(i)) return "cast_palm";
        if (thrust(i)) return "thrust";
        // Some swords have their own release animation; checked after the weapon classes, so those
        // win.
        if (i.equals("zangetsu") || i.equals("ryujin_jakka")) return "slash_overhead";
        if (i.equals("senbonzakura") || i.equals("katen_kyokotsu")) return "petal_sweep";
        return "slash_horizontal";
    }

    /** The combo swing's shape, by weapon class and combo step. */
    public static String comboAnim(ItemStack s, int step){
        String i = id(s);
        if (claw(i)) return "claw_rake";
        if (thrust(i)) return "thrust";
        if (caster(i) || bow(i)) return "cast_palm";
        // Steps 0 and 1 swing sideways; step 2 and up swing overhead.
        return step >= 2 ? "slash_overhead" : "slash_horizontal";
    }
}

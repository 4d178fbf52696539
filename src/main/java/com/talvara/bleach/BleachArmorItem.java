package com.talvara.bleach;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;

/**
 * Bleach armour. Each piece belongs to a family ("sr", "quincy" or "arrancar")
 * and can have its own worn effect. Wearing three or more pieces of the same
 * family grants Resistance, four or more also Regeneration.
 *
 * Some pieces slowly restore Reiatsu while worn, and some grant Death Ward,
 * which also adds a little knockback resistance.
 */
public class BleachArmorItem extends ArmorItem {

    /**
     * One constant per armour piece; the constructor reads type, stats and flags from it, and
     * family decides which pieces count toward the set bonus. Effect may be null for pieces with
     * no worn effect.
     */
    public enum Kind {
        // material, slot, defence, toughness, durability, family, effect, reiatsu, ward
        ROBE("shihakusho", Type.CHESTPLATE, 5, 0, 300, "sr", MobEffects.f_19596_, false, false),
        HAKAMA("shihakusho", Type.LEGGINGS, 5, 0, 300, "sr", MobEffects.f_19603_, false, false),
        TABI("shihakusho", Type.BOOTS, 3, 0, 260, "sr", null, false, false),
        HAORI("captain_haori", Type.CHESTPLATE, 7, 2, 420, "sr", MobEffects.f_19606_, true, true),

        // Character chestplates.
        ICHIGO("ichigo", Type.CHESTPLATE, 9, 3, 900, "sr", MobEffects.f_19600_, true, true),
        RUKIA("rukia", Type.CHESTPLATE, 9, 3, 900, "sr", MobEffects.f_19596_, true, true),
        BYAKUYA("byakuya", Type.CHESTPLATE, 9, 3, 900, "sr", MobEffects.f_19606_, true, true),
        RENJI("renji", Type.CHESTPLATE, 9, 3, 900, "sr", MobEffects.f_19600_, true, true),
        YAMAMOTO("yamamoto", Type.CHESTPLATE, 10, 4, 1000, "sr", MobEffects.f_19607_, true, true),
        AIZEN("aizen", Type.CHESTPLATE, 9, 3, 900, "sr", MobEffects.f_19606_, true, true),

        // More character chestplates.
        KISUKE("kisuke", Type.CHESTPLATE, 8, 2.5F, 800, "sr", MobEffects.f_19596_, true, true),
        SOI_FON("soi_fon", Type.CHESTPLATE, 8, 2.5F, 800, "sr", MobEffects.f_19600_, true, true),
        SHUNSUI("shunsui", Type.CHESTPLATE, 8, 2.5F, 800, "sr", MobEffects.f_19606_, true, true),
        UNOHANA("unohana", Type.CHESTPLATE, 8, 2.5F, 800, "sr", MobEffects.f_19605_, true, true),
        HITSUGAYA("hitsugaya", Type.CHESTPLATE, 8, 2.5F, 800, "sr", MobEffects.f_19607_, true, true),
        RANGIKU("rangiku", Type.CHESTPLATE, 8, 2.5F, 800, "sr", MobEffects.f_19600_, true, true),
        GIN("gin", Type.CHESTPLATE, 8, 2.5F, 800, "sr", MobEffects.f_19596_, true, true),

        // Thematic hats.
        KENSEIKAN("kenseikan", Type.HELMET, 2, 0, 300, "sr", null, true, false),
        HEADBAND("headband", Type.HELMET, 2, 0, 300, "sr", MobEffects.f_19600_, false, false),
        GLASSES("glasses", Type.HELMET, 2, 0, 300, "sr", MobEffects.f_19611_, false, false),

        // Quincy gear.
        QUINCY_UNIFORM("quincy", Type.CHESTPLATE, 6, 1, 450, "quincy", MobEffects.f_19596_, true, false),
        QUINCY_TROUSERS("quincy", Type.LEGGINGS, 4, 0, 400, "quincy", MobEffects.f_19603_, false, false),
        QUINCY_BOOTS("quincy", Type.BOOTS, 2, 0, 350, "quincy", null, false, false),

        // Arrancar gear. No reiatsu/ward.
        ARRANCAR_JACKET("arrancar", Type.CHESTPLATE, 6, 1, 450, "arrancar",
                MobEffects.f_19600_, false, false),
        ARRANCAR_HAKAMA("arrancar", Type.LEGGINGS, 4, 0, 400, "arrancar",
                MobEffects.f_19596_, false, false),
        ARRANCAR_BOOTS("arrancar", Type.BOOTS, 2, 0, 350, "arrancar", null, false, false);

        final String material;
        final Type type;
        final int defense;
        final float toughness;
        final int durability;
        final String family;
        final MobEffect effect;
        final boolean reiatsu;   // restores Reiatsu while worn
        final boolean ward;      // grants Death Ward

        /**
         * Family is compared with equals, so a typo in the string puts a piece in a family of its
         * own and it never counts toward another set.
         */
        Kind(String material, Type type, int defense, float toughness, int durability,
             String family, MobEffect effect, boolean reiatsu, boolean ward) {
            this.material = material;
            this.type = type;
            this.defense = defense;
            this.toughness = toughness;
            this.durability = durability;
            this.family = family;
            this.effect = effect;
            this.reiatsu = reiatsu;
            this.ward = ward;
        }
    }

    /**
     * Builds a one-off material per Kind, so every piece carries its own durability, defence and
     * toughness regardless of slot. Knockback resistance is 0.1 only when the piece grants Death
     * Ward, otherwise zero.
     */
    private static ArmorMaterial material(Kind k) {
        return new ArmorMaterial() {
            public int m_266425_(Type type) { return k.durability; }
            public int m_7366_(Type type) { return k.defense; }
            public int m_6646_() { return 14; }
            public SoundEvent m_7344_() { return SoundEvents.f_11678_; }
            public Ingredient m_6230_() { return Ingredient.f_43901_; }
            // The name is prefixed with the mod id, so texture lookup is keyed by the Kind's
            // material string; pieces that share a material string share that name.
            public String m_6082_() { return "bruddableach:" + k.material; }
            public float m_6651_() { return k.toughness; }
            public float m_6649_() { return k.ward ? 0.1F : 0.0F; }
        };
    }

    private final Kind kind;

    public BleachArmorItem(Kind kind, Properties properties) {
        super(material(kind), kind.type, properties);
        this.kind = kind;
    }

    /** Whether this piece grants Death Ward. */
    public boolean hasDeathWard() {
        return kind.ward;
    }

    /** How many pieces of the same family the player is wearing. */
    private int familyPieces(Player player) {
        int n = 0;
        for (ItemStack stack : player.m_150109_().f_35975_) {
            if (stack.m_41720_() instanceof BleachArmorItem other
                    && other.kind.family.equals(this.kind.family)) {
                n++;
            }
        }
        return n;
    }

    @Override
    public void onArmorTick(ItemStack stack, Level level, Player player) {
        // Runs only on the server side and only for server players, so effects and Reiatsu are
        // never applied twice or from a client copy.
        if (level.f_46443_ || !(player instanceof ServerPlayer)) return;
        // Works every 40 ticks; the 70-tick effects below last longer than that gap, so they stay
        // on without flickering while the piece is worn. Night Vision blinks in its last 200
        // ticks, so it is given 260.
        if (player.f_19797_ % 40 != 0) return;

        if (kind.effect != null) {
            player.m_7292_(new MobEffectInstance(kind.effect, kind.effect == MobEffects.f_19611_ ? 260 : 70, 0, true, false, false));
        }

        // Pieces with reiatsu slowly restore Reiatsu.
        if (kind.reiatsu && player.f_19797_ % 200 == 0) {
            SpiritData.setEnergy(player, SpiritData.energy(player) + 1);
        }

        // Set bonus by pieces of the same family
        int count = familyPieces(player);
        if (count >= 3) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 70, 0, true, false, false));
        }
        if (count >= 4) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 70, 0, true, false, false));
        }
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        if (kind.effect != null) {
            tooltip.add(Component.m_237113_("§7Worn: §f").m_7220_(Component.m_237115_(kind.effect.m_19481_())));
        }
        if (kind.reiatsu) {
            tooltip.add(Component.m_237113_("§7Worn: §fslowly restores Reiatsu"));
        }
        if (kind.ward) {
            tooltip.add(Component.m_237113_("§6Death Ward: §7survive a lethal blow once every 3 minutes (chest slot)"));
        }
        tooltip.add(Component.m_237113_("§8Set bonus: 3 pieces = Resistance I, 4 pieces = Regeneration I"));
        super.m_7373_(stack, level, tooltip, flag);
    }
}

/*
 * Drives a per-player corruption meter kept in persistent data, checked once per second from tick.
 * Wearing the Hollow mask raises the meter by one and removing it drains it by three. Reaching the
 * configured limit stores a frenzy end time in game ticks. While that time is set and the mask is
 * worn, each check pulses damage around the wearer. Once the time passes, endBerserk clears both
 * keys, tears the mask off and applies debuffs. Each check runs its steps in a fixed order:
 * expiry, drain, pulse, then growth.
 */
package com.talvara.bleach;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/** Hollow mask corruption: while worn it builds a meter; full = forced Vasto Lorde frenzy, then
 *  the mask tears off and the wearer collapses. Removing it bleeds the meter off. */
public final class MaskCorruption {
    private static final String METER = "bruddableach_mask_corruption";
    private static final String BERSERK_UNTIL = "bruddableach_mask_berserk_until";

    private MaskCorruption() {}

    public static void tick(ServerPlayer p) {
        int limit = BleachConfig.MASK_CORRUPTION_SECONDS.get();
        // A limit of zero or less turns the feature off; otherwise work is done only when
        // tickCount is a multiple of 20.
        if (limit <= 0 || p.tickCount % 20 != 0) return; // 1 Hz
        CompoundTag d = p.getPersistentData();
        long now = p.level().getGameTime();
        long until = d.getLong(BERSERK_UNTIL);
        ItemStack head = p.getItemBySlot(EquipmentSlot.HEAD);
        boolean worn = head.is(TalvaraBleachMod.HOLLOW_MASK.get());

        // A stored end of 0, which is also what getLong gives for a missing key, means no frenzy;
        // expiry is checked before the mask, so the frenzy ends even if the mask was taken off.
        if (until > 0 && now >= until) {
            endBerserk(p, d);
            return;
        }
        int meter = d.getInt(METER);
        if (!worn) {
            // Drains three per second without going negative, e.g. 10, 7, 4, 1, 0.
            if (meter > 0) d.putInt(METER, Math.max(0, meter - 3)); // bleed off on removal
            return;
        }
        // While frenzied the meter does not grow; it stays at the limit until endBerserk resets
        // it.
        if (until > 0) {
            berserkPulse(p);
            return;
        }
        meter++;
        d.putInt(METER, meter);
        // With a limit of 60, meter 15 gives 25% and level II Haste and Strength, meter 36 gives
        // 60% and level III; integer division rounds down.
        int pct = Math.min(100, meter * 100 / limit);
        p.displayClientMessage(Component.literal("§5Mask corruption: " + pct + "%"), true);
        if (pct >= 25) {
            int amp = pct >= 60 ? 2 : 1;
            p.addEffect(new MobEffectInstance(MobEffects.DIG_SPEED, 60, amp, false, false));
            p.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 60, amp, false, false));
        }
        // From 50%, each second costs 1 magic damage, but only while health is above 4.
        if (pct >= 50 && p.getHealth() > 4.0F) p.hurt(p.damageSources().magic(), 1.0F);
        if (meter >= limit) startBerserk(p, d, now);
    }

    private static void startBerserk(ServerPlayer p, CompoundTag d, long now) {
        // Ends 400 game ticks (20 s) later, matching the 20 * 20 tick durations of the effects
        // below.
        d.putLong(BERSERK_UNTIL, now + 20L * 20);
        ServerLevel level = p.serverLevel();
        p.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 20 * 20, 3, false, false));   // huge power
        p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 20 * 20, 2, false, false));
        p.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 20 * 20, 1, false, false));
        p.addEffect(new MobEffectInstance(MobEffects.GLOWING, 20 * 20, 0, false, false));
        Fx.sphere(level, Powers.CERO_DARK, p.position().add(0, 1, 0), 4.0, 80);
        level.playSound(null, p.blockPosition(), SoundEvents.WITHER_SPAWN, SoundSource.PLAYERS, 1.0F, 0.6F);
        TalvaraBleachNetwork.shakeNear(level, p.position(), 40.0, 30, 2.0F);
        p.displayClientMessage(Component.literal("§4§lVASTO LORDE FRENZY! §cThe mask has taken over..."), false);
    }

    /** Each berserk second the Hollow lashes out at everything nearby. */
    private static void berserkPulse(ServerPlayer p) {
        ServerLevel level = p.serverLevel();
        Vec3 c = p.position().add(0, 1, 0);
        Fx.ring(level, Powers.CERO_DARK, p.position().add(0, 0.3, 0), 4.0, 40);
        for (LivingEntity t : Fx.near(level, p, c, 4.0)) {
            if (t == p) continue;
            // Clearing invulnerableTime lets each one-second pulse land even if the target was
            // just hurt.
            t.invulnerableTime = 0;
            t.hurt(level.damageSources().magic(), 3.0F);
        }
    }

    private static void endBerserk(ServerPlayer p, CompoundTag d) {
        d.putLong(BERSERK_UNTIL, 0L);
        d.putInt(METER, 0);
        ItemStack head = p.getItemBySlot(EquipmentSlot.HEAD);
        if (head.is(TalvaraBleachMod.HOLLOW_MASK.get())) {
            // The mask tears off: slot cleared first, then the copy goes to the inventory or is dropped.
            ItemStack torn = head.copy();
            p.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
            if (!p.getInventory().add(torn)) p.drop(torn, false);
        }
        // These debuffs apply whether or not the mask was still worn, and they use the constructor
        // that shows particles, while the frenzy buffs hide theirs.
        p.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 20 * 10, 1));
        p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 20 * 10, 1));
        p.displayClientMessage(Component.literal("§7The mask tears itself off. You collapse, exhausted."), false);
    }
}

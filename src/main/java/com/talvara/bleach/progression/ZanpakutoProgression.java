/*
 * Tracks a player's sword progression and released forms, keeping weapon XP on the item's tag and
 * all other flags and timers in the player's persistent data. XP from addCombatXp and from
 * tickMeditation drives the Shikai unlock, and activateShikai toggles Shikai on and off. Bankai,
 * the Quincy forms and the Resurrección forms all write the shared TRANSFORMATION_UNTIL and
 * TRANSFORMATION_TYPE pair, which getActiveTransformation checks against the level time. The
 * Quincy and Resurrección activations pass through canTransform for active-form, cooldown and
 * energy checks, while Bankai checks only its unlock. reiatsuBurst is the shockwave fired when
 * Shikai or Bankai is activated.
 */
package com.talvara.bleach.progression;

import com.talvara.bleach.BleachAbilityItem;
import com.talvara.bleach.TalvaraBleachNetwork;
import com.talvara.bleach.Fx;
import com.talvara.bleach.Powers;
import com.talvara.bleach.SpiritData;
import com.talvara.bleach.hollow.VastoLordeEntity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

public final class ZanpakutoProgression {

    public static final String WEAPON_COMBAT_XP = "bruddableach_weapon_combat_xp";
    public static final String MEDITATION_TICKS = "bruddableach_meditation_ticks";
    public static final String SHIKAI_UNLOCKED = "bruddableach_shikai_unlocked";
    public static final String BANKAI_UNLOCKED = "bruddableach_bankai_unlocked";
    public static final String SHIKAI_ACTIVE = "bruddableach_shikai_active";

    /**
     * The type code only counts while this end time is ahead of the level time; it is not cleared
     * when a form ends.
     */
    public static final String TRANSFORMATION_UNTIL = "bruddableach_trans_until";
    public static final String TRANSFORMATION_TYPE = "bruddableach_trans_type";
    public static final int TYPE_NONE = 0, TYPE_BANKAI = 1, TYPE_LETZT_STIL = 2, TYPE_VOLLSTANDIG = 3,
            TYPE_RESURRECCION = 4, TYPE_SEGUNDA = 5;
    /**
     * Level time before which no Quincy or Resurrección form may start; set only by canTransform
     * and kept across forms.
     */
    private static final String TRANSFORM_READY = "bruddableach_trans_ready";

    private ZanpakutoProgression() {
    }

    public static int getCombatXp(ItemStack stack) {
        // Reads without creating a tag, so an untouched stack reports 0.
        CompoundTag tag = stack.m_41783_();
        return tag == null ? 0 : tag.m_128451_(WEAPON_COMBAT_XP);
    }

    public static void addCombatXp(ServerPlayer player, ItemStack stack, int amount) {
        // Non-positive amounts and items other than BleachAbilityItem are ignored, so XP never
        // decreases through this method.
        if (amount <= 0 || !(stack.m_41720_() instanceof BleachAbilityItem)) {
            return;
        }
        CompoundTag tag = stack.m_41784_();
        int current = tag.m_128451_(WEAPON_COMBAT_XP);
        int updated = current + amount;
        tag.m_128405_(WEAPON_COMBAT_XP, updated);

        // Each milestone fires on the call that crosses it; because of else-if, one call crossing
        // both (90 plus 200 giving 290) announces only the 100 milestone.
        if (current < 100 && updated >= 100) {
            player.m_5661_(Component.m_237113_("§6§l[Zanpakuto Resonance] §fYour blade pulses with spiritual awakening! Meditate (Sneak + Still) to commune with its Shikai."), false);
            player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_12275_, SoundSource.PLAYERS, 1.0F, 1.4F);
        } else if (current < 250 && updated >= 250) {
            player.m_5661_(Component.m_237113_("§d§l[Zanpakuto Mastery] §fYour Zanpakuto spirit summons you to the Inner World! Commune through meditation to challenge it for Bankai!"), false);
            player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_12496_, SoundSource.PLAYERS, 1.0F, 1.0F);
        }
    }

    public static void tickMeditation(ServerPlayer player, ItemStack stack) {
        CompoundTag playerTag = player.getPersistentData();
        // MEDITATION_TICKS counts calls and is never reset here; every 20th call grants 3
        // stability, 4 energy and one weapon XP.
        int medTicks = playerTag.m_128451_(MEDITATION_TICKS) + 1;
        playerTag.m_128405_(MEDITATION_TICKS, medTicks);

        if (medTicks % 20 == 0) {
            ServerLevel level = player.m_284548_();
            StatManager.setMentalStability(player, StatManager.mentalStability(player) + 3.0F);
            SpiritData.setEnergy(player, SpiritData.energy(player) + 4);

            Fx.ring(level, Powers.SOULWHITE, player.m_20182_().m_82520_(0, 0.1, 0), 1.5, 12);
            
            if (stack.m_41720_() instanceof BleachAbilityItem) {
                addCombatXp(player, stack, 1);
                // XP is read back after adding, so the check includes this point. The 100
                // threshold matches the Resonance milestone, and the SHIKAI_UNLOCKED flag makes
                // the announcement happen once.
                int totalXp = getCombatXp(stack);
                if (totalXp >= 100 && !playerTag.m_128471_(SHIKAI_UNLOCKED)) {
                    playerTag.m_128379_(SHIKAI_UNLOCKED, true);
                    player.m_5661_(Component.m_237113_("§e§l[Shikai Awakened!] §fYou have learned the true name of your Zanpakuto! Press Release key to invoke Shikai."), false);
                    Fx.sphere(level, Powers.GOLD, player.m_20182_().m_82520_(0, 1.0, 0), 2.5, 40);
                    level.m_5594_(null, player.m_20183_(), SoundEvents.f_12513_, SoundSource.PLAYERS, 0.8F, 1.5F);
                }
            }
        }
    }

    /**
     * Spends 15 stamina for the full radius; if StatManager.consumeStamina returns false the
     * radius halves, so 5.0 becomes 2.5. Screen shake uses the requested radius, not the reduced
     * one: Bankai's 8.0 gets 24 and 2.4, Shikai's 5.0 gets 16 and 1.5.
     */
    public static void reiatsuBurst(ServerPlayer player, double radius) {
        ServerLevel level = player.m_284548_();
        boolean strong = StatManager.consumeStamina(player, 15.0F);
        double r = strong ? radius : radius * 0.5;
        Vec3 c = player.m_20182_();
        Fx.ring(level, Powers.SOULWHITE, c.m_82520_(0, 0.2, 0), r, 60);
        Fx.ring(level, Powers.SOULWHITE, c.m_82520_(0, 1.0, 0), r * 0.6, 40);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.8F, 0.6F);
        TalvaraBleachNetwork.shakeNear(level, c, 32,
                radius > 6 ? 24 : 16, radius > 6 ? 2.4F : 1.5F);
        for (LivingEntity target : Fx.near(level, player, c.m_82520_(0, 1, 0), r)) {
            // The caster and any VastoLordeEntity are never pushed or affected.
            if (target != player && !(target instanceof VastoLordeEntity)) {
                Vec3 away = target.m_20182_().m_82546_(c);
                Vec3 d = new Vec3(away.f_82479_, 0, away.f_82481_);
                // Knockback is horizontal only. A target at the exact centre has a zero vector
                // that cannot be normalized, so it is pushed along +x instead.
                d = d.m_82556_() < 1.0E-4 ? new Vec3(1, 0, 0) : d.m_82541_();
                // Targets whose m_21233_ value is at most 60 are pushed 1.6 per unit of direction
                // and others 0.6, always with 0.35 upward.
                double push = target.m_21233_() <= 60F ? 1.6 : 0.6;
                target.m_5997_(d.f_82479_ * push, 0.35, d.f_82481_ * push);
                target.f_19864_ = true;
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 1));
                // A player victim passing m_21254_ also has m_5810_ called and gets a 100-tick
                // cooldown on Items.f_42740_.
                if (target instanceof Player victim && victim.m_21254_()) {
                    victim.m_5810_();
                    victim.m_36335_().m_41524_(Items.f_42740_, 100);
                }
            }
        }
    }

    public static boolean isShikaiActive(Player player) {
        return player.getPersistentData().m_128471_(SHIKAI_ACTIVE);
    }

    public static boolean isTransformationActive(Player player) {
        long until = player.getPersistentData().m_128454_(TRANSFORMATION_UNTIL);
        // Strictly greater, so the form is over on the tick equal to the stored time; a missing
        // key reads as 0, so no form is active by default.
        return until > player.m_9236_().m_46467_();
    }

    public static int getActiveTransformation(Player player) {
        if (!isTransformationActive(player)) return TYPE_NONE;
        return player.getPersistentData().m_128451_(TRANSFORMATION_TYPE);
    }

    // ─────────── Shikai abilities ───────────

    public static void activateShikai(ServerPlayer player, ItemStack stack) {
        // Either the SHIKAI_UNLOCKED flag or the shini_shikai skill is enough. Each call then
        // flips SHIKAI_ACTIVE, and only turning it on applies effects and a 5.0 burst.
        CompoundTag tag = player.getPersistentData();
        if (!tag.m_128471_(SHIKAI_UNLOCKED) && !BleachSkillTree.hasSkill(player, "shini_shikai")) {
            player.m_5661_(Component.m_237113_("§cYour spirit has not yet communed with your Zanpakuto for Shikai (Requires 100 Weapon XP + Meditation)."), true);
            return;
        }

        boolean active = !tag.m_128471_(SHIKAI_ACTIVE);
        tag.m_128379_(SHIKAI_ACTIVE, active);
        ServerLevel level = player.m_284548_();
        if (active) {
            player.m_5661_(Component.m_237113_("§b§l[Shikai Release!] §fThe spiritual veil disperses as your Zanpakuto unseals!"), false);
            Fx.sphere(level, Powers.CRIMSON, player.m_20182_().m_82520_(0, 1.0, 0), 3.0, 50);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12521_, SoundSource.PLAYERS, 1.0F, 1.2F);
            player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 600, 1, false, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 600, 1, false, false));
            reiatsuBurst(player, 5.0);
        } else {
            player.m_5661_(Component.m_237113_("§7Zanpakuto sealed."), true);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11677_, SoundSource.PLAYERS, 0.7F, 1.0F);
        }
        // Runs after either branch, so sealing is synced as well as releasing.
        StatManager.syncExtendedStats(player);
    }

    public static void activateBankai(ServerPlayer player) {
        CompoundTag tag = player.getPersistentData();
        if (!tag.m_128471_(BANKAI_UNLOCKED) && !BleachSkillTree.hasSkill(player, "shini_bankai")) {
            player.m_5661_(Component.m_237113_("§cBankai is not yet conquered! Defeat your Zanpakuto spirit in the Inner World first."), true);
            return;
        }

        // Bankai does not go through canTransform: it costs no energy, sets no cooldown and does
        // not check for a running form, so it overwrites any active form and restarts a 1200-tick
        // timer.
        long now = player.m_9236_().m_46467_();
        tag.m_128356_(TRANSFORMATION_UNTIL, now + 1200L); // 60s
        tag.m_128405_(TRANSFORMATION_TYPE, TYPE_BANKAI);
        tag.m_128356_("bruddableach_bankai_until", now + 1200L);

        ServerLevel level = player.m_284548_();
        Fx.cylinder(level, Powers.BLACK, player.m_20182_(), 4.0, 8.0, 100);
        Fx.sphere(level, Powers.CRIMSON, player.m_20182_().m_82520_(0, 1.0, 0), 5.0, 80);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12563_, SoundSource.PLAYERS, 1.0F, 0.9F);
        player.m_5661_(Component.m_237113_("§4§lBANKAI! §fTranscendental power erupts across the battlefield!"), false);

        player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 1200, 2, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 1200, 1, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 1200, 2, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 1200, 2, false, false));
        reiatsuBurst(player, 8.0);
        StatManager.syncExtendedStats(player);
    }

    /**
     * Checks run in order: already released, cooldown, then energy. The first failure shows an
     * action-bar message and returns false with nothing changed, and only when all pass are 40
     * energy spent and the cooldown set.
     */
    private static boolean canTransform(ServerPlayer player, long now, int duration) {
        CompoundTag tag = player.getPersistentData();
        if (isTransformationActive(player)) {
            player.m_5661_(Component.m_237113_("§7Your form is already released."), true);
            return false;
        }
        long ready = tag.m_128454_(TRANSFORM_READY);
        if (now < ready) {
            // Remaining ticks to seconds, rounded up: 21 ticks show 2s, 20 ticks show 1s.
            player.m_5661_(Component.m_237113_("§cYour spirit is still recovering: " + ((ready - now + 19) / 20L) + "s."), true);
            return false;
        }
        int energy = SpiritData.energy(player);
        // Exactly 40 is enough and leaves 0.
        if (energy < 40) {
            player.m_5661_(Component.m_237113_("§c§lNot enough Spiritual Energy! §7(" + energy + "/40 Reiatsu needed)"), true);
            return false;
        }
        SpiritData.setEnergy(player, energy - 40);
        SpiritData.sync(player);
        // The cooldown counts from activation and includes the form's own duration, so Letzt Stil
        // (800) can start again 3200 ticks later, 2400 after it ends.
        tag.m_128356_(TRANSFORM_READY, now + duration + 2400L);
        return true;
    }

    public static void activateQuincyForm(ServerPlayer player, boolean vollstandig) {
        CompoundTag tag = player.getPersistentData();
        long now = player.m_9236_().m_46467_();
        int type = vollstandig ? TYPE_VOLLSTANDIG : TYPE_LETZT_STIL;
        int duration = vollstandig ? 1000 : 800;

        // When canTransform refuses, nothing is written, so the previous form state and energy
        // stay as they were.
        if (!canTransform(player, now, duration)) return;

        tag.m_128356_(TRANSFORMATION_UNTIL, now + duration);
        tag.m_128405_(TRANSFORMATION_TYPE, type);

        ServerLevel level = player.m_284548_();
        Fx.ring(level, Powers.QUINCY, player.m_20182_().m_82520_(0, 0.5, 0), 4.5, 40);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 1.0F, 1.5F);

        String name = vollstandig ? "§b§l[Quincy: Vollständig]" : "§9§l[Quincy: Letzt Stil]";
        player.m_5661_(Component.m_237113_(name + " §fHoly Reishi descends upon your form!"), false);

        // Effects use the form's own duration, so they end together with the form timer.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, duration, 2, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, duration, 2, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, duration, 0, false, false));
        StatManager.syncExtendedStats(player);
    }

    public static void activateResurreccion(ServerPlayer player, boolean segunda) {
        CompoundTag tag = player.getPersistentData();
        long now = player.m_9236_().m_46467_();
        int type = segunda ? TYPE_SEGUNDA : TYPE_RESURRECCION;
        // Segunda lasts 1200 ticks and the base release 900, giving cooldowns of 3600 and 3300
        // ticks from activation.
        int duration = segunda ? 1200 : 900;

        if (!canTransform(player, now, duration)) return;

        tag.m_128356_(TRANSFORMATION_UNTIL, now + duration);
        tag.m_128405_(TRANSFORMATION_TYPE, type);

        ServerLevel level = player.m_284548_();
        Fx.sphere(level, Powers.CERO, player.m_20182_().m_82520_(0, 1.0, 0), 4.5, 70);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11894_, SoundSource.PLAYERS, 1.0F, 0.8F);

        String name = segunda ? "§4§l[Resurrección: Segunda Etapa]" : "§c§l[Resurrección: Release]";
        player.m_5661_(Component.m_237113_(name + " §fYour primal Hollow form is unleashed!"), false);

        // These run for the whole form; TransformationFx.tick adds its style-based effect on top,
        // reapplied every 20 ticks.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, duration, 3, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, duration, 2, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, duration, 1, false, false));
        StatManager.syncExtendedStats(player);
    }
}

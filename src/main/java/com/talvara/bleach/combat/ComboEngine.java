/*
 * Runs a four-step melee combo for weapon hits and keeps three decaying meters in entity
 * persistent data: the combo step on the attacking player, posture on the struck target, and claw
 * rage on the player. onWeaponAttack is the entry point for each hit. It charges stamina, plays
 * the step's slash, then layers Shunpo and aerial bonuses, rage and posture on top, and stores the
 * next step and hit time last. addPosture is public so other handlers can add stance damage
 * outside the combo, and ParryEvents does so. Time is always the level's game-time tick count, so
 * every window and decay below is measured in ticks.
 */
package com.talvara.bleach.combat;

import com.talvara.bleach.TalvaraBleachMod;
import com.talvara.bleach.TalvaraBleachNetwork;
import com.talvara.bleach.Fx;
import com.talvara.bleach.Powers;
import com.talvara.bleach.Sched;
import com.talvara.bleach.WeaponAnims;
import com.talvara.bleach.progression.BleachSkillTree;
import com.talvara.bleach.progression.StatManager;
import com.talvara.bleach.progression.ZanpakutoProgression;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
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
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Weapon combo system with a finisher, posture breaks and claw rage.
 *
 * Step 0 — sweeping slash.
 * Step 1 — reverse sweeping slash, briefly slows the target.
 * Step 2 — vertical overhead slash, slows the target harder.
 * Step 3 — FINISHER (needs Shini Zanjutsu II or active Shikai): launches target + self.
 */
public final class ComboEngine {

    /**
     * Player-side combo keys. Both are read back with default zero, so a player who has never
     * attacked starts at step 0 with a last-hit tick of 0.
     */
    public static final String COMBO_STEP    = "bruddableach_combo_step";
    public static final String LAST_HIT_TIME = "bruddableach_last_hit_time";
    /**
     * Posture keys live on the target's data, so one mob's stance meter is shared by every
     * attacker.
     */
    private static final String POSTURE = "bruddableach_posture";
    private static final String POSTURE_TIME = "bruddableach_posture_time";
    /**
     * Rage is stored as an int, so fractional decay is dropped on each save.
     */
    private static final String RAGE = "bruddableach_rage";
    private static final String RAGE_TIME = "bruddableach_rage_time";

    private ComboEngine() {}

    /**
     * Returns the raw stored step without applying the 25-tick timeout, so it can report a step
     * that onWeaponAttack would treat as expired.
     */
    public static int comboStep(Player player) {
        return player.getPersistentData().m_128451_(COMBO_STEP);
    }

    public static void resetCombo(Player player) {
        player.getPersistentData().m_128405_(COMBO_STEP, 0);
    }

    /**
     * Handles one weapon hit. The step read here chooses the attack, and the advanced step is
     * written back only at the very end, so every bonus below sees the pre-hit state.
     */
    public static void onWeaponAttack(ServerPlayer player, LivingEntity target, ItemStack weapon) {
        ServerLevel level = player.m_284548_();
        long now = level.m_46467_();
        CompoundTag tag = player.getPersistentData();

        long last = tag.m_128454_(LAST_HIT_TIME);
        int step = tag.m_128451_(COMBO_STEP);
        // A gap of more than 25 ticks restarts the chain. For example, a last hit at tick 100 and
        // this hit at tick 130 gives 30 > 25, so this hit plays step 0.
        if (now - last > 25) step = 0; // combo timeout

        // --- Stamina cost scales with combo step ---
        float staminaCost = 8f + step * 2.5f;
        // Cost grows 2.5 per step: 8 at step 0, then 10.5, 13, and 15.5 for the finisher. If
        // stamina can't be paid, the hit still lands at half strength.
        boolean hasStamina = StatManager.consumeStamina(player, staminaCost);
        float dm = hasStamina ? 1.0f : 0.5f; // exhaustion halves damage
        // The Shunpo window is an absolute tick stored elsewhere. An exhausted Shunpo hit ends up
        // at 0.5 × 1.4 = 0.7, so the step-1 slash deals 9 × 0.7 = 6.3.
        boolean shunpoHit = now <= tag.m_128454_("bruddableach_shunpo_until");
        if (shunpoHit) dm *= 1.4f;
        if (!hasStamina) {
            player.m_5661_(Component
                    .m_237113_("§cExhausted! Low stamina reduces attack impact."), true);
        }

        // Every hit grants Zanpakutō XP; finishers grant triple
        ZanpakutoProgression.addCombatXp(player, weapon, step == 3 ? 3 : 1);

        DustParticleOptions col = getWeaponParticle(weapon);
        Vec3 look = player.m_20154_();
        Vec3 origin = player.m_20182_().m_82520_(0, player.m_20192_() * 0.8, 0);
        // The step that actually played is kept separately because step is overwritten in the
        // switch. The aerial check, animation and posture amount all need the step that was
        // performed, not the next one.
        int usedStep = step;

        switch (step) {
            case 0 -> { // sweeping slash
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_12317_,
                    SoundSource.PLAYERS, 0.9f, 1.3f);
                spawnSweepArc(level, col, origin, look, 2.2, -45, 45);
                target.m_6469_(player.m_269291_().m_269075_(player), 7f * dm);
                step = 1;
            }
            case 1 -> { // reverse sweeping slash
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_12316_,
                    SoundSource.PLAYERS, 1.0f, 1.1f);
                spawnSweepArc(level, col, origin, look, 2.4, 45, -45);
                target.m_6469_(player.m_269291_().m_269075_(player), 9f * dm);
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 15, 0, false, false));
                step = 2;
            }
            case 2 -> { // vertical overhead slash
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_12313_,
                    SoundSource.PLAYERS, 1.1f, 0.9f);
                spawnVerticalArc(level, col, origin, look, 2.6);
                target.m_6469_(player.m_269291_().m_269075_(player), 12f * dm);
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 25, 2, false, false));
                level.m_8767_(ParticleTypes.f_123797_, target.m_20185_(), target.m_20186_() + 0.5,
                    target.m_20189_(), 15, 0.3, 0.3, 0.3, 0.2);
                // Shini Zanjutsu II or an active Shikai lets you chain to the finisher
                boolean finisherUnlocked = BleachSkillTree.hasSkill(player, "shini_zanjutsu_2")
                    || ZanpakutoProgression.isShikaiActive(player);
                // Without the skill or an active Shikai the chain wraps to step 0 after the
                // overhead slash, so case 3 is only reachable through this branch.
                step = finisherUnlocked ? 3 : 0;
            }
            case 3 -> { // FINISHER
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_12521_,
                    SoundSource.PLAYERS, 1.2f, 1.2f);
                // The finisher's damage is set inside triggerFinisher. The dm multiplier applies
                // only to steps 0–2.
                triggerFinisher(level, player, target, weapon, col);
                step = 0;
            }
            default -> {
            }
        }

        // Shunpo-empowered strike: bonus damage + sparks
        if (shunpoHit) {
            // Zeroing the window makes the Shunpo bonus apply to exactly one hit.
            tag.m_128356_("bruddableach_shunpo_until", 0);
            // Clearing the target's post-hit invulnerability counter lets this extra damage land
            // in the same tick as the slash, instead of being absorbed.
            target.f_19802_ = 0;
            target.m_6469_(level.m_269111_().m_269425_(), 3.0f);
            level.m_8767_(ParticleTypes.f_175830_, target.m_20185_(), target.m_20186_() + 1.0,
                target.m_20189_(), 18, 0.3, 0.4, 0.3, 0.15);
            player.m_5661_(Component
                .m_237113_("§e§lShunpo Strike!"), true);
        }
        // AIRBORNE COMBO: after a finisher, regular hits keep an airborne target aloft
        if (usedStep != 3 && !target.m_20096_() && now <= tag.m_128454_("bruddableach_aerial_until")) {
            // Only non-finisher hits qualify, so the finisher that opens the 60-tick window can't
            // also trigger the juggle on the same swing.
            Vec3 kv = target.m_20184_();
            // Horizontal drift is cut to 40% and at least 0.38 upward speed is added, with any
            // downward speed discarded first. A target falling at -0.5 therefore gets exactly
            // +0.38.
            target.m_20334_(kv.f_82479_ * 0.4, Math.max(kv.f_82480_, 0) + 0.38, kv.f_82481_ * 0.4);
            target.f_19864_ = true;
            target.f_19802_ = 0;
            target.m_6469_(level.m_269111_().m_269425_(), 2.5f);
            level.m_8767_(ParticleTypes.f_123796_, target.m_20185_(), target.m_20186_() + 0.5,
                target.m_20189_(), 10, 0.3, 0.3, 0.3, 0.05);
            player.m_5661_(Component
                .m_237113_("§b§lAERIAL!"), true);
        }

        // CLAW RAGE: consecutive hits with Hollow Claw build bloodlust
        if (player.m_21205_().m_150930_(TalvaraBleachMod.HOLLOW_CLAW.get())) {
            // Rage follows the main-hand item, not the weapon argument, so the check depends on
            // what the player is holding.
            clawRage(level, player, tag, now);
        }

        // Client swing animation + posture damage (breaks stance at the target's posture limit)
        TalvaraBleachNetwork.playAnim(player, WeaponAnims.comboAnim(player.m_21205_(), usedStep));
        // Heavier steps break stance faster: 12, 14, 18, then 25 for the finisher. Any Shunpo hit
        // multiplies the amount by 1.5, so a Shunpo overhead slash adds 27.
        float postureDmg = usedStep == 0 ? 12f : usedStep == 1 ? 14f : usedStep == 2 ? 18f : 25f;
        addPosture(level, player, target, postureDmg * (shunpoHit ? 1.5f : 1.0f));

        // These two writes must come after all the checks above, which read the previous step and
        // the Shunpo and aerial windows. The stats sync runs last so clients see the final
        // stamina.
        tag.m_128405_(COMBO_STEP, step);
        tag.m_128356_(LAST_HIT_TIME, now);
        StatManager.syncExtendedStats(player);
    }

    /** Strongest hit type deals big damage + launches both target and attacker up/forward. */
    private static void triggerFinisher(ServerLevel level, ServerPlayer player,
                                         LivingEntity target, ItemStack weapon,
                                         DustParticleOptions col) {
        // The look vector drives both launches, so target and player fly in the facing direction.
        Vec3 look = player.m_20154_();
        Vec3 pos = player.m_20182_().m_82520_(0, 1, 0);

        // Damage burst
        Fx.sphere(level, col, target.m_20182_().m_82520_(0, 1, 0), 2.5, 30);
        target.m_6469_(player.m_269291_().m_269075_(player), 18f);

        // Launch target upwards
        Vec3 launched = look.m_82490_(0.5).m_82520_(0, 1.0, 0);
        // Motion is replaced rather than added: half the look vector plus 1.0 upward, whatever the
        // target was doing.
        target.m_20256_(launched);
        target.f_19864_ = true;

        // Mark the player for aerial follow-up hits
        player.getPersistentData().m_128356_("bruddableach_aerial_until", level.m_46467_() + 60);
        // Also launch the player up + slightly forward
        player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 60, 0, false, false));
        player.m_20256_(player.m_20184_().m_82520_(look.f_82479_ * 0.2, 0.7, look.f_82481_ * 0.2));
        player.f_19864_ = true;

        // Elemental Splash — finisher bursts anything clustered nearby
        AABB bang = target.m_20191_().m_82400_(3.5);
        // Entities within 3.5 blocks of the target's box take splash damage. The attacker, the
        // main target and anything allied to the attacker are skipped.
        for (LivingEntity le : level.m_45976_(LivingEntity.class, bang)) {
            if (le == player || le == target || le.m_7307_(player)) continue;
            le.m_6469_(player.m_269291_().m_269075_(player), 10f);
            // Each bystander is pushed straight away from the target at 0.8 speed with 0.3 lift.
            le.m_20256_(le.m_20182_().m_82546_(target.m_20182_()).m_82541_()
                .m_82490_(0.8).m_82520_(0, 0.3, 0));
            le.f_19864_ = true;
        }

        player.m_5661_(Component
            .m_237113_("§6§lCOMBO FINISHER! §fElemental Strike!"), true);
    }

    /**
     * Places 9 dust points (i from 0 to 8 inclusive) on a horizontal arc around the player's look
     * direction. The sign of toDeg − fromDeg sets the sweep direction, so step 0 and step 1 mirror
     * each other.
     */
    private static void spawnSweepArc(ServerLevel level, DustParticleOptions col,
                                       Vec3 origin, Vec3 look,
                                       double radius, double fromDeg, double toDeg) {
        Vec3 up = new Vec3(0, 1, 0);
        Vec3 right = look.m_82537_(up).m_82541_();
        int steps = 8;
        // For example, from −45 to 45 gives 11.25° between points.
        double degStep = (toDeg - fromDeg) / steps;
        for (int i = 0; i <= steps; i++) {
            double angle = Math.toRadians(fromDeg + degStep * i);
            Vec3 dir = look.m_82490_(Math.cos(angle)).m_82549_(right.m_82490_(Math.sin(angle)));
            Vec3 pt = origin.m_82549_(dir.m_82490_(radius));
            level.m_8767_(col, pt.f_82479_, pt.f_82480_, pt.f_82481_, 2, 0.05, 0.05, 0.05, 0.01);
        }
    }

    /**
     * Draws 9 points on a vertical arc in the plane of look and world-up, so the arc tilts when
     * the player looks up or down.
     */
    private static void spawnVerticalArc(ServerLevel level, DustParticleOptions col,
                                          Vec3 origin, Vec3 look, double radius) {
        Vec3 up = new Vec3(0, 1, 0);
        int steps = 8;
        for (int i = -steps/2; i <= steps/2; i++) {
            // i runs from −4 to 4, so angles run from −48° to 48° in 12° steps.
            double angle = Math.toRadians(i * 12);
            Vec3 dir = look.m_82490_(Math.cos(angle)).m_82549_(up.m_82490_(Math.sin(angle)));
            Vec3 pt = origin.m_82549_(dir.m_82490_(radius));
            level.m_8767_(col, pt.f_82479_, pt.f_82480_, pt.f_82481_, 2, 0.05, 0.05, 0.05, 0.01);
        }
    }

    /**
     * The first matching item wins. Any weapon not listed falls back to the soul-white dust.
     */
    public static DustParticleOptions getWeaponParticle(ItemStack weapon) {
        if (weapon.m_150930_(TalvaraBleachMod.ZANGETSU.get())) return Powers.CRIMSON;
        if (weapon.m_150930_(TalvaraBleachMod.SODE_NO_SHIRAYUKI.get()) ||
            weapon.m_150930_(TalvaraBleachMod.HYORINMARU.get())) return Powers.ICE;
        if (weapon.m_150930_(TalvaraBleachMod.SENBONZAKURA.get())) return Powers.PETAL;
        if (weapon.m_150930_(TalvaraBleachMod.RYUJIN_JAKKA.get())) return Powers.FIRE;
        if (weapon.m_150930_(TalvaraBleachMod.QUINCY_SPIRIT_BLADE.get()) ||
            weapon.m_150930_(TalvaraBleachMod.GINREI_KOJAKU.get())) return Powers.QUINCY;
        if (weapon.m_150930_(TalvaraBleachMod.HOLLOW_CLAW.get())) return Powers.CERO;
        return Powers.SOULWHITE;
    }

    /**
     * Break any mob's stance: each weapon hit adds posture; at the threshold
     * the target takes a visible series of impact bursts and a big damage spike.
     */
    public static void addPosture(ServerLevel level, ServerPlayer player, LivingEntity target, float dmg) {
        // Dead targets are ignored, so a killing blow doesn't schedule a stance break.
        if (!target.m_6084_()) return;
        CompoundTag t = target.getPersistentData();
        long now = level.m_46467_();
        // Posture drains 0.25 per tick since the last posture hit. On a target's first hit the
        // stored time is 0, so the drain is huge and p clamps to 0. For example, 40 stored, 40
        // ticks later, plus 14 gives 40 − 10 + 14 = 44.
        float p = t.m_128457_(POSTURE)
            - (now - t.m_128454_(POSTURE_TIME)) * 0.25f; // slow recovery
        if (p < 0) p = 0;
        p += dmg;
        t.m_128356_(POSTURE_TIME, now);
        // The limit is twice max health, clamped to 60–160: a 20-health mob needs 60 and a
        // 100-health mob needs 160.
        float max = Math.max(60f, Math.min(160f, target.m_21233_() * 2f));
        if (p >= max) {
            t.m_128350_(POSTURE, 0);
            // Bonus damage is 6 plus 8% of max health, capped at 20. A 20-health mob takes 6 + 1.6
            // = 7.6 on the last impact.
            float finisher = 6f + Math.min(14f, target.m_21233_() * 0.08f);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 50, 4));
            // Four staggered impacts — the stance is broken open
            for (int k = 0; k < 4; k++) {
                final int n = k;
                // Delays of 0, 3, 6 and 9 are passed to Sched.later. Each callback rechecks that
                // the target is alive and resets its invulnerability so all four impacts register.
                // Only the fourth deals the finisher amount and sends the shake-flash.
                Sched.later(3 * k, () -> {
                    if (!target.m_6084_()) return;
                    target.f_19802_ = 0;
                    target.m_6469_(level.m_269111_().m_269425_(), n == 3 ? finisher : 2f);
                    Vec3 tc = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
                    Fx.p(level, ParticleTypes.f_123766_, tc, 1, 0.3, 0);
                    Fx.snd(level, tc, SoundEvents.f_12317_, 1f, 0.8f + n * 0.15f);
                    if (n == 3) {
                        TalvaraBleachNetwork.shakeFlash(player, 10, 1.2f, 3);
                        Fx.flashLight(level, tc, 6);
                    }
                });
            }
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 1));
            Vec3 c = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
            Fx.ring(level, Powers.SOULWHITE, c, 1.4, 36);
            Fx.p(level, ParticleTypes.f_123797_, c, 24, 0.5, 0.4);
            level.m_5594_(null, target.m_20183_(),
                SoundEvents.f_12347_, SoundSource.PLAYERS, 1.0f, 0.8f);
            player.m_5661_(Component
                .m_237113_("§c§lPOSTURE BROKEN!"), true);
        } else {
            t.m_128350_(POSTURE, p);
            // p is below max here, so n is 0–9. With p = 44 and max = 60, n = 7 filled blocks.
            int n = (int) (p * 10f / max);
            player.m_5661_(Component
                .m_237113_("§7Posture §c" + "▮".repeat(n) + "§8" + "▯".repeat(10 - n)), true);
        }
    }

    /** Claw bloodlust: consecutive weapon strikes fill rage → hollow despair. */
    private static void clawRage(ServerLevel level, ServerPlayer player, CompoundTag tag, long now) {
        // Rage drains 0.15 per tick since the last claw hit and gains 12 per hit, capped at 100.
        // Hits 10 ticks apart go 12 → 22 → 32 → 42, with the half-points truncated.
        float rage = tag.m_128451_(RAGE) - (now - tag.m_128454_(RAGE_TIME)) * 0.15f;
        if (rage < 0) rage = 0;
        rage = Math.min(100, rage + 12f);
        tag.m_128356_(RAGE_TIME, now);
        // Reaching 100 spends the whole meter on long, stronger buffs and resets rage to 0, so the
        // next bloodlust needs a fresh build-up.
        if (rage >= 100) {
            tag.m_128405_(RAGE, 0);
            // Bloodlust erupts: haste, strength, speed, and a crimson aura
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 200, 2, false, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 200, 2, false, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 200, 1, false, false));
            Fx.ring(level, Powers.CRIMSON, player.m_20182_().m_82520_(0, 1, 0), 1.8, 40);
            Fx.snd(level, player.m_20182_(), SoundEvents.f_12363_, 1.2f, 0.8f);
            player.m_5661_(Component
                .m_237113_("§4§lBLOODLUST!"), true);
            TalvaraBleachNetwork.shake(player, 12, 1.0f);
        } else {
            // Below the cap, short buffs are refreshed each hit: one at 40 rage, two more at 70.
            // The bar shows 0–9 blocks because rage is under 100 here.
            tag.m_128405_(RAGE, (int) rage);
            // Rising rage grants growing buffs
            if (rage >= 40) player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 60, 1, false, false));
            if (rage >= 70) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 60, 1, false, false));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 60, 0, false, false));
            }
            int n = (int) (rage / 10);
            player.m_5661_(Component
                .m_237113_("§4Rage §c" + "▮".repeat(n) + "§8" + "▯".repeat(10 - n)), true);
        }
    }
}

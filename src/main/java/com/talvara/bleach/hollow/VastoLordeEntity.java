/*
 * A three-phase boss whose server tick refreshes its boss bar, heals by a fixed amount every 20th
 * tick while below its maximum, and recomputes the phase from the ratio m_21223_() / m_21233_().
 * Once the shared attackTimer runs out and a live target is within 48 blocks, chooseAttack picks
 * one of five moves. Each move resets attackTimer itself and runs its multi-tick effects through
 * Sched.loop and Sched.later callbacks. Those callbacks capture the boss and the target and
 * re-check that both still pass m_6084_. The phase only ever rises; reward and drop handling run
 * when the boss dies.
 */
package com.talvara.bleach.hollow;

import com.talvara.bleach.TalvaraBleachMod;
import com.talvara.bleach.Fx;
import com.talvara.bleach.Powers;
import com.talvara.bleach.Sched;
import com.talvara.bleach.SpiritData;
import com.talvara.bleach.progression.StatManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The Vasto Lorde: highest-tier hollow. Three HP phases (shorter cooldowns each),
 * phase-transition summons, ongoing regen + Reiatsu aura.
 * No-despawn boss with a boss bar. Roster:
 *   • Reiatsu Pulse — short-range AOE shockwave
 *   • Bala — rapid homing dark orbs (swarm)
 *   • Cero — long locked-aim dark beam; Gran Rey Cero in phase 3
 *   • Sonido — blink behind the target + strike
 *   • Summon — calls Weak Hollows in phases 2–3
 */
public class VastoLordeEntity extends HollowEntity {

    /**
     * Viewers are added and removed by the two overrides below, progress is rewritten every server
     * tick, and the colour switches to PURPLE whenever phase 3 is reached, both on the first tick
     * and on a later transition.
     */
    private final ServerBossEvent bossEvent = new ServerBossEvent(
            Component.m_237113_("§4§lVasto Lorde"), BossEvent.BossBarColor.WHITE, BossEvent.BossBarOverlay.NOTCHED_10);
    /**
     * Counts down by one per tick, only while a live target exists; 80 is the delay before the
     * first attack. Every move overwrites it with its own run time plus baseCooldown(), so the
     * next attack cannot start while one is still playing out.
     */
    private int attackTimer = 80;
    private int phase = 1;
    /**
     * Lets the first server tick adopt whatever phase the health ratio gives without calling
     * enterPhase, so a boss already below a threshold takes that phase silently.
     */
    private boolean phaseInit = false;
    /**
     * Guards the player reward so a repeated m_6667_ call cannot grant it twice.
     */
    private boolean rewardGranted = false;

    public VastoLordeEntity(EntityType<? extends HollowEntity> type, Level level) {
        super(type, level);
        this.m_6593_(Component.m_237113_("§4Vasto Lorde"));
        this.m_20340_(true);
        this.m_21530_();
        this.f_21364_ = 500;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Zombie.m_34328_()
                .m_22268_(Attributes.f_22276_, 450.0)
                .m_22268_(Attributes.f_22279_, 0.29)
                .m_22268_(Attributes.f_22281_, 15.0)
                .m_22268_(Attributes.f_22284_, 8.0)
                .m_22268_(Attributes.f_22285_, 4.0)
                .m_22268_(Attributes.f_22278_, 1.0)
                .m_22268_(Attributes.f_22277_, 56.0)
                .m_22268_(Attributes.f_22287_, 0.0);
    }

    @Override public boolean m_6785_(double d) { return false; }

    @Override public void m_6457_(ServerPlayer p) { super.m_6457_(p); bossEvent.m_6543_(p); }
    @Override public void m_6452_(ServerPlayer p) { super.m_6452_(p); bossEvent.m_6539_(p); }

    /**
     * Shrinks by 15 ticks per phase: 70, 55, then 40.
     */
    private int baseCooldown() { return phase == 1 ? 70 : phase == 2 ? 55 : 40; }

    // ===== shared attack plumbing =======================================

    private List<LivingEntity> foes(ServerLevel level, Vec3 center, double radius) {
        // Drops every entity for which Fx.isHollow is true, so no attack routed through this list
        // hits hollows; Stream.toList returns an unmodifiable list.
        return Fx.near(level, this, center, radius).stream().filter(e -> !Fx.isHollow(e)).toList();
    }

    /**
     * Resets target.f_19802_ to 0 before calling m_6469_. Knockback keeps only the horizontal part
     * of knockDir, normalised unless it is nearly zero, and arc is passed as the vertical term.
     * For example, knockDir (3, 5, 4) with kb 1.7 and arc 0.55 gives (0.6, 0, 0.8) and then (1.02,
     * 0.55, 1.36).
     */
    private void hurtFoe(LivingEntity target, float amt, Vec3 knockDir, double kb, double arc) {
        target.f_19802_ = 0;
        target.m_6469_(m_269291_().m_269333_(this), amt);
        Vec3 k = new Vec3(knockDir.f_82479_, 0.0, knockDir.f_82481_);
        if (k.m_82556_() > 1.0E-4) k = k.m_82541_();
        target.m_5997_(k.f_82479_ * kb, arc, k.f_82481_ * kb);
        target.f_19864_ = true;
    }

    private void announce(ServerLevel level, String text) {
        for (ServerPlayer p : level.m_6907_()) {
            // 70 * 70 = 4900, compared against m_20280_, limits the action-bar message to players
            // within 70 blocks.
            if (p.m_20280_(this) < 70 * 70) p.m_5661_(Component.m_237113_(text), true);
        }
    }

    private Vec3 mouth() {
        // Origin for the Cero and Bala projectiles, at 0.8 of m_20206_() above the entity
        // position.
        return this.m_20182_().m_82520_(0, this.m_20206_() * 0.8, 0);
    }

    // ===== base behavior ================================================

    @Override
    protected void m_6475_(DamageSource src, float amt) {
        // Incoming amounts are cut before super sees them: 10 becomes 8 in phases 1 and 2 and 6 in
        // phase 3.
        super.m_6475_(src, amt * (this.phase == 3 ? 0.6f : 0.8f));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // All boss logic runs server-side only; the bar is updated before the m_6084_ check so it
        // can still drop to 0.
        if (this.m_9236_().f_46443_ || !(this.m_9236_() instanceof ServerLevel level)) return;
        bossEvent.m_142711_(Math.max(0.0f, this.m_21223_() / this.m_21233_()));
        if (!this.m_6084_()) return;

        // Heals 1.5 per 20 ticks, doubled to 3.0 in phase 3, and only while below the maximum.
        if (this.f_19797_ % 20 == 0 && this.m_21223_() < this.m_21233_()) {
            this.m_5634_(this.phase == 3 ? 3.0f : 1.5f);
        }

        // Ratio above 0.66 gives phase 1, above 0.33 phase 2, otherwise phase 3. With a maximum of
        // 450, 300 is phase 1 (300 > 297) and 297 is phase 2.
        int newPhase = this.m_21223_() > this.m_21233_() * 0.66f ? 1 : this.m_21223_() > this.m_21233_() * 0.33f ? 2 : 3;
        if (!phaseInit) {
            this.phase = newPhase;
            phaseInit = true;
            if (this.phase == 3) bossEvent.m_6451_(BossEvent.BossBarColor.PURPLE);
        } else if (newPhase > this.phase) {
            this.phase = newPhase;
            enterPhase(level);
        }

        // Aura particles every 4th tick, with an extra layer in phase 3.
        if (this.f_19797_ % 4 == 0) {
            Vec3 c = this.m_20182_().m_82520_(0, this.m_20206_() * 0.6, 0);
            Fx.p(level, ParticleTypes.f_123746_, c, 2, 0.7, 0.02);
            Fx.p(level, Powers.CERO_DARK, c, 2, 0.8, 0.0);
            if (this.phase == 3) Fx.p(level, Powers.CERO, c, 2, 0.8, 0.0);
        }

        LivingEntity target = this.m_5448_();
        if (target == null || !target.m_6084_()) return;
        // The timer pauses while there is no live target. A target farther than 48 blocks leaves
        // it at 0, so the attack fires as soon as the target comes back in range.
        if (attackTimer > 0) { attackTimer--; return; }
        if (this.m_20270_(target) > 48.0f) return;
        chooseAttack(level, target);
    }

    /**
     * One roll in 0..99 is tested in order, so earlier branches take precedence. At d = 4, roll 30
     * gives pulse and roll 70 gives cero. At d = 15, roll 20 gives sonido and roll 40 gives bala.
     * Summon needs phase 2 or higher, a roll of 88 or more, and fewer than 6 WeakHollowEntity in
     * the box inflated by 48; if the cap blocks it, the roll falls through to cero. In phase 3 a
     * second roll below 55 makes the cero a Gran Rey Cero.
     */
    private void chooseAttack(ServerLevel level, LivingEntity target) {
        double d = this.m_20270_(target);
        int roll = this.f_19796_.m_188503_(100);
        if (d < 5.5 && roll < 55) { pulse(level); return; }
        if (d > 11.0 && roll < 35) { sonido(level, target); return; }
        if (this.phase >= 2 && roll >= 88 && level.m_45976_(WeakHollowEntity.class, this.m_20191_().m_82400_(48)).size() < 6) {
            summon(level, target); return;
        }
        if (roll < 50) { bala(level, target); return; }
        cero(level, target, this.phase == 3 && this.f_19796_.m_188503_(100) < 55);
    }

    /**
     * Phase 3 also applies two effects for 24000 ticks. The pulse and summon calls each set
     * attackTimer, and the final assignment of 50 overrides both. Summon uses the new phase, so it
     * calls 2 hollows in phase 2 and 3 in phase 3.
     */
    private void enterPhase(ServerLevel level) {
        if (this.phase == 2) {
            announce(level, "§c§lVasto Lorde: §7The mask tightens... reinforcements stir!");
        } else {
            announce(level, "§4§lVasto Lorde is ENRAGED!");
            bossEvent.m_6451_(BossEvent.BossBarColor.PURPLE);
            this.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 24000, 0, false, false));
            this.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 24000, 0, false, false));
        }
        Fx.snd(level, this.m_20182_(), SoundEvents.f_12090_, 2.0f, 0.5f);
        pulse(level);
        LivingEntity t = this.m_5448_();
        if (t != null) summon(level, t);
        attackTimer = 50;
    }

    // ===== Cero: locked-aim dark beam ===================================

    private void cero(ServerLevel level, LivingEntity target, boolean gran) {
        int charge = gran ? 46 : 34;
        // A one-element array, so the loop callback can set the locked direction and the delayed
        // fire callback can read it.
        Vec3[] lockedDir = new Vec3[]{null};
        // Covers the charge, the beam and the cooldown: a normal cero in phase 1 gives 34 + 40 +
        // 70 = 144, and a Gran Rey Cero in phase 3 gives 46 + 40 + 40 = 126.
        attackTimer = charge + 40 + baseCooldown();
        announce(level, gran ? "§4§lGRAN REY CERO §7- get out of the line!" : "§c§lCero §7- watch the aim line!");
        Fx.snd(level, this.m_20182_(), SoundEvents.f_11736_, 2.0f, 0.4f);
        Sched.loop(charge, t -> {
            // Ends the charge effects early once the boss fails m_6084_ or m_213877_ is true.
            if (!this.m_6084_() || this.m_213877_()) return false;
            this.m_21573_().m_26573_();
            if (target.m_6084_()) this.m_21563_().m_24960_(target, 30.0f, 30.0f);
            Vec3 tp = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0).m_82546_(mouth());
            // Until the lock, the aim follows the target's mid-height every tick, falling back to
            // m_20154_() when the target sits at the mouth.
            Vec3 dir = lockedDir[0] != null ? lockedDir[0] : (tp.m_82556_() > 1.0E-4 ? tp.m_82541_() : this.m_20154_());
            Vec3 src = mouth().m_82549_(dir.m_82490_(1.4));
            Vec3 right = Fx.right(dir);
            Vec3 up = Fx.up(dir);
            // The charge ring shrinks from 3.3 (normal) or 4.3 (gran) toward 0.3; a normal cero at
            // t = 17 of 34 gives 3 * 0.5 + 0.3 = 1.8.
            double radius = (gran ? 4.0 : 3.0) * (1.0 - (double) t / charge) + 0.3;
            Fx.circle(level, Powers.CERO, src.m_82549_(dir.m_82490_(radius * 0.5)), right, up, radius, 12, t * 0.5);
            Fx.sphere(level, Powers.CERO_DARK, src, 0.3 + t * (gran ? 0.035 : 0.025), 10);
            // aim locks 14 ticks before firing so the target can dodge the line
            if (t == charge - 14) lockedDir[0] = tp.m_82556_() > 1.0E-4 ? tp.m_82541_() : this.m_20154_();
            // After the lock, at t = 20 for a normal cero or t = 32 for a gran one, the 30-block
            // warning line is drawn along the frozen direction.
            if (lockedDir[0] != null) {
                Fx.line(level, Powers.CRIMSON, src, src.m_82549_(lockedDir[0].m_82490_(30)), 36);
            }
            return true;
        });
        // Fires along the locked direction even if the target has moved. If the charge loop
        // stopped before the lock, lockedDir stays null and no beam fires.
        Sched.later(charge, () -> { if (this.m_6084_() && lockedDir[0] != null) fireCero(level, lockedDir[0], gran); });
    }

    private void fireCero(ServerLevel level, Vec3 dir, boolean gran) {
        Vec3 src = mouth().m_82549_(dir.m_82490_(1.4));
        Vec3 right = Fx.right(dir);
        Vec3 up = Fx.up(dir);
        // Block colliders cut the beam short and fluids are ignored; len is capped at 32.
        BlockHitResult hit = level.m_45547_(new ClipContext(src, src.m_82549_(dir.m_82490_(32)), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        double len = Math.min(32.0, src.m_82554_(hit.m_82450_()));
        Vec3 endPos = src.m_82549_(dir.m_82490_(len));
        double w = gran ? 2.4 : 1.6;
        Fx.snd(level, src, SoundEvents.f_215771_, 2.0f, gran ? 0.5f : 0.8f);
        Set<UUID> damaged = new HashSet<>();
        // Samples every 1.5 blocks with radius w. The UUID set makes each foe take the beam damage
        // once, so len 10 checks 7 points (0 to 9.0) but hits a foe at most once.
        for (double d = 0.0; d <= len; d += 1.5) {
            for (LivingEntity e : foes(level, src.m_82549_(dir.m_82490_(d)), w)) {
                if (damaged.add(e.m_20148_())) { hurtFoe(e, gran ? 34f : 20f, dir, 1.4, 0.35); e.m_7311_(80); }
            }
        }
        // Visual-only loop apart from t == 0. sweepScale swings between 0.8 and 1.2, and the
        // radius tapers against a fixed 32 rather than len.
        Sched.loop(12, t -> {
            double sweepScale = 1.0 + Math.sin(t * 1.2) * 0.2;
            for (double d = 0.0; d <= len; d += 1.0) {
                Vec3 p = src.m_82549_(dir.m_82490_(d));
                double radius = (w * 0.8 + (1.0 - d / 32.0) * 0.5) * sweepScale;
                Fx.circle(level, Powers.CERO, p, right, up, radius, gran ? 8 : 6, d);
                Fx.p(level, Powers.FROST, p, 1, 0.05, 0.0);
                if (((int) d) % 2 == 0) Fx.circle(level, Powers.CERO_DARK, p, right, up, radius + 0.5, 4, -d);
                if (level.f_46441_.m_188503_(6) == 0) Fx.p(level, ParticleTypes.f_175830_, p, 1, 0.6, 0.1);
            }
            if (t == 0) {
                Fx.sphere(level, Powers.CERO, endPos, gran ? 3.5 : 2.5, 50);
                Fx.p(level, ParticleTypes.f_123813_, endPos, 3, 0.8, 0.0);
                Fx.p(level, ParticleTypes.f_123747_, endPos, 1, 0, 0);
                // The end blast is not checked against the damaged set, so a foe near endPos can
                // take both the beam hit and this one.
                for (LivingEntity e : foes(level, endPos, gran ? 4.5 : 3.2)) {
                    hurtFoe(e, gran ? 10f : 6f, e.m_20182_().m_82546_(endPos), 0.8, 0.4);
                }
            }
            return true;
        });
    }

    // ===== Bala: homing dark orb =========================================

    private void bala(ServerLevel level, LivingEntity target) {
        int count = this.phase == 3 ? 9 : 6;
        // Waits for every launch (3 ticks apart) plus cooldown: 6 * 3 + 40 + 70 = 128 in phase 1,
        // 9 * 3 + 40 + 40 = 107 in phase 3.
        attackTimer = count * 3 + 40 + baseCooldown();
        announce(level, "§c§lBala!");
        for (int i = 0; i < count; i++) {
            Sched.later(i * 3, () -> {
                // Each delayed launch is skipped if the boss or the target has stopped passing
                // m_6084_.
                if (!this.m_6084_() || this.m_213877_() || !target.m_6084_()) return;
                Vec3 start = mouth()
                        .m_82520_((this.f_19796_.m_188500_() - 0.5) * 3.0, (this.f_19796_.m_188500_() - 0.2) * 1.5, (this.f_19796_.m_188500_() - 0.5) * 3.0);
                Fx.snd(level, start, SoundEvents.f_11874_, 1.0f, 1.2f);
                orb(level, start, target);
            });
        }
    }

    private void orb(ServerLevel level, Vec3 start, LivingEntity target) {
        Vec3[] pos = new Vec3[]{start};
        // Starts aimed at the target's mid-height with Gaussian jitter of 0.15 per axis, then
        // normalised.
        Vec3[] vel = new Vec3[]{
                target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0).m_82546_(start).m_82520_(
                        this.f_19796_.m_188583_() * 0.15, this.f_19796_.m_188583_() * 0.15, this.f_19796_.m_188583_() * 0.15).m_82541_()};
        Sched.loop(45, t -> {
            if (target.m_6084_()) {
                Vec3 want = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0).m_82546_(pos[0]).m_82541_();
                // Blends the current heading (weight 0.88) with the direction to the target
                // (weight 0.18); with the two perpendicular, the heading turns about 11.6 degrees
                // per tick. If the target stops passing m_6084_, the orb keeps flying straight.
                vel[0] = vel[0].m_82490_(0.88).m_82549_(want.m_82490_(0.18)).m_82541_();
            }
            // The velocity is unit length, so the orb moves 1 block per tick.
            pos[0] = pos[0].m_82549_(vel[0].m_82490_(1.0));
            Vec3 p = pos[0];
            Fx.p(level, Powers.CERO, p, 2, 0.04, 0.0);
            Fx.p(level, Powers.FROST, p, 1, 0.02, 0.0);
            Fx.p(level, ParticleTypes.f_123762_, p, 1, 0.05, 0.0);
            // Bursts on Fx.blocked, on any foe within 0.9, or at t == 44, hitting every foe within
            // 2.4 for 8, then returns false to end the loop.
            if (Fx.blocked(level, p) || !foes(level, p, 0.9).isEmpty() || t == 44) {
                for (LivingEntity e : foes(level, p, 2.4)) hurtFoe(e, 8f, e.m_20182_().m_82546_(p), 0.5, 0.25);
                Fx.sphere(level, Powers.CERO, p, 1.2, 16);
                Fx.p(level, ParticleTypes.f_123813_, p, 1, 0, 0);
                return false;
            }
            return true;
        });
    }

    // ===== Sonido: blink behind target ===================================

    private void sonido(ServerLevel level, LivingEntity target) {
        // The blink spot lies 2.2 blocks opposite the target's horizontal m_20154_() direction, or
        // along -x when that direction is vertical.
        Vec3 back = new Vec3(target.m_20154_().f_82479_, 0, target.m_20154_().f_82481_);
        back = back.m_82556_() < 1.0E-4 ? new Vec3(1, 0, 0) : back.m_82541_();
        Vec3 dest = target.m_20182_().m_82546_(back.m_82490_(2.2));
        // If m_45756_ rejects the boss's box moved to dest, nothing happens and a retry comes 15
        // ticks later.
        if (!level.m_45756_(this, this.m_20191_().m_82383_(dest.m_82546_(this.m_20182_())))) { attackTimer = 15; return; }
        Vec3 from = this.m_20182_();
        announce(level, "§5§lSonido!");
        for (int i = 0; i < 10; i++) Fx.p(level, Powers.CERO_DARK, from.m_82520_(0, i * 0.3, 0), 3, 0.4, 0.01);
        Fx.line(level, Powers.SHADOW, from.m_82520_(0, 1.4, 0), dest.m_82520_(0, 1.4, 0), 24);
        Fx.snd(level, from, SoundEvents.f_11852_, 1.5f, 0.6f);
        this.m_7678_(dest.f_82479_, dest.f_82480_, dest.f_82481_, this.m_146908_(), this.m_146909_());
        this.m_21573_().m_26573_();
        Vec3 c = target.m_20182_().m_82520_(0, target.m_20206_() * 0.6, 0);
        // Hits every foe within 3.5 of the target for 12, pushed away from the spot the boss left
        // (from), not from its new position.
        for (LivingEntity e : foes(level, target.m_20182_(), 3.5)) {
            hurtFoe(e, 12f, e.m_20182_().m_82546_(from), 0.9, 0.3);
        }
        Fx.p(level, ParticleTypes.f_123797_, c, 20, 0.5, 0.3);
        Fx.p(level, ParticleTypes.f_123766_, c, 1, 0, 0);
        Fx.snd(level, c, SoundEvents.f_12313_, 1.5f, 0.6f);
        attackTimer = 25 + baseCooldown();
    }

    // ===== other moves ===================================================

    private void pulse(ServerLevel level) {
        Vec3 c = this.m_20182_();
        attackTimer = 30 + baseCooldown();
        announce(level, "§4§lReiatsu Pulse!");
        Fx.snd(level, c, SoundEvents.f_12090_, 1.5f, 1.3f);
        // Centre c is captured at cast time, so the shockwave stays put if the boss moves. On t =
        // 0 the ring is drawn even if the boss has died. The ring grows by 0.6 per tick and uses
        // at least 14 points: t = 5 gives radius 4.0 and 40 points.
        Sched.loop(14, t -> {
            if (!this.m_6084_() && t > 0) return false;
            double radius = 1.0 + t * 0.6;
            int n = Math.max(14, (int) (radius * 10));
            Fx.ring(level, Powers.CERO_DARK, c.m_82520_(0, 0.2, 0), radius, n, t * 0.3);
            Fx.ring(level, Powers.CRIMSON, c.m_82520_(0, 0.7 + t * 0.08, 0), radius * 0.85, n, -t * 0.3);
            // Damage lands once, at t == 2, on foes within 7.5: 9 damage, strong knockback, and a
            // 100-tick effect.
            if (t == 2) {
                for (LivingEntity e : foes(level, c, 7.5)) {
                    hurtFoe(e, 9f, e.m_20182_().m_82546_(c), 1.7, 0.55);
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 0));
                }
            }
            return true;
        });
    }

    private void summon(ServerLevel level, LivingEntity target) {
        // Spawns 2 in phase 2 and 3 otherwise, each at a random angle 4 blocks out at the boss's
        // own height. The cap in chooseAttack is checked before spawning, so 5 existing hollows
        // can become 8.
        int count = this.phase == 2 ? 2 : 3;
        attackTimer = 40 + baseCooldown();
        announce(level, "§5§lThe Hollows answer the call!");
        Fx.snd(level, this.m_20182_(), SoundEvents.f_11852_, 1.5f, 0.5f);
        for (int i = 0; i < count; i++) {
            double a = this.f_19796_.m_188500_() * Math.PI * 2;
            Vec3 pos = this.m_20182_().m_82520_(Math.cos(a) * 4.0, 0, Math.sin(a) * 4.0);
            WeakHollowEntity h = TalvaraBleachMod.WEAK_HOLLOW.get().m_20615_(level);
            // A null result from m_20615_ skips that hollow; the others still spawn and each is
            // given the boss's target.
            if (h != null) {
                h.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, this.f_19796_.m_188501_() * 360.0f, 0.0f);
                h.m_6710_(target);
                level.m_7967_(h);
                Fx.sphere(level, Powers.CERO_DARK, pos.m_82520_(0, 1, 0), 1.2, 20);
                Fx.p(level, ParticleTypes.f_123760_, pos.m_82520_(0, 1, 0), 30, 0.6, 0.5);
            }
        }
    }

    @Override
    public void m_6667_(DamageSource cause) {
        super.m_6667_(cause);
        if (this.m_9236_() instanceof ServerLevel level) {
            // Only a ServerPlayer from cause.m_7639_() gets the reward; the burst and announcement
            // below run for any death. addXp runs before maxEnergy is computed, so the refill uses
            // the level after the XP. Both sync calls come last, so the client receives every
            // change.
            if (!rewardGranted && cause.m_7639_() instanceof ServerPlayer sp) {
                rewardGranted = true;
                StatManager.addSkillPoints(sp, 10);
                SpiritData.addXp(sp, 500);
                // Vasto Lorde death restores spirit energy + stamina
                SpiritData.setEnergy(sp, SpiritData.maxEnergy(SpiritData.level(sp)));
                StatManager.setStamina(sp, StatManager.maxStamina(sp));
                sp.m_5661_(Component.m_237113_("§6§lVasto Lorde defeated! §f+10 Skill Points, +500 Spirit XP, and full Spirit Energy/Stamina."), false);
                StatManager.syncExtendedStats(sp);
                SpiritData.sync(sp);
            }
            Vec3 c = this.m_20182_().m_82520_(0, this.m_20206_() * 0.5, 0);
            Fx.sphere(level, Powers.SOULWHITE, c, 3.0, 60);
            Fx.p(level, ParticleTypes.f_123746_, c, 60, 1.5, 0.15);
            Fx.p(level, ParticleTypes.f_123747_, c, 1, 0, 0);
            announce(level, "§6§lVasto Lorde has fallen.");
        }
    }

    @Override
    protected void m_7472_(DamageSource s, int looting, boolean recently) {
        super.m_7472_(s, looting, recently);
        // 8 + nextInt(5) gives 8 to 12 crystals, and a separate float roll below 0.35 adds one
        // HOGYOKU.
        this.m_19983_(new ItemStack(TalvaraBleachMod.REIATSU_CRYSTAL.get(), 8 + this.f_19796_.m_188503_(5)));
        if (this.f_19796_.m_188501_() < 0.35F) {
            this.m_19983_(new ItemStack(TalvaraBleachMod.HOGYOKU.get()));
        }
    }

    @Override protected SoundEvent m_7515_() { return SoundEvents.f_11890_; }
    @Override protected SoundEvent m_7975_(DamageSource s) { return SoundEvents.f_215763_; }
    @Override protected SoundEvent m_5592_() { return SoundEvents.f_11891_; }
}

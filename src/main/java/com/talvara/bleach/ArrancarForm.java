/*
 * Gives arrancar players timed buffs and a Sonido dash. tick checks a persistent flag every 100
 * ticks. sonido reads and writes a game-time deadline in persistent data, probes the path ahead,
 * then plays effects and hands the move to Dash.
 */
package com.talvara.bleach;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.phys.Vec3;

/** Arrancar traits: periodic speed and regeneration while an arrancar. Sonido dash. */
public final class ArrancarForm {
    private ArrancarForm() {}

    public static final String STYLE = "bruddableach_release_style"; // 0 beast, 1 blade, 2 wing
    public static final String[] STYLE_NAMES = {"Beast", "Blade", "Wing"};

    private static final String SONIDO_READY = "bruddableach_sonido_ready";

    public static void tick(ServerPlayer p) {
        // The effects last 240 ticks and are reapplied every 100, so they do not lapse while the
        // flag stays set.
        if (p.f_19797_ % 100 != 0) return;
        if (!p.getPersistentData().m_128471_("bruddableach_arrancar")) return;
        p.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 240, 1, false, false)); // speed II
        p.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 240, 0, false, false)); // regen I
    }

    /** Sonido (secondary): instant directional blink. */
    public static void sonido(ServerPlayer p) {
        if (!(p.m_9236_() instanceof ServerLevel l)) return;
        long now = l.m_46467_();
        long ready = p.getPersistentData().m_128454_(SONIDO_READY);
        // The remaining time is shown rounded up: 25 ticks left shows as 2s, 20 as 1s.
        if (now < ready) { p.m_5661_(Component.m_237113_("§fSonido recharging: " + ((ready - now + 19) / 20) + "s"), true); return; }
        Vec3 look = new Vec3(p.m_20154_().f_82479_, 0, p.m_20154_().f_82481_);
        // Looking straight up or down leaves almost no horizontal part, so nothing happens.
        if (look.m_82556_() < 1.0E-4) return;
        look = look.m_82541_();
        Vec3 start = p.m_20182_(), dest = start;
        // Probes up to ten one-block steps along the flat look direction and stops at the first
        // step where the shifted hitbox would collide, keeping the last clear spot.
        for (int i = 1; i <= 10; i++) {
            Vec3 t = start.m_82549_(look.m_82490_(i));
            if (!l.m_45756_(p, p.m_20191_().m_82383_(t.m_82546_(start)))) break;
            dest = t;
        }
        // Under two blocks, for example when only step 1 is clear, the dash is dropped before the
        // cooldown is set.
        if (dest.m_82554_(start) < 2) return;
        // The stored value is an absolute game time, compared with the current time above.
        p.getPersistentData().m_128356_(SONIDO_READY, now + BleachConfig.scaleCooldown(60));
        Fx.line(l, Powers.SOULWHITE, start.m_82520_(0, 1, 0), dest.m_82520_(0, 1, 0), 30);
        Fx.p(l, ParticleTypes.f_123796_, start.m_82520_(0, 0.5, 0), 14, 0.3, 0.05);
        Fx.snd(l, start, SoundEvents.f_11852_, 1f, 1.6f);
        Dash.go(l, p, look, dest.m_82554_(start));
        p.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 10, 4, false, false)); // i-frames
        p.getPersistentData().m_128356_("bruddableach_shunpo_until", now + 30);             // arrival timing
    }

}

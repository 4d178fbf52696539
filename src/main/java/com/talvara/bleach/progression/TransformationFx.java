/*
 * Draws the looping particle and status-effect visuals for a player's released form, reading the
 * form code through ZanpakutoProgression.getActiveTransformation. The two Quincy forms get
 * mirrored wings from wings, and the Vollständig form adds a ring overhead. The Resurrección forms
 * pick one of three looks and a recurring effect from a release style stored in the player's
 * persistent data. No state is kept here: every animation phase comes from the level time, so
 * visuals stay in step across calls without counters.
 */
package com.talvara.bleach.progression;

import com.talvara.bleach.Fx;
import com.talvara.bleach.Powers;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.phys.Vec3;

public final class TransformationFx {

    private TransformationFx() {
    }

    public static void tick(ServerPlayer player) {
        // Runs on every other tick of the level clock only, which halves particle output; the
        // timers below test the same clock, so their larger moduli still fire.
        if (player.m_284548_().m_46467_() % 2L != 0L) return;
        int type = ZanpakutoProgression.getActiveTransformation(player);
        // Bankai draws nothing here, and an expired form reads as TYPE_NONE, so visuals stop as
        // soon as the form's end time passes.
        if (type == ZanpakutoProgression.TYPE_NONE || type == ZanpakutoProgression.TYPE_BANKAI) return;
        ServerLevel level = player.m_284548_();
        Vec3 pos = player.m_20182_();
        long time = level.m_46467_();
        // right and back are horizontal unit vectors built from the f_20883_ angle and are
        // perpendicular (dot product -cos·sin + sin·cos = 0), so wings can be laid out in the
        // player's own frame.
        double yaw = Math.toRadians(player.f_20883_);
        Vec3 right = new Vec3(-Math.cos(yaw), 0, -Math.sin(yaw));
        Vec3 back = new Vec3(Math.sin(yaw), 0, -Math.cos(yaw));

        if (type == ZanpakutoProgression.TYPE_LETZT_STIL || type == ZanpakutoProgression.TYPE_VOLLSTANDIG) {
            wings(level, pos, right, back, time, type == ZanpakutoProgression.TYPE_VOLLSTANDIG ? 1.5 : 1.0, Powers.QUINCY);
            if (type == ZanpakutoProgression.TYPE_VOLLSTANDIG) {
                Fx.ring(level, Powers.QUINCY, pos.m_82520_(0, 2.5, 0), 0.4, 12);
            }
            return;
        }

        boolean segunda = type == ZanpakutoProgression.TYPE_SEGUNDA;
        // The stored style is read only for players flagged with bruddableach_arrancar; everyone
        // else uses style 0.
        int style = player.getPersistentData().m_128471_("bruddableach_arrancar")
                ? player.getPersistentData().m_128451_("bruddableach_release_style") : 0;
        // Effects last 60 ticks and are reapplied every 20, so they never lapse while the form
        // lasts; only even ticks reach here, so time % 20 still matches on every tenth run.
        if (time % 20L == 0L) {
            // Any style other than 0 or 1 gets the third effect, but in the particle branch below
            // any value other than 1 or 2 draws like style 0.
            if (style == 0) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 60, 1, false, false));
            } else if (style == 1) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 60, 1, false, false));
            } else {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 60, 0, false, false));
            }
        }

        if (style == 1) {
            double radius = segunda ? 1.4 : 1.1;
            for (int k = 0; k < 4; k++) {
                // Four points a quarter turn apart orbit at 0.4 rad per tick, bobbing ±0.3 around
                // height 1.0 at twice the orbit rate.
                double a = time * 0.4 + k * Math.PI / 2;
                Vec3 c = pos.m_82520_(Math.cos(a) * radius, 1.0 + Math.sin(a * 2) * 0.3, Math.sin(a) * radius);
                Fx.p(level, ParticleTypes.f_123810_, c, 1, 0.02, 0);
                Fx.p(level, Powers.ICE, c, 1, 0.05, 0);
            }
        } else if (style == 2) {
            wings(level, pos, right, back, time, segunda ? 1.6 : 1.2, Powers.BLACK);
        } else {
            double radius = segunda ? 1.0 : 0.7;
            for (int k = 0; k < 2; k++) {
                double a = time * 0.25 + k * Math.PI;
                // Height climbs 0.07 per tick and wraps at 2.0, with the second point offset by 1,
                // so the pair spirals up at staggered heights; time 30 gives about 0.1 and 1.1.
                double y = (time * 0.07 + k) % 2.0;
                Fx.p(level, Powers.CERO, pos.m_82520_(Math.cos(a) * radius, y, Math.sin(a) * radius), 1, 0.02, 0);
            }
            Fx.p(level, ParticleTypes.f_123745_, pos.m_82520_(0, 0.1, 0), segunda ? 3 : 1, 0.35, 0.02);
            // Only even ticks reach this code, so time % 4 matches on every second run.
            if (segunda && time % 4L == 0L) {
                Fx.p(level, ParticleTypes.f_123755_, pos.m_82520_(0, 1.0, 0), 2, 0.4, 0.02);
            }
        }
    }

    /**
     * Emits two mirrored wings of five feathers each, with five points per feather, so 50 dust
     * particles per call. Each feather leans out from vertical by 0.3 + 0.28·j radians plus a flap
     * of up to ±0.08 that cycles about every 42 ticks. Feather 0 is 0.4 longer, so at size 1.0 the
     * lengths are 1.9 and 1.5. Points run from the shoulder, 1.3 up and 0.25 behind, out along
     * right and up, drifting back by 0.1 + 0.35·t.
     */
    private static void wings(ServerLevel level, Vec3 pos, Vec3 right, Vec3 back,
                              long time, double size, ParticleOptions dust) {
        double flap = Math.sin(time * 0.15) * 0.08;
        Vec3 shoulder = pos.m_82520_(0, 1.3, 0).m_82549_(back.m_82490_(0.25));
        for (int side = -1; side <= 1; side += 2) {
            for (int j = 0; j < 5; j++) {
                double ang = 0.3 + j * 0.28 + flap;
                double len = (1.5 + (j == 0 ? 0.4 : 0)) * size;
                for (int s = 1; s <= 5; s++) {
                    double t = s / 5.0;
                    Vec3 pt = shoulder.m_82549_(right.m_82490_(side * Math.sin(ang) * t * len))
                            .m_82520_(0, Math.cos(ang) * t * len, 0)
                            .m_82549_(back.m_82490_(0.1 + t * 0.35));
                    Fx.p(level, dust, pt, 1, 0.02, 0);
                    // Tip particles need time % 6 to be 0; since only even ticks arrive from tick,
                    // that is every third call.
                    if (s == 5 && time % 6L == 0L) {
                        Fx.p(level, ParticleTypes.f_123810_, pt, 1, 0.05, 0.01);
                    }
                }
            }
        }
    }
}

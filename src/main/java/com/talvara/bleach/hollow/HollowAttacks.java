/*
 * Static attack routines for Hollow entities that play out over several ticks through Sched. The
 * cero beam has a charge phase and a fire phase. The charge phase tracks the target and grows a
 * helper orb. The fire phase holds a fixed-direction beam that damages nearby non-Hollow living
 * entities at a fixed interval. segDist gives the point-to-segment distance that narrows the
 * beam's rough bounding-box query to a cylinder-shaped hit test.
 */
package com.talvara.bleach.hollow;

import com.talvara.bleach.TalvaraBleachNetwork;
import com.talvara.bleach.Fx;
import com.talvara.bleach.Powers;
import com.talvara.bleach.Sched;
import com.talvara.bleach.world.AbilityEntity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Shared attack routines for Hollow entities, animated over several ticks via {@link Sched}.
 */
public final class HollowAttacks {
    private HollowAttacks() {}

    /** Distance from {@code pt} to the segment {@code a}-{@code b}. */
    private static double segDist(Vec3 pt, Vec3 a, Vec3 b) {
        Vec3 ab = b.m_82546_(a);
        double len2 = ab.m_82556_();
        // Projects pt onto the line and clamps t to [0, 1], so points past either end measure to
        // the nearest endpoint; a near-zero segment measures to a. With a=(0,0,0) and b=(10,0,0),
        // pt (5,3,0) gives t=0.5 and distance 3, and pt (-2,0,0) clamps to t=0 and distance 2.
        double t = len2 < 1.0e-6 ? 0 : Math.max(0, Math.min(1, pt.m_82546_(a).m_82526_(ab) / len2));
        return pt.m_82554_(a.m_82549_(ab.m_82490_(t)));
    }

    /**
     * Cero beam. Telegraph 20 ticks -> beam holds ~14 ticks, damage every 3 ticks.
     */
    public static void ceroBeam(ServerLevel level, HollowEntity source, LivingEntity target, float damage) {
        // Stops pathing so the source stays put during the charge.
        source.m_21573_().m_26573_();
        Fx.snd(level, source.m_20182_(), SoundEvents.f_11736_, 1.2f, 0.5f);
        // Single-element holder so the lambda can keep the latest aim between steps.
        Vec3[] dir = {new Vec3(0, 0, 1)};
        AbilityEntity orb = AbilityEntity.spawn(level, null, AbilityEntity.ORB, 2, 0.3f,
                source.m_20182_().m_82520_(0, source.m_20206_() * 0.8, 0),
                Vec3.f_82478_, 0, 0, 60);
        // 34 steps: 0 to 19 charge, 20 to 33 fire. Returning false once the source dies ends the
        // attack.
        Sched.loop(34, i -> {
            if (!source.m_6084_()) return false;
            Vec3 mouth = source.m_20182_().m_82520_(0, source.m_20206_() * 0.8, 0);
            if (i < 20) {
                // charge: orb grows while the particle shell shrinks toward it
                if (target.m_6084_()) dir[0] = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0)
                        .m_82546_(mouth).m_82541_();
                // If the target dies during the charge, the last aim is kept.
                Vec3 focus = mouth.m_82549_(dir[0].m_82490_(1.2));
                orb.m_6034_(focus.f_82479_, focus.f_82480_, focus.f_82481_);
                // The orb grows 0.1 per step from 0.3 and caps at 2.2 at step 19, while the shell
                // radius shrinks from 2.4 to 0.5.
                orb.setSize(Math.min(2.2f, 0.3f + i * 0.1f));
                Fx.sphere(level, Powers.CERO, focus, Math.max(0.3, 2.4 - i * 0.1), 14);
                // A sound plays every 5 steps with rising pitch, from 0.5 at step 0 to 1.1 at step
                // 15.
                if (i % 5 == 0) Fx.snd(level, mouth, SoundEvents.f_144243_, 1f, 0.5f + i * 0.04f);
                return true;
            }
            // fire phase: full-length beam, damage every 3 ticks
            Vec3 start = mouth.m_82549_(dir[0].m_82490_(1.2));
            // The beam is 34 blocks long and starts 1.2 ahead of the mouth. The aim no longer
            // changes in this phase.
            Vec3 end = start.m_82549_(dir[0].m_82490_(34));
            Fx.line(level, Powers.CERO, start, end, 60);
            Fx.line(level, ParticleTypes.f_123810_, start, end, 24);
            // Only step 20 removes the orb, plays the blast sound and shakes nearby views.
            if (i == 20) {
                orb.m_146870_();
                Fx.snd(level, mouth, SoundEvents.f_11913_, 1.5f, 0.5f);
                TalvaraBleachNetwork.shakeNear(level, mouth, 32, 16, 1.4f);
            }
            // Damage falls on steps 21, 24, 27, 30 and 33, five hits in all.
            if (i % 3 == 0) {
                // The box around the beam is inflated by 2 for a cheap first pass. The segDist
                // check then keeps entities within 1.8 of the beam axis, measured at the entity's
                // mid-height.
                AABB box = new AABB(start, end).m_82400_(2.0);
                for (LivingEntity e : level.m_45976_(LivingEntity.class, box)) {
                    if (e == source || e instanceof HollowEntity) continue;
                    if (segDist(e.m_20182_().m_82520_(0, e.m_20206_() * 0.5, 0), start, end) > 1.8) continue;
                    // Resetting the hurt cooldown keeps each three-step hit from being absorbed by
                    // invulnerability frames.
                    e.f_19802_ = 0;
                    e.m_6469_(level.m_269111_().m_269333_(source), damage);
                    // Passing the negated direction to knockback pushes the entity along the beam,
                    // away from the source.
                    e.m_147240_(0.9, -dir[0].f_82479_, -dir[0].f_82481_);
                }
            }
            return true;
        });
    }

}

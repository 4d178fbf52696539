package com.talvara.bleach;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/** Reusable directional dash — moves the player smoothly along a direction over a few ticks. */
public final class Dash {
    private Dash() {}

    /** Dash the player toward {@code dir} for {@code distance} blocks over a few ticks. Plays the lean anim. */
    public static void go(ServerLevel level, ServerPlayer p, Vec3 dir, double distance) {
        // Distances under 0.5 blocks and near-zero directions do nothing, which also keeps
        // normalize from dividing by zero.
        if (distance < 0.5 || dir.m_82556_() < 1.0e-6) return;
        Vec3 d = dir.m_82541_();
        // At 2.4 blocks per tick, a 10-block dash takes ceil(4.17) = 5 ticks at 2.0 blocks each;
        // never fewer than 2 ticks.
        int ticks = Math.max(2, (int) Math.ceil(distance / 2.4));
        double speed = distance / ticks;
        TalvaraBleachNetwork.playAnim(p, "dash_lean");
        Sched.loop(ticks, i -> {
            if (p.m_213877_() || !p.m_6084_()) return false;
            // The last tick damps speed to 0.1 and keeps only downward vertical motion, so the
            // dash doesn't fling the player upward.
            if (i >= ticks - 1) {
                p.m_20334_(d.f_82479_ * 0.1, Math.min(0, d.f_82480_ * 0.1), d.f_82481_ * 0.1);
            } else {
                p.m_20334_(d.f_82479_ * speed, d.f_82480_ * speed, d.f_82481_ * speed);
            }
            // The flag makes the velocity go out to the client, and the fall distance is reset so
            // the dash can't cause fall damage.
            p.f_19864_ = true;
            p.f_19789_ = 0;
            return i < ticks - 1;
        });
        // The dash animation is cleared 4 ticks after the movement ends.
        Sched.later(ticks + 4, () -> TalvaraBleachNetwork.playAnim(p, ""));
    }
}

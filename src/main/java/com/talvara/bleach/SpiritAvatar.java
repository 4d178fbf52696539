/*
 * Runs a three-stage Spirit Avatar for a player, with the current stage kept as an integer in the
 * player's persistent data. Each call to use raises the stage by one, up to 3, and a further call
 * at stage 3 fires the big beam instead. tick is expected once per server tick. It draws the form
 * on even ticks, drains Spirit Energy and grants stage-based effects every 20 ticks, and runs an
 * area pulse every 10 ticks. off and an empty energy pool both reset the stage to 0. draw builds
 * every shape from point, placing it relative to the player's horizontal facing and scaling it by
 * stage.
 */
package com.talvara.bleach;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** The "Spirit Avatar": a particle form drawn around the player.
 *  Stages 1 to 3 (0 = off), each one larger; drains Spirit Energy while active. */
public final class SpiritAvatar {
    private SpiritAvatar() {}

    /**
     * This key holds the same string as SpiritData.AVATAR, and SpiritData.sync reads it back from
     * there.
     */
    private static final String STAGE = "bruddableach_avatar_stage";

    public static int stage(Player player) {
        // Clamps the stored value to 0..3, so 5 reads as 3 and -1 reads as 0, which keeps DRAIN[s]
        // in range in tick.
        return Math.max(0, Math.min(3, player.getPersistentData().m_128451_(STAGE)));
    }

    // ===== Colors per race =====
    // Primary and secondary particle colours for the given race.
    private static DustParticleOptions primaryColor(int race) {
        // Race 1 maps to GOLD and race 2 to CRIMSON; every other race, including 0 and 3, uses
        // QUINCY.
        return race == 1 ? Powers.GOLD : (race == 2 ? Powers.CRIMSON : Powers.QUINCY);
    }
    private static DustParticleOptions secondaryColor(int race) {
        // Only race 2 gets BONE; all others get SOULWHITE.
        return race == 2 ? Powers.BONE : Powers.SOULWHITE;
    }

    // ========================================================================================
    // USE / OFF
    // ========================================================================================

    public static boolean use(ServerLevel level, ServerPlayer player, int race) {
        int s = stage(player);
        // The stage is not changed here, so once it reaches 3 every later cast fires the beam
        // until off or an empty energy pool resets it.
        if (s >= 3) {
            // At max stage, the next Avatar cast is the Huge Beam.
            Arts.msg(player, "§6§lAvatar Strike!");
            Fx.snd(level, player.m_20182_(), SoundEvents.f_11913_, 0.8f, 0.7f);
            Arts.bigBeam(level, player, 6, 14.0, 3.5, 30f, primaryColor(race), secondaryColor(race));
            return true;
        }
        // Going from stage 0 to 1 plays the sound at pitch 0.6 with a sphere of radius 2; going
        // from stage 2 to 3 uses pitch 1.1 and radius 4.
        player.getPersistentData().m_128405_(STAGE, s + 1);
        Arts.msg(player, "§6§lSpirit Avatar: stage " + (s + 1) + "/3");
        Fx.snd(level, player.m_20182_(), SoundEvents.f_11736_, 1f, 0.6f + s * 0.25f);
        Fx.sphere(level, primaryColor(race), player.m_20182_().m_82520_(0, 1.0, 0), 2 + s, 40);
        return true;
    }

    public static void off(ServerPlayer player) {
        int s = stage(player);
        // Returns early at stage 0, so the fade message only appears when an avatar was actually
        // active.
        if (s == 0) return;
        player.getPersistentData().m_128405_(STAGE, 0);
        Arts.msg(player, "§7Spirit Avatar fades.");
    }

    // ========================================================================================
    // TICK — render the avatar form + drain energy + pulse effects
    // ========================================================================================

    public static void tick(ServerPlayer player) {
        int s = stage(player);
        if (s == 0) return;
        // Stage 0 and non-server levels return before any state is touched.
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        if (!player.m_6084_()) {
            // When the player fails this check, the stage is cleared and the tick ends before any
            // drawing or drain.
            player.getPersistentData().m_128405_(STAGE, 0);
            return;
        }
        int race = SpiritData.race(player);
        int tick = player.f_19797_;

        // Render the form every other tick (cheap-ish).
        if (tick % 2 == 0) draw(level, player, s, race);

        // Drain energy; auto-end if empty.
        if (tick % 20 == 0) {
            // DRAIN is indexed by stage, which is 1..3 at this point, so index 0 is never read
            // here.
            int cost = DRAIN[s];
            int remaining = SpiritData.energy(player) - cost;
            // The form ends even when the energy exactly covers the cost: with 5 energy at stage
            // 3, remaining is 0 and the stage drops to 0.
            if (remaining <= 0) {
                SpiritData.setEnergy(player, 0);
                player.getPersistentData().m_128405_(STAGE, 0);
                Arts.msg(player, "§cYour Spirit Avatar fades: out of Spirit Energy.");
                // Syncs at once so the client sees the empty pool and the cleared stage without
                // waiting for the next periodic sync.
                SpiritData.sync(player);
                return;
            }
            SpiritData.setEnergy(player, remaining);
            // The 50-tick duration outlasts the 20-tick interval, so the effect stays continuous
            // while the stage holds. The amplifier is s - 1, giving 1 at stage 2 and 2 at stage 3.
            if (s >= 2) player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 50, s - 1, true, false, false));
            if (s >= 3) player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 50, 1, true, false, false));
        }

        // Periodic pulses.
        if (tick % 10 == 0) {
            // The two stage-scaled arguments grow from 3.7 and 2.5 at stage 1 to 6.1 and 7.5 at
            // stage 3.
            Arts.aoe(level, player, player.m_20182_().m_82520_(0, 1.0, 0), 2.5 + s * 1.2, s * 2.5f, 0.5, 0.1);
        }
    }

    /**
     * Energy cost per 20-tick drain, indexed by stage 0..3.
     */
    private static final int[] DRAIN = {0, 2, 3, 5};

    // ========================================================================================
    // RENDERING — stages 1/2/3
    // ========================================================================================

    /** Forward = player look horizontal; right = perpendicular on the horizontal plane. */
    private static Vec3 point(Vec3 base, Vec3 right, Vec3 fwd, double scale, double lateral, double up, double depth) {
        // Offsets base by lateral along right, up along the world Y axis, and depth along fwd, all
        // multiplied by scale. For example, scale 1.6 with 0.8, 1.05 and 1.25 moves the point 1.28
        // right, 1.68 up and 2.0 forward.
        return base.m_82549_(right.m_82490_(lateral * scale))
                .m_82520_(0, up * scale, 0)
                .m_82549_(fwd.m_82490_(depth * scale));
    }

    private static void draw(ServerLevel level, ServerPlayer player, int s, int race) {
        DustParticleOptions pri = primaryColor(race);
        DustParticleOptions sec = secondaryColor(race);
        Vec3 fwd = Arts.flat(player.m_20154_());
        Vec3 right = Fx.right(fwd);
        // Stage 1 is drawn at 1.0, stage 2 at 1.25, and 3 at 1.6; the default branch covers stage
        // 3.
        double scale = switch (s) { case 1 -> 1.0; case 2 -> 1.25; default -> 1.6; };
        Vec3 base = player.m_20182_();

        // ---- Stage 1+: zanpakutō-shape outline at the back of the player.
        // A vertical spine with edges fanning out to both sides.
        Vec3 hilt = point(base, right, fwd, scale, 0, 0.9, -0.35);
        Vec3 tip  = point(base, right, fwd, scale, 0, 2.3, -0.35);
        Fx.line(level, pri, hilt, tip, 8);
        // Blade edges, traced at five heights going up.
        for (int i = 0; i < 5; i++) {
            double h = 1.15 + i * 0.27;
            // Edge half-widths for i = 0..4 come out as 0.69, 0.75, 0.75, 0.69 and 0.63 at heights
            // 1.15 to 2.23. This makes the blade widest in its second and third rows and narrowest
            // at the top.
            double edge = 0.78 - Math.abs(i - 1.5) * 0.06;
            Vec3 spine = point(base, right, fwd, scale, 0, h, -0.35);
            // The edge ends sit at depth 0.05 while the spine sits at -0.35, so each edge stroke
            // slants forward from the spine.
            Vec3 lLeft = point(base, right, fwd, scale, -edge, h, 0.05);
            Vec3 rRight = point(base, right, fwd, scale, edge, h, 0.05);
            Fx.line(level, sec, spine, lLeft, 4);
            Fx.line(level, sec, spine, rRight, 4);
        }

        // Stage 1 also shows arm-like strokes from the shoulders reaching forward.
        for (int side = -1; side <= 1; side += 2) {
            double sx = side;
            Vec3 shoulder = point(base, right, fwd, scale, sx * 0.8, 2.25, 0.0);
            Vec3 mid      = point(base, right, fwd, scale, sx * 1.0, 1.5, 0.5);
            Vec3 tipW     = point(base, right, fwd, scale, sx * 0.8, 1.05, 1.25);
            Fx.line(level, pri, shoulder, mid, 5);
            Fx.line(level, pri, mid, tipW, 5);
        }

        // ---- Stage 2: shoulder bar, a halo and two hanging ribs.
        if (s >= 2) {
            Vec3 sp1 = point(base, right, fwd, scale, -0.85, 2.3, 0.0);
            Vec3 sp2 = point(base, right, fwd, scale, 0.85, 2.3, 0.0);
            Fx.line(level, pri, sp1, sp2, 7);
            // Halo above the head.
            Vec3 haloC = point(base, right, fwd, scale, 0, 2.85, -0.1);
            Fx.sphere(level, pri, haloC, 0.38 * scale, 10);
            // Ribs hanging down from the shoulders.
            for (int side = -1; side <= 1; side += 2) {
                Vec3 a = point(base, right, fwd, scale, side * 0.5, 2.2, -0.1);
                Vec3 b = point(base, right, fwd, scale, side * 0.4, 1.0, -0.1);
                Fx.line(level, sec, a, b, 6);
            }
        }

        // ---- Stage 3: legs, crown ring and a race-specific weapon, scaled up.
        if (s >= 3) {
            // Legs.
            for (int side = -1; side <= 1; side += 2) {
                Vec3 foot = point(base, right, fwd, scale, side * 0.3, 0.0, 0.0);
                Vec3 hip = point(base, right, fwd, scale, side * 0.35, 1.0, 0.0);
                Fx.line(level, pri, foot, hip, 5);
            }
            // Spinning ring high above the head.
            Fx.ring(level, sec, point(base, right, fwd, scale, 0, 3.5, -0.1), 0.7 * scale, 16, player.f_19797_ * 0.1);
            // Right hand held forward.
            Vec3 hand = point(base, right, fwd, scale, 0.8, 1.05, 1.25);
            if (race == 3) {
                // Quincy: bow held out.
                Vec3 bowTip = point(base, right, fwd, scale, 0.8, 4.2, 1.9);
                Fx.line(level, pri, hand, bowTip, 14);
                Fx.line(level, sec, point(base, right, fwd, scale, 0.4, 1.9, 1.35),
                        point(base, right, fwd, scale, 1.2, 1.9, 1.35), 6);
            } else if (race == 1) {
                // Shinigami: zanpakutō thrust forward.
                Vec3 high = point(base, right, fwd, scale, -0.8, 1.9, 1.25);
                Vec3 mid = point(base, right, fwd, scale, -1.3, 1.05, 1.35);
                Vec3 lo  = point(base, right, fwd, scale, -0.8, 0.2, 1.25);
                Fx.line(level, pri, high, mid, 7);
                Fx.line(level, pri, mid, lo, 7);
                Fx.line(level, sec, high, lo, 10);
                Fx.line(level, sec, point(base, right, fwd, scale, -0.8, 1.05, 1.0),
                        point(base, right, fwd, scale, -0.8, 1.05, 3.2), 10);
            } else {
                // Other races: lifted talons.
                for (int side = -1; side <= 1; side += 2) {
                    for (int k = -1; k <= 1; k++) {
                        Vec3 arm = point(base, right, fwd, scale, side * 0.8, 1.05, 1.25);
                        Vec3 claw = point(base, right, fwd, scale, side * 0.8 + k * 0.3, 1.05, 2.9);
                        Fx.line(level, pri, arm, claw, 8);
                    }
                }
            }
        }
    }
}

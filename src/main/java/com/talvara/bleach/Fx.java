package com.talvara.bleach;

import com.talvara.bleach.hollow.AdjuchasEntity;
import com.talvara.bleach.hollow.ArrancarEntity;
import com.talvara.bleach.hollow.MenosGrandeEntity;
import com.talvara.bleach.hollow.VastoLordeEntity;
import com.talvara.bleach.hollow.WeakHollowEntity;
import com.talvara.bleach.progression.ZanpakutoSkillTree;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Shared presentation and combat helpers used by every Bleach technique.
 *
 * Sound is played by the *server*, so it carries seamlessly to every player nearby
 * regardless of which client triggered the ability.
 */
public final class Fx {

    private Fx() {
    }

    // ───────────────────────── particle / sound ─────────────────────────────

    public static DustParticleOptions dust(double r, double g, double b, double scale) {
        return new DustParticleOptions(new Vector3f((float) r, (float) g, (float) b), (float) scale);
    }

    public static void p(ServerLevel level, ParticleOptions type, Vec3 pos, int count, double spread, double speed) {
        level.m_8767_(type, pos.f_82479_, pos.f_82480_, pos.f_82481_, count, spread, spread, spread, speed);
    }

    /** Server-side sound — heard by all players within earshot. */
    public static void snd(ServerLevel level, Vec3 pos, SoundEvent sound, float volume, float pitch) {
        level.m_5594_(null, BlockPos.m_274446_(pos), sound, SoundSource.PLAYERS, volume, pitch);
    }

    // ───────────────────────── geometry ─────────────────────────────────────

    /** A unit vector perpendicular to {@code look} (stable near the poles). */
    public static Vec3 right(Vec3 look) {
        Vec3 r = look.m_82537_(new Vec3(0, 1, 0));
        // When look is almost vertical its cross product with world-up nearly vanishes, so a fixed
        // X axis is used instead of normalising near-zero noise.
        if (r.m_82556_() < 1.0E-4) {
            r = new Vec3(1, 0, 0);
        }
        return r.m_82541_();
    }

    /** A unit vector perpendicular to both {@code look} and {@link #right}. */
    public static Vec3 up(Vec3 look) {
        // Not normalised in look's length; callers passing a non-unit look get a unit result all
        // the same.
        return right(look).m_82537_(look).m_82541_();
    }

    /** A straight line of particles from {@code from} to {@code to}. */
    public static void line(ServerLevel level, ParticleOptions type, Vec3 from, Vec3 to, int samples) {
        for (int i = 0; i <= samples; i++) {
            // samples + 1 points including both ends; samples of 0 draws a single particle at from
            // and avoids dividing by zero.
            Vec3 p = from.m_165921_(to, samples == 0 ? 0 : i / (double) samples);
            p(level, type, p, 1, 0, 0);
        }
    }

    /** A horizontal ring of particles at {@code center}. */
    public static void ring(ServerLevel level, ParticleOptions type, Vec3 center, double radius, int points) {
        ring(level, type, center, radius, points, 0);
    }

    /** A horizontal ring, phase-shifted by {@code phase} radians. */
    public static void ring(ServerLevel level, ParticleOptions type, Vec3 center, double radius, int points, double phase) {
        for (int i = 0; i < points; i++) {
            // Points spaced evenly; with points of 0 nothing is drawn.
            double a = phase + (Math.PI * 2 * i) / points;
            p(level, type, center.m_82520_(Math.cos(a) * radius, 0, Math.sin(a) * radius), 1, 0, 0);
        }
    }

    /** One spiral turn of particles rising from {@code base} up to {@code height}. */
    public static void cylinder(ServerLevel level, ParticleOptions type, Vec3 base, double radius, double height, int points) {
        for (int i = 0; i < points; i++) {
            double a = (Math.PI * 2 * i) / points;
            // Height runs from 0 up to just under height, never reaching the top point.
            double y = (i / (double) points) * height;
            p(level, type, base.m_82520_(Math.cos(a) * radius, y, Math.sin(a) * radius), 1, 0, 0);
        }
    }

    /** A puff of smoke. */
    public static void smoke(ServerLevel level, Vec3 pos, int count) {
        level.m_8767_(ParticleTypes.f_123762_, pos.f_82479_, pos.f_82480_, pos.f_82481_, count, 0.4, 0.4, 0.4, 0.05);
    }

    // ───────────────────────── shapes ───────────────────────────────────────

    /** A helix climbing from {@code base}. */
    public static void helix(ServerLevel level, ParticleOptions type, Vec3 base, double height, double radius,
                             double twists, int points, double phase) {
        for (int i = 0; i < points; i++) {
            // t runs 0..1 inclusive so the last point sits exactly at height; a single point
            // avoids dividing by zero.
            double t = points == 1 ? 0 : (double) i / (points - 1);
            double a = phase + twists * Math.PI * 2 * t;
            p(level, type, base.m_82520_(Math.cos(a) * radius, t * height, Math.sin(a) * radius), 1, 0, 0);
        }
    }

    /** Points spread evenly over a sphere's surface. Fibonacci packing. */
    public static void sphere(ServerLevel level, ParticleOptions type, Vec3 center, double radius, int points) {
        for (int i = 0; i < points; i++) {
            // y steps from near +1 to near -1 in equal bands, offset by half a band so no point
            // lands exactly on a pole.
            double y = 1.0 - (2.0 * (i + 0.5) / points);
            double rxy = Math.sqrt(1.0 - y * y);
            // About 2.4 radians, the golden angle, so successive points never line up into visible
            // rows.
            double a = i * 2.399963;
            p(level, type, center.m_82520_(Math.cos(a) * rxy * radius, y * radius, Math.sin(a) * rxy * radius),
                    1, 0, 0);
        }
    }

    /** a ring in the plane spanned by {@code du} and {@code dv}, at phase {@code phase}. */
    public static void circle(ServerLevel level, ParticleOptions type, Vec3 center, Vec3 du, Vec3 dv,
                              double radius, int points, double phase) {
        for (int i = 0; i < points; i++) {
            double a = phase + (Math.PI * 2 * i) / points;
            Vec3 p = center.m_82549_(du.m_82490_(Math.cos(a) * radius)).m_82549_(dv.m_82490_(Math.sin(a) * radius));
            p(level, type, p, 1, 0, 0);
        }
    }

    // ───────────────────────── geometry / targeting ─────────────────────────

    /** True if the block containing {@code pos} has any collision shape. */
    public static boolean blocked(ServerLevel level, Vec3 pos) {
        BlockPos bp = BlockPos.m_274446_(pos);
        return !level.m_8055_(bp).m_60812_(level, bp).m_83281_();
    }

    /** Squared distance from {@code p} to an AABB. Used for the sphere pickup so it
     *  tracks the actual hitbox from any angle. */
    private static double distSq(AABB b, Vec3 p) {
        // Per axis, distance outside the box, or 0 when inside that slab; a point inside the box
        // gives 0.
        double dx = Math.max(Math.max(b.f_82288_ - p.f_82479_, 0), p.f_82479_ - b.f_82291_);
        double dy = Math.max(Math.max(b.f_82289_ - p.f_82480_, 0), p.f_82480_ - b.f_82292_);
        double dz = Math.max(Math.max(b.f_82290_ - p.f_82481_, 0), p.f_82481_ - b.f_82293_);
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * All living entities within {@code radius} of {@code center} (excluding the caster).
     * Matches by 3D distance so the technique reacts to where the hitbox is from any
     * angle — no horizon-only box that misses targets hovering above or below you.
     */
    public static List<LivingEntity> near(ServerLevel level, Entity owner, Vec3 center, double radius) {
        // Cube pre-filter for the entity query; the exact sphere test is done by distSq in the
        // predicate.
        AABB box = new AABB(center.f_82479_ - radius, center.f_82480_ - radius, center.f_82481_ - radius,
                center.f_82479_ + radius, center.f_82480_ + radius, center.f_82481_ + radius);
        double r2 = radius * radius;
        return level.m_6443_(LivingEntity.class, box,
                e -> e != owner && e.m_6084_() && !e.m_5833_()
                        && !(e instanceof ArmorStand)
                        && distSq(e.m_20191_(), center) <= r2);
    }

    /**
     * The living entity under the player's crosshair, within {@code range}.
     * Tests ray <em>vs. hitbox</em> rather than the entity centre, so it locks onto
     * tall / wide mobs when the crosshair is on any part of them. Returns the
     * nearest hit; null if nothing is under the crosshair.
     */
    public static LivingEntity pick(Player player, double range) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        Vec3 end = eye.m_82549_(look.m_82490_(range));
        // Sweeps the player box along the whole ray and pads it by 1, so every candidate that the
        // ray can touch is gathered.
        AABB scan = player.m_20191_().m_82369_(look.m_82490_(range)).m_82400_(1.0);
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (LivingEntity e : player.m_9236_().m_6443_(LivingEntity.class, scan,
                e -> e != player && e.m_6084_() && !e.m_5833_() && !(e instanceof ArmorStand))) {
            // Hitbox is padded by 0.5 to make locking forgiving; squared distance to the entry
            // point picks the nearest. An eye already inside the padded box has no entry point and
            // counts as a hit at the eye.
            AABB box = e.m_20191_().m_82400_(0.5);
            Optional<Vec3> hit = box.m_82390_(eye) ? Optional.of(eye) : box.m_82371_(eye, end);
            if (hit.isPresent()) {
                double d = eye.m_82557_(hit.get());
                if (d < bestDist) {
                    bestDist = d;
                    best = e;
                }
            }
        }
        return best;
    }

    /**
     * The point a projectile / blast should head toward when the player aims along
     * their look vector. Locks onto the mob under the crosshair if there is one,
     * otherwise the point where the ray meets the world (or the far reach point if
     * nothing is in the way).
     */
    public static Vec3 aim(Player player, double range) {
        Vec3 eye = player.m_146892_();
        Vec3 far = eye.m_82549_(player.m_20154_().m_82490_(range));
        LivingEntity hit = pick(player, range);
        if (hit != null) {
            // Aims at mid-height of the mob rather than its feet.
            return hit.m_20182_().m_82520_(0, hit.m_20206_() * 0.5, 0);
        }
        BlockHitResult block = player.m_9236_().m_45547_(new ClipContext(eye, far,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        return block.m_82450_();
    }

    /** The standing-surface point below {@code start}, searching up to 14 blocks down. */
    public static Vec3 ground(ServerLevel level, Vec3 start) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        // Checks 14 cells, from start's own cell downward; if all are air, start is returned
        // unchanged.
        for (int i = 0; i < 14; i++) {
            p.m_122169_(start.f_82479_, start.f_82480_ - i, start.f_82481_);
            if (!level.m_8055_(p).m_60795_()) {
                // Stands 0.02 above the found block's top face.
                return new Vec3(start.f_82479_, p.m_123342_() + 1.02, start.f_82481_);
            }
        }
        return start;
    }

    public static boolean isHollow(LivingEntity e) {
        return e instanceof WeakHollowEntity
                || e instanceof MenosGrandeEntity
                || e instanceof AdjuchasEntity
                || e instanceof VastoLordeEntity
                || e instanceof ArrancarEntity;
    }

    /**
     * Apply technique damage from a player attacker, scaled by their reiatsu and bonuses.
     */
    public static void hit(ServerLevel level, Player owner, LivingEntity target, float amount, Vec3 kbDir, double kbStrength, double kbUp) {
        // Hollow targets take 1.35x before any player scaling; this also applies when owner is
        // null.
        if (isHollow(target)) amount *= 1.35f;
        if (owner != null) {
            // Reiatsu adds a small passive boost.
            int reiatsu = owner.getPersistentData().m_128451_(FactionSigilItem.REIATSU);
            // Reiatsu is capped at 100, so the bonus is at most 1.4x; 50 reiatsu gives 1.2x.
            // Negative values reduce damage.
            amount *= 1.0f + Math.min(100, reiatsu) / 250f;
            // Spirit and skill-tree bonuses, then any active charge multiplier.
            amount *= SpiritData.damageBonus(owner);
            amount *= ZanpakutoSkillTree.damageMultiplier(owner);
            CompoundTag bdata = owner.getPersistentData();
            // Charge is active while its end tick is at or after the current game time;
            // multipliers below 1 are ignored.
            if (bdata.m_128454_("bruddableach_charge_until") >= level.m_46467_()) {
                amount *= Math.max(1.0f, bdata.m_128457_("bruddableach_charge_mult"));
            }
        }
        target.f_19802_ = 0; // allow technique to land even during i-frames
        target.m_6469_(level.m_269111_().m_269075_(owner), BleachConfig.scaleDamage(amount));
        if (kbStrength > 0 || kbUp > 0) {
            Vec3 dir = new Vec3(kbDir.f_82479_, 0, kbDir.f_82481_);
            // Horizontal direction only; a near-zero vector is left unnormalised so knockback is
            // just the vertical part.
            if (dir.m_82556_() > 1.0E-4) {
                dir = dir.m_82541_();
            }
            target.m_5997_(dir.f_82479_ * kbStrength, kbUp, dir.f_82481_ * kbStrength);
            // Marks the velocity change for syncing to clients.
            target.f_19864_ = true;
        }
    }

    /** Velocity launch for the player. */
    public static void launch(Player player, Vec3 vel) {
        player.m_20256_(vel);
        player.f_19864_ = true;
        // Also flags the player's motion for syncing.
        player.f_19812_ = true;
    }

    // ───────────────────────── lighting ─────────────────────────────────────

    /**
     * Briefly place a light block at {@code pos}, removing it again after
     * {@code ticks} ticks. Skips non-air cells.
     */
    public static void flashLight(ServerLevel level, Vec3 pos, int ticks) {
        BlockPos bp = BlockPos.m_274446_(pos);
        // Only air cells get the light, so no existing block is overwritten.
        if (!level.m_8055_(bp).m_60795_()) return;
        level.m_7731_(bp, Blocks.f_152480_.m_49966_(), 3);
        Sched.later(ticks, () -> {
            // Removed only if the light is still there, so a block placed meanwhile survives.
            if (level.m_8055_(bp).m_60713_(Blocks.f_152480_)) {
                level.m_7731_(bp, Blocks.f_50016_.m_49966_(), 3);
            }
        });
    }
}

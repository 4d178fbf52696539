/*
 * Defines the spiritual arts as BleachAbilityItem.Move constants, each pairing a display name with
 * a static method that takes a ServerLevel, the casting ServerPlayer and an ItemStack and returns
 * an int. An art method sends a title line through msg, plays sounds, and then either acts at once
 * or hands per-step work to Sched.loop and Sched.later closures. Shared drivers (aoe, shot,
 * bigBeam, dash, thrust, segDist, crescentWave) supply the recurring shapes: radial hits, stepped
 * projectiles, charged beams, dashes and line thrusts. Java lambdas can only capture effectively
 * final locals, so state that changes between steps lives in one-element arrays, parallel arrays
 * and hit sets keyed by UUID or int id, which limit many arts to one hit per entity per cast. Arts
 * return 0 when they do not go off (no target, blocked path, missing catalyst) and a fixed
 * positive number otherwise.
 */
package com.talvara.bleach;

import com.talvara.bleach.world.AbilityEntity;
import com.talvara.bleach.world.MirrorCloneEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The combat rotation — each spiritual art is a {@link BleachAbilityItem.Move}
 * that plays out over ticks with layered particles and sound.
 */
public final class Arts {
    /**
     * Private constructor: the class is only a holder for static constants and methods and is
     * never instantiated.
     */
    private Arts() {}

    /**
     * Shared dust particle options built once when the class loads, each from four numbers passed
     * to Fx.dust; ASH feeds the ash arts, ICE_DEEP the thousand-year prison and WHITE_PINK the
     * Hakuteiken beam.
     */
    static final DustParticleOptions ASH = Fx.dust(0.62, 0.62, 0.68, 1.5);
    static final DustParticleOptions ICE_DEEP = Fx.dust(0.35, 0.72, 1.0, 1.6);
    static final DustParticleOptions WHITE_PINK = Fx.dust(1.0, 0.85, 0.92, 1.6);

    /**
     * Shorthand that keeps each constant below on one line; every method reference passed as power
     * takes a ServerLevel, a ServerPlayer and an ItemStack and returns an int.
     */
    private static BleachAbilityItem.Move mv(String name, BleachAbilityItem.Power power) {
        return new BleachAbilityItem.Move(name, power);
    }

    // ---- Move constants ----
    public static final BleachAbilityItem.Move BLACK_GETSUGA = mv("Kuroi Getsuga: Black Crescent", Arts::blackGetsuga);
    /**
     * The name given here is independent of the chat text that each art method sends through msg,
     * so changing one does not change the other.
     */
    public static final BleachAbilityItem.Move ANCHOR_TRAP = mv("Seele Schneider: Anchor Trap", Arts::anchorTrap);
    public static final BleachAbilityItem.Move GETSUGA_CROSS = mv("Getsuga Tensho: Cross Wave", Arts::getsugaCross);
    public static final BleachAbilityItem.Move TENSA_SHADOW_STEP = mv("Tensa Zangetsu: Shadow Step", Arts::shadowStep);
    public static final BleachAbilityItem.Move FROST_PATH = mv("Hyorinmaru: Frost Path", Arts::frostPath);
    public static final BleachAbilityItem.Move CERO_CONVERGENCE = mv("Cero Convergence", Arts::ceroConvergence);
    public static final BleachAbilityItem.Move KUROHITSUGI = mv("Hado #90: Kurohitsugi", Arts::kurohitsugi);
    public static final BleachAbilityItem.Move MIRROR_CLONES = mv("Kyoka Suigetsu: Mirror Clones", Arts::mirrorClones);
    public static final BleachAbilityItem.Move PETAL_SHIELD = mv("Kageyoshi: Petal Shield", Arts::petalShield);
    public static final BleachAbilityItem.Move PETAL_SWARM = mv("Kageyoshi: Guided Petal Swarm", Arts::petalSwarm);
    public static final BleachAbilityItem.Move ICE_PILLARS = mv("Hyorinmaru: Ice Pillar Prison", Arts::icePillars);
    public static final BleachAbilityItem.Move MIRROR_BACKSTAB = mv("Kyoka Suigetsu: Mirror Backstab", Arts::mirrorBackstab);
    public static final BleachAbilityItem.Move RISING_CLEAVE = mv("Zanjutsu: Rising Cleave", Arts::risingCleave);
    public static final BleachAbilityItem.Move REIRYOKU_SHIELD = mv("Kaido: Reiryoku Shield", Arts::reiryokuShield);
    public static final BleachAbilityItem.Move JUJISHO = mv("Getsuga Jujisho", Arts::jujisho);
    public static final BleachAbilityItem.Move TENSA_BURST = mv("Tensa Zangetsu: Burst Step", Arts::tensaBurst);
    public static final BleachAbilityItem.Move SHIRAFUNE = mv("Sange no Mai: Shirafune", Arts::shirafune);
    public static final BleachAbilityItem.Move FROZEN_AEGIS = mv("Frozen Aegis", Arts::frozenAegis);
    public static final BleachAbilityItem.Move PETAL_TORNADO = mv("Kageyoshi: Petal Tornado", Arts::petalTornado);
    public static final BleachAbilityItem.Move HAKUTEIKEN = mv("Shukei: Hakuteiken", Arts::hakuteiken);
    public static final BleachAbilityItem.Move BABOON_CANNON = mv("Hikotsu Taiho: Baboon Cannon", Arts::baboonCannon);
    public static final BleachAbilityItem.Move SOGYO = mv("Sogyo no Kotowari: Serpent Coil", Arts::sogyo);
    public static final BleachAbilityItem.Move DESGARRON = mv("Desgarron: Rending Claws", Arts::desgarron);
    public static final BleachAbilityItem.Move FRENZY = mv("Hollow Frenzy", Arts::frenzy);
    public static final BleachAbilityItem.Move CRIMSON_RAIN = mv("Benihime: Crimson Rain", Arts::crimsonRain);
    public static final BleachAbilityItem.Move REVERSAL = mv("Benihime: Crimson Reversal", Arts::reversal);
    public static final BleachAbilityItem.Move FLOWER_GALE = mv("Katen Kyokotsu: Flower Gale", Arts::flowerGale);
    public static final BleachAbilityItem.Move REISHI_NOVA = mv("Reishi Nova", Arts::reishiNova);
    public static final BleachAbilityItem.Move BLUT_ARTERIE = mv("Blut Arterie", Arts::blutArterie);
    public static final BleachAbilityItem.Move ICICLES = mv("Guncho Tsurara: Icicle Volley", Arts::icicles);
    public static final BleachAbilityItem.Move RYUSENKA = mv("Ryusenka: Frozen Lotus", Arts::ryusenka);
    public static final BleachAbilityItem.Move DRAGON_TAIL = mv("Hyoryu Senbi: Ice Dragon Tail", Arts::dragonTail);
    public static final BleachAbilityItem.Move THOUSAND_YEAR = mv("Sennen Hyoro: Thousand-Year Ice Prison", Arts::thousandYear);
    public static final BleachAbilityItem.Move ASH_CLOUD = mv("Haineko: Ash Cloud", Arts::ashCloud);
    public static final BleachAbilityItem.Move ASH_VEIL = mv("Haineko: Ash Veil", Arts::ashVeil);
    public static final BleachAbilityItem.Move ASH_SPIRAL = mv("Haineko: Ash Spiral", Arts::ashSpiral);
    public static final BleachAbilityItem.Move ASH_CRADLE = mv("Haineko: Ash Cradle", Arts::ashCradle);
    public static final BleachAbilityItem.Move EXTEND_STAB = mv("Ikorose, Shinso: Extending Stab", Arts::extendStab);
    public static final BleachAbilityItem.Move TRIPLE_THRUST = mv("Shinso: Triple Thrust", Arts::tripleThrust);
    public static final BleachAbilityItem.Move SKEWER = mv("Kamishini no Yari: Skewer Dash", Arts::skewer);
    public static final BleachAbilityItem.Move DISSOLVE = mv("Shinso: Venom Dissolve", Arts::dissolve);
    public static final BleachAbilityItem.Move BLUE_ARROW = mv("Heilig Pfeil: Blue Arrow", Arts::blueArrow);
    public static final BleachAbilityItem.Move SPRENGER = mv("Sprenger: Explosive Arrow", Arts::sprenger);
    public static final BleachAbilityItem.Move ARROW_FAN = mv("Heilig Bogen: Arrow Fan", Arts::arrowFan);
    public static final BleachAbilityItem.Move REISHI_STORM = mv("Licht Sturm: Reishi Storm", Arts::reishiStorm);

    /**
     * Sends s to p through m_5661_ with the flag true; every art uses it for its title line, and
     * the failing arts use it for notices such as "No target" before they return 0.
     */
    static void msg(ServerPlayer p, String s) {
        p.m_5661_(Component.m_237113_(s), true);
    }

    /**
     * Point partway up tgt: its base position raised by half the value of m_20206_. It is used
     * where bursts and range checks should sit at mid-body instead of at the base position.
     */
    static Vec3 mid(LivingEntity tgt) {
        return tgt.m_20182_().m_82520_(0, tgt.m_20206_() * 0.5, 0);
    }

    /**
     * Keeps the first and third components of look, zeroes the middle one and normalises the
     * result. When the kept part has squared length under 1e-4 (length under 0.01) it returns (0,
     * 0, 1) instead, so callers never normalise a zero vector.
     */
    static Vec3 flat(Vec3 look) {
        Vec3 f = new Vec3(look.f_82479_, 0, look.f_82481_);
        return f.m_82556_() < 1.0E-4 ? new Vec3(0, 0, 1) : f.m_82541_();
    }

    /**
     * Calls Fx.hit on each entity that Fx.near returns around center, giving the entity's position
     * minus center as the direction argument, and counts them. frenzy passes the count on to
     * m_5634_ with a cap; the other callers ignore it.
     */
    static int aoe(ServerLevel level, ServerPlayer src, Vec3 center, double r, float dmg, double kb, double lift) {
        int n = 0;
        for (LivingEntity e : Fx.near(level, src, center, r)) {
            Fx.hit(level, src, e, dmg, e.m_20182_().m_82546_(center), kb, lift);
            n++;
        }
        return n;
    }

    /** Projectile particles that fly a straight line, impacting on a block or entity. */
    static void shot(ServerLevel level, ServerPlayer src, Vec3 start, Vec3 dir0, double step, int maxSteps,
            double hitR, Consumer<Vec3> trail, Consumer<Vec3> impact) {
        // dir is normalised once so that step alone sets the spacing: step 1.3 with maxSteps 22
        // flies at most 28.6 blocks.
        Vec3 dir = dir0.m_82541_();
        // One-element array holds the moving point, because the step lambda cannot reassign a
        // captured local.
        Vec3[] p = {start};
        Sched.loop(maxSteps, i -> {
            // The point advances before the trail and the hit test, so the first sample is one
            // step past start and start itself is never tested.
            p[0] = p[0].m_82549_(dir.m_82490_(step));
            trail.accept(p[0]);
            // A hit is either Fx.blocked at the point or at least one entity from Fx.near within
            // hitR. The impact callback receives the point where the projectile stopped, not the
            // position of the entity it reached.
            boolean hit = Fx.blocked(level, p[0]) || !Fx.near(level, src, p[0], hitR).isEmpty();
            // The last step (i == maxSteps - 1) fires impact even when nothing was hit, so a shot
            // that flies its full length still bursts at its end; this relies on the loop index
            // running from 0 to maxSteps - 1.
            if (hit || i == maxSteps - 1) {
                impact.accept(p[0]);
                return false;
            }
            return true;
        });
    }

    /** Shared beam body driver: charge at the caster, then a solid ray with glowing core. */
    static void bigBeam(ServerLevel level, ServerPlayer src, int charge, double range, double beamW, float dmg,
            DustParticleOptions core, DustParticleOptions edge) {
        // dir and start are read once at cast time, so turning during the charge does not re-aim
        // the beam.
        Vec3 dir = src.m_20154_().m_82541_();
        Vec3 start = src.m_146892_().m_82549_(dir.m_82490_(1.0));
        // Math.max(1, charge) keeps both the loop count and the divisor below from being zero when
        // charge is 0.
        Sched.loop(Math.max(1, charge), i -> {
            if (!src.m_6084_()) {
                return false;
            }
            // f falls from 1 toward 0 during the charge, so the sphere radius 0.3 + f * 1.4
            // shrinks from 1.7. With charge 10 the last step, i = 9, gives f = 0.1 and radius
            // 0.44.
            double f = 1.0 - (i / (double) Math.max(1, charge));
            Fx.sphere(level, core, start.m_82549_(dir.m_82490_(1.2)), 0.3 + f * 1.4, 10);
            Fx.p(level, edge, start.m_82549_(dir.m_82490_(1.2)), 2, 0.15, 0.02);
            return true;
        });
        // Firing is a separate Sched.later at the charge delay, not the loop's last step. Stopping
        // the charge loop early does not cancel it, which is why the m_6084_ test is repeated
        // inside.
        Sched.later(charge, () -> {
            // A caster who died during the charge fires nothing.
            if (!src.m_6084_()) return;
            // One UUID set per beam: samples are 0.8 apart while the hit radius is beamW (0.9 to
            // 2.0 here), so neighbouring samples overlap, and without the set one entity would
            // take dmg at several of them.
            Set<UUID> hit = new HashSet<>();
            Fx.snd(level, start, SoundEvents.f_11736_, 1.0f, 1.7f);
            Fx.snd(level, start, SoundEvents.f_11913_, 0.5f, 1.6f);
            // Samples every 0.8 blocks up to range, starting 0.8 past start: range 16 gives 20
            // samples and range 32 gives 40 (32 / 0.8).
            for (int z = 1; z <= (int) (range / 0.8); z++) {
                Vec3 pt = start.m_82549_(dir.m_82490_(z * 0.8));
                // The first Fx.blocked sample ends the beam there with a burst, so nothing behind
                // a wall is reached.
                if (Fx.blocked(level, pt)) {
                    Fx.p(level, ParticleTypes.f_123813_, pt, 1, 0, 0);
                    break;
                }
                Fx.p(level, core, pt, 5, beamW * 0.35, 0);
                Fx.p(level, edge, pt, 3, beamW * 0.2, 0);
                Fx.p(level, ParticleTypes.f_123810_, pt, 1, beamW * 0.2, 0);
                for (LivingEntity e : Fx.near(level, src, pt, beamW)) {
                    if (hit.add(e.m_20148_())) {
                        Fx.hit(level, src, e, dmg, dir, 1.3, 0.3);
                    }
                }
            }
        });
    }

    /** Shared dash driver. Returns distance traveled, or 0 when the path is blocked. */
    static double dash(ServerLevel level, ServerPlayer src, double maxDist, float dmg, DustParticleOptions a, DustParticleOptions b) {
        Vec3 look = src.m_20154_();
        // The middle component of look is scaled by 0.4 before normalising. This flattens steep
        // angles, so the dash climbs or dives less than the gaze points.
        Vec3 dir = new Vec3(look.f_82479_, look.f_82480_ * 0.4, look.f_82481_).m_82541_();
        Vec3 from = src.m_20182_();
        double go = 0;
        // Probes whole distances 1, 2, ... up to maxDist with level.m_45756_ on src's box shifted
        // by dir * d. The first failing distance ends the search, so go is the last distance that
        // passed, or 0 if distance 1 failed.
        for (double d = 1; d <= maxDist; d += 1) {
            if (!level.m_45756_(src, src.m_20191_().m_82383_(dir.m_82490_(d)))) {
                break;
            }
            go = d;
        }
        // Since go is a whole number, the 1.5 threshold treats go of 0 or 1 as blocked: the caller
        // gets 0 and nothing is hit, drawn or moved.
        if (go < 1.5) {
            return 0;
        }
        Vec3 dest = from.m_82549_(dir.m_82490_(go));
        Set<UUID> hit = new HashSet<>();
        // The damage sweep samples each whole block along the path, 1.0 above the line from from
        // to dest, with radius 1.6; overlapping samples are deduplicated by UUID. A dmg of 0 skips
        // the sweep entirely.
        if (dmg > 0) {
            for (double d = 0; d <= go; d += 1.0) {
                Vec3 pp = from.m_82549_(dir.m_82490_(d)).m_82520_(0, 1.0, 0);
                for (LivingEntity e : Fx.near(level, src, pp, 1.6)) {
                    if (hit.add(e.m_20148_())) {
                        Fx.hit(level, src, e, dmg, dir, 0.5, 0.25);
                    }
                }
            }
        }
        // Two particle lines at heights 1.0 and 0.4, with 4 and 3 particles per block travelled; a
        // 12-block dash draws 48 and 36.
        Fx.line(level, a, from.m_82520_(0, 1.0, 0), dest.m_82520_(0, 1.0, 0), (int) (go * 4));
        Fx.line(level, b, from.m_82520_(0, 0.4, 0), dest.m_82520_(0, 0.4, 0), (int) (go * 3));
        Fx.snd(level, from, SoundEvents.f_12317_, 0.9f, 1.6f);
        // Dash.go runs last, after the hits and particles have been placed using the positions
        // taken before the move.
        Dash.go(level, src, dir, go);
        return go;
    }

    /** Thrusting line attack with trail particles. */
    static void thrust(ServerLevel level, ServerPlayer src, double range, float dmg, DustParticleOptions core) {
        // Unlike bigBeam there is no charge, so hits land in the same call. Samples are 0.8 apart
        // up to range: range 15 gives 18 samples, and range 9 gives 11 because 9 / 0.8 = 11.25 is
        // truncated.
        Vec3 dir = src.m_20154_().m_82541_();
        Vec3 start = src.m_146892_();
        // A new UUID set per call: tripleThrust calls this three times, each with its own set, so
        // one target can be struck by all three thrusts.
        Set<UUID> hit = new HashSet<>();
        Fx.snd(level, start, SoundEvents.f_12316_, 0.9f, 1.5f);
        for (int z = 1; z <= (int) (range / 0.8); z++) {
            Vec3 pt = start.m_82549_(dir.m_82490_(z * 0.8));
            if (Fx.blocked(level, pt)) {
                break;
            }
            Fx.p(level, core, pt, 1, 0, 0);
            Fx.p(level, ParticleTypes.f_123797_, pt, 1, 0.08, 0);
            for (LivingEntity e : Fx.near(level, src, pt, 1.1)) {
                if (hit.add(e.m_20148_())) {
                    Fx.hit(level, src, e, dmg, dir, 0.9, 0.2);
                }
            }
        }
    }

    static int risingCleave(ServerLevel level, ServerPlayer src, ItemStack stack) {
        Vec3 look = src.m_20154_();
        // Keeps 0.9 of the first and third components of look and sets the middle one to a fixed
        // 0.75, so the leap's middle component does not depend on pitch.
        Fx.launch(src, new Vec3(look.f_82479_ * 0.9, 0.75, look.f_82481_ * 0.9));
        msg(src, "§f§lZanjutsu: Rising Cleave");
        Fx.snd(level, src.m_20182_(), SoundEvents.f_12317_, 1f, 0.7f);
        // Watches up to 40 steps for the landing. If none is seen in that window, the loop ends
        // without a slam.
        Sched.loop(40, i -> {
            if (!src.m_6084_()) {
                return false;
            }
            Fx.p(level, Powers.SOULWHITE, src.m_20182_().m_82520_(0, 0.5, 0), 3, 0.25, 0.02);
            // The i > 5 guard ignores the m_20096_ test for the first six steps, so the slam
            // cannot trigger right at the launch point.
            if (i > 5 && src.m_20096_()) {
                Vec3 c = src.m_20182_();
                aoe(level, src, c, 4.5, 11f, 1.2, 0.45);
                // Four rings of radius 1 to 4 with 30, 36, 42 and 48 points, drawn inside the 4.5
                // radius that aoe uses.
                for (int r = 1; r <= 4; r++) {
                    Fx.ring(level, Powers.SOULWHITE, c.m_82520_(0, 0.2, 0), r, 24 + r * 6, 0);
                }
                Fx.p(level, ParticleTypes.f_123813_, c, 1, 0, 0);
                Fx.snd(level, c, SoundEvents.f_11913_, 0.6f, 1.3f);
                return false;
            }
            return true;
        });
        return 110;
    }

    static int reiryokuShield(ServerLevel level, ServerPlayer src, ItemStack stack) {
        src.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 200, 1));
        src.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 120, 0));
        msg(src, "§f§lKaido: Reiryoku Shield");
        Fx.snd(level, src.m_20182_(), SoundEvents.f_11739_, 1f, 1.3f);
        // The loop stops once src fails the m_6084_ test. Every 20th step (i = 0, 20, 40, 60, 80,
        // 100: six pulses) hits everything within 4 for 3, using the direction from the current
        // center c out to each entity.
        Sched.loop(120, i -> {
            if (!src.m_6084_()) {
                return false;
            }
            Vec3 c = src.m_20182_();
            // The helix phase advances 0.3 per step, so the spiral turns as the loop runs.
            Fx.helix(level, Powers.SOULWHITE, c, 2, 1.4, 1, 14, i * 0.3);
            if (i % 20 == 0) {
                Fx.ring(level, Powers.GOLD, c.m_82520_(0, 1, 0), 3.5, 40, 0);
                for (LivingEntity e : Fx.near(level, src, c, 4)) {
                    Fx.hit(level, src, e, 3f, e.m_20182_().m_82546_(c), 1.3, 0.3);
                }
            }
            return true;
        });
        return 200;
    }

    static int jujisho(ServerLevel level, ServerPlayer src, ItemStack stack) {
        Vec3 look = src.m_20154_().m_82541_();
        Vec3 start = src.m_146892_().m_82549_(look.m_82490_(1.0));
        Vec3 side = Fx.right(look);
        Vec3 up = Fx.up(look);
        Set<UUID> hit = new HashSet<>();
        msg(src, "§8§lGetsuga Jujisho!");
        Fx.snd(level, start, SoundEvents.f_12558_, 1f, 0.5f);
        Fx.snd(level, start, SoundEvents.f_12090_, 0.5f, 1.6f);
        Sched.loop(26, i -> {
            // The cross center starts 1.2 past start and moves 1.2 per step along look; after 26
            // steps it is 31.2 blocks out.
            Vec3 c = start.m_82549_(look.m_82490_(1.2 * (i + 1)));
            // A blocked center ends the wave with a burst, so the cross never passes through a
            // wall.
            if (Fx.blocked(level, c)) {
                Fx.sphere(level, Powers.CRIMSON, c, 2.0, 30);
                Fx.p(level, ParticleTypes.f_123813_, c, 1, 0, 0);
                return false;
            }
            // half widens from 2.0 to 4.5 (at i = 25) as the cross travels; the hit radius is 0.8
            // of that, 1.6 to 3.6.
            double half = 2.0 + i * 0.1;
            // k from -8 to 8 places 17 points per arm across ±half: one arm along side, one along
            // up, and a second up arm nudged 0.25 forward along look.
            for (int k = -8; k <= 8; k++) {
                double o = (k / 8.0) * half;
                Fx.p(level, Powers.BLACK, c.m_82549_(side.m_82490_(o)), 1, 0.03, 0);
                Fx.p(level, Powers.CRIMSON, c.m_82549_(up.m_82490_(o)), 1, 0.03, 0);
                Fx.p(level, Powers.BLACK, c.m_82549_(up.m_82490_(o)).m_82549_(look.m_82490_(0.25)), 1, 0.03, 0);
            }
            for (LivingEntity e : Fx.near(level, src, c, half * 0.8)) {
                // The UUID set limits each entity to one 18-damage hit per cast even though it
                // stays inside the moving cross for several steps.
                if (hit.add(e.m_20148_())) {
                    Fx.hit(level, src, e, 18f, look, 1.2, 0.3);
                    Fx.p(level, Powers.CRIMSON, mid(e), 18, 0.45, 0.1);
                }
            }
            return true;
        });
        return 180;
    }

    static int tensaBurst(ServerLevel level, ServerPlayer src, ItemStack stack) {
        // Dash of up to 12 with 10 damage. The buffs and the sphere below apply only if dash moved
        // the player; the sphere reads src's position after dash returns.
        double go = dash(level, src, 12, 10f, Powers.BLACK, Powers.CRIMSON);
        if (go <= 0) {
            msg(src, "§8Path blocked");
            return 0;
        }
        src.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 160, 2));
        src.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 160, 1));
        Fx.sphere(level, Powers.CRIMSON, src.m_20182_().m_82520_(0, 1.0, 0), 1.6, 30);
        msg(src, "§4§lTensa Zangetsu!");
        return 150;
    }

    static int shirafune(ServerLevel level, ServerPlayer src, ItemStack stack) {
        Vec3 dir = flat(src.m_20154_());
        Vec3 side = Fx.right(dir);
        // Starts 1.5 ahead along the flattened heading, so the path's heading does not depend on
        // pitch.
        Vec3 start = src.m_20182_().m_82549_(dir.m_82490_(1.5));
        Set<UUID> hit = new HashSet<>();
        msg(src, "§b§lSange no Mai: Shirafune");
        Fx.snd(level, start, SoundEvents.f_11983_, 1f, 0.7f);
        Sched.loop(18, i -> {
            // Each step advances 1.1 and passes the point through Fx.ground; after 18 steps the
            // front is 1.5 + 17 * 1.1 = 20.2 ahead of the cast point.
            Vec3 base = Fx.ground(level, start.m_82549_(dir.m_82490_(i * 1.1)));
            for (int k = -3; k <= 3; k++) {
                Vec3 p = base.m_82549_(side.m_82490_(k * 0.6));
                // The parity of i + k alternates column heights 4 and 2 in a pattern that shifts
                // each step. For negative odd sums Java's % gives -1, which is not 0, so they get
                // height 2 like positive odd sums.
                int h = (i + k) % 2 == 0 ? 4 : 2;
                for (int y = 0; y < h; y++) {
                    Fx.p(level, Powers.ICE, p.m_82520_(0, y * 0.45, 0), 1, 0.05, 0);
                }
                Fx.p(level, ParticleTypes.f_175821_, p.m_82520_(0, 1, 0), 2, 0.2, 0.02);
            }
            // Hits within 2.2 of a point 1 above base; the UUID set allows one hit per entity per
            // cast.
            for (LivingEntity e : Fx.near(level, src, base.m_82520_(0, 1, 0), 2.2)) {
                if (hit.add(e.m_20148_())) {
                    Fx.hit(level, src, e, 10f, dir, 0.9, 0.35);
                    // Adds 100 to the value read by m_146891_ and writes it back with m_146917_;
                    // because of the set, this happens once per entity here, while frozenAegis and
                    // icicles add theirs on every hit.
                    e.m_146917_(e.m_146891_() + 100);
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 2));
                }
            }
            return true;
        });
        return 140;
    }

    static int frozenAegis(ServerLevel level, ServerPlayer src, ItemStack stack) {
        src.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 160, 1));
        msg(src, "§b§lFrozen Aegis");
        Fx.snd(level, src.m_20182_(), SoundEvents.f_144243_, 1.2f, 0.8f);
        Sched.loop(120, i -> {
            if (!src.m_6084_()) {
                return false;
            }
            Vec3 c = src.m_20182_();
            // rotating ice shards around the player
            for (int k = 0; k < 6; k++) {
                // Six shards 60° apart (k * π/3), turning 0.25 rad per step at radius 2.2; the bob
                // sin(i * 0.1 + k) * 0.6 is phase-shifted per shard so they do not rise together.
                double a = i * 0.25 + k * Math.PI / 3.0;
                Fx.p(level, Powers.FROST, c.m_82520_(Math.cos(a) * 2.2, 1 + Math.sin(i * 0.1 + k) * 0.6, Math.sin(a) * 2.2), 1, 0.02, 0);
                Fx.p(level, ParticleTypes.f_175821_, c.m_82520_(Math.cos(a) * 2.2, 1 + Math.sin(i * 0.1 + k) * 0.6, Math.sin(a) * 2.2), 1, 0, 0);
            }
            // Every 10th step (12 pulses over 120 steps) hits within 3.2. There is no hit set, so
            // an entity that stays close takes every pulse and gains +60 through m_146917_ each
            // time.
            if (i % 10 == 0) {
                for (LivingEntity e : Fx.near(level, src, c, 3.2)) {
                    Fx.hit(level, src, e, 2.5f, e.m_20182_().m_82546_(c), 0.5, 0.1);
                    e.m_146917_(e.m_146891_() + 60);
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 1));
                }
            }
            return true;
        });
        return 200;
    }

    static int petalTornado(ServerLevel level, ServerPlayer src, ItemStack stack) {
        Vec3 dir = flat(src.m_20154_());
        // One-element array because the tornado center moves each step.
        Vec3[] center = {src.m_20182_().m_82549_(dir.m_82490_(2.0))};
        msg(src, "§d§lKageyoshi: Petal Tornado");
        Fx.snd(level, center[0], SoundEvents.f_12317_, 1f, 0.6f);
        Sched.loop(50, i -> {
            // The center creeps 0.3 per step along the flattened heading and is re-grounded each
            // time; from 2 ahead it reaches 17 ahead of the cast point after 50 steps.
            center[0] = Fx.ground(level, center[0].m_82549_(dir.m_82490_(0.3)));
            // vortex of falling petals
            for (int h = 0; h < 9; h++) {
                // Nine layers 0.5 apart; the radius widens from 0.4 to 2.64 going up, and the 0.7
                // rad offset per layer twists the column into a vortex.
                double a = i * 0.5 + h * 0.7;
                double r = 0.4 + h * 0.28;
                Fx.p(level, Powers.PETAL, center[0].m_82520_(Math.cos(a) * r, h * 0.5, Math.sin(a) * r), 1, 0, 0);
                if (h % 3 == 0) {
                    Fx.p(level, ParticleTypes.f_276452_, center[0].m_82520_(Math.cos(a) * r, h * 0.5, Math.sin(a) * r), 1, 0.05, 0);
                }
            }
            if (i % 4 == 0) {
                // gently drag toward center
                for (LivingEntity e : Fx.near(level, src, center[0].m_82520_(0, 1.5, 0), 3.2)) {
                    Vec3 pull = center[0].m_82546_(e.m_20182_());
                    e.m_5997_(pull.f_82479_ * 0.12, 0.25, pull.f_82481_ * 0.12);
                    e.f_19864_ = true;
                    Fx.hit(level, src, e, 3f, pull, 0, 0);
                }
            }
            return true;
        });
        return 160;
    }

    static int hakuteiken(ServerLevel level, ServerPlayer src, ItemStack stack) {
        msg(src, "§f§lShukei: Hakuteiken");
        // Charge 10, range 16 (20 samples), width 1.5, damage 20.
        bigBeam(level, src, 10, 16, 1.5, 20f, Powers.PETAL, WHITE_PINK);
        return 170;
    }

    static int baboonCannon(ServerLevel level, ServerPlayer src, ItemStack stack) {
        msg(src, "§c§lHikotsu Taiho!");
        Fx.snd(level, src.m_20182_(), SoundEvents.f_12363_, 1f, 0.7f);
        // Longest charge of the beam arts: 16 steps, range 18 (22 samples), width 2.0, damage 22.
        bigBeam(level, src, 16, 18, 2.0, 22f, Powers.BONE, Powers.CERO);
        return 200;
    }

    static int sogyo(ServerLevel level, ServerPlayer src, ItemStack stack) {
        // A null from Fx.pick means no target: the art returns 0 before any effect or sound.
        LivingEntity tgt = Fx.pick(src, 14);
        if (tgt == null) {
            msg(src, "§7No target");
            return 0;
        }
        msg(src, "§5§lSogyo no Kotowari");
        tgt.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 6));
        tgt.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 100, 1));
        tgt.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 0));
        Fx.snd(level, tgt.m_20182_(), SoundEvents.f_12357_, 1f, 0.8f);
        // The loop ends once tgt fails the m_6084_ test. The single 12-damage hit lands at i ==
        // 20, so a target that fails the test earlier never takes it.
        Sched.loop(40, i -> {
            if (!tgt.m_6084_()) {
                return false;
            }
            // two serpents coiling and rising around the target
            Vec3 c = tgt.m_20182_();
            Fx.helix(level, Powers.BONE, c, tgt.m_20206_() + 0.3, 1.0, 2.0, 14, i * 0.4);
            // Same helix as the line above with the phase shifted by π, so the second serpent sits
            // opposite the first.
            Fx.helix(level, Powers.VENOM, c, tgt.m_20206_() + 0.3, 1.0, 2.0, 14, i * 0.4 + Math.PI);
            if (i == 20) {
                Fx.hit(level, src, tgt, 12f, Vec3.f_82478_, 0, 0.2);
            }
            return true;
        });
        return 130;
    }

    static int desgarron(ServerLevel level, ServerPlayer src, ItemStack stack) {
        Vec3 look = src.m_20154_().m_82541_();
        Vec3 start = src.m_146892_().m_82549_(look.m_82490_(0.8));
        Vec3 side = Fx.right(look);
        msg(src, "§c§lDesgarron!");
        Fx.snd(level, start, SoundEvents.f_12317_, 1f, 0.6f);
        // three parallel claw slashes
        for (int s = -1; s <= 1; s++) {
            final int off = s;
            Sched.later((off + 1) * 2, () -> {
                // Each slash has its own UUID set, so one entity can be struck once by each of the
                // three slashes.
                Set<UUID> hit = new HashSet<>();
                Vec3 o = side.m_82490_(off * 1.3);
                for (int z = 1; z <= 9; z++) {
                    // The middle-component term off * 0.25 * (4 - z) * 0.2 tilts the outer slashes
                    // in opposite directions. For off = 1 it is +0.15 at z = 1, 0 at z = 4 and
                    // -0.25 at z = 9, while the center slash stays level.
                    Vec3 pt = start.m_82549_(o).m_82549_(look.m_82490_(z * 0.8)).m_82520_(0, off * 0.25 * (4 - z) * 0.2, 0);
                    if (Fx.blocked(level, pt)) {
                        break;
                    }
                    Fx.p(level, Powers.CRIMSON, pt, 2, 0.05, 0);
                    Fx.p(level, Powers.BONE, pt, 1, 0.08, 0);
                    Fx.p(level, ParticleTypes.f_123797_, pt, 1, 0.1, 0.05);
                    for (LivingEntity e : Fx.near(level, src, pt, 1.0)) {
                        if (hit.add(e.m_20148_())) {
                            Fx.hit(level, src, e, 8f, look, 0.6, 0.2);
                            src.m_5634_(0.8f); // minor lifesteal
                        }
                    }
                }
            });
        }
        return 100;
    }

    static int frenzy(ServerLevel level, ServerPlayer src, ItemStack stack) {
        src.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 120, 1));
        src.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 120, 1));
        msg(src, "§4§lHollow Frenzy");
        Fx.snd(level, src.m_20182_(), SoundEvents.f_12363_, 1f, 1.2f);
        Sched.loop(120, i -> {
            if (!src.m_6084_()) {
                return false;
            }
            Vec3 c = src.m_20182_();
            // The ring height climbs from 0.2 to 1.82 in 0.18 steps and resets every 10 steps, so
            // it sweeps upward repeatedly.
            Fx.ring(level, Powers.CRIMSON, c.m_82520_(0, 0.2 + (i % 10) * 0.18, 0), 1.2, 12, i * 0.5);
            if (i % 10 == 0) {
                // Every 10th step pulses aoe with radius 3 and 3 damage. The count n goes to
                // src.m_5634_ capped at 4: two entities hit gives 2, six gives 4.
                int n = aoe(level, src, c.m_82520_(0, 1, 0), 3.0, 3f, 0.4, 0.1);
                if (n > 0) {
                    src.m_5634_(Math.min(4f, n * 1f));
                }
            }
            return true;
        });
        return 240;
    }

    static int crimsonRain(ServerLevel level, ServerPlayer src, ItemStack stack) {
        // The target point is fixed at cast time; moving afterward does not move the rain.
        Vec3 at = Fx.ground(level, Fx.aim(src, 14));
        msg(src, "§c§lBenihime: Crimson Rain");
        Fx.snd(level, at, SoundEvents.f_11887_, 1f, 0.7f);
        Sched.loop(30, i -> {
            Fx.ring(level, Powers.CRIMSON, at.m_82520_(0, 0.1, 0), 3.2, 28, i * 0.1);
            for (int k = 0; k < 3; k++) {
                // Three random columns per step, scattered around at by (value - 0.5) * 6 on the
                // first and third axes and drawn from 6 above down to 0.2 above.
                Vec3 p = at.m_82520_((level.f_46441_.m_188500_() - 0.5) * 6, 0, (level.f_46441_.m_188500_() - 0.5) * 6);
                Fx.line(level, Powers.CRIMSON, p.m_82520_(0, 6, 0), p.m_82520_(0, 0.2, 0), 6);
            }
            // i % 5 == 4 fires at steps 4, 9, 14, 19, 24 and 29: six pulses, the last on the final
            // step.
            if (i % 5 == 4) {
                aoe(level, src, at.m_82520_(0, 1, 0), 3.3, 4f, 0.3, 0.1);
            }
            return true;
        });
        return 150;
    }

    static int reversal(ServerLevel level, ServerPlayer src, ItemStack stack) {
        // The heal through m_5634_, six MobEffect removals and the m_20095_ call all run before
        // any visuals.
        src.m_5634_(6f);
        src.m_21195_(MobEffects.f_19614_);
        src.m_21195_(MobEffects.f_19615_);
        src.m_21195_(MobEffects.f_19613_);
        src.m_21195_(MobEffects.f_19597_);
        src.m_21195_(MobEffects.f_19610_);
        src.m_21195_(MobEffects.f_19604_);
        src.m_20095_();
        msg(src, "§c§lBenihime: Crimson Reversal");
        // c is taken once, so the rings expand from the cast point even if src moves.
        Vec3 c = src.m_20182_();
        Fx.snd(level, c, SoundEvents.f_11736_, 1f, 1.5f);
        Sched.loop(10, i -> {
            // The crimson ring grows 0.45 per step from 0.6 to 4.65 at i = 9.
            Fx.ring(level, Powers.CRIMSON, c.m_82520_(0, 0.2, 0), 0.6 + i * 0.45, 30, 0);
            Fx.ring(level, Powers.GOLD, c.m_82520_(0, 0.8, 0), 0.4 + i * 0.35, 24, i * 0.3);
            // The only hit comes at i == 2: radius 4, just 3 damage, but the strongest knockback
            // and lift values passed to aoe in this file (1.5 and 0.4).
            if (i == 2) {
                aoe(level, src, c, 4.0, 3f, 1.5, 0.4);
            }
            return true;
        });
        return 140;
    }

    static int flowerGale(ServerLevel level, ServerPlayer src, ItemStack stack) {
        // The vortex center is fixed at cast time from Fx.aim(src, 8).
        Vec3 center = Fx.aim(src, 8);
        msg(src, "§d§lKaten Kyokotsu: Flower Gale");
        Fx.snd(level, center, SoundEvents.f_12317_, 1f, 0.5f);
        Sched.loop(22, i -> {
            // swirling petal vortex around a point in front
            for (int h = 0; h < 7; h++) {
                double a = i * 0.6 + h * 0.9;
                double r = 1.0 + h * 0.4;
                Fx.p(level, Powers.PETAL, center.m_82520_(Math.cos(a) * r, h * 0.45, Math.sin(a) * r), 1, 0, 0);
                Fx.p(level, ParticleTypes.f_276452_, center.m_82520_(Math.cos(a) * r, h * 0.45, Math.sin(a) * r), 1, 0.05, 0);
            }
            // Every 3rd step, entities within 6 of center get m_5997_ with 0.1 of their offset
            // toward center on the first and third axes and 0.15 on the middle one.
            if (i % 3 == 0) {
                for (LivingEntity e : Fx.near(level, src, center, 6)) {
                    Vec3 pull = center.m_82546_(e.m_20182_());
                    e.m_5997_(pull.f_82479_ * 0.1, 0.15, pull.f_82481_ * 0.1);
                    e.f_19864_ = true;
                }
            }
            // Two-stage payoff: at i == 10 a radius-4.5 hit for 6 with no knockback, then at i ==
            // 21, the last of 22 steps, a radius-5 hit for 8 with knockback 1.3.
            if (i == 10) {
                aoe(level, src, center, 4.5, 6f, 0, 0.5);
            }
            if (i == 21) {
                aoe(level, src, center, 5.0, 8f, 1.3, 0.8);
                Fx.p(level, ParticleTypes.f_123813_, center, 1, 0, 0);
            }
            return true;
        });
        return 130;
    }

    static int reishiNova(ServerLevel level, ServerPlayer src, ItemStack stack) {
        msg(src, "§b§lReishi Nova");
        Vec3 c = src.m_20182_();
        Fx.snd(level, c, SoundEvents.f_11739_, 1f, 1.8f);
        Sched.loop(16, i -> {
            // Steps 0 to 7 draw a shrinking sphere, 2.5 down to 0.75; steps 8 to 15 an expanding
            // one of radius (i - 7) * 0.8, from 0.8 up to 6.4.
            if (i < 8) {
                Fx.sphere(level, Powers.QUINCY, c.m_82520_(0, 1, 0), 2.5 - i * 0.25, 12);
            } else {
                double r = (i - 7) * 0.8;
                Fx.sphere(level, Powers.QUINCY, c.m_82520_(0, 1, 0), r, 36);
            }
            if (i == 8) {
                // Damage lands once at i == 8, the first expanding frame: radius 6 for 14. The
                // later frames only draw.
                aoe(level, src, c, 6.0, 14f, 1.4, 0.5);
                Fx.p(level, ParticleTypes.f_123810_, c.m_82520_(0, 1, 0), 40, 1.5, 0.25);
                Fx.snd(level, c, SoundEvents.f_11913_, 0.6f, 1.7f);
            }
            return true;
        });
        return 130;
    }

    static int blutArterie(ServerLevel level, ServerPlayer src, ItemStack stack) {
        src.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 140, 1));
        src.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 140, 0));
        msg(src, "§b§lBlut Arterie");
        Fx.snd(level, src.m_20182_(), SoundEvents.f_11887_, 1f, 1.5f);
        // No hits at all: two self effects and a 70-step orbit that stops when src fails the
        // m_6084_ test.
        Sched.loop(70, i -> {
            if (!src.m_6084_()) {
                return false;
            }
            Vec3 c = src.m_20182_();
            // orbiting glowing orbs
            for (int k = 0; k < 4; k++) {
                // Four orbs 90° apart turning 0.35 rad per step; their height ramps from 0.2 to
                // 1.91 and restarts every 20 steps.
                double a = i * 0.35 + k * Math.PI / 2;
                Fx.p(level, Powers.QUINCY, c.m_82520_(Math.cos(a) * 0.7, 0.2 + (i % 20) * 0.09, Math.sin(a) * 0.7), 1, 0, 0);
            }
            return true;
        });
        return 200;
    }

    static int icicles(ServerLevel level, ServerPlayer src, ItemStack stack) {
        Vec3 look = src.m_20154_().m_82541_();
        Vec3 start = src.m_146892_().m_82549_(look.m_82490_(0.8));
        Vec3 side = Fx.right(look);
        Vec3 up = Fx.up(look);
        msg(src, "§b§lGuncho Tsurara");
        Fx.snd(level, start, SoundEvents.f_11983_, 1f, 1.4f);
        // Seven icicles for k = -3..3. Each direction is look plus side * 0.11k plus up * 0.02|k|,
        // so the fan spreads sideways and the outer ones tilt slightly up. The delay |k| fires the
        // center icicle first and the outermost pair three steps later.
        for (int s = -3; s <= 3; s++) {
            final int k = s;
            Vec3 d = look.m_82549_(side.m_82490_(k * 0.11)).m_82549_(up.m_82490_(Math.abs(k) * 0.02));
            // Each icicle steps 1.3 for at most 22 steps (28.6 blocks) and stops when something is
            // within 0.9.
            Sched.later(Math.abs(k), () -> shot(level, src, start, d, 1.3, 22, 0.9,
                    pt -> {
                        Fx.p(level, Powers.ICE, pt, 2, 0.04, 0);
                        Fx.p(level, ParticleTypes.f_175821_, pt, 1, 0.05, 0);
                    },
                    pt -> {
                        Fx.p(level, Powers.FROST, pt, 12, 0.35, 0.05);
                        // No shared hit set: if several icicles burst near one entity, each one
                        // hits it and adds another 60 through m_146917_.
                        for (LivingEntity e : Fx.near(level, src, pt, 1.6)) {
                            Fx.hit(level, src, e, 6f, d, 0.4, 0.15);
                            e.m_146917_(e.m_146891_() + 60);
                        }
                    }));
        }
        return 90;
    }

    static int ryusenka(ServerLevel level, ServerPlayer src, ItemStack stack) {
        // Target required; a null return ends the art with 0.
        LivingEntity tgt = Fx.pick(src, 14);
        if (tgt == null) {
            msg(src, "§7No target");
            return 0;
        }
        msg(src, "§b§lRyusenka");
        Fx.snd(level, tgt.m_20182_(), SoundEvents.f_144242_, 1.2f, 0.6f);
        tgt.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 4));
        // Adds 200 to the target's m_146891_ value once, at cast time.
        tgt.m_146917_(tgt.m_146891_() + 200);
        // The loop has no m_6084_ check, so the petals keep following tgt's position for all 20
        // steps; only the hit at i == 14 is gated on m_6084_.
        Sched.loop(20, i -> {
            Vec3 c = tgt.m_20182_();
            // frost petals assembling at the feet
            for (int k = 0; k < 6; k++) {
                double a = k * Math.PI / 3 + i * 0.05;
                // The petal radius grows 0.15 per step from 0.3 and is capped at 2.2 from i = 13
                // on (0.3 + 13 * 0.15 = 2.25).
                double r = Math.min(2.2, 0.3 + i * 0.15);
                Fx.line(level, Powers.ICE, c.m_82520_(0, 0.1, 0), c.m_82520_(Math.cos(a) * r, 0.3 + i * 0.05, Math.sin(a) * r), 4);
            }
            Fx.p(level, ParticleTypes.f_175821_, mid(tgt), 3, 0.4, 0.03);
            if (i == 14 && tgt.m_6084_()) {
                Fx.hit(level, src, tgt, 14f, Vec3.f_82478_, 0, 0.3);
            }
            return true;
        });
        return 120;
    }

    static int dragonTail(ServerLevel level, ServerPlayer src, ItemStack stack) {
        Vec3 dir = flat(src.m_20154_());
        Vec3 side = Fx.right(dir);
        Vec3 start = src.m_20182_().m_82520_(0, 1, 0);
        Set<UUID> hit = new HashSet<>();
        msg(src, "§b§lHyoryu Senbi");
        Fx.snd(level, start, SoundEvents.f_12317_, 1f, 0.5f);
        Fx.snd(level, start, SoundEvents.f_11983_, 1f, 0.6f);
        Sched.loop(8, i -> {
            // ang runs from -1.4 to 1.4 in 0.4 steps over 8 steps (-1.4 + 7 * 0.4 = 1.4), about
            // ±80°; d = dir * cos(ang) + side * sin(ang) swings the tail from one side of the
            // heading to the other.
            double ang = -1.4 + i * 0.4;
            Vec3 d = dir.m_82490_(Math.cos(ang)).m_82549_(side.m_82490_(Math.sin(ang)));
            // Eight samples 1 to 8 blocks out along the current swing direction, each with hit
            // radius 1.2.
            for (int z = 1; z <= 8; z++) {
                Vec3 pt = start.m_82549_(d.m_82490_(z));
                Fx.p(level, Powers.ICE, pt, 1, 0.05, 0);
                if (z % 2 == 0) {
                    Fx.p(level, ParticleTypes.f_175821_, pt, 2, 0.2, 0.02);
                }
                for (LivingEntity e : Fx.near(level, src, pt, 1.2)) {
                    // One hit per entity per cast despite the sweep crossing it on several steps.
                    if (hit.add(e.m_20148_())) {
                        Fx.hit(level, src, e, 14f, d, 1.3, 0.35);
                        e.m_146917_(e.m_146891_() + 120);
                    }
                }
            }
            return true;
        });
        return 160;
    }

    static int thousandYear(ServerLevel level, ServerPlayer src, ItemStack stack) {
        msg(src, "§3§lSennen Hyoro");
        Vec3 c = src.m_20182_();
        Fx.snd(level, c, SoundEvents.f_12090_, 0.6f, 1.8f);
        Fx.snd(level, c, SoundEvents.f_11983_, 1.2f, 0.5f);
        Sched.loop(24, i -> {
            // The sphere radius grows 0.35 per step from 1 and is capped at 7 from i = 18 on (1 +
            // 17 * 0.35 = 6.95).
            Fx.sphere(level, Powers.ICE, c.m_82520_(0, 1, 0), Math.min(7, 1 + i * 0.35), 40);
            if (i % 3 == 0) {
                Fx.ring(level, ICE_DEEP, c.m_82520_(0, 0.2, 0), Math.min(7, 1 + i * 0.35), 48, i);
            }
            // All damage lands at i == 8, while the sphere radius is still 3.8, yet the hit radius
            // of 7 already equals the final size. Each entity takes 12, +240 through m_146917_ and
            // an effect lasting 120.
            if (i == 8) {
                for (LivingEntity e : Fx.near(level, src, c, 7)) {
                    Fx.hit(level, src, e, 12f, e.m_20182_().m_82546_(c), 0.2, 0.1);
                    e.m_146917_(e.m_146891_() + 240);
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 120, 4));
                }
                for (int r = 0; r < 10; r++) {
                    // Ten spikes 36° apart (π/5), each a line from radius 6 at ground level to
                    // radius 5.4 at height 4, leaning inward.
                    double a = r * Math.PI / 5;
                    Fx.line(level, ICE_DEEP, c.m_82520_(Math.cos(a) * 6, 0, Math.sin(a) * 6), c.m_82520_(Math.cos(a) * 5.4, 4, Math.sin(a) * 5.4), 8);
                }
            }
            return true;
        });
        return 320;
    }

    static int ashCloud(ServerLevel level, ServerPlayer src, ItemStack stack) {
        Vec3 dir = src.m_20154_().m_82541_();
        Vec3 start = src.m_146892_();
        msg(src, "§7§lNake, Haineko");
        Fx.snd(level, start, SoundEvents.f_12317_, 1f, 0.5f);
        // start and dir are fixed at cast; the loop stops once src fails the m_6084_ test.
        Sched.loop(24, i -> {
            if (!src.m_6084_()) {
                return false;
            }
            for (int k = 0; k < 7; k++) {
                // Seven puffs at distances 1.0, 2.1, ... 7.6 along dir. The random jitter widens
                // with distance: spread 0.3 + d * 0.32 runs from 0.62 to about 2.73.
                double d = 1.0 + k * 1.1;
                double spread = 0.3 + d * 0.32;
                Vec3 pt = start.m_82549_(dir.m_82490_(d))
                        .m_82520_((level.f_46441_.m_188500_() - 0.5) * spread, (level.f_46441_.m_188500_() - 0.5) * spread, (level.f_46441_.m_188500_() - 0.5) * spread);
                Fx.p(level, ASH, pt, 2, 0.1, 0);
                Fx.p(level, ParticleTypes.f_123783_, pt, 1, 0.2, 0);
            }
            if (i % 4 == 0) {
                // Every 4th step, candidates come from radius 6 around a point 5 ahead. A cone
                // test then keeps those whose mid-body is under 10 from start and whose direction
                // from start has dot product above 0.75 with dir, that is within about 41° of it.
                for (LivingEntity e : Fx.near(level, src, start.m_82549_(dir.m_82490_(5)), 6)) {
                    Vec3 to = mid(e).m_82546_(start);
                    if (to.m_82553_() < 10 && to.m_82541_().m_82526_(dir) > 0.75) {
                        Fx.hit(level, src, e, 3f, dir, 0.2, 0);
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 60, 0));
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 1));
                    }
                }
            }
            return true;
        });
        return 120;
    }

    static int ashVeil(ServerLevel level, ServerPlayer src, ItemStack stack) {
        // Instant and Sched-free: two self effects, one burst, and an effect of duration 60 on
        // entities within 4; nothing keeps running after the call.
        src.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 80, 0));
        src.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 100, 1));
        msg(src, "§7§lHaineko: Ash Veil");
        Vec3 c = src.m_20182_();
        Fx.snd(level, c, SoundEvents.f_11874_, 1f, 0.6f);
        Fx.sphere(level, ASH, c.m_82520_(0, 1, 0), 3.0, 60);
        Fx.p(level, ParticleTypes.f_123783_, c.m_82520_(0, 1, 0), 60, 2.0, 0.05);
        for (LivingEntity e : Fx.near(level, src, c, 4)) {
            e.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 60, 0));
        }
        return 160;
    }

    static int ashSpiral(ServerLevel level, ServerPlayer src, ItemStack stack) {
        Vec3 look = src.m_20154_().m_82541_();
        Vec3 start = src.m_146892_().m_82549_(look.m_82490_(1.0));
        Vec3 side = Fx.right(look);
        Vec3 up = Fx.up(look);
        msg(src, "§7§lHaineko: Ash Spiral");
        Fx.snd(level, start, SoundEvents.f_11874_, 1f, 0.8f);
        // n counts trail calls so the ash points rotate 0.7 rad per step; it sits in an array
        // because the trail lambda increments it.
        int[] n = {0};
        shot(level, src, start, look, 1.1, 26, 1.0,
                pt -> {
                    double a = n[0]++ * 0.7;
                    double r = 0.8;
                    for (int k = 0; k < 2; k++) {
                        // Two points π apart on a radius-0.8 circle spanned by side and up form a
                        // double helix around the flight line.
                        double a2 = a + k * Math.PI;
                        Fx.p(level, ASH, pt.m_82549_(side.m_82490_(Math.cos(a2) * r)).m_82549_(up.m_82490_(Math.sin(a2) * r)), 1, 0.02, 0);
                    }
                    Fx.p(level, ParticleTypes.f_123783_, pt, 2, 0.3, 0);
                },
                pt -> {
                    Fx.p(level, ASH, pt, 40, 1.3, 0.08);
                    Fx.p(level, ParticleTypes.f_123813_, pt, 1, 0, 0);
                    // Impact deals 14 within radius 3 around the stop point.
                    aoe(level, src, pt, 3.0, 14f, 1.0, 0.3);
                });
        return 100;
    }

    static int ashCradle(ServerLevel level, ServerPlayer src, ItemStack stack) {
        LivingEntity tgt = Fx.pick(src, 12);
        if (tgt == null) {
            msg(src, "§7No target");
            return 0;
        }
        msg(src, "§7§lHaineko: Ash Cradle");
        tgt.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 70, 4));
        tgt.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 70, 0));
        Fx.snd(level, tgt.m_20182_(), SoundEvents.f_11874_, 1f, 0.5f);
        // Stops early if tgt fails the m_6084_ test. Hits land at i = 10, 20 and 29, three hits of
        // 5.
        Sched.loop(30, i -> {
            if (!tgt.m_6084_()) {
                return false;
            }
            Vec3 c = mid(tgt);
            // The sphere radius pulses between 0.9 and 1.5 with sin(i * 0.4).
            Fx.sphere(level, ASH, c, 1.2 + Math.sin(i * 0.4) * 0.3, 16);
            if (i == 10 || i == 20 || i == 29) {
                Fx.hit(level, src, tgt, 5f, Vec3.f_82478_, 0, 0.1);
                Fx.p(level, ParticleTypes.f_123783_, mid(tgt), 20, 0.6, 0.05);
            }
            return true;
        });
        return 130;
    }

    static int extendStab(ServerLevel level, ServerPlayer src, ItemStack stack) {
        msg(src, "§f§lIkorose, Shinso");
        // Range 15 (18 samples) for 14 damage.
        thrust(level, src, 15, 14f, Powers.SOULWHITE);
        return 80;
    }

    static int tripleThrust(ServerLevel level, ServerPlayer src, ItemStack stack) {
        msg(src, "§f§lShinso: Triple Thrust");
        for (int k = 0; k < 3; k++) {
            // Delays 0, 3 and 6. Each thrust reads src's look and position when it runs, so
            // turning between thrusts aims them differently.
            Sched.later(k * 3, () -> {
                if (src.m_6084_()) {
                    thrust(level, src, 9, 7f, Powers.SOULWHITE);
                }
            });
        }
        return 90;
    }

    static int skewer(ServerLevel level, ServerPlayer src, ItemStack stack) {
        // Dash of up to 11 with 12 damage; a blocked path returns 0 before the title message.
        double go = dash(level, src, 11, 12f, Powers.SOULWHITE, Powers.CRIMSON);
        if (go <= 0) {
            msg(src, "§7Path blocked");
            return 0;
        }
        msg(src, "§f§lKamishini no Yari");
        return 100;
    }

    static int dissolve(ServerLevel level, ServerPlayer src, ItemStack stack) {
        LivingEntity tgt = Fx.pick(src, 12);
        if (tgt == null) {
            msg(src, "§7No target");
            return 0;
        }
        msg(src, "§5§lShinso: Venom Dissolve");
        // Instant: two effects on tgt, then one hit whose direction is tgt's position minus src's.
        tgt.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 120, 3));
        tgt.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 80, 0));
        Fx.hit(level, src, tgt, 8f, tgt.m_20182_().m_82546_(src.m_20182_()), 0.4, 0.1);
        Fx.snd(level, tgt.m_20182_(), SoundEvents.f_12313_, 1f, 0.6f);
        Fx.p(level, Powers.VENOM, mid(tgt), 40, 0.5, 0.06);
        return 140;
    }

    static int blueArrow(ServerLevel level, ServerPlayer src, ItemStack stack) {
        msg(src, "§b§lHeilig Pfeil");
        // Shortest charge (4) and longest range (32, 40 samples) of the beam arts, width 0.9,
        // damage 13.
        bigBeam(level, src, 4, 32, 0.9, 13f, Powers.QUINCY, Powers.SOULWHITE);
        return 70;
    }

    static int sprenger(ServerLevel level, ServerPlayer src, ItemStack stack) {
        Vec3 look = src.m_20154_().m_82541_();
        Vec3 start = src.m_146892_().m_82549_(look.m_82490_(1.0));
        msg(src, "§b§lSprenger");
        Fx.snd(level, start, SoundEvents.f_11874_, 1f, 1.8f);
        // Steps 1.4 for at most 30 steps (42 blocks), stopping when something is within 1.0;
        // impact deals 14 within 4.2.
        shot(level, src, start, look, 1.4, 30, 1.0,
                pt -> {
                    Fx.p(level, Powers.QUINCY, pt, 3, 0.08, 0);
                    Fx.p(level, ParticleTypes.f_123810_, pt, 1, 0.05, 0);
                },
                pt -> {
                    Fx.sphere(level, Powers.QUINCY, pt, 3, 40);
                    Fx.p(level, ParticleTypes.f_123813_, pt, 1, 0, 0);
                    Fx.snd(level, pt, SoundEvents.f_11913_, 0.7f, 1.5f);
                    aoe(level, src, pt, 4.2, 14f, 1.1, 0.4);
                });
        return 120;
    }

    static int arrowFan(ServerLevel level, ServerPlayer src, ItemStack stack) {
        Vec3 look = src.m_20154_().m_82541_();
        Vec3 start = src.m_146892_().m_82549_(look.m_82490_(0.8));
        Vec3 side = Fx.right(look);
        Vec3 up = Fx.up(look);
        msg(src, "§b§lHeilig Bogen: Arrow Fan");
        Fx.snd(level, start, SoundEvents.f_11736_, 0.8f, 1.9f);
        // Nine arrows for k = -4..4: sideways 0.09 per k (±0.36 at the edges) and upward (4 - |k|)
        // * 0.01, so the center arrow tilts up most (0.04) and the edges not at all. Delay |k|
        // fires the center first.
        for (int k = -4; k <= 4; k++) {
            final int a = k;
            Vec3 d = look.m_82549_(side.m_82490_(a * 0.09)).m_82549_(up.m_82490_((4 - Math.abs(a)) * 0.01));
            Sched.later(Math.abs(a), () -> shot(level, src, start, d, 1.5, 22, 0.8,
                    pt -> Fx.p(level, Powers.QUINCY, pt, 2, 0.03, 0),
                    pt -> {
                        Fx.p(level, ParticleTypes.f_123810_, pt, 6, 0.25, 0.05);
                        // Each arrow's impact calls aoe on its own, so an entity near several
                        // impact points is hit once per arrow.
                        aoe(level, src, pt, 1.6, 5f, 0.3, 0.1);
                    }));
        }
        return 100;
    }

    static int reishiStorm(ServerLevel level, ServerPlayer src, ItemStack stack) {
        // The storm center is fixed at cast time.
        Vec3 at = Fx.ground(level, Fx.aim(src, 22));
        msg(src, "§b§lLicht Sturm");
        Fx.snd(level, at, SoundEvents.f_11739_, 1f, 1.7f);
        Sched.loop(36, i -> {
            Fx.ring(level, Powers.QUINCY, at.m_82520_(0, 0.1, 0), 5, 36, i * 0.1);
            // Every 3rd step (12 volleys over 36 steps) drops three bolts scattered by (value -
            // 0.5) * 10 on the first and third axes. Each bolt calls aoe at radius 1.8 for 4, so
            // two bolts landing near one entity hit it twice.
            if (i % 3 == 0) {
                for (int k = 0; k < 3; k++) {
                    Vec3 p = at.m_82520_((level.f_46441_.m_188500_() - 0.5) * 10, 0, (level.f_46441_.m_188500_() - 0.5) * 10);
                    Fx.line(level, Powers.QUINCY, p.m_82520_(0, 9, 0), p.m_82520_(0, 0.2, 0), 8);
                    Fx.p(level, ParticleTypes.f_123810_, p, 4, 0.3, 0.05);
                    aoe(level, src, p.m_82520_(0, 1, 0), 1.8, 4f, 0.3, 0.1);
                }
            }
            return true;
        });
        return 220;
    }

    /** A swarm of petals that scatters around the caster, then homes in on one target. */
    static int petalSwarm(ServerLevel level, ServerPlayer src, ItemStack stack) {
        // Fx.pick with range 30 comes first; only when it yields null does the fallback scan below
        // run.
        LivingEntity picked = Fx.pick(src, 30);
        if (picked == null) {
            // fall back to the nearest mob roughly in front of the caster
            double best = Double.MAX_VALUE;
            Vec3 look = src.m_20154_();
            // Candidates come from radius 20 around a point 1 above src.
            for (LivingEntity e : Fx.near(level, src, src.m_20182_().m_82520_(0, 1, 0), 20)) {
                Vec3 d = e.m_20182_().m_82546_(src.m_20182_());
                // The fallback skips entities at src's exact position (squared distance under
                // 1e-4, which would normalise a zero vector) and those whose normalised offset has
                // a dot product below 0.3 with look. Among the rest it keeps the smallest squared
                // distance.
                if (!(d.m_82556_() < 1.0E-4) && !(d.m_82541_().m_82526_(look) < 0.3) && d.m_82556_() < best) {
                    best = d.m_82556_();
                    picked = e;
                }
            }
        }
        if (picked == null) {
            msg(src, "§cNo target in sight for the swarm.");
            return 0;
        }
        // tgt copies picked into an effectively final local so the lambdas can capture it; picked
        // itself is reassigned above and cannot be captured.
        LivingEntity tgt = picked;
        // 28 petals tracked in parallel arrays: pos and vel per petal, and gone once a petal has
        // struck.
        int count = 28;
        Vec3[] pos = new Vec3[count];
        Vec3[] vel = new Vec3[count];
        boolean[] gone = new boolean[count];
        int[] hits = {0};
        Random rnd = new Random();
        Vec3 origin = src.m_20182_().m_82520_(0, 1.2, 0);
        for (int k = 0; k < count; k++) {
            // 2.399 rad (about 137.5°) between petals spaces them around the circle without lining
            // up. Radius is 1 to 2 and height -0.5 to 0.9 around origin, drawn from rnd.
            double a = k * 2.399;
            double r = 1.0 + rnd.nextDouble();
            pos[k] = origin.m_82520_(Math.cos(a) * r, rnd.nextDouble() * 1.4 - 0.5, Math.sin(a) * r);
            // Starting velocity points outward by 0.15 with an upward part between 0.15 and 0.25,
            // which the first eight steps carry the petals along.
            vel[k] = new Vec3(Math.cos(a) * 0.15, 0.15 + rnd.nextDouble() * 0.1, Math.sin(a) * 0.15);
        }
        msg(src, "§d§lKageyoshi: Guided Petal Swarm");
        Fx.snd(level, src.m_20182_(), SoundEvents.f_144243_, 1f, 1.6f);
        Sched.loop(70, t -> {
            // Stops when tgt fails the m_6084_ test or src fails its m_213877_ or m_6084_ test.
            if (!tgt.m_6084_() || src.m_213877_() || !src.m_6084_()) {
                return false;
            }
            // goal is recomputed each step at 0.6 of tgt's m_20206_ value, so petals chase a
            // moving target.
            Vec3 goal = tgt.m_20182_().m_82520_(0, tgt.m_20206_() * 0.6, 0);
            boolean any = false;
            for (int i = 0; i < count; i++) {
                if (gone[i]) {
                    continue;
                }
                any = true;
                Vec3 toGoal = goal.m_82546_(pos[i]);
                double dist = toGoal.m_82553_();
                // A petal within 1.0 of goal strikes once for 2.6 and is marked gone; if all 28
                // land, 72.8 in total is passed to Fx.hit.
                if (dist < 1.0) {
                    gone[i] = true;
                    hits[0]++;
                    Fx.hit(level, src, tgt, 2.6f, toGoal, 0.06, 0.02);
                    Fx.p(level, Powers.PETAL, goal, 4, 0.25, 0.05);
                    continue;
                }
                // Steps 0 to 7 only decay velocity by 0.96 per step, so after eight steps it is
                // about 0.72 of its start and petals hang in their scatter.
                if (t < 8) {
                    // drift outward briefly before homing
                    vel[i] = vel[i].m_82490_(0.96);
                } else {
                    // Homing speed is 0.35 at t = 8, rises 0.035 per step and is capped at 1.25
                    // from t = 34.
                    double speed = Math.min(1.25, 0.35 + (t - 8) * 0.035);
                    Vec3 want = toGoal.m_82490_(1.0 / dist).m_82490_(speed);
                    // The swirl is sideways, from the cross product of toGoal with (0, 1, 0),
                    // oscillating with sin(t * 0.5 + i) and scaled down as dist drops under 4 so
                    // the petals converge at the end.
                    Vec3 swirl = toGoal.m_82537_(new Vec3(0, 1, 0)).m_82541_()
                            .m_82490_(Math.sin(t * 0.5 + i) * 0.22 * Math.min(1.0, dist / 4.0));
                    // Keeps 55% of the old velocity, adds 45% of the desired one and 35% of the
                    // swirl, so petals curve in over several steps instead of snapping toward the
                    // goal.
                    vel[i] = vel[i].m_82490_(0.55).m_82549_(want.m_82490_(0.45)).m_82549_(swirl.m_82490_(0.35));
                }
                pos[i] = pos[i].m_82549_(vel[i]);
                Fx.p(level, i % 3 == 0 ? ParticleTypes.f_276452_ : Powers.PETAL, pos[i], 1, 0.02, 0);
            }
            // When every petal is gone, a final burst and shakeNear at goal end the loop early.
            if (!any) {
                Fx.p(level, ParticleTypes.f_123747_, goal, 1, 0, 0);
                Fx.sphere(level, Powers.PETAL, goal, 2.2, 50);
                TalvaraBleachNetwork.shakeNear(level, goal, 20.0, 8, 0.8f);
                return false;
            }
            if (t % 6 == 0) {
                Fx.snd(level, goal, SoundEvents.f_144243_, 0.5f, 1.2f);
            }
            // On step 69, the last of 70, the loop ends regardless; petals still flying disappear
            // without a burst.
            return t < 69;
        });
        return 120;
    }

    /** A ring of ice pillars rises around the target and keeps it locked in place. */
    static int icePillars(ServerLevel level, ServerPlayer src, ItemStack stack) {
        LivingEntity tgt = Fx.pick(src, 26);
        // No target is needed: the center falls back to the grounded point from Fx.aim(src, 14),
        // and damage then hits whatever stands there.
        Vec3 center = tgt != null ? tgt.m_20182_() : Fx.ground(level, Fx.aim(src, 14));
        msg(src, "§b§lHyorinmaru: Ice Pillar Prison");
        Fx.snd(level, center, SoundEvents.f_11983_, 1f, 0.5f);
        int pillars = 6;
        // Six pillars 60° apart on radius 2.4 around center, each spawned as an AbilityEntity of
        // type PILLAR at the grounded base.
        for (int i = 0; i < pillars; i++) {
            double a = i * Math.PI * 2.0 / pillars;
            Vec3 base = center.m_82520_(Math.cos(a) * 2.4, 0, Math.sin(a) * 2.4);
            AbilityEntity.spawn(level, src, AbilityEntity.PILLAR, 3, 1.4f, Fx.ground(level, base), Vec3.f_82478_, 0, 0f, 70);
        }
        Sched.loop(70, t -> {
            // The prison ends when src fails its m_213877_ or m_6084_ test; the center never
            // follows the target, so leaving the ring escapes the later pulses.
            if (src.m_213877_() || !src.m_6084_()) {
                return false;
            }
            // Pillar height grows 0.45 per step and reaches its cap of 4.5 at t = 10, the step the
            // first damage lands.
            double h = Math.min(4.5, t * 0.45);
            if (t % 2 == 0) {
                for (int i = 0; i < pillars; i++) {
                    double a = i * Math.PI * 2.0 / pillars;
                    Vec3 base = center.m_82520_(Math.cos(a) * 2.4, 0, Math.sin(a) * 2.4);
                    for (double y = 0; y <= h; y += 0.5) {
                        // With y stepping by 0.5, y % 1.0 < 0.25 is true at whole values and false
                        // at halves, alternating the two particle types up the pillar.
                        Fx.p(level, y % 1.0 < 0.25 ? Powers.ICE : ParticleTypes.f_175821_, base.m_82520_(0, y, 0), 1, 0.12, 0);
                    }
                }
            }
            // The opening strike: 9 damage and a 6-amplifier effect on everything within 3.2 of a
            // point 1 above center.
            if (t == 10) {
                Fx.snd(level, center, SoundEvents.f_12313_, 1f, 0.5f);
                Fx.p(level, ParticleTypes.f_123747_, center.m_82520_(0, 1, 0), 1, 0, 0);
                for (LivingEntity e : Fx.near(level, src, center.m_82520_(0, 1, 0), 3.2)) {
                    Fx.hit(level, src, e, 9f, Vec3.f_82478_, 0, 0);
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 6));
                }
                TalvaraBleachNetwork.shakeNear(level, center, 24.0, 10, 1.0f);
            }
            // Then every 10th step strictly between 10 and 60 (t = 20, 30, 40, 50) adds 2.5 damage
            // and reapplies a shorter effect.
            if (t > 10 && t < 60 && t % 10 == 0) {
                for (LivingEntity e : Fx.near(level, src, center.m_82520_(0, 1, 0), 3.2)) {
                    Fx.hit(level, src, e, 2.5f, Vec3.f_82478_, 0, 0);
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 30, 6));
                }
            }
            return true;
        });
        return 160;
    }

    /** Mirror images circle the target, then the caster reappears behind it and strikes. */
    static int mirrorBackstab(ServerLevel level, ServerPlayer src, ItemStack stack) {
        LivingEntity tgt = Fx.pick(src, 20);
        if (tgt == null) {
            msg(src, "§cNo target under your crosshair.");
            return 0;
        }
        msg(src, "§f§lKyoka Suigetsu: Mirror Backstab");
        Fx.snd(level, src.m_20182_(), SoundEvents.f_276532_, 1f, 1.4f);
        // The self effect lasts 24, the same as the loop.
        src.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 24, 0, false, false));
        Sched.loop(24, t -> {
            if (!tgt.m_6084_() || src.m_213877_() || !src.m_6084_()) {
                return false;
            }
            Vec3 tc = tgt.m_20182_();
            for (int i = 0; i < 3; i++) {
                // Three images 2.094 rad (about 120°) apart circle tc at radius 3, turning 0.05
                // rad per step.
                double a = i * 2.094 + t * 0.05;
                Vec3 b = tc.m_82520_(Math.cos(a) * 3.0, 0, Math.sin(a) * 3.0);
                for (double y = 0; y <= 1.9; y += 0.4) {
                    Fx.p(level, Powers.FROST, b.m_82520_(0, y, 0), 1, 0.08, 0);
                }
                Fx.p(level, ParticleTypes.f_123810_, b.m_82520_(0, 1, 0), 1, 0.15, 0.01);
            }
            // t == 23 is the last of the 24 steps; the strike only happens if the loop reaches it.
            if (t == 23) {
                // the images shatter
                for (int i = 0; i < 3; i++) {
                    // Recomputes each image's angle at t = 23 so the shatter bursts appear where
                    // the images last stood.
                    double a = i * 2.094 + 23 * 0.05;
                    Fx.p(level, ParticleTypes.f_123797_, tc.m_82520_(Math.cos(a) * 3.0, 1, Math.sin(a) * 3.0), 14, 0.4, 0.3);
                }
                Fx.snd(level, tc, SoundEvents.f_11983_, 1f, 1.1f);
                // dest is 1.6 behind the target along the flattened m_20154_ of tgt, then
                // grounded; d points from dest to the target and serves both for facing and for
                // the hit direction.
                Vec3 look = flat(tgt.m_20154_());
                Vec3 dest = Fx.ground(level, tc.m_82546_(look.m_82490_(1.6)));
                Vec3 d = tc.m_82546_(dest);
                // yaw = atan2(-dx, dz) in degrees; for d = (1, 0, 0) this gives atan2(-1, 0) =
                // -90.
                float yaw = (float) Math.toDegrees(Math.atan2(-d.f_82479_, d.f_82481_));
                src.m_8999_(level, dest.f_82479_, dest.f_82480_, dest.f_82481_, yaw, 0f);
                Fx.p(level, ParticleTypes.f_123797_, dest.m_82520_(0, 1, 0), 18, 0.4, 0.2);
                Fx.hit(level, src, tgt, 16f, d, 0.3, 0.1);
                Fx.p(level, ParticleTypes.f_123766_, tc.m_82520_(0, tgt.m_20206_() * 0.5, 0), 1, 0, 0);
                TalvaraBleachNetwork.shake(src, 8, 0.8f);
                msg(src, "§f§lBackstab!");
            }
            return true;
        });
        return 140;
    }

    /**
     * Particle-only variant of the black crescent: steers toward the crosshair and
     * bursts on a solid block or at the end of its flight.
     */
    static int blackGetsugaParticles(ServerLevel level, ServerPlayer src, ItemStack stack) {
        msg(src, "§4§lKuroi Getsuga: Black Crescent §7(steer with your crosshair)");
        Fx.snd(level, src.m_20182_(), SoundEvents.f_12558_, 1f, 0.6f);
        // pos and dir are one-element arrays because the crescent's position and heading change
        // every step.
        Vec3[] pos = {src.m_146892_().m_82549_(src.m_20154_().m_82490_(1.2))};
        Vec3[] dir = {src.m_20154_().m_82541_()};
        Set<Integer> cut = new HashSet<>();
        Sched.loop(45, t -> {
            if (src.m_213877_() || !src.m_6084_()) {
                return false;
            }
            // Steering keeps 88% of the current heading, mixes in 12% of src's present m_20154_
            // normalised, and renormalises, so the crescent turns gradually toward where src
            // points now.
            dir[0] = dir[0].m_82490_(0.88).m_82549_(src.m_20154_().m_82541_().m_82490_(0.12)).m_82541_();
            pos[0] = pos[0].m_82549_(dir[0].m_82490_(1.15));
            Vec3 d = dir[0];
            Vec3 right = Fx.right(d);
            // sweep grows 0.05 per step from 1.0 and is capped at 2.4 from t = 28.
            double sweep = 1.0 + Math.min(1.4, t * 0.05);
            // Dense crescent wave: dark shell + red core.
            for (int i = -5; i <= 5; i++) {
                double a = i * 0.25;
                // Eleven points at angles -1.25 to 1.25 rad: each is offset sideways by sin(a) *
                // sweep and pulled back along d by (1 - cos a) * sweep * 0.9, so the tips trail
                // behind the center in a crescent.
                Vec3 off = right.m_82490_(Math.sin(a) * sweep).m_82546_(d.m_82490_((1 - Math.cos(a)) * sweep * 0.9));
                Fx.p(level, Powers.BLACK, pos[0].m_82549_(off), 1, 0.03, 0);
                Fx.p(level, Powers.CRIMSON, pos[0].m_82549_(off.m_82549_(right.m_82490_(Math.sin(a) * 0.25))), 1, 0.03, 0);
            }
            Fx.p(level, ParticleTypes.f_123762_, pos[0], 3, 0.3, 0.02);
            for (LivingEntity e : Fx.near(level, src, pos[0], 2.2)) {
                // Each entity takes the 10 pass-through hit once per cast, tracked by its m_19879_
                // int id.
                if (cut.add(e.m_19879_())) {
                    Fx.hit(level, src, e, 10f, d, 0.5, 0.15);
                }
            }
            // The stop test reads the block state at pos[0] with m_60815_ rather than using
            // Fx.blocked as shot does.
            boolean blocked = level.m_8055_(net.minecraft.core.BlockPos.m_274446_(pos[0])).m_60815_();
            // Bursts on a block or on the last step (t == 44). The burst's 8 within 4 is separate
            // from the pass-through hit, so an entity cut earlier and near the burst takes both.
            if (blocked || t == 44) {
                Fx.sphere(level, Powers.BLACK, pos[0], 3.5, 80);
                Fx.sphere(level, Powers.CRIMSON, pos[0], 2.2, 50);
                Fx.p(level, ParticleTypes.f_123813_, pos[0], 3, 1.0, 0);
                Fx.snd(level, pos[0], SoundEvents.f_11913_, 1f, 0.7f);
                for (LivingEntity e : Fx.near(level, src, pos[0], 4.0)) {
                    Fx.hit(level, src, e, 8f, e.m_20182_().m_82546_(pos[0]), 0.6, 0.3);
                }
                TalvaraBleachNetwork.shakeNear(level, pos[0], 28.0, 12, 1.2f);
                return false;
            }
            return true;
        });
        return 110;
    }

    // ----- moves built on the entity-collision AbilityEntity -----

    static int blackGetsuga(ServerLevel level, ServerPlayer src, ItemStack stack) {
        // Same title and sound as blackGetsugaParticles; the flight itself is handed to an
        // AbilityEntity of type CRESCENT spawned 1.2 ahead along look, with steer, pierce and
        // blast set on it.
        msg(src, "§4§lKuroi Getsuga: Black Crescent §7(steer with your crosshair)");
        Fx.snd(level, src.m_20182_(), SoundEvents.f_12558_, 1f, 0.6f);
        Vec3 look = src.m_20154_().m_82541_();
        AbilityEntity.spawn(level, src, AbilityEntity.CRESCENT, 1, 1.9f,
                src.m_146892_().m_82549_(look.m_82490_(1.2)), look, 1.15, 10f, 45)
                .steer(true).pierce(true).blast(4.0f, 8.0f);
        return 110;
    }

    /** Distance from point {@code pt} to segment {@code a}-{@code b}. */
    private static double segDist(Vec3 pt, Vec3 a, Vec3 b) {
        Vec3 ab = b.m_82546_(a);
        double len2 = ab.m_82556_();
        // t is pt's projection onto ab, clamped to [0, 1]; a degenerate segment (len2 under 1e-6)
        // uses t = 0, measuring to a. With a = (0,0,0), b = (4,0,0) and pt = (6,1,0): t = 24/16
        // clamps to 1 and the distance to (4,0,0) is √5, about 2.24.
        double t = len2 < 1e-6 ? 0 : Math.max(0, Math.min(1, pt.m_82546_(a).m_82526_(ab) / len2));
        return pt.m_82554_(a.m_82549_(ab.m_82490_(t)));
    }

    /** Three anchors joined by ice lines; anyone touching a line is damaged, slowed and drained. */
    static int anchorTrap(ServerLevel level, ServerPlayer src, ItemStack stack) {
        Vec3 look = flat(src.m_20154_());
        Vec3[] st = new Vec3[3];
        // Anchors 9 out along look turned by -0.45, 0 and 0.45 rad via m_82524_ (about ±26°), each
        // grounded; the outer two end up about 7.8 apart on level ground.
        double[] ang = {-0.45, 0.0, 0.45};
        for (int i = 0; i < 3; i++) {
            st[i] = Fx.ground(level, src.m_20182_().m_82549_(look.m_82524_((float) ang[i]).m_82490_(9.0)));
        }
        msg(src, "§b§lSeele Schneider: Anchor Trap");
        Fx.snd(level, src.m_20182_(), SoundEvents.f_12520_, 1f, 1.4f);
        // from is read once, so the launch sparks start where src's m_146892_ was at cast.
        Vec3 from = src.m_146892_();
        Sched.loop(150, t -> {
            if (src.m_213877_() || !src.m_6084_()) {
                return false;
            }
            // Steps 0 to 5 draw three sparks travelling from from toward the anchors at (t + 1)/6
            // of the way, reaching them at t = 5; there is no damage or drawing of the trap yet.
            if (t < 6) {
                for (int i = 0; i < 3; i++) {
                    Fx.p(level, ParticleTypes.f_123810_, from.m_82549_(st[i].m_82546_(from).m_82490_((t + 1) / 6.0)), 2, 0.05, 0);
                }
                return true;
            }
            if (t == 6) {
                Fx.snd(level, st[1], SoundEvents.f_11668_, 0.6f, 1.8f);
            }
            if (t % 2 == 0) {
                for (int i = 0; i < 3; i++) {
                    for (double y = 0; y <= 1.4; y += 0.35) {
                        Fx.p(level, ParticleTypes.f_123810_, st[i].m_82520_(0, y, 0), 1, 0.04, 0);
                    }
                    Vec3 a = st[i].m_82520_(0, 0.8, 0);
                    Vec3 b = st[(i + 1) % 3].m_82520_(0, 0.8, 0);
                    // The particle count per edge is twice its length with a minimum of 4: an
                    // outer edge of 7.8 gets 15 and a 4-block edge gets 8.
                    int seg = (int) Math.max(4, a.m_82554_(b) * 2);
                    for (int s = 0; s <= seg; s++) {
                        Fx.p(level, Powers.ICE, a.m_82549_(b.m_82546_(a).m_82490_(s / (double) seg)), 1, 0.02, 0);
                    }
                }
            }
            // Hit checks run only on multiples of 8 from t = 8 to t = 144, which is 18 checks over
            // the 150 steps.
            if (t % 8 != 0) {
                return true;
            }
            // Candidates are within 12 of a point 1 above the anchors' centroid; only those whose
            // test point lies within 1.4 of some edge (taken at height 0.8) count as crossing.
            Vec3 mid = st[0].m_82549_(st[1]).m_82549_(st[2]).m_82490_(1.0 / 3.0);
            for (LivingEntity e : Fx.near(level, src, mid.m_82520_(0, 1, 0), 12)) {
                // The test point is 0.3 above mid-body, so shorter entities are measured near the
                // lines' 0.8 height.
                Vec3 body = e.m_20182_().m_82520_(0, e.m_20206_() * 0.5 + 0.3, 0);
                boolean crossing = false;
                for (int i = 0; i < 3; i++) {
                    if (segDist(body, st[i].m_82520_(0, 0.8, 0), st[(i + 1) % 3].m_82520_(0, 0.8, 0)) <= 1.4) {
                        crossing = true;
                    }
                }
                if (!crossing) {
                    continue;
                }
                Fx.hit(level, src, e, 3f, Vec3.f_82478_, 0, 0);
                e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 3));
                if (e instanceof ServerPlayer tp) {
                    // Players also lose 8 SpiritData energy, floored at 0, followed by
                    // SpiritData.sync.
                    SpiritData.setEnergy(tp, Math.max(0, SpiritData.energy(tp) - 8));
                    SpiritData.sync(tp);
                }
                Fx.p(level, ParticleTypes.f_175830_, body, 8, 0.3, 0.2);
            }
            return true;
        });
        return 220;
    }

    /** Orbiting petal wall; grants resistance and sweeps nearby mobs back. */
    static int petalShield(ServerLevel level, ServerPlayer src, ItemStack stack) {
        msg(src, "§d§lKageyoshi: Petal Shield");
        Fx.snd(level, src.m_20182_(), SoundEvents.f_144243_, 1f, 0.8f);
        // The self effect lasts 165, covering the 160-step loop with 5 to spare.
        src.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 165, 1, false, false));
        Sched.loop(160, t -> {
            if (src.m_213877_() || !src.m_6084_()) {
                return false;
            }
            Vec3 c = src.m_20182_();
            // Three rings at heights 0.4, 1.1 and 1.8, all radius 1.8, turning 0.35, 0.47 and 0.59
            // rad per step; ring % 2 makes the middle ring turn the other way.
            for (int ring = 0; ring < 3; ring++) {
                double r = 1.8;
                double y = 0.4 + ring * 0.7;
                double speed = 0.35 + ring * 0.12;
                for (int i = 0; i < 6; i++) {
                    double a = t * speed * (ring % 2 == 0 ? 1 : -1) + i * (Math.PI / 3);
                    Fx.p(level, i % 2 == 0 ? Powers.PETAL : ParticleTypes.f_276452_,
                            c.m_82520_(Math.cos(a) * r, y, Math.sin(a) * r), 1, 0.03, 0);
                }
            }
            // Every 10th step hits within 2.6 of a point 1 above c, skipping src explicitly.
            if (t % 10 == 0) {
                for (LivingEntity e : Fx.near(level, src, c.m_82520_(0, 1, 0), 2.6)) {
                    if (e == src) {
                        continue;
                    }
                    Fx.hit(level, src, e, 3.5f, e.m_20182_().m_82546_(c), 0.5, 0.1);
                }
            }
            if (t == 159) {
                Fx.sphere(level, Powers.PETAL, c.m_82520_(0, 1, 0), 2.6, 50);
                Fx.snd(level, c, SoundEvents.f_144242_, 1f, 1.2f);
            }
            // Returning t < 159 ends the loop on step 159, right after the closing burst.
            return t < 159;
        });
        return 260;
    }

    /**
     * One crescent sheet rolling out from {@code start}, cutting through mobs and
     * recording ground points along its path into {@code scorch}.
     */
    private static void crescentWave(ServerLevel level, ServerPlayer src, Vec3 start,
            Vec3 dir, boolean vertical, float dmg, java.util.List<Vec3> scorch) {
        // pos is an array because it advances each step, and cut records m_19879_ ids so each
        // entity takes dmg once per wave.
        Vec3[] pos = {start};
        Set<Integer> cut = new HashSet<>();
        Sched.loop(14, t -> {
            if (src.m_213877_()) {
                return false;
            }
            // dir is never re-read, so the sheet flies straight, 1.5 per step, at most 21 blocks
            // over 14 steps.
            pos[0] = pos[0].m_82549_(dir.m_82490_(1.5));
            // vertical stands the sheet on the (0, 1, 0) axis; otherwise it spreads along
            // Fx.right(dir).
            Vec3 axis = vertical ? new Vec3(0, 1, 0) : Fx.right(dir);
            // sweep grows from 1.2 to 2.76 at t = 13, and the hit radius sweep * 1.8 grows from
            // 2.16 to about 4.97.
            double sweep = 1.2 + t * 0.12;
            // The sheet itself: a wide black crescent with a white edge.
            for (int i = -6; i <= 6; i++) {
                double a = i * 0.22;
                Vec3 off = axis.m_82490_(Math.sin(a) * sweep * 1.6)
                        .m_82546_(dir.m_82490_((1 - Math.cos(a)) * sweep));
                Fx.p(level, Powers.BLACK, pos[0].m_82549_(off), 1, 0.03, 0);
                Fx.p(level, Powers.SOULWHITE, pos[0].m_82549_(off.m_82549_(axis.m_82490_(Math.sin(a) * 0.25))), 1, 0.03, 0);
            }
            for (LivingEntity e : Fx.near(level, src, pos[0], sweep * 1.8)) {
                if (cut.add(e.m_19879_())) {
                    Fx.hit(level, src, e, dmg, dir, 0.5, 0.15);
                }
            }
            if (t % 2 == 0) {
                // On even steps a grounded point is appended to the caller's scorch list, which
                // the caller keeps drawing after the wave ends.
                scorch.add(Fx.ground(level, pos[0]));
            }
            // Ends when the block at pos[0] passes m_60815_ or after step 13.
            return !level.m_8055_(net.minecraft.core.BlockPos.m_274446_(pos[0])).m_60815_()
                    && t < 13;
        });
    }

    /**
     * Getsuga Tensho — a flat sheet, then a second one rolled upright a few ticks
     * later, both along the same line, the ground left charred beneath them.
     */
    static int getsugaCross(ServerLevel level, ServerPlayer src, ItemStack stack) {
        msg(src, "§3§lGetsuga Tensho: Cross Wave");
        Fx.snd(level, src.m_20182_(), SoundEvents.f_12558_, 1f, 1.1f);
        Vec3 dir = src.m_20154_().m_82541_();
        java.util.List<Vec3> scorch = new java.util.ArrayList<>();
        Vec3 origin = src.m_146892_().m_82549_(dir.m_82490_(1.0));
        // Precomputes nine scorch points at 1.5, 4.5, ... 25.5 along dir from origin, grounded,
        // instead of recording them as the sheets fly.
        for (int i = 1; i <= 18; i += 2) {
            scorch.add(Fx.ground(level, origin.m_82549_(dir.m_82490_(i * 1.5))));
        }
        // First sheet with roll 0; eight steps later a second one with roll 90 leaves from the
        // same origin and dir captured at cast, skipped if src fails its m_213877_ test.
        AbilityEntity.spawn(level, src, AbilityEntity.CRESCENT, 0, 1.6f, origin, dir, 1.5, 9f, 14)
                .roll(0f).pierce(true);
        Sched.later(8, () -> {
            if (!src.m_213877_()) {
                AbilityEntity.spawn(level, src, AbilityEntity.CRESCENT, 0, 1.6f, origin, dir, 1.5, 9f, 14)
                        .roll(90f).pierce(true);
            }
        });
        // Draws the scorch every 4th step for 140 steps (35 draws) with no src check, so the marks
        // stay after the caster is gone.
        Sched.loop(140, t -> {
            if (t % 4 == 0) {
                for (Vec3 g : scorch) {
                    Fx.p(level, ParticleTypes.f_123783_, g.m_82520_(0, 0.2, 0), 2, 0.6, 0);
                    Fx.p(level, Powers.BLACK, g.m_82520_(0, 0.1, 0), 1, 0.5, 0);
                }
            }
            return t < 139;
        });
        return 100;
    }

    static int shadowStep(ServerLevel level, ServerPlayer src, ItemStack stack) {
        Vec3 dir = flat(src.m_20154_());
        Vec3 start = src.m_20182_();
        Vec3 dest = start;
        // Probes 1 to 14 whole blocks along the flattened heading with m_45756_ on src's box
        // shifted by c - start; dest is the last point that passed.
        for (int d = 1; d <= 14; d++) {
            Vec3 c = start.m_82549_(dir.m_82490_(d));
            if (!level.m_45756_(src, src.m_20191_().m_82383_(c.m_82546_(start)))) {
                break;
            }
            dest = c;
        }
        // dest under 2 from start means the probe stopped at distance 0 or 1; the art returns 0
        // without moving or hitting anything.
        if (dest.m_82554_(start) < 2.0) {
            msg(src, "§cNo room to dash.");
            return 0;
        }
        msg(src, "§4§lTensa Zangetsu: Shadow Step");
        // Afterimages you leave behind, a line of shunpo, an instant of near-invulnerable arrival.
        java.util.List<Vec3> after = new java.util.ArrayList<>();
        Vec3 endPos = dest;
        double len = dest.m_82554_(start);
        // Afterimage points every 3 blocks from start: a 14-block dash gives five, at 0, 3, 6, 9
        // and 12.
        for (double d = 0; d <= len; d += 3) {
            after.add(start.m_82549_(dir.m_82490_(d)));
        }
        Set<Integer> cut = new HashSet<>();
        // Hit samples every 1.5 blocks along the path, 1 above it, radius 2; cut limits each
        // entity to one hit, and the hits are placed before Dash.go moves src.
        for (double d = 0; d <= len; d += 1.5) {
            for (LivingEntity e : Fx.near(level, src, start.m_82549_(dir.m_82490_(d)).m_82520_(0, 1, 0), 2.0)) {
                if (cut.add(e.m_19879_())) {
                    Fx.hit(level, src, e, 6f, dir, 0.5, 0.1);
                }
            }
        }
        Fx.snd(level, start, SoundEvents.f_11852_, 1f, 1.5f);
        Dash.go(level, src, dir, dest.m_82554_(start));
        src.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 10, 4, false, false));
        // Marks a short shunpo window.
        src.getPersistentData().m_128356_("bruddableach_shunpo_until", level.m_46467_() + 30L);
        Fx.line(level, Powers.CRIMSON, start.m_82520_(0, 1, 0), dest.m_82520_(0, 1, 0), 40);
        Sched.loop(24, t -> {
            // Afterimages are redrawn on even steps before 22, eleven times in all, from positions
            // fixed at cast.
            if (t % 2 == 0 && t < 22) {
                for (Vec3 g : after) {
                    for (double y = 0; y <= 1.8; y += 0.4) {
                        Fx.p(level, Powers.SHADOW, g.m_82520_(0, y, 0), 1, 0.1, 0);
                    }
                    Fx.p(level, Powers.CRIMSON, g.m_82520_(0, 1, 0), 1, 0.15, 0);
                }
            }
            if (t == 0) {
                Fx.sphere(level, Powers.BLACK, endPos.m_82520_(0, 1, 0), 2, 40);
                TalvaraBleachNetwork.shake(src, 6, 0.6f);
            }
            return t < 23;
        });
        return 80;
    }

    static int frostPath(ServerLevel level, ServerPlayer src, ItemStack stack) {
        Vec3 dir = flat(src.m_20154_());
        Vec3 start = src.m_20182_();
        // (-z, 0, x) of the flattened heading is perpendicular to it in the plane with a zero
        // middle component and has the same unit length, so w = ±1 places the side lanes exactly
        // one block out.
        Vec3 side = new Vec3(-dir.f_82481_, 0, dir.f_82479_);
        msg(src, "§b§lHyorinmaru: Frost Path");
        Fx.snd(level, start, SoundEvents.f_11983_, 1f, 0.7f);
        src.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 100, 2, false, false));
        Set<Integer> hit = new HashSet<>();
        Sched.loop(12, t -> {
            // Step t covers path distances 2t + 1 and 2t + 2, so the 12 steps lay blocks 1 to 24
            // in order.
            for (int step = t * 2 + 1; step <= t * 2 + 2; step++) {
                Vec3 base = start.m_82549_(dir.m_82490_(step));
                for (int w = -1; w <= 1; w++) {
                    Vec3 at = base.m_82549_(side.m_82490_(w));
                    // Freeze only the surface water block along the path.
                    net.minecraft.core.BlockPos bp = net.minecraft.core.BlockPos.m_274561_(
                            at.f_82479_, start.f_82480_ - 1, at.f_82481_);
                    for (int dy = 2; dy >= -3; dy--) {
                        net.minecraft.core.BlockPos q = bp.m_7918_(0, dy, 0);
                        // A block qualifies when it is Blocks.f_49990_, its fluid state passes
                        // m_76170_ and the block above passes m_60795_. It is replaced with
                        // Blocks.f_50449_ using flag 2 and given a scheduled tick 80 plus
                        // level.f_46441_.m_188503_(60) later.
                        if (level.m_8055_(q).m_60713_(net.minecraft.world.level.block.Blocks.f_49990_)
                                && level.m_6425_(q).m_76170_() && level.m_8055_(q.m_7494_()).m_60795_()) {
                            level.m_7731_(q, net.minecraft.world.level.block.Blocks.f_50449_.m_49966_(), 2);
                            level.m_186460_(q, net.minecraft.world.level.block.Blocks.f_50449_,
                                    80 + level.f_46441_.m_188503_(60));
                            // The break stops at the highest match, so at most one block per lane
                            // column changes.
                            break;
                        }
                    }
                    Fx.p(level, Powers.ICE, Fx.ground(level, at).m_82520_(0, 0.15, 0), 2, 0.25, 0);
                    Fx.p(level, ParticleTypes.f_175821_, Fx.ground(level, at).m_82520_(0, 0.6, 0), 2, 0.3, 0.02);
                }
                for (LivingEntity e : Fx.near(level, src, base.m_82520_(0, 1, 0), 2.6)) {
                    // One hit per entity per cast, tracked by m_19879_ id.
                    if (hit.add(e.m_19879_())) {
                        Fx.hit(level, src, e, 4f, dir, 0.3, 0.1);
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 2));
                    }
                }
            }
            return t < 11;
        });
        return 160;
    }

    static int ceroConvergence(ServerLevel level, ServerPlayer src, ItemStack stack) {
        msg(src, "§c§lCero Convergence");
        Fx.snd(level, src.m_20182_(), SoundEvents.f_11736_, 1f, 0.6f);
        // The self effect lasts 36, which covers the 30 charge steps.
        src.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 36, 3, false, false));
        // dir is an array because the charge steps re-aim it; it is last updated at t = 29 and
        // then stays fixed while the beam fires.
        Vec3[] dir = {src.m_20154_().m_82541_()};
        Set<Integer> cut = new HashSet<>();
        // An orb gathers and swells ahead of the caster before the beam fires along the gaze.
        AbilityEntity orb = AbilityEntity.spawn(level, src,
                AbilityEntity.ORB, 2, 0.3f, src.m_146892_().m_82549_(dir[0].m_82490_(2.0)), Vec3.f_82478_, 0, 0f, 60);
        Sched.loop(50, t -> {
            if (src.m_213877_() || !src.m_6084_()) {
                return false;
            }
            Vec3 eye = src.m_146892_();
            // During steps 0 to 29 the orb is moved with m_6034_ to 2 ahead of the current eye
            // point and grows by setSize from 0.3 to the 1.4 cap at t = 28. The converging
            // particles' radius 3.0 - 0.09t is 0.39 at t = 29, so its 0.3 floor is never reached.
            if (t < 30) {
                dir[0] = src.m_20154_().m_82541_();
                Vec3 focus = eye.m_82549_(dir[0].m_82490_(2.0));
                orb.m_6034_(focus.f_82479_, focus.f_82480_, focus.f_82481_);
                orb.setSize(Math.min(1.4f, 0.3f + t * 0.04f));
                double r = Math.max(0.3, 3.0 - t * 0.09);
                for (int i = 0; i < 4; i++) {
                    double a = t * 0.5 + i * (Math.PI / 2);
                    Fx.p(level, Powers.CERO, focus.m_82520_(Math.cos(a) * r, Math.sin(a * 1.3) * r * 0.6, Math.sin(a) * r), 2, 0.05, 0);
                }
                Fx.sphere(level, Powers.CERO, focus, Math.min(1.2, 0.2 + t * 0.035), 10);
                if (t % 6 == 0) {
                    Fx.snd(level, eye, SoundEvents.f_144243_, 1f, 0.5f + t * 0.03f);
                }
                return true;
            }
            // From t = 30 the beam runs 36 blocks, starting 1.5 ahead of the eye point re-read
            // each step: it follows src's position but keeps the aim frozen at t = 29.
            Vec3 start = eye.m_82549_(dir[0].m_82490_(1.5));
            Vec3 end = start.m_82549_(dir[0].m_82490_(36));
            Fx.line(level, Powers.CERO, start, end, 70);
            Fx.line(level, ParticleTypes.f_123810_, start, end, 28);
            if (t == 30) {
                orb.m_146870_(); // the orb discharges into the beam
                Fx.snd(level, eye, SoundEvents.f_11913_, 1.5f, 0.5f);
                TalvaraBleachNetwork.shakeFlash(src, 14, 1.6f, 2);
            }
            // Damage every 3rd step from t = 30 to 48 (seven checks); each check can hit the same
            // entity again for 12.
            if (t % 3 == 0) {
                for (LivingEntity e : level.m_45976_(LivingEntity.class,
                        new net.minecraft.world.phys.AABB(start, end).m_82400_(2.0))) {
                    if (e == src) {
                        continue;
                    }
                    Vec3 body = e.m_20182_().m_82520_(0, e.m_20206_() * 0.5, 0);
                    Vec3 ab = end.m_82546_(start);
                    double u = Math.max(0, Math.min(1, body.m_82546_(start).m_82526_(ab) / ab.m_82556_()));
                    if (body.m_82554_(start.m_82549_(ab.m_82490_(u))) <= 1.8) {
                        Fx.hit(level, src, e, 12f, dir[0], 1.0, 0.2);
                        cut.add(e.m_19879_());
                    }
                }
            }
            // Ends at t = 49, giving 20 beam steps after the 30 charge steps.
            return t < 49;
        });
        return 220;
    }

    static int kurohitsugi(ServerLevel level, ServerPlayer src, ItemStack stack) {
        // One Ginto Tube is consumed as the catalyst.
        int slot = -1;
        // Finds the first slot of m_150109_ holding a TalvaraBleachMod.GINTO_TUBE item; with none
        // found the art returns 0 and nothing is spent.
        for (int i = 0; i < src.m_150109_().m_6643_(); i++) {
            if (src.m_150109_().m_8020_(i)
                    .m_150930_(TalvaraBleachMod.GINTO_TUBE.get())) {
                slot = i;
                break;
            }
        }
        if (slot < 0) {
            msg(src, "§cKurohitsugi needs a Ginto Tube as its catalyst.");
            return 0;
        }
        LivingEntity tgt = Fx.pick(src, 28);
        // Center is the picked target's mid-body, or 2 above Fx.aim(src, 16) when nothing is
        // picked.
        Vec3 center = tgt != null ? tgt.m_20182_().m_82520_(0, tgt.m_20206_() * 0.5, 0)
                : Fx.aim(src, 16).m_82520_(0, 2, 0);
        // The catalyst is spent only after the slot search succeeds, one item from the found
        // stack.
        src.m_150109_().m_8020_(slot).m_41774_(1);
        msg(src, "§8§lHado #90: Kurohitsugi");
        double half = 3.0;
        // A 6-block cube centered on center; it never moves, even if the target does.
        net.minecraft.world.phys.AABB box = new net.minecraft.world.phys.AABB(
                center.f_82479_ - half, center.f_82480_ - half, center.f_82481_ - half,
                center.f_82479_ + half, center.f_82480_ + half, center.f_82481_ + half);
        // The three chant lines are scheduled on their own at 15, 30 and 45, so they still appear
        // if the loop ends early.
        Sched.later(15, () -> src.m_5661_(Component.m_237113_("§8✦ Scattered ash, fold the dark upon itself..."), true));
        Sched.later(30, () -> src.m_5661_(Component.m_237113_("§8✦ Close the sky, seal the ground, let no soul slip through..."), true));
        Sched.later(45, () -> src.m_5661_(Component.m_237113_("§0§l✦ Hado 90: Kurohitsugi!"), true));
        Fx.snd(level, center, SoundEvents.f_12563_, 1f, 0.5f);
        Sched.loop(70, t -> {
            if (src.m_213877_()) {
                return false;
            }
            // The cage: the twelve edges of the box drawn in black.
            if (t % 2 == 0) {
                // The 12 edges are 4 per axis: for each axis, one line for each of the 2 × 2
                // combinations of the other two coordinates.
                double[] xs = {box.f_82288_, box.f_82291_};
                double[] ys = {box.f_82289_, box.f_82292_};
                double[] zs = {box.f_82290_, box.f_82293_};
                for (double x : xs) for (double y : ys) Fx.line(level, Powers.BLACK,
                        new Vec3(x, y, box.f_82290_), new Vec3(x, y, box.f_82293_), 8);
                for (double x : xs) for (double z : zs) Fx.line(level, Powers.BLACK,
                        new Vec3(x, box.f_82289_, z), new Vec3(x, box.f_82292_, z), 8);
                for (double y : ys) for (double z : zs) Fx.line(level, Powers.BLACK,
                        new Vec3(box.f_82288_, y, z), new Vec3(box.f_82291_, y, z), 8);
            }
            // Everyone near the hado is steadily dragged toward the box and pinned in.
            for (LivingEntity e : Fx.near(level, src, center, 8.0)) {
                if (e == src) {
                    continue;
                }
                Vec3 body = e.m_20182_().m_82520_(0, e.m_20206_() * 0.5, 0);
                Vec3 to = center.m_82546_(body);
                if (t < 45) {
                    e.m_20256_(e.m_20184_().m_82490_(0.5).m_82549_(to.m_82490_(0.10)));
                }
                // From t = 8 on, entities outside the box but inside it inflated by 2 have that
                // value replaced outright with 0.3 of the offset.
                if (t >= 8 && !box.m_82390_(body) && box.m_82400_(2.0).m_82390_(body)) {
                    e.m_20256_(to.m_82490_(0.3)); // hold them against the wall
                }
                e.f_19864_ = true;
            }
            if (t == 50) {
                // Detonation inside the cage.
                for (LivingEntity e : Fx.near(level, src, center, 6.0)) {
                    if (e != src && box.m_82400_(0.5).m_82390_(e.m_20182_().m_82520_(0, e.m_20206_() * 0.5, 0))) {
                        Fx.hit(level, src, e, 26f, Vec3.f_82478_, 0, 0);
                    }
                }
                Fx.sphere(level, Powers.BLACK, center, 4.0, 120);
                Fx.snd(level, center, SoundEvents.f_11913_, 1.5f, 0.5f);
                Fx.flashLight(level, center, 8);
                TalvaraBleachNetwork.shakeFlashNear(level, center, 40.0, 20, 2.0f, 3);
            }
            // The loop runs 70 steps; the 20 after the detonation only redraw the cage.
            return t < 69;
        });
        return 400;
    }

    static int mirrorClones(ServerLevel level, ServerPlayer src, ItemStack stack) {
        msg(src, "§f§lKyoka Suigetsu: Mirror Clones");
        Fx.snd(level, src.m_20182_(), SoundEvents.f_276532_, 1f, 1.2f);
        java.util.List<MirrorCloneEntity> clones = new java.util.ArrayList<>();
        // Three clones form around the caster.
        for (int i = 0; i < 3; i++) {
            // Three positions 2.094 rad apart, rotated by m_146908_() * 0.0174, a factor just
            // under π/180, on radius 3 and grounded.
            double a = i * 2.094 + src.m_146908_() * 0.0174;
            Vec3 at = Fx.ground(level, src.m_20182_().m_82520_(
                    Math.cos(a) * 3.0, 0, Math.sin(a) * 3.0));
            MirrorCloneEntity clone = new MirrorCloneEntity(TalvaraBleachMod.MIRROR_CLONE.get(), level);
            clone.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, src.m_146908_(), 0f);
            // Each clone gets src's UUID through setOwner before m_7967_ adds it to the level.
            clone.setOwner(src.m_20148_());
            level.m_7967_(clone);
            clones.add(clone);
            Fx.p(level, ParticleTypes.f_123810_, at.m_82520_(0, 1, 0), 10, 0.3, 0.05);
        }
        // Nearby mobs retarget onto a random clone.
        for (LivingEntity e : Fx.near(level, src, src.m_20182_().m_82520_(0, 1, 0), 14.0)) {
            // Mobs within 14, except other clones, each get m_6710_ with a clone chosen by
            // level.f_46441_.m_188503_ over the list size.
            if (e instanceof Mob mob && !(e instanceof MirrorCloneEntity) && !clones.isEmpty()) {
                mob.m_6710_(clones.get(level.f_46441_.m_188503_(clones.size())));
            }
        }
        return 200;
    }
}

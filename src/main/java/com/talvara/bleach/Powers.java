/*
 * Implements abilities as static methods that take the level, the casting player and a stack, and
 * return a cooldown (0 when nothing happened). Move constants pair a label with each method, and
 * OnHit lambdas add side effects to melee hits. Most moves combine the shared helpers: sweep for
 * arc slashes, ward for self effects, beam and bolt for travelling shots, and blast for area
 * damage. Timed parts go to Sched.loop or Sched.later as lambdas. State that must outlive a call
 * sits in entity persistent data under bruddableach_ keys.
 */
package com.talvara.bleach;

import com.talvara.bleach.world.AbilityEntity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Ability implementations, composed from reusable particle primitives (rings, helix
 * spirals, spheres, lines, bolts and beams). Timed motion runs on the server tick via Sched.
 */
public final class Powers {

    /**
     * The private constructor keeps the class static-only, and nothing in it creates an instance.
     */
    private Powers() {
    }

    // ── palette ───────────────────────────────────────────────────────────────
    public static final DustParticleOptions BLACK = Fx.dust(0.04, 0.0, 0.06, 1.7);
    /**
     * The dust options, with BLACK above, are built once when the class loads. Every move, on-hit
     * lambda and helper below shares them, so changing one constant changes every effect that uses
     * it.
     */
    public static final DustParticleOptions CRIMSON = Fx.dust(0.85, 0.03, 0.05, 1.3);
    public static final DustParticleOptions SOULWHITE = Fx.dust(1.0, 1.0, 0.85, 1.1);
    public static final DustParticleOptions ICE = Fx.dust(0.7, 0.9, 1.0, 1.4);
    public static final DustParticleOptions FROST = Fx.dust(1.0, 1.0, 1.0, 1.0);
    public static final DustParticleOptions PETAL = Fx.dust(1.0, 0.55, 0.75, 1.2);
    public static final DustParticleOptions BONE = Fx.dust(0.96, 0.92, 0.8, 1.3);
    public static final DustParticleOptions VENOM = Fx.dust(0.5, 0.1, 0.55, 1.2);
    public static final DustParticleOptions CERO = Fx.dust(1.0, 0.1, 0.12, 2.2);
    public static final DustParticleOptions CERO_DARK = Fx.dust(0.35, 0.0, 0.05, 1.8);
    public static final DustParticleOptions QUINCY = Fx.dust(0.55, 0.85, 1.0, 1.1);
    public static final DustParticleOptions SHADOW = Fx.dust(0.4, 0.15, 0.55, 1.4);
    public static final DustParticleOptions GOLD = Fx.dust(1.0, 0.85, 0.2, 1.2);
    public static final DustParticleOptions HEAL = Fx.dust(0.35, 1.0, 0.5, 1.2);
    public static final DustParticleOptions FIRE = Fx.dust(1.0, 0.4, 0.05, 1.6);

    // ── moves ──────────────────────────────────────────────────────────────────
    public static final BleachAbilityItem.Move KONSO = new BleachAbilityItem.Move("Konso: Soul Burial", Powers::konso);
    public static final BleachAbilityItem.Move GUARD = new BleachAbilityItem.Move("Zanjutsu Guard", Powers::guard);
    public static final BleachAbilityItem.Move GETSUGA = new BleachAbilityItem.Move("Getsuga Tensho", Powers::getsuga);
    public static final BleachAbilityItem.Move OVERFLOW = new BleachAbilityItem.Move("Reiatsu Overflow", Powers::overflow);

    public static final BleachAbilityItem.Move TSUKISHIRO = new BleachAbilityItem.Move("Tsukishiro: Ice Spire", Powers::tsukishiro);
    public static final BleachAbilityItem.Move FROST_NOVA = new BleachAbilityItem.Move("Hakuren: Frost Nova", Powers::frostNova);

    public static final BleachAbilityItem.Move PETAL_STORM = new BleachAbilityItem.Move("Senbonzakura: Petal Storm", Powers::petalStorm);
    public static final BleachAbilityItem.Move GOKEI = new BleachAbilityItem.Move("Gokei: Petal Prison", Powers::gokei);

    public static final BleachAbilityItem.Move HIHIO = new BleachAbilityItem.Move("Hihio Zabimaru: Snake Whip", Powers::hihio);
    public static final BleachAbilityItem.Move SNAKE_BITE = new BleachAbilityItem.Move("Snake Jaw Bite", Powers::snakeBite);

    public static final BleachAbilityItem.Move CLAW_RUSH = new BleachAbilityItem.Move("Garra Rush", Powers::clawRush);

    public static final BleachAbilityItem.Move BALA = new BleachAbilityItem.Move("Bala Barrage", Powers::bala);
    public static final BleachAbilityItem.Move HEILIG = new BleachAbilityItem.Move("Heilig Pfeil: Triple Volley", Powers::heiligPfeil);
    public static final BleachAbilityItem.Move LICHT_REGEN = new BleachAbilityItem.Move("Licht Regen", Powers::lichtRegen);

    public static final BleachAbilityItem.Move BACKSTAB = new BleachAbilityItem.Move("Shunpo Backstab", Powers::backstab);
    public static final BleachAbilityItem.Move VEIL = new BleachAbilityItem.Move("Shadow Veil", Powers::shadowVeil);
    // Movement: Shunpo dashes along your view; Shunko is a timed speed and strength buff.
    public static final BleachAbilityItem.Move SHUNPO = new BleachAbilityItem.Move("Shunpo", Powers::shunpo);
    public static final BleachAbilityItem.Move SHUNKO = new BleachAbilityItem.Move("Shunko", Powers::shunko);

    // Soul Society kido
    public static final BleachAbilityItem.Move SHAKKAHO = new BleachAbilityItem.Move("Hado 31: Shakkaho", Powers::shakkaho);
    public static final BleachAbilityItem.Move RIKUJOKORO = new BleachAbilityItem.Move("Bakudo 61: Rikujokoro", Powers::rikujokoro);
    public static final BleachAbilityItem.Move HEALING_LIGHT = new BleachAbilityItem.Move("Kido: Healing Light", Powers::healingLight);

    // ── Soul Candy ────────────────────────────────────────────────────────────
    public static final BleachAbilityItem.Move SOUL_CANDY = new BleachAbilityItem.Move("Eat Soul Candy", Powers::soulCandy);

    // ── Bankai ────────────────────────────────────────────────────────────────
    public static final BleachAbilityItem.Move BANKAI = new BleachAbilityItem.Move("Bankai", Powers::bankai);

    // ── sweeps and wards ──────────────────────────────────────────────────────
    public static final BleachAbilityItem.Move SOUL_CLEAVE = new BleachAbilityItem.Move("Reiatsu Cleave", Powers::soulCleave);
    public static final BleachAbilityItem.Move SOUL_WARD = new BleachAbilityItem.Move("Soul Ward", Powers::soulWard);

    public static final BleachAbilityItem.Move BLACK_MOON = new BleachAbilityItem.Move("Black Moon Getsuga", Powers::blackMoon);
    public static final BleachAbilityItem.Move TENSA_SURGE = new BleachAbilityItem.Move("Tensa Surge", Powers::tensaSurge);

    /**
     * Several labels here are served by thin wrappers further down: ICE_LANCE through BLUT_VENE
     * each hand fixed numbers to sweep or ward, some adding a second pass over nearby entities.
     */
    public static final BleachAbilityItem.Move ICE_LANCE = new BleachAbilityItem.Move("Sennen Hyoro: Ice Prison", Powers::iceLance);
    public static final BleachAbilityItem.Move SNOW_MANTLE = new BleachAbilityItem.Move("Snow Mantle", Powers::snowMantle);
    public static final BleachAbilityItem.Move PETAL_VORTEX = new BleachAbilityItem.Move("Petal Vortex", Powers::petalVortex);
    public static final BleachAbilityItem.Move PETAL_STEP = new BleachAbilityItem.Move("Petal Step", Powers::petalStep);
    public static final BleachAbilityItem.Move KING_BABOON = new BleachAbilityItem.Move("King Baboon Cannon", Powers::kingBaboon);
    public static final BleachAbilityItem.Move VENOM_COIL = new BleachAbilityItem.Move("Venom Coil", Powers::venomCoil);
    public static final BleachAbilityItem.Move QUINCY_BURST = new BleachAbilityItem.Move("Reishi Burst", Powers::quincyBurst);
    public static final BleachAbilityItem.Move BLUT_VENE = new BleachAbilityItem.Move("Blut Vene", Powers::blutVene);

    public static final BleachAbilityItem.Move SHADOW_STRIKE = new BleachAbilityItem.Move("Shadow Strike", Powers::shadowStrike);
    public static final BleachAbilityItem.Move PHANTOM_STEP = new BleachAbilityItem.Move("Phantom Step", Powers::phantomStep);

    public static final BleachAbilityItem.Move RYUEN = new BleachAbilityItem.Move("Ryujin Jakka: Ryuen", Powers::ryuen);
    public static final BleachAbilityItem.Move JOKAKU = new BleachAbilityItem.Move("Ennetsu Jigoku", Powers::jokaku);
    public static final BleachAbilityItem.Move TENCHI_KAIJIN = new BleachAbilityItem.Move("Tenchi Kaijin", Powers::tenchiKaijin);
    public static final BleachAbilityItem.Move RYUJIN_INFERNO = new BleachAbilityItem.Move("Ryujin Inferno", Powers::ryujinInferno);

    public static final BleachAbilityItem.Move KANSHI = new BleachAbilityItem.Move("Kyoka Suigetsu: Complete Hypnosis", Powers::kanshi);
    public static final BleachAbilityItem.Move SAKASHIMA = new BleachAbilityItem.Move("Mirror Image Strike", Powers::sakashima);
    public static final BleachAbilityItem.Move MIZU_KAGAMI = new BleachAbilityItem.Move("Mizu Kagami", Powers::mizuKagami);
    public static final BleachAbilityItem.Move GENSO = new BleachAbilityItem.Move("Genso Maze", Powers::genso);

    public static final BleachAbilityItem.Move BENIHIME_BLOOD = new BleachAbilityItem.Move("Benihime: Crimson Blood", Powers::benihimeBlood);
    public static final BleachAbilityItem.Move BENIHIME_SHIELD = new BleachAbilityItem.Move("Benihime: Blood Shield", Powers::benihimeShield);
    public static final BleachAbilityItem.Move BENIHIME_RAIKO = new BleachAbilityItem.Move("Benihime: Raikoho", Powers::benihimeRaikoho);
    public static final BleachAbilityItem.Move BENIHIME_BARRIER = new BleachAbilityItem.Move("Benihime: Crimson Barrier", Powers::benihimeBarrier);

    public static final BleachAbilityItem.Move SUZUMEBACHI_MARK = new BleachAbilityItem.Move("Suzumebachi: Nigeki Kessatsu", Powers::suzumebachiMark);
    public static final BleachAbilityItem.Move SUZUMEBACHI_STEP = new BleachAbilityItem.Move("Suzumebachi: Shunpo Sting", Powers::suzumebachiStep);
    public static final BleachAbilityItem.Move SUZUMEBACHI_SWARM = new BleachAbilityItem.Move("Suzumebachi: Sting Swarm", Powers::suzumebachiSwarm);
    public static final BleachAbilityItem.Move SUZUMEBACHI_EXECUTE = new BleachAbilityItem.Move("Suzumebachi: Execution", Powers::suzumebachiExecute);

    public static final BleachAbilityItem.Move KATEN_FLAME = new BleachAbilityItem.Move("Katen Kyokotsu: Kageoni", Powers::katenFlame);
    public static final BleachAbilityItem.Move KATEN_SHADOW = new BleachAbilityItem.Move("Katen Kyokotsu: Shadow Game", Powers::katenShadow);
    public static final BleachAbilityItem.Move KATEN_WIND = new BleachAbilityItem.Move("Katen Kyokotsu: Bushogoma", Powers::katenWind);
    public static final BleachAbilityItem.Move KATEN_BANKAI = new BleachAbilityItem.Move("Katen Kyokotsu: Karamatsu Shinju", Powers::katenBankai);

    public static final BleachAbilityItem.Move MINAZUKI_HEAL = new BleachAbilityItem.Move("Minazuki: Healing Mists", Powers::minazukiHeal);
    public static final BleachAbilityItem.Move MINAZUKI_CLEAVE = new BleachAbilityItem.Move("Minazuki: Crescent Cleave", Powers::minazukiCleave);
    public static final BleachAbilityItem.Move MINAZUKI_BLOOD = new BleachAbilityItem.Move("Minazuki: Blood Moon", Powers::minazukiBlood);
    public static final BleachAbilityItem.Move MINAZUKI_FINAL = new BleachAbilityItem.Move("Minazuki: Final Lesson", Powers::minazukiFinal);

    // ── High-rank kido and utility ───────────────────────────────────────────
    public static final BleachAbilityItem.Move HIRENKYAKU = new BleachAbilityItem.Move("Hirenkyaku", Powers::hirenkyaku);
    public static final BleachAbilityItem.Move HADO_88 = new BleachAbilityItem.Move("Hado 88: Hiryu Gekizoku Shinten Raiho", Powers::hado88);
    public static final BleachAbilityItem.Move BAKUDO_99 = new BleachAbilityItem.Move("Bakudo 99: Kin", Powers::bakudo99);

    // ── Benihime ──────────────────────────────────────────────────────────────
    public static int benihimeBlood(ServerLevel level, ServerPlayer u, ItemStack s) {
        // Delegates to sweep with 10 damage in a radius of 5, so the crescent half-width is
        // min(2.8, 5 * 0.55) = 2.75 and the cooldown is 75.
        return sweep(level, u, CRIMSON, 10.0f, 5.0, 75);
    }

    public static int benihimeShield(ServerLevel level, ServerPlayer u, ItemStack s) {
        // ward applies the effect for 100 ticks at amplifier 1, which is level II, draws the
        // crimson shell around the caster and hands back 110.
        return ward(level, u, CRIMSON, MobEffects.f_19606_, 100, 1, 110);
    }

    public static int benihimeRaikoho(ServerLevel level, ServerPlayer u, ItemStack s) {
        // With nothing in the way, a reach of 12 gives ceil(12 / 0.8) = 15 beam steps. Each target
        // takes the 13 damage at most once.
        return beam(level, u, GOLD, 13.0f, 12, 110);
    }

    public static int benihimeBarrier(ServerLevel level, ServerPlayer u, ItemStack s) {
        // Both self effects, lasting 100 and 160 ticks at amplifier 1, are applied before any
        // visuals or searching, so the caster keeps them even when no one is caught.
        u.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 100, 1));
        u.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 160, 1));
        Vec3 center = u.m_20182_().m_82520_(0, 1, 0);
        Fx.snd(level, center, SoundEvents.f_12346_, 1f, 0.8f);
        Fx.sphere(level, CRIMSON, center, 4.0, 64);
        // The three gold rings sit at radii 1.15, 2.3 and 3.45, lifted by 0.18, 0.36 and 0.54, all
        // inside the crimson sphere of radius 4.
        for (int ring = 1; ring <= 3; ring++) {
            Fx.ring(level, GOLD, center, ring * 1.15, 40, ring * 0.18);
        }
        // Each result within 5 of the caster's feet gets an 80-tick amplifier-2 effect and 5
        // damage pushed away from the caster. The 160 is returned whether or not anything was
        // caught.
        for (var t : Fx.near(level, u, u.m_20182_(), 5.0)) {
            t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 2));
            Fx.hit(level, u, t, 5.0f, t.m_20182_().m_82546_(u.m_20182_()), 1.1, 0.25);
        }
        return 160;
    }

    // ── Suzumebachi: stacking marks per attacker, detonated by the execution ──
    public static int suzumebachiMark(ServerLevel level, ServerPlayer u, ItemStack s) {
        // With no target within 10, it returns 0: no mark, no damage and no cooldown.
        LivingEntity t = Fx.pick(u, 10.0);
        if (t == null) {
            return 0;
        }
        // The key embeds the caster's UUID, so different attackers keep separate counts on the
        // same target. The _until companion stores the game tick at which those marks lapse.
        String key = "bruddableach_suzumebachi_" + String.valueOf(u.m_20148_());
        // Marks are capped at 3, and marks past their expiry tick count as zero, as in the
        // execution. Every new mark resets the expiry to 200 ticks from now.
        int marks = Math.min(3, (t.getPersistentData().m_128454_(key + "_until") < level.m_46467_() ? 0 : t.getPersistentData().m_128451_(key)) + 1);
        // Example: a stored 2 that has not expired becomes min(3, 3) = 3, and a stored 3 stays at
        // 3. A stored 3 whose expiry tick has passed counts as 0, so this mark makes it 1.
        t.getPersistentData().m_128405_(key, marks);
        t.getPersistentData().m_128356_(key + "_until", level.m_46467_() + 200L);
        t.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 200, 0));
        // The burst grows with the stack: 15, 20 or 25 particles for 1, 2 or 3 marks.
        Fx.p(level, GOLD, t.m_20182_().m_82520_(0, t.m_20206_() * 0.6, 0), 10 + marks * 5, 0.22, 0.04);
        Fx.hit(level, u, t, 5.0f, t.m_20182_().m_82546_(u.m_20182_()), 0.35, 0.1);
        msg(u, "\u00a7eSuzumebachi marks: " + marks + "/3");
        return 55;
    }

    public static int suzumebachiStep(ServerLevel level, ServerPlayer u, ItemStack s) {
        LivingEntity t = Fx.pick(u, 12.0);
        if (t == null) {
            return 0;
        }
        // The point is 1.35 behind the target along its full look vector, pitch included. A target
        // looking down therefore puts the landing spot above its feet.
        Vec3 behind = t.m_20182_().m_82546_(t.m_20154_().m_82541_().m_82490_(1.35));
        Vec3 old = u.m_20182_();
        // The caster's box, shifted by behind minus old, is tested first. If the test fails the
        // caster stays put, the sting below still lands, and both bursts then play near the same
        // spot.
        if (level.m_45756_(u, u.m_20191_().m_82383_(behind.m_82546_(old)))) {
            u.m_8999_(level, behind.f_82479_, behind.f_82480_, behind.f_82481_, u.m_146908_(), u.m_146909_());
        }
        Fx.p(level, GOLD, old.m_82520_(0, 1, 0), 18, 0.35, 0.04);
        Fx.p(level, GOLD, u.m_20182_().m_82520_(0, 1, 0), 18, 0.35, 0.04);
        Fx.hit(level, u, t, 9.0f, t.m_20182_().m_82546_(u.m_20182_()), 0.7, 0.2);
        return 85;
    }

    public static int suzumebachiSwarm(ServerLevel level, ServerPlayer u, ItemStack s) {
        LivingEntity t = Fx.pick(u, 13.0);
        if (t == null) {
            return 0;
        }
        for (int i = 0; i < 5; i++) {
            // Stings fire at ticks 0, 3, 6, 9 and 12 for 3 damage each, up to 15 in total. Each is
            // skipped once t.m_6084_() is false. The 130 cooldown is returned at cast, before any
            // sting lands.
            Sched.later(i * 3, () -> {
                if (t.m_6084_()) {
                    Fx.hit(level, u, t, 3.0f, t.m_20182_().m_82546_(u.m_20182_()), 0.15, 0.05);
                }
            });
        }
        return 130;
    }

    public static int suzumebachiExecute(ServerLevel level, ServerPlayer u, ItemStack s) {
        LivingEntity t = Fx.pick(u, 8.0);
        if (t == null) {
            return 0;
        }
        String key = "bruddableach_suzumebachi_" + String.valueOf(u.m_20148_());
        // The count and expiry are read, then both keys are removed before damage. One execution
        // consumes the whole stack, and a repeat cast with no new marks deals the 0-mark amount.
        int marks = t.getPersistentData().m_128451_(key);
        long expires = t.getPersistentData().m_128454_(key + "_until");
        if (expires < level.m_46467_()) {
            marks = 0;
        }
        t.getPersistentData().m_128473_(key);
        t.getPersistentData().m_128473_(key + "_until");
        // Damage tiers are 30 for 3 marks, 21 for 2, 15 for 1, and 10 for none or expired marks.
        // Marking caps the count at 3, and the >= keeps any larger stored value in the top tier.
        float damage = marks >= 3 ? 30.0f : marks == 2 ? 21.0f : marks == 1 ? 15.0f : 10.0f;
        Fx.hit(level, u, t, damage, t.m_20182_().m_82546_(u.m_20182_()), 1.15, 0.35);
        Fx.snd(level, t.m_20182_(), SoundEvents.f_12313_, 1f, 0.65f);
        Fx.p(level, GOLD, t.m_20182_().m_82520_(0, t.m_20206_() * 0.5, 0), marks >= 3 ? 48 : 24, 0.45, 0.08);
        msg(u, marks >= 3 ? "\u00a76\u00a7lSuzumebachi: Nigeki Kessatsu!"
                : "\u00a7eSuzumebachi: " + marks + " marks detonated");
        return 145;
    }

    // ── Katen Kyokotsu ────────────────────────────────────────────────────────
    public static int katenFlame(ServerLevel level, ServerPlayer u, ItemStack s) {
        // sweep does the 10-damage slash in radius 6 around its own centre. This extra loop
        // searches radius 6 around a point only 5 ahead and passes 80 to each result, so its set
        // of entities can differ slightly from the slash's.
        int cd = sweep(level, u, FIRE, 10.0f, 6.0, 90);
        for (var t : Fx.near(level, u, Fx.aim(u, 5.0), 6.0)) {
            t.m_7311_(80);
        }
        return cd;
    }

    public static int katenShadow(ServerLevel level, ServerPlayer u, ItemStack s) {
        // It returns 0 when nothing is within 14. Otherwise the target gets a 100-tick amplifier-0
        // effect and no damage.
        LivingEntity t = Fx.pick(u, 14.0);
        if (t == null) {
            return 0;
        }
        t.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 0));
        Fx.p(level, SHADOW, t.m_20182_().m_82520_(0, 1, 0), 25, 0.5, 0.03);
        return 100;
    }

    public static int katenWind(ServerLevel level, ServerPlayer u, ItemStack s) {
        // Each result within 5 of the point 6 ahead takes 9 damage with a horizontal push of 1.6,
        // stronger than most moves, plus a 60-tick amplifier-1 effect. The 110 is returned even
        // with no targets.
        for (var t : Fx.near(level, u, Fx.aim(u, 6.0), 5.0)) {
            Fx.hit(level, u, t, 9.0f, t.m_20182_().m_82546_(u.m_20182_()), 1.6, 0.3);
            t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1));
        }
        Fx.ring(level, PETAL, Fx.aim(u, 6.0), 5.0, 40, 0);
        return 110;
    }

    public static int katenBankai(ServerLevel level, ServerPlayer u, ItemStack s) {
        Vec3 c = u.m_20182_();
        // The area is centred on the caster's feet with radius 8. The t != u check keeps the
        // caster out of its own area, and the knockback for each target points away from that
        // centre.
        for (var t : Fx.near(level, u, c, 8.0)) {
            if (t != u) {
                Fx.hit(level, u, t, 14.0f, t.m_20182_().m_82546_(c), 0.8, 0.25);
                t.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 100, 1));
            }
        }
        Fx.sphere(level, SHADOW, c.m_82520_(0, 1, 0), 7.0, 72);
        return 220;
    }

    // ── Minazuki ──────────────────────────────────────────────────────────────
    public static int minazukiHeal(ServerLevel level, ServerPlayer u, ItemStack s) {
        // The direct heal of 8 runs before ward, which then adds a 120-tick amplifier-1 effect and
        // supplies the 160 cooldown.
        u.m_5634_(8.0f);
        return ward(level, u, HEAL, MobEffects.f_19605_, 120, 1, 160);
    }

    public static int minazukiCleave(ServerLevel level, ServerPlayer u, ItemStack s) {
        return sweep(level, u, CRIMSON, 13.0f, 6.0, 95);
    }

    public static int minazukiBlood(ServerLevel level, ServerPlayer u, ItemStack s) {
        // sweep's cooldown is kept and returned after the self-heal of 4, so the heal happens
        // whether or not the slash struck anything.
        int cd = sweep(level, u, CRIMSON, 8.0f, 7.0, 125);
        u.m_5634_(4.0f);
        return cd;
    }

    public static int minazukiFinal(ServerLevel level, ServerPlayer u, ItemStack s) {
        // The area has radius 6 around a point 7 ahead: 18 damage with knockback and an 80-tick
        // amplifier-1 effect, but no particles of its own. The 200 is charged regardless of hits.
        for (var t : Fx.near(level, u, Fx.aim(u, 7.0), 6.0)) {
            Fx.hit(level, u, t, 18.0f, t.m_20182_().m_82546_(u.m_20182_()), 1.3, 0.35);
            t.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 80, 1));
        }
        return 200;
    }

    /**
     * A straight beam from the eyes that advances each tick up to {@code reach} blocks,
     * stopping at a block and hitting each target once.
     */
    private static int beam(ServerLevel level, ServerPlayer u, DustParticleOptions color, float damage, int reach,
                            int cooldown) {
        // The direction and start are fixed at cast, and the scheduled steps reuse them, so
        // turning after casting does not bend the beam.
        Vec3 direction = u.m_20154_().m_82541_();
        Vec3 start = u.m_146892_().m_82549_(direction.m_82490_(0.7));
        // The beam length is the eye-to-aim distance capped at reach, so a wall 5 blocks away
        // gives 5. Because the start is 0.7 ahead of the eyes, segments reach up to 0.7 past the
        // aim point.
        double distance = Math.min(reach, u.m_146892_().m_82554_(Fx.aim(u, reach)));
        // Each step covers 0.8 blocks. A clear reach of 12 gives 15 steps, a length of 5 gives
        // ceil(6.25) = 7, and a length of 0 still gets one step.
        int steps = Math.max(1, (int) Math.ceil(distance / 0.8));
        // The hit set spans all steps, so a target within 1.15 of several consecutive segment ends
        // is damaged only once.
        Set<UUID> hit = new HashSet<>();
        Fx.snd(level, start, SoundEvents.f_11736_, 0.8f, 1.45f);
        msg(u, "\u00a7b\u00a7lReiatsu beam!");
        Sched.loop(steps, i -> {
            Vec3 from = start.m_82549_(direction.m_82490_(i * 0.8));
            // The last segment is clipped to the full length: for a length of 5, step 6 runs from
            // 4.8 to min(5, 5.6) = 5.
            Vec3 to = start.m_82549_(direction.m_82490_(Math.min(distance, (i + 1) * 0.8)));
            // A blocked segment end stops the loop before that segment is drawn or damages
            // anything.
            if (Fx.blocked(level, to)) {
                return false;
            }
            Fx.line(level, color, from, to, 7);
            Fx.p(level, ParticleTypes.f_123810_, to, 2, 0.08, 0.03);
            for (var target : Fx.near(level, u, to, 1.15)) {
                if (hit.add(target.m_20148_())) {
                    Fx.hit(level, u, target, damage, direction, 0.65, 0.15);
                    Fx.p(level, color, target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0), 14, 0.3, 0.05);
                }
            }
            // Returning true keeps the loop going until index steps - 1 has run.
            return i + 1 < steps;
        });
        return cooldown;
    }

    /**
     * It returns shunpo's cooldown unchanged, including the 10 for a blocked dash. The particles
     * appear wherever the caster stands after shunpo returns.
     */
    private static int hirenkyaku(ServerLevel level, ServerPlayer u, ItemStack s) {
        int cd = shunpo(level, u, s);
        Fx.p(level, QUINCY, u.m_20182_().m_82520_(0, 1, 0), 24, 0.4, 0.04);
        return cd;
    }

    private static int hado88(ServerLevel level, ServerPlayer u, ItemStack s) {
        return beam(level, u, GOLD, 16.0f, 14, 180);
    }

    private static int bakudo99(ServerLevel level, ServerPlayer u, ItemStack s) {
        // n counts the entities bound within 4 of the point 8 ahead. Each gets a 140-tick
        // amplifier-5 effect, a 100-tick amplifier-1 effect and a small sphere.
        int n = 0;
        for (var t : Fx.near(level, u, Fx.aim(u, 8.0), 4.0)) {
            t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 140, 5));
            t.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 1));
            Fx.sphere(level, QUINCY, t.m_20182_().m_82520_(0, 1, 0), 1.5, 24);
            n++;
        }
        return n > 0 ? 160 : 0; // no cooldown when nothing was bound
    }

    /**
     * soulCleave through blutVene are thin wrappers. Each passes colour, damage, radius and
     * cooldown to sweep, or effect, duration, amplifier and cooldown to ward.
     */
    private static int soulCleave(ServerLevel level, ServerPlayer u, ItemStack s) {
        return sweep(level, u, SOULWHITE, 8.0f, 7.0, 80);
    }

    private static int soulWard(ServerLevel level, ServerPlayer u, ItemStack s) {
        return ward(level, u, SOULWHITE, MobEffects.f_19606_, 100, 1, 100);
    }

    private static int blackMoon(ServerLevel level, ServerPlayer u, ItemStack s) {
        return sweep(level, u, CRIMSON, 11.0f, 8.0, 100);
    }

    private static int tensaSurge(ServerLevel level, ServerPlayer u, ItemStack s) {
        return ward(level, u, BLACK, MobEffects.f_19600_, 120, 1, 120);
    }

    private static int iceLance(ServerLevel level, ServerPlayer u, ItemStack s) {
        // The extra pass searches radius 4 around a point 7 ahead, beyond the slash centre at 6.
        // It passes 180 to m_146917_ and adds a 100-tick amplifier-3 effect.
        int cd = sweep(level, u, ICE, 9.0f, 6.0, 100);
        for (var e : Fx.near(level, u, Fx.aim(u, 7.0), 4.0)) {
            e.m_146917_(180);
            e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 3));
        }
        return cd;
    }

    private static int snowMantle(ServerLevel level, ServerPlayer u, ItemStack s) {
        return ward(level, u, ICE, MobEffects.f_19617_, 160, 1, 120);
    }

    private static int petalVortex(ServerLevel level, ServerPlayer u, ItemStack s) {
        return sweep(level, u, PETAL, 10.0f, 6.0, 100);
    }

    private static int petalStep(ServerLevel level, ServerPlayer u, ItemStack s) {
        return ward(level, u, PETAL, MobEffects.f_19596_, 100, 1, 100);
    }

    private static int kingBaboon(ServerLevel level, ServerPlayer u, ItemStack s) {
        return sweep(level, u, BONE, 12.0f, 7.0, 110);
    }

    private static int venomCoil(ServerLevel level, ServerPlayer u, ItemStack s) {
        // After the 7-damage sweep, results within 4 of the point 6 ahead also get a 120-tick
        // amplifier-1 effect. The sweep's cooldown of 90 is returned.
        int cd = sweep(level, u, VENOM, 7.0f, 5.0, 90);
        for (var e : Fx.near(level, u, Fx.aim(u, 6.0), 4.0)) {
            e.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 120, 1));
        }
        return cd;
    }

    private static int quincyBurst(ServerLevel level, ServerPlayer u, ItemStack s) {
        return sweep(level, u, QUINCY, 10.0f, 7.0, 90);
    }

    private static int blutVene(ServerLevel level, ServerPlayer u, ItemStack s) {
        return ward(level, u, QUINCY, MobEffects.f_19606_, 120, 1, 100);
    }

    private static int shadowStrike(ServerLevel level, ServerPlayer u, ItemStack s) {
        // It returns 0 with nothing within 12. Otherwise it deals a single 12-damage hit with
        // knockback 1.0 and a shadow burst at chest height.
        LivingEntity t = Fx.pick(u, 12.0);
        if (t == null) {
            return 0;
        }
        Fx.hit(level, u, t, 12.0f, t.m_20182_().m_82546_(u.m_20182_()), 1.0, 0.3);
        Fx.p(level, SHADOW, t.m_20182_().m_82520_(0, 1, 0), 24, 0.5, 0.05);
        return 80;
    }

    private static int phantomStep(ServerLevel level, ServerPlayer u, ItemStack s) {
        // The 50-tick effect is added even when shunpo reports blocked and returns 10.
        int cd = shunpo(level, u, s);
        u.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 50, 0));
        return cd;
    }

    /** Arc slash at the aim point that hits everything within {@code radius} once. */
    private static int sweep(ServerLevel level, ServerPlayer u, DustParticleOptions color, float damage, double radius,
                             int cd) {
        // The slash is always centred on the point 6 ahead, whatever the radius, so only the hit
        // area grows with radius while the crescent's position stays put.
        Vec3 center = Fx.aim(u, 6.0);
        Vec3 look = u.m_20154_().m_82541_();
        Vec3 right = Fx.right(look);
        Vec3 up = Fx.up(look);
        // The crescent half-width is min(2.8, radius * 0.55): radius 6 gives min(2.8, 3.3) = 2.8,
        // radius 5 gives 2.75.
        double arc = Math.min(2.8, radius * 0.55);
        // Pitch rises with radius: 0.82 + 6 * 0.025 = 0.97 for radius 6.
        Fx.snd(level, center, SoundEvents.f_12317_, 1f, 0.82f + (float) (radius * 0.025));
        // The trace starts arc to the left and 0.55 * arc below centre. The loop then walks t from
        // -5/6 to 1 in steps of 1/6, joining each point to the previous one.
        Vec3 previous = center.m_82549_(right.m_82490_(-arc)).m_82549_(up.m_82490_(-arc * 0.55));
        for (int i = 1; i <= 12; i++) { // parabolic crescent across the aim point
            double t = -1.0 + i / 6.0;
            // Height follows (1 - t^2) * arc * 0.65: zero at t = ±1, peaking at t = 0, which is
            // 1.82 for an arc of 2.8.
            Vec3 point = center.m_82549_(right.m_82490_(t * arc)).m_82549_(up.m_82490_((1.0 - t * t) * arc * 0.65));
            Fx.line(level, color, previous, point, 3);
            previous = point;
        }
        Fx.p(level, ParticleTypes.f_123766_, center, 1, 0, 0);
        Fx.p(level, color, center, 18, 0.45, 0.06);
        // The set keeps a UUID that turns up twice in the search results from being damaged twice.
        Set<UUID> hit = new HashSet<>();
        for (var target : Fx.near(level, u, center, radius)) {
            if (hit.add(target.m_20148_())) {
                Fx.hit(level, u, target, damage, target.m_20182_().m_82546_(u.m_20182_()), 0.9, 0.28);
                Fx.p(level, ParticleTypes.f_123797_, target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0), 7, 0.25,
                        0.12);
                Fx.p(level, color, target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0), 10, 0.3, 0.03);
            }
        }
        // Four follow-up rings on later ticks use radius times 0.35, 0.53, 0.71 and 0.89. For
        // radius 6 that is 2.1, 3.18, 4.26 and 5.34.
        Sched.loop(4, i -> {
            Fx.ring(level, color, center, radius * (0.35 + i * 0.18), 26, i * 0.22);
            return true;
        });
        // The cooldown returns at once, and the rings play out on later ticks.
        return cd;
    }

    /** Self-buff with a sphere, twin helixes and rings in the given color. */
    private static int ward(ServerLevel level, ServerPlayer u, DustParticleOptions color, MobEffect effect, int duration,
                            int amp, int cd) {
        // The effect goes on first. The visuals centre 1 above the feet: a sphere of radius 2.2,
        // two helix calls that differ only by a phase of pi, and rings of radius 0.8, 1.6 and 2.4
        // lifted by 0.2, 0.4 and 0.6.
        u.m_7292_(new MobEffectInstance(effect, duration, amp));
        Vec3 center = u.m_20182_().m_82520_(0, 1, 0);
        Fx.snd(level, center, SoundEvents.f_11887_, 0.9f, 1.15f);
        Fx.sphere(level, color, center, 2.2, 48);
        Fx.helix(level, color, center, 1.35, 1.9, 2.0, 28, 0);
        Fx.helix(level, color, center, 1.35, 1.9, 2.0, 28, Math.PI);
        for (int ring = 1; ring <= 3; ring++) {
            Fx.ring(level, color, center, ring * 0.8, 36, ring * 0.2);
        }
        Fx.p(level, ParticleTypes.f_123810_, center, 12, 0.5, 0.03);
        return cd;
    }

    // ── Ryujin Jakka ──────────────────────────────────────────────────────────
    public static int ryuen(ServerLevel level, ServerPlayer u, ItemStack s) {
        // The aim point is 8 ahead. A fire line runs from the caster's chest to 1 above that
        // point, then each result within 2.2 takes 9 damage and is passed 100.
        Vec3 c = Fx.aim(u, 8.0);
        Fx.snd(level, c, SoundEvents.f_12317_, 1f, 0.7f);
        Fx.line(level, FIRE, u.m_20182_().m_82520_(0, 1, 0), c.m_82520_(0, 1, 0), 18);
        for (var t : Fx.near(level, u, c, 2.2)) {
            Fx.hit(level, u, t, 9.0f, t.m_20182_().m_82546_(u.m_20182_()), 0.9, 0.35);
            t.m_7311_(100);
        }
        Fx.p(level, ParticleTypes.f_123744_, c, 24, 0.8, 0.08);
        return 90;
    }

    public static int jokaku(ServerLevel level, ServerPlayer u, ItemStack s) {
        // The ground point under the aim 7 ahead is computed once. Every frame and the final blast
        // use it, so moving after the cast does not move the inferno.
        Vec3 c = Fx.ground(level, Fx.aim(u, 7.0));
        msg(u, "\u00a76\u00a7lEnnetsu Jigoku!");
        Fx.snd(level, c, SoundEvents.f_11736_, 1f, 0.8f);
        // Over 14 frames the rings grow as 1.2 + 0.28 i, from 1.2 to 4.84, and counter-rotate by
        // -0.15 per tick.
        Sched.loop(14, i -> {
            Fx.ring(level, FIRE, c, 1.2 + i * 0.28, 32, -i * 0.15);
            Fx.helix(level, ParticleTypes.f_123744_, c, 0.7 + i * 0.18, 1.1 + i * 0.08, 2.0, 22, i * 0.3);
            return true;
        });
        // Scheduled for tick 14 so it lands as the rings finish: radius 4.6, 12 damage and 6
        // seconds of fire, which blast turns into 120 ticks.
        Sched.later(14, () -> {
            blast(level, u, c, 4.6, 12.0f, 6);
            Fx.sphere(level, ParticleTypes.f_123744_, c.m_82520_(0, 1, 0), 2.4, 48);
        });
        return 140;
    }

    public static int tenchiKaijin(ServerLevel level, ServerPlayer u, ItemStack s) {
        // A single instant hit: radius 5.5 around the point 6 ahead, 14 damage with a large
        // vertical push of 0.5, and 160 passed to each target.
        Vec3 c = Fx.aim(u, 6.0);
        Fx.snd(level, c, SoundEvents.f_12317_, 1f, 0.55f);
        Fx.ring(level, FIRE, c, 5.5, 40, 0);
        for (var t : Fx.near(level, u, c, 5.5)) {
            Fx.hit(level, u, t, 14.0f, t.m_20182_().m_82546_(u.m_20182_()), 1.2, 0.5);
            t.m_7311_(160);
        }
        Fx.p(level, ParticleTypes.f_123744_, c, 50, 1.8, 0.12);
        return 180;
    }

    public static int ryujinInferno(ServerLevel level, ServerPlayer u, ItemStack s) {
        // ward's 180 is the cooldown returned. The four fire helixes are a quarter turn apart, at
        // phases 0, pi/2, pi and 3pi/2.
        int cd = ward(level, u, FIRE, MobEffects.f_19600_, 160, 1, 180);
        u.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 160, 0));
        for (int i = 0; i < 4; i++) {
            Fx.helix(level, ParticleTypes.f_123744_, u.m_20182_().m_82520_(0, 0.2, 0), 3.0, 1.2, 1.4, 32,
                    i * Math.PI / 2.0);
        }
        return cd;
    }

    // ── Kyoka Suigetsu ────────────────────────────────────────────────────────
    public static int kanshi(ServerLevel level, ServerPlayer u, ItemStack s) {
        // Unlike most target moves, it tells the caster why nothing happened, then returns 0 so no
        // cooldown is charged.
        LivingEntity t = Fx.pick(u, 14.0);
        if (t == null) {
            msg(u, "\u00a75Look at a target to hypnotize it");
            return 0;
        }
        Fx.snd(level, t.m_20182_(), SoundEvents.f_144243_, 1f, 0.5f);
        Fx.sphere(level, SHADOW, t.m_20182_().m_82520_(0, t.m_20206_() * 0.5, 0), 1.5, 40);
        t.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 0));
        t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 160, 2));
        t.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 1));
        return 120;
    }

    public static int sakashima(ServerLevel level, ServerPlayer u, ItemStack s) {
        LivingEntity t = Fx.pick(u, 12.0);
        if (t == null) {
            msg(u, "\u00a75Look at a target to mirror-step");
            return 0;
        }
        // Unlike suzumebachiStep, the target's look vector is scaled by 1.4 without being
        // normalized first.
        Vec3 back = t.m_20182_().m_82546_(t.m_20154_().m_82490_(1.4));
        if (level.m_45756_(u, u.m_20191_().m_82383_(back.m_82546_(u.m_20182_())))) {
            u.m_8999_(level, back.f_82479_, back.f_82480_, back.f_82481_, u.m_146908_(), u.m_146909_());
        }
        Fx.p(level, SHADOW, u.m_20182_().m_82520_(0, 1, 0), 22, 0.5, 0.05);
        Fx.p(level, ParticleTypes.f_123760_, t.m_20182_().m_82520_(0, 1, 0), 22, 0.5, 0.05);
        Fx.hit(level, u, t, 12.0f, t.m_20182_().m_82546_(u.m_20182_()), 1.0, 0.3);
        return 90;
    }

    public static int mizuKagami(ServerLevel level, ServerPlayer u, ItemStack s) {
        return ward(level, u, QUINCY, MobEffects.f_19609_, 80, 0, 100);
    }

    /**
     * There is no damage: every result within 5 of the point 7 ahead gets an 80-tick amplifier-0
     * and a 100-tick amplifier-1 effect, inside a radius-5 sphere.
     */
    public static int genso(ServerLevel level, ServerPlayer u, ItemStack s) {
        Vec3 c = Fx.aim(u, 7.0);
        Fx.snd(level, c, SoundEvents.f_144243_, 1f, 0.45f);
        Fx.sphere(level, SHADOW, c, 5.0, 64);
        for (var t : Fx.near(level, u, c, 5.0)) {
            t.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 80, 0));
            t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 1));
            Fx.p(level, ParticleTypes.f_123760_, t.m_20182_().m_82520_(0, 1, 0), 12, 0.4, 0.03);
        }
        return 160;
    }

    // ── on-hit effects ────────────────────────────────────────────────────────
    public static final BleachAbilityItem.OnHit HIT_BLADE = (lvl, u, t) -> {
        // The bonus applies only to entities Fx.isHollow accepts or whose mob type is
        // MobType.f_21641_. The field is cleared just before the extra damage, the same pattern
        // the other bonus hits use, and the base 3 passes through BleachConfig.scaleDamage.
        if (Fx.isHollow(t) || t.m_6336_() == MobType.f_21641_) {
            t.f_19802_ = 0;
            t.m_6469_(lvl.m_269111_().m_269425_(), BleachConfig.scaleDamage(3.0f));
            Fx.p(lvl, ParticleTypes.f_123746_, t.m_20182_().m_82520_(0, t.m_20206_() * 0.6, 0), 8, 0.3, 0.05);
        }
    };

    public static final BleachAbilityItem.OnHit HIT_ZANGETSU = (lvl, u, t) -> {
        // Every hit applies a 60-tick amplifier-0 effect and two small colour bursts at
        // mid-height.
        t.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 60, 0));
        Vec3 c = t.m_20182_().m_82520_(0, t.m_20206_() * 0.5, 0);
        Fx.p(lvl, BLACK, c, 8, 0.35, 0.02);
        Fx.p(lvl, CRIMSON, c, 6, 0.35, 0.02);
    };

    public static final BleachAbilityItem.OnHit HIT_RYUJIN = (lvl, u, t) -> {
        // It passes the larger of t.m_20094_() and 40, so a value already above 40 is kept rather
        // than lowered.
        t.m_7311_(Math.max(t.m_20094_(), 40));
        Fx.p(lvl, FIRE, t.m_20182_().m_82520_(0, t.m_20206_() * 0.5, 0), 8, 0.3, 0.03);
    };

    public static final BleachAbilityItem.OnHit HIT_KYOKA = (lvl, u, t) -> {
        t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 25, 0));
        Fx.p(lvl, SHADOW, t.m_20182_().m_82520_(0, t.m_20206_() * 0.5, 0), 8, 0.3, 0.02);
        Fx.p(lvl, ParticleTypes.f_123760_, t.m_20182_().m_82520_(0, t.m_20206_() * 0.5, 0), 4, 0.3, 0.02);
    };

    public static final BleachAbilityItem.OnHit HIT_SHIRAYUKI = (lvl, u, t) -> {
        // It passes t.m_146891_() plus 80, so repeated hits build on the value read back instead
        // of resetting it.
        t.m_146917_(t.m_146891_() + 80);
        t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 50, 1));
        Fx.p(lvl, ParticleTypes.f_175821_, t.m_20182_().m_82520_(0, t.m_20206_() * 0.5, 0), 14, 0.4, 0.03);
    };

    public static final BleachAbilityItem.OnHit HIT_SENBON = (lvl, u, t) -> {
        Fx.p(lvl, ParticleTypes.f_276452_, t.m_20182_().m_82520_(0, t.m_20206_() * 0.5, 0), 10, 0.4, 0.05);
        // A second cut lands 8 ticks later, skipped if t.m_6084_() is false by then. Its base 2.5
        // goes through scaleDamage.
        Sched.later(8, () -> {
            if (!t.m_6084_()) {
                return;
            }
            t.f_19802_ = 0;
            t.m_6469_(lvl.m_269111_().m_269264_(), BleachConfig.scaleDamage(2.5f));
            Fx.p(lvl, PETAL, t.m_20182_().m_82520_(0, t.m_20206_() * 0.5, 0), 10, 0.4, 0.03);
        });
    };

    public static final BleachAbilityItem.OnHit HIT_ZABIMARU = (lvl, u, t) -> {
        t.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 70, 0));
        Fx.p(lvl, VENOM, t.m_20182_().m_82520_(0, t.m_20206_() * 0.5, 0), 10, 0.4, 0.02);
    };

    public static final BleachAbilityItem.OnHit HIT_CLAW = (lvl, u, t) -> {
        // Every hit heals the attacker 1.5, whatever the target.
        u.m_5634_(1.5f);
        Fx.p(lvl, CRIMSON, t.m_20182_().m_82520_(0, t.m_20206_() * 0.5, 0), 8, 0.35, 0.02);
        Fx.p(lvl, ParticleTypes.f_123766_, t.m_20182_().m_82520_(0, t.m_20206_() * 0.6, 0), 1, 0, 0);
    };

    public static final BleachAbilityItem.OnHit HIT_QUINCY = (lvl, u, t) -> {
        // The bonus 4 applies only to Hollows, but the particles play on every hit.
        if (Fx.isHollow(t)) {
            t.f_19802_ = 0;
            t.m_6469_(lvl.m_269111_().m_269425_(), BleachConfig.scaleDamage(4.0f));
        }
        Fx.p(lvl, QUINCY, t.m_20182_().m_82520_(0, t.m_20206_() * 0.5, 0), 10, 0.35, 0.03);
        Fx.p(lvl, ParticleTypes.f_123810_, t.m_20182_().m_82520_(0, t.m_20206_() * 0.5, 0), 4, 0.3, 0.03);
    };

    /** Extra damage when the attacker strikes from behind the target. */
    public static final BleachAbilityItem.OnHit HIT_DAGGER = (lvl, u, t) -> {
        // Both vectors are flattened to the horizontal plane. The length checks skip a target
        // looking straight up or down, or an attacker at the target's own x and z, where
        // normalizing would have no direction.
        Vec3 tl = new Vec3(t.m_20154_().f_82479_, 0, t.m_20154_().f_82481_);
        Vec3 toA = new Vec3(u.m_20185_() - t.m_20185_(), 0, u.m_20189_() - t.m_20189_());
        // A dot below -0.3 means the attacker stands more than about 107 degrees from where the
        // target faces. Directly behind gives -1 and passes, while side-on gives 0 and fails.
        if (tl.m_82556_() > 1.0e-4 && toA.m_82556_() > 1.0e-4 && tl.m_82541_().m_82526_(toA.m_82541_()) < -0.3) {
            t.f_19802_ = 0;
            t.m_6469_(lvl.m_269111_().m_269264_(), BleachConfig.scaleDamage(5.0f));
            Fx.p(lvl, ParticleTypes.f_123797_, t.m_20182_().m_82520_(0, t.m_20206_() * 0.6, 0), 14, 0.3, 0.3);
            Fx.p(lvl, SHADOW, t.m_20182_().m_82520_(0, t.m_20206_() * 0.6, 0), 8, 0.3, 0.02);
        }
    };

    /**
     * All player feedback goes through here, with true as the second argument. The strings carry
     * section-sign formatting codes for colour and bold.
     */
    private static void msg(ServerPlayer p, String s) {
        p.m_5661_(Component.m_237113_(s), true);
    }

    /**
     * A 3D projectile: steps {@code pos} along {@code dir} (steering toward the nearest
     * target ahead when homing is enabled), drawing via {@code trail} each step, stopping
     * when it meets a block or a living body or its life runs out - then {@code impact} runs once.
     */
    private static void bolt(ServerLevel level, ServerPlayer u, Vec3 start, Vec3 dir0, double speed,
                             int life, boolean homing, double homeRange,
                             Consumer<Vec3> trail, Consumer<Vec3> impact) {
        // pos and dir live in one-element arrays because the lambda runs on later ticks and may
        // only capture effectively final locals. The arrays let each step update the shared
        // position and heading.
        Vec3[] pos = {start};
        Vec3[] dir = {dir0.m_82541_()};
        Sched.loop(life, i -> {
            if (homing) {
                net.minecraft.world.entity.LivingEntity best = null;
                double bd = Double.MAX_VALUE;
                for (var e : Fx.near(level, u, pos[0], homeRange)) {
                    Vec3 to = e.m_20182_().m_82520_(0, e.m_20206_() * 0.5, 0).m_82546_(pos[0]);
                    double d = to.m_82553_();
                    // Candidates closer than 0.5, or with a dot below 0.2 against the current
                    // heading (more than about 78 degrees off), are skipped. The bolt therefore
                    // only chases things roughly ahead and ignores something it is about to touch.
                    if (d < 0.5 || to.m_82541_().m_82526_(dir[0]) < 0.2) {
                        continue;
                    }
                    if (d < bd) {
                        bd = d;
                        best = e;
                    }
                }
                if (best != null) {
                    Vec3 to = best.m_20182_().m_82520_(0, best.m_20206_() * 0.5, 0).m_82546_(pos[0]).m_82541_();
                    // Steering blends 0.8 of the old heading with 0.4 toward the chosen target and
                    // renormalizes, so the bolt turns over several steps rather than snapping on.
                    dir[0] = dir[0].m_82490_(0.8).m_82549_(to.m_82490_(0.4)).m_82541_();
                }
            }
            Vec3 next = pos[0].m_82549_(dir[0].m_82490_(speed));
            // Collision is judged at the new point: a blocked position, or any search result
            // within 0.9, triggers the impact there.
            boolean boom = Fx.blocked(level, next) || !Fx.near(level, u, next, 0.9).isEmpty();
            pos[0] = next;
            trail.accept(next);
            // The final step, i = life - 1, also triggers impact, so a bolt that meets nothing
            // still bursts at its last position. The maximum range is speed times life, for
            // example 1.5 * 22 = 33 for Bala.
            if (boom || i == life - 1) {
                impact.accept(next);
                return false;
            }
            return true;
        });
    }

    /** Area damage with knockback away from a point, optionally setting targets on fire. */
    private static void blast(ServerLevel level, ServerPlayer u, Vec3 c, double r, float dmg, int fireSecs) {
        // Knockback points away from the blast centre, not from the caster. fireSecs * 20 turns
        // seconds into ticks, so Shakkaho's 5 becomes 100, and a value of 0 skips the fire call.
        for (var t : Fx.near(level, u, c, r)) {
            Vec3 away = t.m_20182_().m_82546_(c);
            Fx.hit(level, u, t, dmg, away, 0.5, 0.25);
            if (fireSecs > 0) {
                t.m_7311_(fireSecs * 20);
            }
        }
    }

    // ── Soul burial: two spinning soul triangles mark the aimed ground, then erupt ──
    static int konso(ServerLevel level, ServerPlayer u, ItemStack s) {
        // The ground point under the aim 9 ahead is fixed at cast and shared by the marking frames
        // and the eruption.
        Vec3 at = Fx.ground(level, Fx.aim(u, 9.0));
        msg(u, "\u00a7f\u00a7lKonso! \u00a77Soul Burial");
        Fx.snd(level, at, SoundEvents.f_11887_, 1f, 0.6f);

        // For 18 ticks it draws an outer ring, a counter-turning inner ring, and two triangles of
        // radius 2.2 offset by pi/3. Together the triangles form a six-pointed star turning 0.12
        // rad per tick.
        Sched.loop(18, i -> {
            Vec3 g = at.m_82520_(0, 0.08, 0);
            Fx.ring(level, SOULWHITE, g, 2.6, 30, 0);
            Fx.ring(level, ParticleTypes.f_123809_, g.m_82520_(0, 0.3, 0), 1.7, 8, -i * 0.3);
            for (int tri = 0; tri < 2; tri++) {
                for (int k = 0; k < 3; k++) {
                    double a1 = i * 0.12 + tri * Math.PI / 3 + k * Math.PI * 2 / 3;
                    double a2 = a1 + Math.PI * 2 / 3;
                    Vec3 v1 = g.m_82520_(Math.cos(a1) * 2.2, 0, Math.sin(a1) * 2.2);
                    Vec3 v2 = g.m_82520_(Math.cos(a2) * 2.2, 0, Math.sin(a2) * 2.2);
                    Fx.line(level, SOULWHITE, v1, v2, 6);
                }
            }
            return true;
        });
        // The eruption is scheduled for tick 18, right after the marking frames end.
        Sched.later(18, () -> {
            Fx.snd(level, at, SoundEvents.f_11736_, 1f, 1.6f);
            for (var t : Fx.near(level, u, at, 2.9)) {
                // Base damage is 9. Hollows take 13.5 and entities of mob type f_21641_ take 18.
                // The Hollow check runs first, so an entity matching both takes 13.5.
                float d = 9.0f;
                if (Fx.isHollow(t)) {
                    d *= 1.5f;
                } else if (t.m_6336_() == MobType.f_21641_) {
                    d *= 2.0f;
                }
                Fx.hit(level, u, t, d, Vec3.f_82478_, 0.0, 0.7);
            }
            // The column grows 0.8 per tick over 10 frames, ending 8 blocks tall.
            Sched.loop(10, i -> {
                double h = (i + 1) * 0.8;
                Fx.helix(level, SOULWHITE, at, h, 1.4, 3.0, 40, i * 0.5);
                Fx.helix(level, ParticleTypes.f_123746_, at, h, 1.0, 2.0, 14, -i * 0.5);
                Fx.line(level, ParticleTypes.f_123810_, at, at.m_82520_(0, h, 0), 8);
                Fx.p(level, ParticleTypes.f_123746_, at.m_82520_(0, h, 0), 4, 0.5, 0.08);
                return true;
            });
        });
        return 80;
    }

    // ── Zanjutsu guard: a pulse of reiatsu shoves the crowd and raises a ward ──
    static int guard(ServerLevel level, ServerPlayer u, ItemStack s) {
        msg(u, "\u00a7f\u00a7lZanjutsu Guard");
        // The self effect lasts 70 ticks at amplifier 2. Results within 4 of the feet then take 2
        // damage with a strong 1.3 push, and rings expand from 1.0 to 4.5 over 8 ticks.
        u.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 70, 2));
        Fx.snd(level, u.m_20182_(), SoundEvents.f_12314_, 1f, 1.4f);
        Vec3 c = u.m_20182_();
        for (var t : Fx.near(level, u, c, 4.0)) {
            Fx.hit(level, u, t, 2.0f, t.m_20182_().m_82546_(c), 1.3, 0.3);
        }
        Sched.loop(8, i -> {
            Fx.ring(level, SOULWHITE, c.m_82520_(0, 0.2, 0), 1.0 + i * 0.5, 24, 0);
            Fx.ring(level, ParticleTypes.f_123810_, c.m_82520_(0, 1.0, 0), 0.8 + i * 0.5, 12, i);
            return true;
        });
        return 100;
    }

    // ── Getsuga Tensho: server-side entity projectile ──
    static int getsuga(ServerLevel level, ServerPlayer u, ItemStack s) {
        Vec3 look = u.m_20154_().m_82541_();
        Vec3 start = u.m_146892_().m_82549_(look.m_82490_(1.2));
        msg(u, "\u00a78\u00a7lGetsuga Tensho!");
        Fx.snd(level, start, SoundEvents.f_12558_, 0.9f, 0.6f);
        Fx.snd(level, start, SoundEvents.f_12317_, 1f, 0.5f);
        // Flight, hits and the blast are left to AbilityEntity. This method only places it 1.2
        // ahead of the eyes along the look and configures it through the chained calls.
        AbilityEntity.spawn(level, u, AbilityEntity.CRESCENT, 1, 1.5f, start, look, 1.3, 12f, 26)
                .roll(25f).pierce(true).blast(2.5f, 5f);
        return 60;
    }

    /**
     * Getsuga Tensho drawn purely with particles: a tilted black and crimson crescent
     * advancing along the view, hitting each target once and bursting on a block.
     */
    static int getsugaParticles(ServerLevel level, ServerPlayer u, ItemStack s) {
        Vec3 look = u.m_20154_().m_82541_();
        Vec3 start = u.m_146892_().m_82549_(look.m_82490_(1.0));
        Vec3 R = Fx.right(look);
        Vec3 U = Fx.up(look);
        double tilt = 0.55;
        // U2 tilts the crescent's long axis 0.55 rad, about 31.5 degrees, from up toward right, so
        // the slash is drawn diagonally.
        Vec3 U2 = U.m_82490_(Math.cos(tilt)).m_82549_(R.m_82490_(Math.sin(tilt)));
        java.util.Set<UUID> hit = new java.util.HashSet<>();
        msg(u, "\u00a78\u00a7lGetsuga Tensho!");
        Fx.snd(level, start, SoundEvents.f_12558_, 0.9f, 0.6f);
        Fx.snd(level, start, SoundEvents.f_12317_, 1f, 0.5f);
        // 24 steps of 1.1 blocks give at most 26.4 blocks of travel. A blocked centre ends the
        // flight with a burst at that point.
        Sched.loop(24, i -> {
            Vec3 c = start.m_82549_(look.m_82490_(1.1 * (i + 1)));
            if (Fx.blocked(level, c)) {
                Fx.sphere(level, CRIMSON, c, 1.6, 26);
                Fx.p(level, ParticleTypes.f_123813_, c, 1, 0, 0);
                return false;
            }
            // The crescent grows from 1.6 tall at i = 0 to 1.6 + 0.14 * 23 = 4.82 at the last
            // step.
            double h = 1.6 + i * 0.14;
            int n = 10;
            for (int k = -n; k <= n; k++) {
                // Twenty-one points run from a = -1.25 to 1.25 rad. sin(a) * h spreads them along
                // U2, while (1 - cos(a)) * h * 0.9 pulls the tips back along the look, so the
                // horns trail the centre.
                double a = (k / (double) n) * 1.25;
                Vec3 pt = c.m_82549_(U2.m_82490_(Math.sin(a) * h))
                        .m_82546_(look.m_82490_((1.0 - Math.cos(a)) * h * 0.9));
                Fx.p(level, BLACK, pt, 1, 0.03, 0);
                Fx.p(level, CRIMSON, pt.m_82549_(look.m_82490_(0.3)), 1, 0.03, 0);
            }
            if (i % 3 == 0) {
                Fx.p(level, ParticleTypes.f_123762_, c, 3, 0.4, 0.02);
            }
            // The hit radius follows the growing height (h * 0.9). The shared set limits each
            // target to one 12-damage hit for the whole flight.
            for (var t : Fx.near(level, u, c, h * 0.9)) {
                if (hit.add(t.m_20148_())) {
                    Fx.hit(level, u, t, 12.0f, look, 0.9, 0.25);
                    Fx.p(level, CRIMSON, t.m_20182_().m_82520_(0, t.m_20206_() * 0.5, 0), 14, 0.4, 0.08);
                }
            }
            return true;
        });
        return 60;
    }

    // ── Reiatsu overflow: expanding black and crimson rings; the blast lands on the third tick ──
    static int overflow(ServerLevel level, ServerPlayer u, ItemStack s) {
        Vec3 pos = u.m_20182_();
        msg(u, "\u00a74\u00a7lReiatsu Overflow!");
        Fx.snd(level, pos, SoundEvents.f_12090_, 0.6f, 1.4f);
        Sched.loop(14, i -> {
            // The radius 1 + 0.55 i reaches 8.15 at i = 13. The particle count is r * 10 with a
            // floor of 14, so the small early rings still look solid.
            double r = 1.0 + i * 0.55;
            int n = Math.max(14, (int) (r * 10));
            Fx.ring(level, BLACK, pos.m_82520_(0, 0.15, 0), r, n, i * 0.3);
            Fx.ring(level, CRIMSON, pos.m_82520_(0, 0.6 + i * 0.08, 0), r * 0.8, n, -i * 0.3);
            if (i % 2 == 0) {
                Fx.ring(level, ParticleTypes.f_123762_, pos.m_82520_(0, 1.2, 0), r * 0.6, 10, 0);
            }
            // Damage lands once, at i == 2, within 6.5 of the cast position rather than the
            // caster's current spot.
            if (i == 2) {
                for (var t : Fx.near(level, u, pos, 6.5)) {
                    Fx.hit(level, u, t, 8.0f, t.m_20182_().m_82546_(pos), 1.5, 0.5);
                }
            }
            return true;
        });
        return 120;
    }

    // ── Tsukishiro: charging rings on the aimed ground, then a spire of ice rises ──
    static int tsukishiro(ServerLevel level, ServerPlayer u, ItemStack s) {
        Vec3 at = Fx.ground(level, Fx.aim(u, 14.0));
        msg(u, "\u00a7b\u00a7lTsugi no Mai: Tsukishiro");
        Fx.snd(level, at, SoundEvents.f_144243_, 1.2f, 0.6f);
        Sched.loop(26, i -> {
            Vec3 g = at.m_82520_(0, 0.08, 0);
            // While charging (i = 0 to 6), the radius 3.6 * (i + 1) / 7 grows from 0.51 to 3.6,
            // and the count (int)(r * 9) + 6 reaches 38.
            if (i < 7) { // charging rings expand
                double r = 3.6 * (i + 1) / 7.0;
                Fx.ring(level, ICE, g, r, (int) (r * 9) + 6, 0);
                Fx.ring(level, FROST, g, r * 0.5, (int) (r * 4) + 4, i);
            } else {
                Fx.ring(level, ICE, g, 3.6, 34, 0);
                // The spire grows 0.6 per tick from 0.6 at i = 7 and caps at 8 from i = 20, since
                // (20 - 6) * 0.6 = 8.4.
                double h = Math.min(8.0, (i - 6) * 0.6);
                Fx.helix(level, ICE, at, h, 1.8, 2.5, 36, i * 0.4);
                Fx.helix(level, FROST, at, h, 1.8, 2.5, 36, i * 0.4 + Math.PI);
                Fx.line(level, ParticleTypes.f_123810_, at, at.m_82520_(0, h, 0), 8);
                Fx.p(level, ParticleTypes.f_175821_, at.m_82520_(0, h * 0.5, 0), 6, 1.2, 0.02);
            }
            // The hit lands at i == 8, one tick after the spire starts. It deals 8 damage, adds
            // 140 by the read-and-add pattern of HIT_SHIRAYUKI, and applies a 100-tick amplifier-3
            // effect within 3.8.
            if (i == 8) { // eruption lands
                Fx.snd(level, at, SoundEvents.f_11983_, 1f, 0.7f);
                for (var t : Fx.near(level, u, at, 3.8)) {
                    Fx.hit(level, u, t, 8.0f, Vec3.f_82478_, 0.0, 0.4);
                    t.m_146917_(t.m_146891_() + 140);
                    t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 3));
                }
            }
            return true;
        });
        return 90;
    }

    // ── Hakuren: expanding frost novas ──
    static int frostNova(ServerLevel level, ServerPlayer u, ItemStack s) {
        Vec3 c = u.m_20182_();
        msg(u, "\u00a7b\u00a7lHakuren: Frost Nova");
        // The 200-tick self effect goes on at cast, before the nova frames, so it holds even if
        // the frames are cut short.
        u.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 200, 1));
        Fx.snd(level, c, SoundEvents.f_11983_, 1f, 1.3f);
        Sched.loop(10, i -> {
            // Rings grow as 0.8 + 0.55 i up to 5.75. The single hit at i == 2 reaches 5.5: 3
            // damage, 100 added by read-and-add, and a 70-tick amplifier-2 effect.
            double r = 0.8 + i * 0.55;
            Fx.ring(level, ICE, c.m_82520_(0, 0.15, 0), r, (int) (r * 8) + 6, 0);
            Fx.ring(level, ParticleTypes.f_175821_, c.m_82520_(0, 0.8 + i * 0.1, 0), r, 12, i);
            if (i == 2) {
                for (var t : Fx.near(level, u, c, 5.5)) {
                    Fx.hit(level, u, t, 3.0f, t.m_20182_().m_82546_(c), 0.5, 0.1);
                    t.m_146917_(t.m_146891_() + 100);
                    t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 70, 2));
                }
            }
            return true;
        });
        return 140;
    }

    // ── Senbonzakura: three layers of petals orbit you and cut anything close ──
    static int petalStorm(ServerLevel level, ServerPlayer u, ItemStack s) {
        msg(u, "\u00a7d\u00a7lSenbonzakura Kageyoshi: Scatter");
        Fx.snd(level, u.m_20182_(), SoundEvents.f_144243_, 1f, 1.8f);
        Sched.loop(44, i -> {
            // The centre is re-read from the caster each tick, so the storm ends early when either
            // caster check fails.
            if (u.m_213877_() || !u.m_6084_()) {
                return false;
            }
            Vec3 c = u.m_20182_();
            for (int layer = 0; layer < 3; layer++) {
                for (int k = 0; k < 6; k++) {
                    // There are 18 points per tick: 3 layers of 6 petals 60 degrees apart, with
                    // layers offset by 2.1 rad. Radii are 2.2, 3.1 and 4.0, each breathing by
                    // ±0.5, and heights wrap through 0.3 to 2.9 via the modulo.
                    double a = i * 0.35 + layer * 2.1 + k * Math.PI / 3;
                    double r = 2.2 + layer * 0.9 + Math.sin(i * 0.2 + layer) * 0.5;
                    double y = 0.3 + ((i * 0.12 + layer * 0.8 + k * 0.4) % 2.6);
                    Vec3 pt = c.m_82520_(Math.cos(a) * r, y, Math.sin(a) * r);
                    Fx.p(level, k % 2 == 0 ? PETAL : ParticleTypes.f_276452_, pt, 1, 0.05, 0.01);
                }
            }
            // Cuts land on i = 2, 6, …, 42: 11 pulses of 3.5 within 4.2 of the caster's chest.
            if (i % 4 == 2) {
                for (var t : Fx.near(level, u, c.m_82520_(0, 1.0, 0), 4.2)) {
                    Fx.hit(level, u, t, 3.5f, t.m_20182_().m_82546_(c), 0.25, 0.05);
                    Fx.p(level, PETAL, t.m_20182_().m_82520_(0, t.m_20206_() * 0.5, 0), 6, 0.3, 0.05);
                }
            }
            return true;
        });
        return 100;
    }

    // ── Gokei: a petal sphere closes on a target, crushes, then bursts ──
    static int gokei(ServerLevel level, ServerPlayer u, ItemStack s) {
        // The target may be up to 22 away; with none, the sphere sits at the aim point 16 ahead.
        // Whenever the target fails m_6084_, that tick's frame falls back to the fixed point.
        LivingEntity tg = Fx.pick(u, 22.0);
        Vec3 fixed = Fx.aim(u, 16.0);
        msg(u, "\u00a7d\u00a7lGokei: Petal Prison");
        Fx.snd(level, fixed, SoundEvents.f_11862_, 1f, 1.3f);
        Sched.loop(28, i -> {
            Vec3 c = tg != null && tg.m_6084_() ? tg.m_20182_().m_82520_(0, tg.m_20206_() * 0.5, 0) : fixed;
            // The radius shrinks linearly from 4.2 at i = 0 to 1.2 at i = 27.
            double r = 4.2 - 3.0 * i / 27.0;
            Fx.sphere(level, PETAL, c, r, 40);
            Fx.sphere(level, ParticleTypes.f_276452_, c, r * 0.95, 10);
            // Every 5 ticks (0, 5, …, 25), entities within r + 0.5 get a 30-tick amplifier-4
            // effect, renewed before the previous one runs out.
            if (i % 5 == 0) {
                for (var t : Fx.near(level, u, c, r + 0.5)) {
                    t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 30, 4));
                }
            }
            if (i == 27) { // bloom: everything inside takes the compressed-petal burst
                Fx.snd(level, c, SoundEvents.f_12313_, 1f, 0.6f);
                // The bloom radius of 3.0 reaches well past the final sphere radius of 1.2, so it
                // catches anything still near the prison.
                for (var t : Fx.near(level, u, c, 3.0)) {
                    Fx.hit(level, u, t, 15.0f, t.m_20182_().m_82546_(c), 0.4, 0.4);
                }
                Fx.sphere(level, PETAL, c, 2.5, 50);
                Fx.p(level, ParticleTypes.f_123747_, c, 1, 0, 0);
            }
            return true;
        });
        return 140;
    }

    // ── Hihio Zabimaru: the whip extends segment by segment along a sine wave; the head
    //    hits, poisons and pulls targets in, then the whip holds briefly and vanishes ──
    private static Vec3 whipPoint(Vec3 start, Vec3 look, Vec3 R, Vec3 U, int j, double phase) {
        // Segment j sits j * 1.15 along the look, swayed sideways by sin(0.9 j - phase) * 0.9 and
        // vertically by cos(0.7 j - 0.8 phase) * 0.4. Raising the phase each tick makes the wave
        // travel down the body.
        double wave = Math.sin(j * 0.9 - phase) * 0.9;
        double bob = Math.cos(j * 0.7 - phase * 0.8) * 0.4;
        return start.m_82549_(look.m_82490_(j * 1.15)).m_82549_(R.m_82490_(wave)).m_82549_(U.m_82490_(bob));
    }

    static int hihio(ServerLevel level, ServerPlayer u, ItemStack s) {
        Vec3 look = u.m_20154_().m_82541_();
        Vec3 start = u.m_20182_().m_82520_(0, u.m_20192_() * 0.75, 0).m_82549_(look.m_82490_(0.8));
        Vec3 R = Fx.right(look), U = Fx.up(look);
        // 14 segments of 1.15 reach 16.1 blocks. The loop runs 22 ticks, so a whip that never
        // stops reaches full length at i = 13 and holds it for the last 8 ticks.
        int segs = 14;
        int[] frozen = {-1}; // length the whip holds at once it stops
        int[] stopAt = {-1};
        java.util.Set<UUID> hit = new java.util.HashSet<>();
        msg(u, "\u00a7c\u00a7lHihio Zabimaru!");
        Fx.snd(level, start, SoundEvents.f_12316_, 1f, 0.6f);
        Sched.loop(segs + 8, i -> {
            // Once frozen, the length stays fixed while the phase keeps advancing, so the held
            // whip still writhes.
            int len = frozen[0] >= 0 ? frozen[0] : Math.min(i + 1, segs);
            Vec3 prev = whipPoint(start, look, R, U, 0, i * 0.6);
            for (int j = 1; j <= len; j++) {
                Vec3 cur = whipPoint(start, look, R, U, j, i * 0.6);
                Fx.line(level, BONE, prev, cur, 4);
                Fx.p(level, CRIMSON, cur, 1, 0.04, 0); // vertebra joints
                prev = cur;
            }
            Vec3 head = prev;
            Fx.p(level, ParticleTypes.f_123744_, head, 3, 0.15, 0.02);
            Fx.p(level, CRIMSON, head, 5, 0.25, 0);
            Fx.p(level, ParticleTypes.f_123797_, head.m_82549_(look.m_82490_(0.4)), 1, 0.1, 0.05);
            if (frozen[0] < 0) {
                // Only the head is tested. The whip freezes when the head is in a block or touches
                // an entity not yet in the hit set.
                boolean stop = Fx.blocked(level, head);
                for (var t : Fx.near(level, u, head, 1.6)) {
                    if (!hit.add(t.m_20148_())) {
                        continue;
                    }
                    stop = true;
                    // It deals 10 damage with zero knockback, then passes m_5997_ the flattened
                    // unit vector toward the caster scaled by 1.3, with 0.3 vertical, and sets
                    // f_19864_ right after.
                    Fx.hit(level, u, t, 10.0f, look, 0.0, 0.0);
                    t.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 120, 1));
                    Vec3 pull = u.m_20182_().m_82546_(t.m_20182_());
                    pull = new Vec3(pull.f_82479_, 0, pull.f_82481_).m_82541_();
                    t.m_5997_(pull.f_82479_ * 1.3, 0.3, pull.f_82481_ * 1.3);
                    t.f_19864_ = true;
                    Fx.p(level, VENOM, t.m_20182_().m_82520_(0, t.m_20206_() * 0.5, 0), 14, 0.4, 0.05);
                    Fx.snd(level, head, SoundEvents.f_12313_, 1f, 0.7f);
                }
                if (stop) {
                    frozen[0] = len;
                    stopAt[0] = i;
                }
            } else if (i >= stopAt[0] + 4) {
                return false;
            }
            return true;
        });
        return 70;
    }

    // ── Snake Jaw Bite: two bone jaws snap shut on the target in sight ──
    static int snakeBite(ServerLevel level, ServerPlayer u, ItemStack s) {
        LivingEntity tg = Fx.pick(u, 14.0);
        // Without a target, the bite centres on the aim point 10 ahead.
        Vec3 c = tg != null ? tg.m_20182_().m_82520_(0, tg.m_20206_() * 0.5, 0) : Fx.aim(u, 10.0);
        Vec3 look = u.m_20154_().m_82541_();
        Vec3 U = Fx.up(look);
        // The hinge is 3.6 back along the look from the bite centre. With 3.8-long jaws, the
        // closed tips end 0.2 past the centre.
        Vec3 hinge = c.m_82546_(look.m_82490_(3.6));
        msg(u, "\u00a7c\u00a7lSnake Jaw Bite!");
        Fx.snd(level, c, SoundEvents.f_12316_, 1f, 0.5f);
        Sched.loop(12, i -> {
            double th = Math.toRadians(75 - 75.0 * i / 11.0); // opening arc closes as i rises
            for (int sgn = -1; sgn <= 1; sgn += 2) {
                // sgn -1 and +1 mirror the jaws below and above the look axis, and at th = 0 both
                // lie straight along the look.
                Vec3 dir = look.m_82490_(Math.cos(th)).m_82549_(U.m_82490_(Math.sin(th) * sgn));
                Fx.line(level, BONE, hinge, hinge.m_82549_(dir.m_82490_(3.8)), 12); // bone wing
                for (int f = 0; f < 4; f++) { // fangs along the jaw
                    // Fangs sit at 2.0, 2.5, 3.0 and 3.5 along each jaw, each pointing 0.45 toward
                    // the opposite jaw.
                    Vec3 base = hinge.m_82549_(dir.m_82490_(2.0 + f * 0.5));
                    Fx.line(level, ParticleTypes.f_123810_, base, base.m_82549_(U.m_82490_(-sgn * 0.45)), 3);
                }
                Fx.p(level, CRIMSON, hinge.m_82549_(dir.m_82490_(3.8)), 3, 0.1, 0);
            }
            if (i == 11) { // jaws snap: bite lands
                Fx.snd(level, c, SoundEvents.f_12313_, 1f, 0.5f);
                for (var t : Fx.near(level, u, c, 2.8)) {
                    Fx.hit(level, u, t, 13.0f, look, 0.3, 0.2);
                    t.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 140, 1));
                }
                Fx.sphere(level, VENOM, c, 1.5, 30);
                Fx.p(level, ParticleTypes.f_123797_, c, 20, 0.6, 0.3);
            }
            return true;
        });
        return 110;
    }

    // ── Garra Rush: dashes forward while three claw gashes tear out of your hand ──
    static int clawRush(ServerLevel level, ServerPlayer u, ItemStack s) {
        Vec3 look = u.m_20154_();
        // The vertical part is 0.35 of the look's, floored at 0.05, so even looking down the dash
        // keeps a slight lift. The vector is normalized and scaled to 2.2 for Fx.launch.
        Vec3 dir = new Vec3(look.f_82479_, Math.max(look.f_82480_ * 0.35, 0.05), look.f_82481_).m_82541_();
        Fx.launch(u, dir.m_82490_(2.2));
        java.util.Set<UUID> hit = new java.util.HashSet<>();
        msg(u, "\u00a74\u00a7lGarra Rush!");
        Fx.snd(level, u.m_20182_(), SoundEvents.f_12317_, 1f, 0.5f);
        Sched.loop(9, i -> {
            // The frame vectors are re-read each tick, so the claws follow the caster's view
            // during the dash.
            Vec3 f = u.m_20154_().m_82541_();
            Vec3 c = u.m_20182_().m_82520_(0, 1.0, 0);
            Vec3 R = Fx.right(f), U = Fx.up(f);
            double side = i % 2 == 0 ? 1 : -1;
            for (int k = -1; k <= 1; k++) { // three-claw swipe, alternating diagonals
                // Each claw starts 1.2 forward and 0.9 up, with claws 0.55 apart sideways, and
                // runs 1.8 down and 0.5 across. side flips each tick to mirror the diagonal.
                Vec3 a = c.m_82549_(f.m_82490_(1.2)).m_82549_(R.m_82490_(k * 0.55 * side)).m_82549_(U.m_82490_(0.9));
                Vec3 b = a.m_82549_(R.m_82490_(-0.5 * side)).m_82549_(U.m_82490_(-1.8));
                Fx.line(level, CRIMSON, a, b, 8);
                Fx.line(level, FROST, a, a.m_165921_(b, 0.5), 3);
            }
            Fx.p(level, ParticleTypes.f_123766_, c.m_82549_(f.m_82490_(1.3)), 1, 0, 0);
            Fx.p(level, ParticleTypes.f_123762_, c, 3, 0.3, 0.02);
            // Within 2.4 of the chest, each UUID is struck once across all 9 ticks. Each first
            // strike also heals the caster 2.
            for (var t : Fx.near(level, u, c, 2.4)) {
                if (hit.add(t.m_20148_())) {
                    Fx.hit(level, u, t, 7.0f, f, 0.5, 0.2);
                    u.m_5634_(2.0f); // lifesteal
                    Fx.p(level, CRIMSON, t.m_20182_().m_82520_(0, t.m_20206_() * 0.5, 0), 12, 0.35, 0.06);
                }
            }
            return true;
        });
        return 60;
    }

    // ── Bala: five rapid-fire cero bolts, gentle seekers ──
    static int bala(ServerLevel level, ServerPlayer u, ItemStack s) {
        msg(u, "\u00a74\u00a7lBala!");
        for (int n = 0; n < 5; n++) {
            // idx copies n because the delayed lambda must capture an effectively final value.
            int idx = n;
            // Bolts fire at ticks 0, 3, 6, 9 and 12, each reading the caster's look at its own
            // fire time.
            Sched.later(n * 3, () -> {
                if (u.m_213877_()) {
                    return;
                }
                Vec3 look = u.m_20154_().m_82541_();
                // The side offset (idx - 2) * 0.35 spreads the muzzles from -0.7 to 0.7, and each
                // sits 0.25 below eye height.
                Vec3 o = u.m_146892_().m_82549_(look.m_82490_(0.8))
                        .m_82549_(Fx.right(look).m_82490_((idx - 2) * 0.35)).m_82520_(0, -0.25, 0);
                // Each axis gets a random nudge scaled by 0.04. The result is not renormalized
                // here because bolt normalizes its starting direction.
                Vec3 dir = look.m_82520_(level.f_46441_.m_188583_() * 0.04,
                        level.f_46441_.m_188583_() * 0.04, level.f_46441_.m_188583_() * 0.04);
                Fx.snd(level, o, SoundEvents.f_11874_, 0.6f, 1.6f);
                // Speed 1.5 and life 22 give up to 33 blocks with homing range 10. The impact
                // blast has radius 2.2, deals 5 damage and sets no fire.
                bolt(level, u, o, dir, 1.5, 22, true, 10.0,
                        pt -> {
                            Fx.p(level, CERO, pt, 1, 0.03, 0);
                            Fx.p(level, FROST, pt, 1, 0.02, 0);
                            Fx.p(level, ParticleTypes.f_123762_, pt, 1, 0.05, 0);
                        },
                        pt -> {
                            blast(level, u, pt, 2.2, 5.0f, 0);
                            Fx.sphere(level, CERO, pt, 1.0, 14);
                            Fx.p(level, ParticleTypes.f_123813_, pt, 1, 0, 0);
                        });
            });
        }
        return 70;
    }

    // ── Heilig Pfeil: three spectral arrows (one center, two offset), homing holy light ──
    static int heiligPfeil(ServerLevel level, ServerPlayer u, ItemStack s) {
        Vec3 look = u.m_20154_().m_82541_();
        Vec3 R = Fx.right(look);
        msg(u, "\u00a7b\u00a7lHeilig Pfeil!");
        Fx.snd(level, u.m_20182_(), SoundEvents.f_11687_, 1f, 1.7f);
        for (int n = -1; n <= 1; n++) {
            // n = -1, 0 and 1 turn the look by -11, 0 and 11 degrees, and the starts shift 0.4
            // sideways per step.
            Vec3 dir = look.m_82524_((float) Math.toRadians(n * 11)); // slight fan
            Vec3 start = u.m_146892_().m_82549_(look.m_82490_(1.0)).m_82549_(R.m_82490_(n * 0.4));
            Vec3 aU = Fx.up(dir), aR = Fx.right(dir);
            // aR and aU come from each arrow's initial heading and keep framing its trail circle
            // even after homing turns it. Each arrow flies up to 1.3 * 32 = 41.6 blocks.
            bolt(level, u, start, dir, 1.3, 32, true, 14.0,
                    pt -> {
                        Fx.p(level, QUINCY, pt, 2, 0.04, 0);
                        Fx.p(level, ParticleTypes.f_123810_, pt, 1, 0.02, 0);
                        Fx.circle(level, QUINCY, pt, aR, aU, 0.4, 6, pt.f_82479_ * 3);
                        // A bound-3 random draw of zero, one time in three on average, adds the
                        // extra fragment particle.
                        if (level.f_46441_.m_188503_(3) == 0) { // dragged soul fragment
                            Fx.p(level, ParticleTypes.f_175830_, pt, 1, 0.15, 0.05);
                        }
                    },
                    pt -> {
                        blast(level, u, pt, 2.8, 9.0f, 0);
                        Fx.sphere(level, QUINCY, pt, 1.5, 24);
                        Fx.ring(level, ParticleTypes.f_123810_, pt, 1.8, 14, 0);
                        Fx.p(level, ParticleTypes.f_123747_, pt, 1, 0, 0);
                        Fx.snd(level, pt, SoundEvents.f_144243_, 1f, 1.5f);
                    });
        }
        return 55;
    }

    // ── Licht Regen: spirit arrows rain from above onto the aimed ground ──
    static int lichtRegen(ServerLevel level, ServerPlayer u, ItemStack s) {
        Vec3 g = Fx.ground(level, Fx.aim(u, 16.0));
        msg(u, "\u00a7b\u00a7lLicht Regen!");
        Fx.snd(level, g, SoundEvents.f_11736_, 1f, 1.8f);
        Sched.loop(26, i -> {
            Fx.ring(level, QUINCY, g.m_82520_(0, 0.1, 0), 4.8, 28, i * 0.2);
            Fx.ring(level, ParticleTypes.f_123810_, g.m_82520_(0, 0.1, 0), 2.4, 10, -i * 0.3);
            if (i % 2 == 0) {
                // On even ticks, 13 of the 26, two arrows spawn, for 26 arrows in total.
                for (int n = 0; n < 2; n++) {
                    double a = level.f_46441_.m_188500_() * Math.PI * 2;
                    // Taking the square root of a uniform draw spreads the starts evenly over the
                    // area of the 4.5-radius disc instead of bunching them at its centre.
                    double r = Math.sqrt(level.f_46441_.m_188500_()) * 4.5;
                    Vec3 s0 = g.m_82520_(Math.cos(a) * r, 12.0, Math.sin(a) * r);
                    // The arrows fall straight down from 12 above at 1.6 per step, so 10 steps
                    // cover 16, enough to reach the ground point. Meeting a block or entity sooner
                    // ends the arrow early.
                    bolt(level, u, s0, new Vec3(0, -1, 0), 1.6, 10, false, 0,
                            pt -> {
                                Fx.p(level, QUINCY, pt, 2, 0.03, 0);
                                Fx.p(level, ParticleTypes.f_123810_, pt.m_82520_(0, 0.6, 0), 1, 0, 0);
                            },
                            pt -> {
                                blast(level, u, pt, 1.8, 4.0f, 0);
                                Fx.sphere(level, QUINCY, pt, 0.8, 10);
                                Fx.p(level, ParticleTypes.f_123810_, pt, 3, 0.3, 0.06);
                            });
                }
            }
            return true;
        });
        return 130;
    }

    // ── Shunpo Backstab: blink behind the look-target and strike ──
    static int backstab(ServerLevel level, ServerPlayer u, ItemStack s) {
        LivingEntity t = Fx.pick(u, 14.0);
        if (t == null) {
            msg(u, "\u00a75No target in sight");
            // It returns 8 rather than 0 when no target is within 14.
            return 8;
        }
        Vec3 tl = new Vec3(t.m_20154_().f_82479_, 0, t.m_20154_().f_82481_);
        // A target looking straight up or down leaves a near-zero flat vector, so +x is used
        // instead.
        tl = tl.m_82556_() < 1.0e-4 ? new Vec3(1, 0, 0) : tl.m_82541_();
        Vec3 dest = t.m_20182_().m_82546_(tl.m_82490_(1.5)); // 1.5 blocks behind their facing
        // The landing spot falls back from 1.5 behind, to 1.5 in front, to the caster's own spot.
        // The particles, teleport call and strike run in every case.
        if (!level.m_45756_(u, u.m_20191_().m_82383_(dest.m_82546_(u.m_20182_())))) {
            dest = t.m_20182_().m_82549_(tl.m_82490_(1.5)); // rear blocked - try in front of them
            if (!level.m_45756_(u, u.m_20191_().m_82383_(dest.m_82546_(u.m_20182_())))) {
                dest = u.m_20182_();
            }
        }
        Vec3 from = u.m_20182_();
        for (int k = 0; k < 8; k++) { // vertical dark pillar marks the afterimage origin
            Fx.p(level, SHADOW, from.m_82520_(0, k * 0.25, 0), 2, 0.2, 0.01);
        }
        Fx.line(level, SHADOW, from.m_82520_(0, 1, 0), dest.m_82520_(0, 1, 0), 14);
        Fx.p(level, ParticleTypes.f_123755_, from.m_82520_(0, 1, 0), 6, 0.3, 0.02);
        Fx.snd(level, from, SoundEvents.f_11852_, 0.8f, 1.6f);
        // A yaw from atan2(-dx, dz), in degrees, turns the caster at dest to face the target, with
        // pitch reset to 0.
        float yaw = (float) Math.toDegrees(Math.atan2(-(t.m_20185_() - dest.f_82479_), t.m_20189_() - dest.f_82481_));
        u.m_8999_(level, dest.f_82479_, dest.f_82480_, dest.f_82481_, yaw, 0f);
        // X-shaped slash across the target.
        Vec3 c = t.m_20182_().m_82520_(0, t.m_20206_() * 0.6, 0);
        Vec3 f = new Vec3(t.m_20185_() - dest.f_82479_, 0, t.m_20189_() - dest.f_82481_).m_82541_();
        Vec3 R = Fx.right(f), U = new Vec3(0, 1, 0);
        Fx.line(level, SHADOW, c.m_82549_(R.m_82490_(-1)).m_82549_(U.m_82490_(0.9)), c.m_82549_(R.m_82490_(1)).m_82549_(U.m_82490_(-0.9)), 10);
        Fx.line(level, FROST, c.m_82549_(R.m_82490_(1)).m_82549_(U.m_82490_(0.9)), c.m_82549_(R.m_82490_(-1)).m_82549_(U.m_82490_(-0.9)), 10);
        Fx.p(level, ParticleTypes.f_123797_, c, 16, 0.4, 0.3);
        Fx.hit(level, u, t, 12.0f, f, 0.4, 0.15);
        Fx.snd(level, c, SoundEvents.f_12313_, 1f, 1.2f);
        msg(u, "\u00a75\u00a7lShunpo Backstab!");
        return 55;
    }

    // ── Shadow Veil: invisibility and speed, blinding anyone close ──
    static int shadowVeil(ServerLevel level, ServerPlayer u, ItemStack s) {
        Vec3 c = u.m_20182_();
        msg(u, "\u00a75\u00a7lShadow Veil");
        // The two self effects last 100 ticks, and results within 4 get a 50-tick effect. The
        // spheres grow on later ticks around the cast position, not the caster's current one.
        u.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 100, 0));
        u.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 100, 1));
        for (var t : Fx.near(level, u, c, 4.0)) {
            t.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 50, 0));
        }
        Fx.snd(level, c, SoundEvents.f_11852_, 1f, 0.7f);
        Sched.loop(10, i -> {
            Fx.sphere(level, ParticleTypes.f_123755_, c.m_82520_(0, 1, 0), 0.6 + i * 0.3, 10);
            Fx.sphere(level, SHADOW, c.m_82520_(0, 1, 0), 0.5 + i * 0.35, 14);
            return true;
        });
        return 160;
    }

    // ── Shunpo: flash-step in your looking direction ──
    static int shunpo(ServerLevel level, ServerPlayer u, ItemStack s) {
        Vec3 look = u.m_20154_();
        // The vertical look is halved before normalizing, so the dash stays flatter than the view.
        Vec3 dir = new Vec3(look.f_82479_, look.f_82480_ * 0.5, look.f_82481_).m_82541_();
        Vec3 from = u.m_20182_();
        double go = 0;
        // It probes 1 to 9 blocks out and stops at the first blocked box, so go is the farthest
        // free distance before any obstruction.
        for (double d = 1.0; d <= 9.0; d += 1.0) {
            if (level.m_45756_(u, u.m_20191_().m_82383_(dir.m_82490_(d)))) {
                go = d;
            } else {
                break;
            }
        }
        // A go of 0 or 1 counts as blocked: the caster gets a message and a short cooldown of 10.
        if (go < 1.5) {
            msg(u, "\u00a7eShunpo blocked");
            return 10;
        }

        Vec3 dest = from.m_82549_(dir.m_82490_(go));
        // Particle counts scale with distance: 4 per block for the gold line and 2 per block for
        // the afterimage line.
        Fx.line(level, GOLD, from.m_82520_(0, 1, 0), dest.m_82520_(0, 1, 0), (int) (go * 4));
        // Shunpo afterimages: white silhouettes left along the path.
        Fx.line(level, ParticleTypes.f_175830_, from.m_82520_(0, 0.8, 0), dest.m_82520_(0, 0.8, 0), (int) (go * 2));
        // Four silhouettes stand at 0, 1/3, 2/3 and the full path. Each is 8 particles 0.25 apart,
        // about 2 blocks tall.
        for (int k = 0; k < 4; k++) {
            Vec3 at = from.m_165921_(dest, k / 3.0);
            for (int h = 0; h < 8; h++) {
                Fx.p(level, FROST, at.m_82520_(0, h * 0.25, 0), 1, 0.05, 0);
            }
        }
        Fx.p(level, ParticleTypes.f_123796_, from, 12, 0.4, 0.05);
        Fx.snd(level, from, SoundEvents.f_12317_, 0.8f, 1.9f);
        Dash.go(level, u, dir, go);
        Fx.p(level, ParticleTypes.f_123796_, dest, 10, 0.4, 0.05);
        msg(u, "\u00a7e\u00a7lShunpo!");
        // The caster's persistent data records the tick 30 ahead under the shunpo key.
        u.getPersistentData().m_128356_("bruddableach_shunpo_until", level.m_46467_() + 30L);
        // The constructor takes 10 ticks, amplifier 4, and false for both the ambient and visible
        // flags, so this effect shows no particles.
        u.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 10, 4, false, false));
        return 30;
    }

    // ── Shunko: timed speed and strength buff with crackling sparks ──
    static int shunko(ServerLevel level, ServerPlayer u, ItemStack s) {
        msg(u, "\u00a7e\u00a7lShunko!");
        u.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 120, 2));
        u.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 120, 1));
        Fx.snd(level, u.m_20182_(), SoundEvents.f_12090_, 0.5f, 1.9f);
        // The spark loop spans 120 ticks, matching both effects, and ends early when either caster
        // check fails.
        Sched.loop(120, i -> {
            if (u.m_213877_() || !u.m_6084_()) {
                return false;
            }
            Vec3 c = u.m_20182_().m_82520_(0, 1, 0);
            for (int k = 0; k < 2; k++) {
                // Two random sparks per tick reach within ±1.2 horizontally and ±1.0 vertically of
                // chest height.
                Vec3 end = c.m_82520_((level.f_46441_.m_188500_() - 0.5) * 2.4, (level.f_46441_.m_188500_() - 0.5) * 2.0,
                        (level.f_46441_.m_188500_() - 0.5) * 2.4);
                Fx.line(level, ParticleTypes.f_175830_, c, end, 4);
            }
            if (i % 4 == 0) {
                Fx.ring(level, GOLD, u.m_20182_().m_82520_(0, 0.1, 0), 0.9, 10, i);
            }
            return true;
        });
        return 600;
    }

    // ── Shakkaho: a fire bolt that explodes on impact ──
    static int shakkaho(ServerLevel level, ServerPlayer u, ItemStack s) {
        Vec3 look = u.m_20154_().m_82541_();
        Vec3 R = Fx.right(look), U = Fx.up(look);
        msg(u, "\u00a76\u00a7lHado 31: Shakkaho!");
        Fx.snd(level, u.m_20182_(), SoundEvents.f_11874_, 1f, 0.6f);
        // A non-homing bolt starts 1.2 ahead of the eyes and moves 0.9 per step for 40 steps, up
        // to 36 blocks. R and U stay fixed from the cast.
        bolt(level, u, u.m_146892_().m_82549_(look.m_82490_(1.2)), look, 0.9, 40, false, 0,
                pt -> {
                    Fx.sphere(level, FIRE, pt, 0.45, 8);
                    Fx.p(level, ParticleTypes.f_123744_, pt, 4, 0.2, 0.02);
                    Fx.p(level, ParticleTypes.f_123762_, pt, 2, 0.15, 0.01);
                    Fx.circle(level, CRIMSON, pt, R, U, 0.85, 10, pt.f_82479_ * 4);
                },
                pt -> {
                    // The impact blast has radius 3.6, deals 14 damage and sets 5 seconds (100
                    // ticks) of fire.
                    blast(level, u, pt, 3.6, 14.0f, 5);
                    Fx.sphere(level, FIRE, pt, 2.5, 50);
                    Fx.p(level, ParticleTypes.f_123813_, pt, 2, 0.5, 0);
                    Fx.p(level, ParticleTypes.f_123744_, pt, 30, 1.2, 0.1);
                    Fx.snd(level, pt, SoundEvents.f_11892_, 1f, 1.0f);
                });
        return 60;
    }

    // ── Rikujokoro: six gold bars close around a seized target ──
    static int rikujokoro(ServerLevel level, ServerPlayer u, ItemStack s) {
        LivingEntity tg = Fx.pick(u, 18.0);
        Vec3 fixed = Fx.aim(u, 12.0);
        // The layout faces from the caster to the target, or to the aim point 12 ahead. The
        // horizontal direction falls back to the look vector when the two points are stacked
        // vertically.
        Vec3 d0 = (tg != null ? tg.m_20182_() : fixed).m_82546_(u.m_20182_());
        Vec3 d = new Vec3(d0.f_82479_, 0, d0.f_82481_);
        d = d.m_82556_() < 1.0e-4 ? u.m_20154_() : d.m_82541_();
        // dn copies d because d is reassigned and the lambda must capture an effectively final
        // value.
        Vec3 dn = d;
        Vec3 R = Fx.right(dn), U = new Vec3(0, 1, 0);
        msg(u, "\u00a76\u00a7lBakudo 61: Rikujokoro");
        Fx.snd(level, fixed, SoundEvents.f_11862_, 1f, 1.8f);
        Sched.loop(40, i -> {
            Vec3 c = tg != null && tg.m_6084_() ? tg.m_20182_().m_82520_(0, tg.m_20206_() * 0.5, 0) : fixed;
            for (int k = 0; k < 6; k++) {
                if (i < k * 2) {
                    continue; // bars drop in one after another
                }
                // Bars sit 60 degrees apart, 1.5 from the centre, in the plane of R and world up.
                // Each is 3.4 long along its tangent and drawn as two edges 0.4 apart along dn.
                double a = k * Math.PI / 3;
                Vec3 radial = R.m_82490_(Math.cos(a)).m_82549_(U.m_82490_(Math.sin(a)));
                Vec3 tangent = R.m_82490_(-Math.sin(a)).m_82549_(U.m_82490_(Math.cos(a)));
                Vec3 mid = c.m_82549_(radial.m_82490_(1.5));
                for (int e = -1; e <= 1; e += 2) { // the two edges of each bar
                    Vec3 off = dn.m_82490_(0.2 * e);
                    Fx.line(level, GOLD, mid.m_82546_(tangent.m_82490_(1.7)).m_82549_(off),
                            mid.m_82549_(tangent.m_82490_(1.7)).m_82549_(off), 8);
                }
                Fx.p(level, ParticleTypes.f_123810_, mid, 1, 0.1, 0);
            }
            // The seize at i == 12 comes after the last bar (k = 5) appears at i = 10. Entities
            // within 1.8 get 100-tick effects at amplifiers 9 and 1.
            if (i == 12) {
                Fx.snd(level, c, SoundEvents.f_12313_, 1f, 1.5f);
                for (var t : Fx.near(level, u, c, 1.8)) {
                    t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 9));
                    t.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 1));
                }
            }
            return true;
        });
        return 120;
    }

    // ── Healing Light: heals you and nearby players ──
    static int healingLight(ServerLevel level, ServerPlayer u, ItemStack s) {
        Vec3 c = u.m_20182_();
        msg(u, "\u00a7a\u00a7lKido: Healing Light");
        u.m_5634_(8.0f);
        u.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 100, 1));
        // Only results that are Player instances get the ally heal of 6 and an amplifier-0 effect,
        // while the caster got 8 and amplifier 1 above.
        for (var t : Fx.near(level, u, c, 6.0)) {
            if (t instanceof Player ally) {
                ally.m_5634_(6.0f);
                ally.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 100, 0));
            }
        }
        Fx.snd(level, c, SoundEvents.f_12644_, 0.8f, 1.6f);
        Sched.loop(20, i -> {
            // The ring radius 0.5 + 0.27 i grows to 5.63 at i = 19, with (int)(r * 7) + 6
            // particles.
            double r = 0.5 + i * 0.27;
            Fx.ring(level, HEAL, c.m_82520_(0, 0.1, 0), r, (int) (r * 7) + 6, 0);
            Fx.helix(level, HEAL, c, 2.4, 0.9, 2.0, 20, i * 0.5);
            Fx.p(level, ParticleTypes.f_123748_, c.m_82520_(0, 1, 0), 2, 1.5, 0);
            return true;
        });
        return 240;
    }

    // ── Soul Candy: SoulBond gets the first say, otherwise a small heal ──
    static int soulCandy(ServerLevel level, ServerPlayer u, ItemStack s) {
        // SoulBond.handleCandy runs first, and any positive result is taken as the cooldown,
        // skipping the default heal entirely.
        int bond = SoulBond.handleCandy(level, u);
        if (bond > 0) {
            return bond; // SoulBond handled it; use its cooldown
        }
        Vec3 c = u.m_20182_();
        msg(u, "\u00a7f\u00a7lSoul Candy");
        u.m_5634_(6.0f);
        u.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 80, 0));
        u.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 100, 0));
        Fx.snd(level, c, SoundEvents.f_144243_, 1f, 1.2f);
        Sched.loop(14, i -> {
            Fx.helix(level, SOULWHITE, c, 2.0, 0.7, 1.5, 14, i * 0.6);
            Fx.p(level, ParticleTypes.f_123746_, c.m_82520_(0, 1 + i * 0.1, 0), 1, 0.3, 0.03);
            return true;
        });
        return 240;
    }

    // ── Bankai: a timed transformation window ──
    static int bankai(ServerLevel level, ServerPlayer u, ItemStack s) {
        // The tag holds the tick at which the state ends, 500 ticks on. The three effects last the
        // same 500, which matches the 25 seconds in the message at 20 ticks per second.
        u.getPersistentData().m_128356_("bruddableach_bankai_until", level.m_46467_() + 500L);
        u.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 500, 1));
        u.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 500, 0));
        u.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 500, 0));
        msg(u, "\u00a74\u00a7lBANKAI! \u00a7cPress R for Flash Step during the 25-second state.");
        Fx.snd(level, u.m_20182_(), SoundEvents.f_12090_, 1f, 0.7f);
        Fx.snd(level, u.m_20182_(), SoundEvents.f_11736_, 1f, 0.6f);
        Vec3 c = u.m_20182_();
        Sched.loop(16, i -> {
            // Over 16 frames the counter-rotating rings grow 0.45 per tick and gain 2 particles
            // per tick.
            Fx.ring(level, BLACK, c.m_82520_(0, 0.1, 0), 1.0 + i * 0.45, 24 + i * 2, i * 0.4);
            Fx.ring(level, CRIMSON, c.m_82520_(0, 0.1, 0), 0.6 + i * 0.45, 20 + i * 2, -i * 0.4);
            Fx.helix(level, BLACK, c, 3.0 + i * 0.3, 1.2, 3.0, 30, i * 0.5);
            Fx.helix(level, CRIMSON, c, 3.0 + i * 0.3, 1.2, 3.0, 30, i * 0.5 + Math.PI);
            if (i == 0) {
                Fx.p(level, ParticleTypes.f_123747_, c.m_82520_(0, 1, 0), 1, 0, 0);
            }
            return true;
        });
        return 1500;
    }

    /** Black and crimson aura particles orbiting a player in Bankai. */
    public static void bankaiAura(ServerLevel level, Player u) {
        Vec3 c = u.m_20182_();
        // The angle advances 0.35 rad per unit of u.f_19797_. Two black particles sit half a turn
        // apart at radius 0.9 with heights cycling 0 to 2 by modulo, and each crimson particle is
        // mirrored at 2 - y, one radian ahead.
        double a = u.f_19797_ * 0.35;
        for (int k = 0; k < 2; k++) {
            double ang = a + k * Math.PI;
            double y = (u.f_19797_ * 0.08 + k) % 2.0;
            Fx.p(level, BLACK, c.m_82520_(Math.cos(ang) * 0.9, y, Math.sin(ang) * 0.9), 1, 0, 0);
            Fx.p(level, CRIMSON, c.m_82520_(Math.cos(ang + 1) * 0.9, 2.0 - y, Math.sin(ang + 1) * 0.9), 1, 0, 0);
        }
    }

    /**
     * Cero: charges for 16 ticks (8 when fast), then fires a beam of up to 28 blocks
     * that detonates at its end.
     */
    public static void cero(ServerLevel level, ServerPlayer u, boolean fast) {
        // The charge lasts 8 ticks when fast and 16 otherwise, and the beam is scheduled at that
        // same count.
        int charge = fast ? 8 : 16;
        msg(u, "\u00a74\u00a7lCero!");
        Fx.snd(level, u.m_20182_(), SoundEvents.f_11736_, 1f, 0.5f);
        Sched.loop(charge, i -> {
            if (u.m_213877_() || !u.m_6084_()) {
                return false;
            }
            // The muzzle and frame are re-read from the caster each tick, so the charge follows
            // the aim.
            Vec3 look = u.m_20154_().m_82541_();
            Vec3 m = u.m_146892_().m_82549_(look.m_82490_(1.2)).m_82520_(0, -0.2, 0);
            Vec3 R = Fx.right(look), U = Fx.up(look);
            // The ring radius shrinks from 2.8 at i = 0 toward 0.2, reaching 2.6 / 16 + 0.2 ≈ 0.36
            // on the last frame of a 16-tick charge. Pushing points forward by r * 0.5 makes the
            // ring converge like a funnel.
            double r = 2.6 * (1.0 - i / (double) charge) + 0.2;
            for (int k = 0; k < 10; k++) {
                double a = i * 0.6 + k * Math.PI * 2 / 10;
                Vec3 pt = m.m_82549_(R.m_82490_(Math.cos(a) * r)).m_82549_(U.m_82490_(Math.sin(a) * r))
                        .m_82549_(look.m_82490_(r * 0.5));
                Fx.p(level, CERO, pt, 1, 0, 0);
            }
            Fx.sphere(level, CERO_DARK, m, 0.15 + i * 0.03, 8);
            return true;
        });
        // The shot is a separate delayed task, so it rechecks the caster itself rather than
        // relying on the charge loop having finished.
        Sched.later(charge, () -> {
            if (u.m_213877_() || !u.m_6084_()) {
                return;
            }
            fireCero(level, u);
        });
    }

    /** Bala fired from a Hollow mask. */
    public static int maskBala(ServerLevel level, ServerPlayer u, ItemStack mask) {
        // It calls bala directly, and bala never reads its stack argument, so the mask only
        // changes which item started the volley.
        return bala(level, u, mask);
    }

    // ── Hollow: Roar - damaging pulse around you that slows ──
    public static int maskRoar(ServerLevel level, ServerPlayer u) {
        msg(u, "\u00a74\u00a7lHollow Roar!");
        Fx.snd(level, u.m_20182_(), SoundEvents.f_215771_, 0.8f, 0.75f);
        Fx.sphere(level, CERO_DARK, u.m_20182_().m_82520_(0, 1, 0), 4.2, 48);
        // The search centres 1 above the feet, but knockback points away from the feet. Each
        // result gets 8 damage and a 50-tick amplifier-1 effect.
        for (var t : Fx.near(level, u, u.m_20182_().m_82520_(0, 1, 0), 4.2)) {
            Fx.hit(level, u, t, 8.0f, t.m_20182_().m_82546_(u.m_20182_()), 1.1, 0.45);
            t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 50, 1));
        }
        return 100;
    }

    /** Fires the Cero beam: immediate hits along its length, a pulsing beam and a blast at its end. */
    private static void fireCero(ServerLevel level, ServerPlayer u) {
        Vec3 look = u.m_20154_().m_82541_();
        Vec3 start = u.m_146892_().m_82549_(look.m_82490_(1.2)).m_82520_(0, -0.2, 0);
        Vec3 R = Fx.right(look), U = Fx.up(look);
        // A block-collider ray up to 28 blocks, ignoring fluids, sets the length. When nothing is
        // struck, the result's location is the ray's end, so the length becomes 28.
        BlockHitResult r = level.m_45547_(new ClipContext(start,
                start.m_82549_(look.m_82490_(28)), ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, u));
        double len = Math.min(28.0, start.m_82554_(r.m_82450_()));
        Vec3 end = start.m_82549_(look.m_82490_(len));
        Fx.snd(level, start, SoundEvents.f_215771_, 1.2f, 0.8f);
        java.util.Set<UUID> hit = new java.util.HashSet<>();
        // Samples every 1.5 blocks with radius 1.9 overlap, so no gap opens along the beam. The
        // hit set gives each target one 18-damage hit and 80 passed to m_7311_.
        for (double d = 0; d <= len; d += 1.5) { // hits everything along the beam at once
            for (var t : Fx.near(level, u, start.m_82549_(look.m_82490_(d)), 1.9)) {
                if (hit.add(t.m_20148_())) {
                    Fx.hit(level, u, t, 18.0f, look, 1.2, 0.3);
                    t.m_7311_(80);
                }
            }
        }
        Sched.loop(10, i -> {
            // pulse moves the radius between 0.8 and 1.2 times its base across the 10 frames.
            double pulse = 1.0 + Math.sin(i * 1.2) * 0.2;
            for (double d = 0; d <= len; d += 1.0) {
                Vec3 c = start.m_82549_(look.m_82490_(d));
                // The base radius is 1.65 at the muzzle and 1.15 at 28 blocks, so shorter beams
                // end thicker.
                double rad = (1.15 + (1 - d / 28.0) * 0.5) * pulse; // tapers toward the end
                Fx.circle(level, CERO, c, R, U, rad, 6, d); // beam body with a twisting edge
                Fx.p(level, FROST, c, 1, 0.05, 0); // white core axis
                if ((int) d % 2 == 0) {
                    Fx.circle(level, CERO_DARK, c, R, U, rad + 0.5, 4, -d); // dark sheath
                }
                if (level.f_46441_.m_188503_(6) == 0) {
                    Fx.p(level, ParticleTypes.f_175830_, c, 1, 0.6, 0.1); // sizzling edge
                }
            }
            // The end blast runs once, on the first frame: radius 3, 5 damage and 3 seconds of
            // fire.
            if (i == 0) { // detonation at the impact point
                Fx.sphere(level, CERO, end, 2.4, 40);
                Fx.p(level, ParticleTypes.f_123813_, end, 2, 0.6, 0);
                Fx.p(level, ParticleTypes.f_123747_, end, 1, 0, 0);
                blast(level, u, end, 3.0, 5.0f, 3);
            }
            return true;
        });
    }

    /** One Garganta frame: an oval rift (crimson rim, writhing dark fill, inner vortex). */
    private static void rift(ServerLevel level, Vec3 c, Vec3 R, double open) {
        // w runs from 0.1 when open is 0 to 1.2 when open is 1, while the height stays 1.5.
        double w = 0.1 + open * 1.1; // half-width, pinches to a point on closing
        double h = 1.5;
        for (int k = 0; k < 28; k++) { // rim
            double a = 2 * Math.PI * k / 28;
            Vec3 pt = c.m_82549_(R.m_82490_(Math.cos(a) * w)).m_82520_(0, Math.sin(a) * h, 0);
            Fx.p(level, k % 2 == 0 ? CERO : CERO_DARK, pt, 1, 0.02, 0);
        }
        for (int k = 0; k < 12; k++) { // writhing dark fill
            // Fill points stay within ±0.85 of w horizontally and ±0.85 of h vertically.
            Vec3 pt = c.m_82549_(R.m_82490_((level.f_46441_.m_188500_() - 0.5) * 1.7 * w))
                    .m_82520_(0, (level.f_46441_.m_188500_() - 0.5) * 1.7 * h, 0);
            Fx.p(level, BLACK, pt, 1, 0, 0);
        }
        Fx.p(level, ParticleTypes.f_123760_, c, 6, w * 0.6, 0.4); // swirling vortex
        // Crimson tendrils above and below lean opposite ways by 0.3 * open, so they straighten as
        // the rift closes.
        Fx.line(level, CRIMSON, c.m_82520_(0, h, 0), c.m_82549_(R.m_82490_(0.3 * open)).m_82520_(0, h + 0.7, 0), 3);
        Fx.line(level, CRIMSON, c.m_82520_(0, -h, 0), c.m_82549_(R.m_82490_(-0.3 * open)).m_82520_(0, -h - 0.7, 0), 3);
    }

    // ── Hollow: Garganta - a void rift that jumps you along your view ──
    public static int garganta(ServerLevel level, ServerPlayer u) {
        Vec3 look = u.m_20154_();
        // The vertical look is scaled by 0.4 before normalizing, which keeps the jump flatter than
        // the view.
        Vec3 dir = new Vec3(look.f_82479_, look.f_82480_ * 0.4, look.f_82481_).m_82541_();
        double go = 0; // farthest free spot along the view, up to 24
        // Scanning from 24 down to 4 and stopping at the first free box picks the farthest free
        // distance.
        for (double d = 24; d >= 4; d--) {
            if (level.m_45756_(u, u.m_20191_().m_82383_(dir.m_82490_(d)))) {
                go = d;
                break;
            }
        }
        if (go < 4) {
            msg(u, "\u00a75Garganta: no room to open");
            return 0;
        }

        Vec3 flat = new Vec3(dir.f_82479_, 0, dir.f_82481_);
        // Looking straight up or down leaves a zero flat vector, so +z orients the rifts instead.
        flat = flat.m_82556_() < 1.0e-4 ? new Vec3(0, 0, 1) : flat.m_82541_();
        Vec3 R = Fx.right(flat);
        Vec3 from = u.m_20182_(), dest = from.m_82549_(dir.m_82490_(go));
        Vec3 entry = from.m_82549_(flat.m_82490_(2.0)).m_82520_(0, 1.3, 0); // doors open just ahead
        Vec3 exit = dest.m_82520_(0, 1.3, 0);

        msg(u, "\u00a75\u00a7lGarganta");
        Fx.snd(level, from, SoundEvents.f_11894_, 0.5f, 1.8f);
        Fx.snd(level, from, SoundEvents.f_215771_, 0.4f, 1.9f);
        // A 30-tick amplifier-4 effect with no particles covers the 12-tick opening before the
        // jump.
        u.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 30, 4, false, false));

        // The opening frames use i / 11, from 0 to 1 over 12 ticks, at the entry point 2 ahead.
        Sched.loop(12, i -> { // opening doors yawn wide
            rift(level, entry, R, i / 11.0);
            return true;
        });
        Sched.later(12, () -> {
            if (u.m_213877_() || !u.m_6084_()) {
                return;
            }
            // The destination is tested again at tick 12 because things may have changed since the
            // cast. The box offset uses the caster's current position, so the test still lands on
            // dest.
            if (!level.m_45756_(u, u.m_20191_().m_82383_(dest.m_82546_(u.m_20182_())))) {
                msg(u, "\u00a75The rift collapsed - the way is blocked");
                return;
            }
            Fx.sphere(level, CERO_DARK, u.m_20182_().m_82520_(0, 1, 0), 1.3, 24); // step in
            u.m_8999_(level, dest.f_82479_, dest.f_82480_, dest.f_82481_, u.m_146908_(), u.m_146909_());
            Fx.snd(level, dest, SoundEvents.f_11852_, 1f, 0.5f);
            Fx.sphere(level, CERO, dest.m_82520_(0, 1, 0), 1.6, 30); // step out
            for (var t : Fx.near(level, u, dest, 3.5)) {
                // Arrival deals 3 damage, pushed outward from dest, to everything within 3.5.
                Fx.hit(level, u, t, 3.0f, t.m_20182_().m_82546_(dest), 1.2, 0.4);
            }
            // The closing frames at the exit run the open value from 1 back to 0.
            Sched.loop(12, i -> { // doors close behind you
                rift(level, exit, R, 1.0 - i / 11.0);
                return true;
            });
        });
        // 200 is returned at cast, so a rift that later collapses still costs the full cooldown.
        return 200;
    }

    /** Passive aura particles for a Hollow mask wearer. */
    public static void maskAura(ServerLevel level, Player u) {
        // Each call places two dark dust particles and two of another type around chest height,
        // with no timing of its own.
        Vec3 c = u.m_20182_().m_82520_(0, 1, 0);
        Fx.p(level, CERO_DARK, c, 2, 0.4, 0.01);
        Fx.p(level, ParticleTypes.f_123783_, c, 2, 0.5, 0.01);
    }
}

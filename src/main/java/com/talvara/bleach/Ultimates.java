/*
 * Defines one ultimate move per weapon as a Move constant, each pairing a display name with a
 * private method that takes the level, the player and the item stack and returns an int. Each
 * method sends the player a message and builds its visuals with Fx. Damage goes through Arts.aoe,
 * Fx.hit, Arts.bigBeam or Arts.thrust. Timed parts run through Sched.loop or Sched.later. Some
 * methods first call state to record when the released window ends, then grant effects of the same
 * length. Loops that read p.m_20182_() on each step follow the player, while a position captured
 * once stays where the move was cast.
 */
package com.talvara.bleach;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/** The ultimate move of each weapon: Bankai releases, final forms and great beams. */
public final class Ultimates {
    private Ultimates() {}

    private static BleachAbilityItem.Move mv(String name, BleachAbilityItem.Power p){
        return new BleachAbilityItem.Move(name, p);
    }

    /**
     * None of the bound methods reads its ItemStack argument, and the returned ints range from
     * 1500 (SHINSO) to 2400.
     */
    public static final BleachAbilityItem.Move SOUL_REAPER = mv("Shikai Release: Reiatsu Ascension",
            Ultimates::ascension);
    public static final BleachAbilityItem.Move ZANGETSU = mv("Bankai: Tensa Zangetsu", Ultimates::tensaZangetsu);
    public static final BleachAbilityItem.Move SHIRAYUKI = mv("Bankai: Hakka no Togame", Ultimates::hakka);
    public static final BleachAbilityItem.Move SENBONZAKURA = mv("Bankai: Senbonzakura Kageyoshi", Ultimates::kageyoshi);
    public static final BleachAbilityItem.Move ZABIMARU = mv("Bankai: Hihio Zabimaru", Ultimates::hihioBankai);
    public static final BleachAbilityItem.Move RYUJIN = mv("Bankai: Zanka no Tachi", Ultimates::zanka);
    public static final BleachAbilityItem.Move KYOKA = mv("Kanzen Saimin: Perfect Hypnosis", Ultimates::saimin);
    public static final BleachAbilityItem.Move BENIHIME = mv("Nake, Benihime: Kurenai Hime", Ultimates::kurenaiHime);
    public static final BleachAbilityItem.Move HYORINMARU = mv("Daiguren Hyorinmaru", Ultimates::daiguren);
    public static final BleachAbilityItem.Move MINAZUKI = mv("Minazuki: Devouring Mist", Ultimates::mist);
    public static final BleachAbilityItem.Move QUINCY = mv("Letzt Stil: Quincy Final Form", Ultimates::letztStil);
    public static final BleachAbilityItem.Move SHINSO = mv("Kamishini no Yari: Mass Skewer", Ultimates::massSkewer);
    public static final BleachAbilityItem.Move HOLLOW_CLAW = mv("Cero Oscuras", Ultimates::ceroOscuras);
    public static final BleachAbilityItem.Move GINREI = mv("Vollstaendig: Heilig Pfeil", Ultimates::vollstaendig);

    /** Stores the game time at which the player's released state ends. */
    private static void state(ServerLevel level, ServerPlayer p, int ticks){
        // Stores the current level time plus ticks in the persistent tag, so a call at time 1000
        // with 600 ticks writes 1600; a later call overwrites the earlier end time.
        p.getPersistentData().m_128356_("bruddableach_bankai_until", level.m_46467_()+ticks);
    }

    /** An expanding double ring with a rising helix; deals one area hit on its fifth tick. */
    private static void burst(ServerLevel level, ServerPlayer p, DustParticleOptions core,
                              DustParticleOptions edge, double radius, float dmg){
        // The centre is read only once, so the rings and the single damage pulse stay at the cast
        // spot even if the player moves.
        Vec3 c = p.m_20182_();
        Fx.snd(level, c, SoundEvents.f_12090_, 1f, 0.8f);
        Fx.snd(level, c, SoundEvents.f_11736_, 1f, 0.6f);
        Sched.loop(14, i -> {
            // Ring radius grows by radius/14 per step, so with radius 7 the core ring goes from
            // 0.8 at step 0 to 7.3 at step 13; particle counts rise with it, 28 to 67. The two
            // rings turn in opposite directions.
            Fx.ring(level, core, c.m_82520_(0,0.1,0), 0.8+i*(radius/14.0), 28+i*3, i*0.4);
            Fx.ring(level, edge, c.m_82520_(0,0.1,0), 0.5+i*(radius/14.0), 22+i*2, -i*0.4);
            Fx.helix(level, core, c, 3.0+i*0.3, 1.2, 3.0, 30, i*0.5);
            if (i==0) Fx.p(level, ParticleTypes.f_123747_, c.m_82520_(0,1,0), 1, 0,0);
            if (i==4) Arts.aoe(level, p, c, radius, dmg, 1.5, 0.5);
            return true;
        });
    }

    // ---- Shinigami / Shikai / Bankai ----

    private static int ascension(ServerLevel level, ServerPlayer p, ItemStack s){
        // The window length and every effect duration are the same 400, so the state and the
        // effects run out together; tensaZangetsu, zanka and daiguren follow the same pattern with
        // 600.
        state(level, p, 400);
        p.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 400, 1));
        p.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 400, 0));
        p.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 400, 0));
        p.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 400, 0));
        Arts.msg(p, "§f§lShikai Release: Reiatsu Ascension");
        burst(level, p, Powers.SOULWHITE, Powers.GOLD, 5, 10);
        return 2000;
    }

    private static int tensaZangetsu(ServerLevel level, ServerPlayer p, ItemStack s){
        state(level, p, 600);
        p.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 600, 2));
        p.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 600, 1));
        p.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 600, 0));
        Arts.msg(p, "§8§lBankai: Tensa Zangetsu §c(press R to flash step)");
        burst(level, p, Powers.BLACK, Powers.CRIMSON, 7, 14);
        return 2400;
    }

    private static int hakka(ServerLevel level, ServerPlayer p, ItemStack s){
        p.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 200, 2));
        Arts.msg(p, "§b§lBankai: Hakka no Togame");
        Fx.snd(level, p.m_20182_(), SoundEvents.f_11983_, 1.3f, 0.5f);
        // Each step re-reads the player's position so the field follows them, and it returns false
        // as soon as p.m_6084_() is false.
        Sched.loop(160, i -> {
            if (!p.m_6084_()) return false;
            Vec3 c = p.m_20182_();
            Fx.ring(level, Powers.ICE, c.m_82520_(0,0.15,0), 9, 60, i*0.05);
            for (int k=0;k<6;k++){
                // Six pillars sit 60 degrees apart on a radius of 8 and turn by 0.02 radians per
                // step; each pillar's top is 5 plus a sine, so it stays between 4 and 6 blocks
                // high.
                double a = k*Math.PI/3 + i*0.02;
                Fx.line(level, Arts.ICE_DEEP, c.m_82520_(Math.cos(a)*8, 0, Math.sin(a)*8),
                        c.m_82520_(Math.cos(a)*8, 5+Math.sin(i*0.1+k), Math.sin(a)*8), 6);
            }
            Fx.p(level, ParticleTypes.f_175821_, c.m_82520_(0,2,0), 6, 4.0, 0.03);
            // Only steps divisible by 10 deal damage, so targets take 4 per pulse rather than on
            // every step. Each pulse also adds 100 to the value read by m_146891_.
            if (i%10==0) for (LivingEntity le : Fx.near(level, p, c, 9)) {
                Fx.hit(level, p, le, 4, le.m_20182_().m_82546_(c), 0, 0);
                le.m_146917_(le.m_146891_()+100);
                le.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 3));
            }
            return true;
        });
        return 2400;
    }

    private static int kageyoshi(ServerLevel level, ServerPlayer p, ItemStack s){
        Arts.msg(p, "§d§lBankai: Senbonzakura Kageyoshi");
        Fx.snd(level, p.m_20182_(), SoundEvents.f_12317_, 1f, 0.5f);
        Sched.loop(140, i -> {
            if (!p.m_6084_()) return false;
            Vec3 c = p.m_20182_();
            for (int k=0;k<8;k++){
                // Eight columns spaced 45 degrees apart orbit by 0.12 radians per step, and their
                // distance swings between 2.5 and 5.5 as the sine term varies.
                double a = i*0.12 + k*Math.PI/4;
                double rr = 4 + Math.sin(i*0.1+k)*1.5;
                Vec3 b = c.m_82520_(Math.cos(a)*rr, 0, Math.sin(a)*rr);
                Fx.line(level, Powers.PETAL, b, b.m_82520_(0,4,0), 6);
                Fx.p(level, ParticleTypes.f_276452_, b.m_82520_(0,2,0), 1, 0.4, 0.02);
            }
            // Unlike the drawn columns, the damage pulse uses a fixed radius of 7, centred one
            // block above the player's feet.
            if (i%10==0) Arts.aoe(level, p, c.m_82520_(0,1,0), 7, 4, 0.4, 0.1);
            return true;
        });
        return 2400;
    }

    private static int hihioBankai(ServerLevel level, ServerPlayer p, ItemStack s){
        p.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 200, 1));
        Arts.msg(p, "§c§lBankai: Hihio Zabimaru");
        Fx.snd(level, p.m_20182_(), SoundEvents.f_12363_, 1.3f, 0.5f);
        // No state call is made here, so this Bankai records no released window; kageyoshi, hakka,
        // saimin, kurenaiHime, mist, massSkewer and vollstaendig also skip it.
        Arts.bigBeam(level, p, 30, 32, 3.5, 40, Powers.BONE, Powers.CERO);
        return 2400;
    }

    private static int zanka(ServerLevel level, ServerPlayer p, ItemStack s){
        state(level, p, 600);
        p.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 600, 0));
        p.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 600, 1));
        Arts.msg(p, "§6§lBankai: Zanka no Tachi");
        burst(level, p, Powers.FIRE, Powers.CRIMSON, 6, 12);
        Sched.loop(120, i -> {
            if (!p.m_6084_()) return false;
            Vec3 c = p.m_20182_();
            // The ring height cycles with i%12, climbing from 0.2 to 3.5 in steps of 0.3 and then
            // dropping back.
            Fx.ring(level, Powers.FIRE, c.m_82520_(0,0.2+(i%12)*0.3,0), 6, 40, i*0.2);
            Fx.p(level, ParticleTypes.f_123744_, c.m_82520_(0,1,0), 6, 3.0, 0.05);
            if (i%10==0) for (LivingEntity le : Fx.near(level, p, c, 6)) {
                Fx.hit(level, p, le, 4, le.m_20182_().m_82546_(c), 0.4, 0.1);
                le.m_20254_(4);
            }
            return true;
        });
        return 2400;
    }

    private static int saimin(ServerLevel level, ServerPlayer p, ItemStack s){
        Arts.msg(p, "§5§lKanzen Saimin");
        // The position is captured once, so the ring and the delayed blast both centre on where
        // the player stood when the move was cast.
        Vec3 c = p.m_20182_();
        Fx.snd(level, c, SoundEvents.f_11887_, 1.3f, 0.5f);
        Sched.loop(20, i -> {
            // Radius 1+i reaches 20 on the last step, which matches the 20-block range used for
            // the effects and the blast.
            Fx.ring(level, Powers.SHADOW, c.m_82520_(0,0.1,0), 1+i, 30+i*3, i*0.3);
            return true;
        });
        // The effects land at once on everyone found within 20 at cast time; the damage comes
        // separately, later.
        for (LivingEntity le : Fx.near(level, p, c, 20)) {
            le.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 160, 0));
            le.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 160, 1));
            le.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 160, 1));
            le.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 160, 0));
        }
        // The blast is skipped if p.m_6084_() is false by then, and it hits whoever is within 20
        // of the original spot, not the player's current position.
        Sched.later(40, () -> {
            if (p.m_6084_()) Arts.aoe(level, p, c, 20, 12, 0, 0);
        });
        return 2400;
    }

    private static int kurenaiHime(ServerLevel level, ServerPlayer p, ItemStack s){
        p.m_5634_(10);
        p.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 100, 2));
        Arts.msg(p, "§c§lNake, Benihime: Kurenai Hime");
        Arts.bigBeam(level, p, 20, 26, 2.2, 32, Powers.CRIMSON, Powers.GOLD);
        return 2000;
    }

    private static int daiguren(ServerLevel level, ServerPlayer p, ItemStack s){
        state(level, p, 600);
        p.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 600, 1));
        p.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 600, 1));
        p.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 600, 0));
        Arts.msg(p, "§b§lDaiguren Hyorinmaru");
        burst(level, p, Powers.ICE, Arts.ICE_DEEP, 6, 14);
        Sched.loop(100, i -> {
            if (!p.m_6084_()) return false;
            Vec3 c = p.m_20182_().m_82520_(0,1.4,0);
            // Wings are drawn sideways from the flattened look direction, so they stay level even
            // when the player looks up or down.
            Vec3 r = Fx.right(Arts.flat(p.m_20154_()));
            for (int w=1; w<=3; w++){
                // With w from 1 to 3, each wing line reaches 2.1, 3.0 and 3.9 blocks out, raised
                // 1.1, 1.6 and 2.1 plus a shared 0.3 sine bob.
                double d = 1.2+w*0.9;
                Fx.line(level, Powers.ICE, c, c.m_82549_(r.m_82490_(d)).m_82520_(0, 0.6+w*0.5+Math.sin(i*0.2)*0.3, 0), 5);
                Fx.line(level, Powers.ICE, c, c.m_82549_(r.m_82490_(-d)).m_82520_(0, 0.6+w*0.5+Math.sin(i*0.2)*0.3, 0), 5);
            }
            // Damage is measured from the feet position with radius 4, not from the
            // shoulder-height point used for the wings.
            if (i%10==0) for (LivingEntity le : Fx.near(level, p, p.m_20182_(), 4)) {
                Fx.hit(level, p, le, 3, le.m_20182_().m_82546_(p.m_20182_()), 0.4, 0.1);
                le.m_146917_(le.m_146891_()+60);
            }
            return true;
        });
        return 2400;
    }

    private static int mist(ServerLevel level, ServerPlayer p, ItemStack s){
        Arts.msg(p, "§2§lMinazuki: Devouring Mist");
        Fx.snd(level, p.m_20182_(), SoundEvents.f_12563_, 0.6f, 1.6f);
        Sched.loop(100, i -> {
            if (!p.m_6084_()) return false;
            Vec3 c = p.m_20182_();
            Fx.ring(level, Powers.VENOM, c.m_82520_(0,0.3+(i%8)*0.3,0), 5, 40, i*0.1);
            Fx.p(level, Powers.CRIMSON, c.m_82520_(0,1,0), 4, 2.5, 0.03);
            if (i%10==0) {
                // Every tenth step calls p.m_5634_(2) on the caster before hitting the targets
                // within 5.
                p.m_5634_(2);
                for (LivingEntity le : Fx.near(level, p, c, 5)) {
                    Fx.hit(level, p, le, 4, le.m_20182_().m_82546_(c), 0.3, 0.1);
                    le.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 60, 0));
                }
            }
            return true;
        });
        return 2200;
    }

    // ---- Quincy ----

    private static int letztStil(ServerLevel level, ServerPlayer p, ItemStack s){
        state(level, p, 400);
        p.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 400, 1));
        p.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 400, 1));
        Arts.msg(p, "§b§lLetzt Stil");
        burst(level, p, Powers.QUINCY, Powers.SOULWHITE, 6, 12);
        Sched.loop(80, i -> {
            if (!p.m_6084_()) return false;
            Vec3 c = p.m_20182_().m_82520_(0,1.4,0);
            Vec3 r = Fx.right(Arts.flat(p.m_20154_()));
            for (int w=1; w<=4; w++){
                // Each side draws four feathers from 0.4 beside centre out to 1.6, 2.4, 3.2 and
                // 4.0, rising 0.45 per feather up to 1.8.
                Fx.line(level, Powers.QUINCY, c.m_82549_(r.m_82490_(0.4)), c.m_82549_(r.m_82490_(0.8+w*0.8)).m_82520_(0,w*0.45,0), 5);
                Fx.line(level, Powers.QUINCY, c.m_82549_(r.m_82490_(-0.4)), c.m_82549_(r.m_82490_(-0.8-w*0.8)).m_82520_(0,w*0.45,0), 5);
            }
            return true;
        });
        return 2000;
    }

    private static int massSkewer(ServerLevel level, ServerPlayer p, ItemStack s){
        Arts.msg(p, "§f§lKamishini no Yari: Mass Skewer");
        // This schedules five thrusts at delays 0, 2, 4, 6 and 8. Each one checks p.m_6084_() on
        // its own, so a failed check drops only the thrusts still pending.
        for (int k=0;k<5;k++) Sched.later(k*2, () -> {
            if (p.m_6084_()) Arts.thrust(level, p, 18, 9, Powers.SOULWHITE);
        });
        return 1500;
    }

    // ---- Hollow ----

    private static int ceroOscuras(ServerLevel level, ServerPlayer p, ItemStack s){
        // The 300 window matches the length of the effect that follows.
        state(level, p, 300);
        p.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 300, 1));
        Arts.msg(p, "§4§lCero Oscuras");
        Fx.snd(level, p.m_20182_(), SoundEvents.f_215771_, 1.2f, 0.5f);
        Arts.bigBeam(level, p, 30, 40, 3.0, 40, Powers.CERO_DARK, Powers.BLACK);
        return 2400;
    }

    // ---- Quincy bow ----

    private static int vollstaendig(ServerLevel level, ServerPlayer p, ItemStack s){
        Arts.msg(p, "§b§lVollstaendig");
        Fx.snd(level, p.m_20182_(), SoundEvents.f_11739_, 1.3f, 1.9f);
        Arts.bigBeam(level, p, 40, 60, 2.0, 45, Powers.QUINCY, Powers.SOULWHITE);
        return 2400;
    }
}

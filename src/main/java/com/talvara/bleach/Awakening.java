package com.talvara.bleach;

import com.talvara.bleach.hollow.HollowEntity;
import com.talvara.bleach.world.Realms;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** "Human to Soul Reaper": an ordinary human feels awareness of spiritual pressure rise from real
 * exposure; at the threshold death is cancelled and a soul-shell separates. */
@Mod.EventBusSubscriber(modid = "bruddableach")
public final class Awakening {
    private Awakening() {}

    public static final String AWARENESS = "bruddableach_awareness";
    public static final String PENDING = "bruddableach_awakening_pending";
    public static final String MILESTONE = "bruddableach_awareness_milestone";
    private static final String LAST_HURT = "bruddableach_awareness_hurt";

    /** True while the player has never chosen a race and has no faction — the awakening candidate state. */
    public static boolean isHuman(ServerPlayer p) {
        // Only players with no race chosen and a faction value of zero or less count as human.
        CompoundTag d = p.getPersistentData();
        return !d.m_128471_("bruddableach_race_chosen") && d.m_128451_("bruddableach_faction") <= 0;
    }

    public static void add(ServerPlayer p, int amount) {
        if (!BleachConfig.HUMAN_START.get() || !isHuman(p)) return;
        CompoundTag d = p.getPersistentData();
        // Awareness is capped at 100.
        int v = Math.min(100, d.m_128451_(AWARENESS) + amount);
        d.m_128405_(AWARENESS, v);
        int last = d.m_128451_(MILESTONE);
        int milestone = last;
        String msg = null;
        // Only one milestone fires per call, the highest one newly reached; a jump from 20 to 80
        // shows only the level 3 message, and the lower ones are never shown afterward.
        if (v >= 75 && last < 3) { milestone = 3; msg = "§5Your skin prickles. Something inside you is about to break free..."; }
        else if (v >= 50 && last < 2) { milestone = 2; msg = "§5A pressure builds in your chest, as if the air itself had weight."; }
        else if (v >= 25 && last < 1) { milestone = 1; msg = "§7For a moment you saw something that was not there..."; }
        if (msg != null) { d.m_128405_(MILESTONE, milestone); p.m_5661_(Component.m_237113_(msg), false); }
    }

    /** Spiritual pressure exposure: being struck in combat raises awareness (at most once every two seconds). */
    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp) || event.getAmount() <= 0) return;
        long now = sp.m_9236_().m_46467_();
        CompoundTag d = sp.getPersistentData();
        // A 40-tick (two-second) gate between counted hits.
        if (now - d.m_128454_(LAST_HURT) < 40) return;
        d.m_128356_(LAST_HURT, now);
        add(sp, 1);
    }

    /** Spiritual pressure: killing a hollow counts more than killing another monster. */
    @SubscribeEvent
    public static void onKill(LivingDeathEvent event) {
        // Kills that give credit to the dying player themselves do not count.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer killer) || killer == event.getEntity()) return;
        if (Fx.isHollow(event.getEntity())) add(killer, 4);
        else if (event.getEntity() instanceof Enemy) add(killer, 1);
    }

    /** Passive pressure drip: being near a hollow, or standing in Hueco Mundo. */
    @SubscribeEvent
    public static void onTick(TickEvent.PlayerTickEvent event) {
        // Checked every 100 ticks at the end of the tick; being near a hollow while in Hueco Mundo
        // adds 4.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer sp) || sp.f_19797_ % 100 != 0) return;
        if (!BleachConfig.HUMAN_START.get() || !isHuman(sp)) return;
        ServerLevel level = sp.m_284548_();
        if (!level.m_45976_(HollowEntity.class, sp.m_20191_().m_82400_(32)).isEmpty()) add(sp, 2);
        if (level.m_46472_().equals(Realms.HUECO_MUNDO)) add(sp, 2);
    }

    /** The death barrier: a destined human does not die — they give rise to what sleeps inside. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp) || event.isCanceled()) return;
        if (!BleachConfig.HUMAN_START.get() || !isHuman(sp)) return;
        CompoundTag d = sp.getPersistentData();
        // The pending flag stays set until it is cleared elsewhere, so the barrier fires at most
        // once per awakening.
        if (d.m_128471_(PENDING)) return; // double-proc: DoT ticks must never re-fire the shell
        // Damage tagged to bypass invulnerability is allowed to kill.
        if (event.getSource().m_269533_(DamageTypeTags.f_268738_)) return; // void/bypass deaths are real
        if (d.m_128451_(AWARENESS) < BleachConfig.AWAKENING_THRESHOLD.get()) return;
        event.setCanceled(true);
        awaken(sp);
    }

    private static void awaken(ServerPlayer sp) {
        ServerLevel level = sp.m_284548_();
        // Set first, so any death during the effects and delays below is not cancelled a second
        // time.
        sp.getPersistentData().m_128379_(PENDING, true);
        // Health is set to 4 because the cancelled death leaves the player at zero.
        sp.m_21153_(4f);
        sp.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 300, 4, false, false));
        sp.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 60, 0, false, false));
        sp.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 140, 3, false, false));

        // The soul-shell: a vanilla ArmorStand named after the player, wearing a copy of the body's armor;
        // removed after 5 minutes.
        ArmorStand shell = new ArmorStand(level, sp.m_20185_(), sp.m_20186_(), sp.m_20189_());
        shell.m_146922_(sp.m_146908_());
        shell.m_6593_(Component.m_237113_("§7" + sp.m_7755_().getString() + "'s body"));
        shell.m_20340_(true);
        // Invulnerable, so it cannot be broken and drop the copied armor.
        shell.m_20331_(true);
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            // The armor is copied, so the player keeps their own gear.
            shell.m_8061_(slot, sp.m_6844_(slot).m_41777_());
        }
        // The tag marks the stand as a shell for code that looks for it.
        shell.m_20049_("bruddableach_shell");
        level.m_7967_(shell);
        // 6000 ticks is five minutes; the stand is discarded only if it has not already been
        // removed.
        Sched.later(6000, () -> { if (!shell.m_213877_()) shell.m_146870_(); });

        Fx.sphere(level, Powers.SOULWHITE, sp.m_20182_().m_82520_(0, 1, 0), 3, 90);
        Fx.ring(level, Powers.SOULWHITE, sp.m_20182_().m_82520_(0, 0.2, 0), 1.6, 40);
        level.m_5594_(null, sp.m_20183_(), SoundEvents.f_12556_, SoundSource.PLAYERS, 0.7f, 0.6f);
        TalvaraBleachNetwork.shake(sp, 30, 1.6f);
        sp.m_5661_(Component.m_237113_("§f§lYour soul tears free of your body..."), false);
        Sched.later(50, () -> sp.m_5661_(Component.m_237113_("§7A chain of fate, thin as a thread, still binds you to the body you left behind."), false));
        Sched.later(100, () -> sp.m_5661_(Component.m_237113_("§6Three paths open before your soul."), false));
        // The race screen opens only if the player is still present and still pending, which skips
        // it if the choice was already resolved in the meantime.
        Sched.later(130, () -> { if (!sp.m_213877_() && sp.getPersistentData().m_128471_(PENDING)) TalvaraBleachNetwork.openRaceScreen(sp); });
    }
}

package com.talvara.bleach;

import com.talvara.bleach.combat.ComboEngine;
import com.talvara.bleach.progression.StatManager;
import com.talvara.bleach.progression.TransformationFx;
import com.talvara.bleach.progression.ZanpakutoProgression;
import com.talvara.bleach.world.HollowInvasionManager;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * <h2>{@code TalvaraBleachPlayerEvents} — Forge bus listeners for the
 * per-tick and per-event player subsystems.</h2>
 *
 * <ol>
 * <li>{@link #onPlayerTick(TickEvent.PlayerTickEvent)} — per-player server tick:
 * Hollow Mask night vision and aura, stat/corruption/transformation ticks,
 * meditation, reiatsu sync, faction and reiatsu effects, Hollow evolution and
 * the Bankai aura.</li>
 * <li>{@link #onLevelTick(TickEvent.LevelTickEvent)} — drives the
 * {@link HollowInvasionManager} once per server level per tick.</li>
 * <li>{@link #onAttackEntity(AttackEntityEvent)} — forwards attacks made with a
 * {@link BleachAbilityItem} to {@link ComboEngine#onWeaponAttack}.</li>
 * <li>{@link #onClone(PlayerEvent.Clone)} — carries the persistent progression
 * data over to the new player instance.</li>
 * <li>{@link #onDeathWard(LivingDeathEvent)} — HIGH priority; cancels a death
 * while wearing spirit clothing with a death ward.</li>
 * <li>{@link #onSoulReaperDeath(LivingDeathEvent)} — Hollow kill rewards and
 * Hollow conversion of players slain by a Soul Reaper blade.</li>
 * <li>{@link #onHollowRespawn(PlayerEvent.PlayerRespawnEvent)} — sets up a
 * converted player as a Hollow on respawn.</li>
 * </ol>
 *
 * <p>
 * All data lives in {@code player.getPersistentData()} under the
 * {@code bruddableach_*} prefix.
 * </p>
 */
@Mod.EventBusSubscriber(modid = "bruddableach", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TalvaraBleachPlayerEvents {

    /** Key for the "converted to a Hollow" boolean in {@link Player#getPersistentData()}. */
    public static final String HOLLOWED = "bruddableach_hollowed";

    private TalvaraBleachPlayerEvents() {
    }

    /**
     * Per-player server-side tick.
     *
     * <ol>
     * <li><b>Mask keep-alive.</b> While the Hollow Mask is worn, keeps night
     * vision topped up and fires {@link Powers#maskAura(ServerLevel, Player)}
     * every 5 ticks.</li>
     * <li><b>Stat ticks.</b> {@link StatManager}, {@link MaskCorruption} and
     * {@link TransformationFx}; sneaking while nearly still ticks
     * {@link ZanpakutoProgression#tickMeditation}.</li>
     * <li><b>Every 10 ticks.</b> Syncs the clamped reiatsu (0–100) to the client.
     * Every 20 ticks: resistance at 20+ reiatsu, speed at 60+, a faction
     * passive, and every 40 ticks at 40+ reiatsu slowness on nearby mobs
     * targeting the player (stronger at 80+). Hollow faction players evolve
     * by hollow kill count.</li>
     * <li><b>Bankai.</b> {@link Powers#bankaiAura(ServerLevel, Player)} every
     * other tick while Bankai is active.</li>
     * </ol>
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase on the server side runs, so every effect and data write happens once
        // per tick, on the server.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_)
            return;
        Player p = event.player;

        // hollow mask keep-alive + ambient aura
        if (p.m_6844_(EquipmentSlot.HEAD).m_150930_(TalvaraBleachMod.HOLLOW_MASK.get())) {
            MobEffectInstance ni = p.m_21124_(MobEffects.f_19611_);
            // Night vision is renewed at 300 ticks once fewer than 220 remain, so it never reaches
            // its last 200 ticks, where it blinks, while the mask stays on.
            if (ni == null || ni.m_19557_() < 220)
                p.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 300, 0, true, false, true));
            if (p.m_9236_() instanceof ServerLevel sl && (p.f_19797_ % 5 == 0))
                Powers.maskAura(sl, p);
        }

        if (p instanceof ServerPlayer sp) {
            StatManager.serverTick(sp);
            MaskCorruption.tick(sp);
            TransformationFx.tick(sp);
            // Seated meditation: sneaking while nearly still.
            if (sp.m_6144_() && sp.m_20184_().m_165925_() < 0.0004)
                ZanpakutoProgression.tickMeditation(sp, sp.m_21205_());

            if (sp.f_19797_ % 10 == 0) {
                var data = sp.getPersistentData();
                // Stored reiatsu may lie outside 0 to 100; the clamp caps it, so the radius below
                // tops out at 4 + 100/20 = 9 blocks.
                int reiatsu = Math.max(0, Math.min(100, data.m_128451_("bruddableach_reiatsu")));
                int faction = data.m_128451_("bruddableach_faction");
                TalvaraBleachNetwork.syncReiatsu(sp, reiatsu);
                // This test sits inside the every-10-ticks block, so it fires only on ticks that
                // are multiples of 20.
                if (sp.f_19797_ % 20 == 0) { // heavier effect refresh every 1s only
                    // reiatsu milestone effects
                    if (reiatsu >= 20) sp.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 40, 0, true, false, false));
                    if (reiatsu >= 60) sp.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 40, 0, true, false, false));
                    // faction-specific passives
                    if (faction == 1) sp.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 40, 0, true, false, false));
                    if (faction == 2) sp.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 40, 0, true, false, false));
                    if (faction == 3) sp.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 40, 0, true, false, false));
                    // high reiatsu slows mobs that target the player
                    if (sp.m_9236_() instanceof ServerLevel sl && reiatsu >= 40 && sp.f_19797_ % 40 == 0) {
                        // Reiatsu 40 gives a radius of 6 blocks, 80 gives 8.
                        double radius = 4 + reiatsu / 20.0;
                        for (Mob m : sl.m_45976_(Mob.class, sp.m_20191_().m_82400_(radius))) {
                            // Only mobs whose current target is this player are slowed; other mobs
                            // in range are left alone.
                            if (m.m_5448_() == sp) {
                                m.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 50, reiatsu >= 80 ? 1 : 0, true, false));
                            }
                        }
                    }
                    // Hollow progression: kill tracking evolves the Hollow over time
                    if (faction == 2) {
                        int hk = data.m_128451_("bruddableach_hollow_kills"), hr = data.m_128451_("bruddableach_hollow_rank");
                        // Ranks only ever rise here: 10 kills give rank 2 and 30 give rank 3, and
                        // a higher stored rank is never lowered.
                        if (hk >= 10 && hr < 2) { data.m_128405_("bruddableach_hollow_rank", 2); sp.m_5661_(Component.m_237113_("\u00a74Your Hollow power evolves: Adjuchas!"), false); }
                        if (hk >= 30 && hr < 3) { data.m_128405_("bruddableach_hollow_rank", 3); sp.m_5661_(Component.m_237113_("\u00a7cYour Hollow power evolves: Vasto Lorde!"), false); }
                    }
                }
            }
        }
        // Bankai aura particles, refreshed every other tick while Bankai is active.
        if (p.m_9236_() instanceof ServerLevel sl && p.f_19797_ % 2 == 0 && BleachAbilityItem.isBankaiActive(p)) {
            Powers.bankaiAura(sl, p);
        }
    }

    /**
     * Per-level server tick. {@link HollowInvasionManager#tickLevel(ServerLevel)}
     * does the work.
     */
    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel sl))
            return;
        HollowInvasionManager.tickLevel(sl);
    }

    /**
     * Combo-engine bridge: a server player attacking a living entity with a
     * {@link BleachAbilityItem} in the main hand is passed to
     * {@link ComboEngine#onWeaponAttack}.
     */
    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp && event.getTarget() instanceof LivingEntity target) {
            ItemStack main = sp.m_21205_();
            if (main.m_41720_() instanceof BleachAbilityItem)
                ComboEngine.onWeaponAttack(sp, target, main);
        }
    }

    /**
     * Death/respawn cloning. The respawned player is a new {@link Player}
     * instance, so the persistent data is copied over key by key.
     */
    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        var old = event.getOriginal().getPersistentData();
        var now = event.getEntity().getPersistentData();
        // The blade choice is copied as an int, while the keys in the loop keep their stored tag
        // type.
        if (old.m_128441_("bruddableach_chosen_blade"))
            now.m_128405_("bruddableach_chosen_blade", old.m_128451_("bruddableach_chosen_blade"));
        // Only a true flag is carried over; a false or missing flag leaves the new player without
        // the key.
        if (old.m_128471_(HOLLOWED))
            now.m_128379_(HOLLOWED, true);
        // carry the full progression across death/respawn
        for (String k : new String[]{
                "bruddableach_faction", "bruddableach_reiatsu", "bruddableach_level", "bruddableach_xp",
                "bruddableach_energy", "bruddableach_skill_sel", "bruddableach_race_chosen", "bruddableach_avatar_stage",
                "bruddableach_kill_count", "bruddableach_hollow_rank", "bruddableach_hollow_kills", "bruddableach_stamina",
                "bruddableach_mental_stability", "bruddableach_aura_state", "bruddableach_skill_points", "bruddableach_shikai_unlocked",
                "bruddableach_bankai_unlocked"})
            if (old.m_128441_(k))
                now.m_128365_(k, old.m_128423_(k));
        // Copied outside the loop but in the same way, so absent keys stay absent rather than
        // being written as defaults.
        if (old.m_128441_("bruddableach_unlocked_skills"))
            now.m_128365_("bruddableach_unlocked_skills", old.m_128423_("bruddableach_unlocked_skills"));
        if (old.m_128441_("bruddableach_zan_skills"))
            now.m_128365_("bruddableach_zan_skills", old.m_128423_("bruddableach_zan_skills"));
    }

    /**
     * Death Ward: spirit clothing whose {@link BleachArmorItem#hasDeathWard()}
     * is true cancels a killing blow, at most once every 3600 game ticks.
     * <ul>
     * <li>Damage tagged {@link DamageTypeTags#BYPASSES_INVULNERABILITY} is never
     * absorbed.</li>
     * <li>{@code bruddableach_ward_until} holds the game time after which the
     * ward can fire again.</li>
     * <li>On trigger the player is set to 8 health, all effects are cleared,
     * regeneration, resistance and absorption are applied, and a gold particle
     * sphere plus a sound mark the save.</li>
     * </ul>
     *
     * @see BleachArmorItem#hasDeathWard()
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onDeathWard(LivingDeathEvent event) {
        // HIGH priority makes this run before normal-priority death listeners; cancelling here
        // means onSoulReaperDeath never runs for a warded death.
        if (!(event.getEntity() instanceof ServerPlayer p))
            return;
        if (event.getSource().m_269533_(DamageTypeTags.f_268738_))
            return;
        if (!(p.m_6844_(EquipmentSlot.CHEST).m_41720_() instanceof BleachArmorItem outfit) || !outfit.hasDeathWard())
            return;
        ServerLevel lv = (ServerLevel) p.m_9236_();
        long now = lv.m_46467_();
        var data = p.getPersistentData();
        // A missing key reads as 0, so the first ward always fires once the game time is at least
        // 0.
        if (now < data.m_128454_("bruddableach_ward_until"))
            return;
        // The next trigger is allowed 3600 game ticks later, e.g. game time 12000 means no ward
        // before 15600.
        data.m_128356_("bruddableach_ward_until", now + 3600L);
        event.setCanceled(true);
        p.m_21153_(8.0f);
        // Effects are cleared before the new buffs are added, so the regeneration, resistance and
        // absorption below are kept.
        p.m_21219_();
        p.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 200, 1));
        p.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 100, 2));
        p.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 200, 1));
        Fx.sphere(lv, Powers.GOLD, p.m_20182_().m_82520_(0, 1, 0), 2.0, 50);
        Fx.snd(lv, p.m_20182_(), SoundEvents.f_12513_, 1f, 1f);
        p.m_5661_(Component.m_237113_("\u00a76Death Ward! Your spirit clothing shields you from the killing blow."), false);
    }

    /**
     * Soul Harvest and Hollow conversion.
     * <ul>
     * <li>A player who kills a Hollow ({@link Fx#isHollow}) gains 2 energy and
     * one hollow kill; a Hollow faction player still at rank 0 rises to
     * rank 1.</li>
     * <li>A player killed by another living entity holding a Soul Reaper blade
     * in either hand is marked {@link #HOLLOWED}, if
     * {@link BleachConfig#HOLLOW_CONVERSION} is enabled. The rest of the
     * conversion happens in {@link #onHollowRespawn}.</li>
     * </ul>
     */
    @SubscribeEvent
    public static void onSoulReaperDeath(LivingDeathEvent event) {
        // hollow harvest: a player killing a Hollow gains energy and a hollow kill
        if (event.getSource().m_7639_() instanceof ServerPlayer hunter && Fx.isHollow(event.getEntity())) {
            // This part runs for any Hollow victim, player or not, before the player-only checks
            // below.
            CompoundTag d = hunter.getPersistentData();
            SpiritData.setEnergy(hunter, SpiritData.energy(hunter) + 2);
            d.m_128405_("bruddableach_hollow_kills", d.m_128451_("bruddableach_hollow_kills") + 1);
            // faction 2 = hollow; rank 0 rises to 1
            if (d.m_128451_("bruddableach_faction") == 2 && d.m_128451_("bruddableach_hollow_rank") == 0) d.m_128405_("bruddableach_hollow_rank", 1);
        }
        if (!(event.getEntity() instanceof ServerPlayer victim))
            return;
        Entity src = event.getSource().m_7639_();
        // Dying by your own hand, or to a non-living source, never marks a player.
        if (!(src instanceof LivingEntity killer) || killer == victim)
            return;
        if (!BleachConfig.HOLLOW_CONVERSION.get())
            return;
        // A Soul Reaper blade in either the main or the off hand is enough.
        if (!isSoulReaperBlade(killer.m_21205_()) && !isSoulReaperBlade(killer.m_21206_()))
            return;
        // narrative: dying to a Soul Reaper's blade corrupts the soul into a Hollow.
        if (!victim.getPersistentData().m_128471_(HOLLOWED)) {
            victim.getPersistentData().m_128379_(HOLLOWED, true);
            victim.m_5661_(Component.m_237113_("\u00a74Your soul is lost... you awaken as a Hollow."), false);
        }
    }

    /**
     * Respawn pair to {@link #onSoulReaperDeath(LivingDeathEvent)}. For a
     * player marked {@link #HOLLOWED}:
     * <ol>
     * <li>gives a Hollow Mask if they have none, dropping it if the inventory
     * is full;</li>
     * <li>sets the faction to {@code 2} (Hollow);</li>
     * <li>raises the Hollow rank to at least 1.</li>
     * </ol>
     *
     * @see #isSoulReaperBlade(ItemStack)
     * @see #hasMask(Player)
     */
    @SubscribeEvent
    public static void onHollowRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p))
            return;
        if (!p.getPersistentData().m_128471_(HOLLOWED))
            return;
        // Respawn as a Hollow with the Hollow Mask.
        if (!hasMask(p)) {
            ItemStack mask = new ItemStack(TalvaraBleachMod.HOLLOW_MASK.get());
            // If the inventory is full, the mask is dropped at the player's feet instead of being
            // lost.
            if (!p.m_150109_().m_36054_(mask))
                p.m_36176_(mask, false);
        }
        // The faction is forced to Hollow on every respawn while the flag stays set.
        p.getPersistentData().m_128405_("bruddableach_faction", 2);
        // The rank is raised to at least 1, and a higher earned rank is kept.
        p.getPersistentData().m_128405_("bruddableach_hollow_rank", Math.max(1, p.getPersistentData().m_128451_("bruddableach_hollow_rank")));
        p.m_5661_(Component.m_237113_("\u00a74You are Hollow. Your Hollow Mask powers are yours to command."), false);
    }

    /**
     * Whether the player holds a {@link TalvaraBleachMod#HOLLOW_MASK} anywhere:
     * helmet slot first, then the main inventory and the armor list.
     */
    private static boolean hasMask(Player p) {
        if (p.m_6844_(EquipmentSlot.HEAD).m_150930_(TalvaraBleachMod.HOLLOW_MASK.get()))
            return true;
        // The main inventory is scanned, and then the armor list, so a mask anywhere counts.
        for (ItemStack s : p.m_150109_().f_35974_)
            if (s.m_150930_(TalvaraBleachMod.HOLLOW_MASK.get()))
                return true;
        for (ItemStack s : p.m_150109_().f_35976_)
            if (s.m_150930_(TalvaraBleachMod.HOLLOW_MASK.get()))
                return true;
        return false;
    }

    /**
     * Whitelist of the blades whose kills convert a player into a Hollow.
     */
    private static boolean isSoulReaperBlade(ItemStack s) {
        return s.m_150930_(TalvaraBleachMod.SOUL_REAPER_BLADE.get()) || s.m_150930_(TalvaraBleachMod.ZANGETSU.get())
                || s.m_150930_(TalvaraBleachMod.SODE_NO_SHIRAYUKI.get()) || s.m_150930_(TalvaraBleachMod.SENBONZAKURA.get())
                || s.m_150930_(TalvaraBleachMod.ZABIMARU.get()) || s.m_150930_(TalvaraBleachMod.RYUJIN_JAKKA.get())
                || s.m_150930_(TalvaraBleachMod.KYOKA_SUIGETSU.get()) || s.m_150930_(TalvaraBleachMod.BENIHIME.get())
                || s.m_150930_(TalvaraBleachMod.SUZUMEBACHI.get()) || s.m_150930_(TalvaraBleachMod.KATEN_KYOKOTSU.get())
                || s.m_150930_(TalvaraBleachMod.MINAZUKI.get()) || s.m_150930_(TalvaraBleachMod.HYORINMARU.get())
                || s.m_150930_(TalvaraBleachMod.HAINEKO.get()) || s.m_150930_(TalvaraBleachMod.SHINSO.get());
    }
}

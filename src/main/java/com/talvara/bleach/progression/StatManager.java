/*
 * Keeps per-player stamina, mental stability, aura state and skill points in the player's
 * persistent data, clamping on reads and writes so the values stay in range. Stamina defaults to
 * its current maximum and stability to 100 when never stored. serverTick keys its work to the
 * player's tick value. It drains or regenerates stamina on every call and resyncs on tick
 * multiples. Once every 20 ticks it applies aura costs, area pressure, stability drains and
 * recovery, and it triggers a backlash when stability reaches zero. Each change path ends in
 * syncExtendedStats, which sends all five values together.
 */
package com.talvara.bleach.progression;

import com.talvara.bleach.BleachAbilityItem;
import com.talvara.bleach.TalvaraBleachMod;
import com.talvara.bleach.TalvaraBleachNetwork;
import com.talvara.bleach.Fx;
import com.talvara.bleach.Powers;
import com.talvara.bleach.SpiritData;

import java.util.List;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class StatManager {
    public static final String STAMINA = "bruddableach_stamina";
    public static final String MENTAL_STABILITY = "bruddableach_mental_stability";
    public static final String AURA_STATE = "bruddableach_aura_state";
    public static final String SKILL_POINTS = "bruddableach_skill_points";

    /**
     * Aura states are 0 to 2; auraState and setAuraState clamp to this range and cycleAura wraps
     * with modulo 3, so adding a state means changing all three places.
     */
    public static final int AURA_SUPPRESSED = 0;
    public static final int AURA_BALANCED = 1;
    public static final int AURA_UNLEASHED = 2;

    private StatManager() {}

    // --- STAMINA API ---
    public static float maxStamina(Player player) {
        // Max stamina is 100, plus 3 per spirit level, plus 30 with core_stamina; level 10 with
        // the skill gives 100 + 30 + 30 = 160. It is recomputed on every call, so a level-up or an
        // unlock raises the cap at once.
        float bonus = BleachSkillTree.hasSkill(player, "core_stamina") ? 30.0f : 0.0f;
        return 100.0f + (SpiritData.level(player) * 3.0f) + bonus;
    }

    public static float stamina(Player player) {
        CompoundTag tag = player.getPersistentData();
        // A stored value above a cap that has since shrunk is reported clamped but not rewritten.
        if (!tag.m_128441_(STAMINA)) return maxStamina(player);
        return Math.max(0.0f, Math.min(maxStamina(player), tag.m_128457_(STAMINA)));
    }

    public static void setStamina(Player player, float val) {
        // Clamping at write time lets serverTick add regeneration freely without overshooting the
        // cap.
        player.getPersistentData().m_128350_(STAMINA, Math.max(0.0f, Math.min(maxStamina(player), val)));
    }

    /**
     * Consumes Stamina. Returns true if successful, false if insufficient (puffing breath state).
     */
    public static boolean consumeStamina(Player player, float cost) {
        // Zero or negative costs succeed without touching storage; otherwise the whole cost must
        // be available. Example: 0.3 left against the 0.35 sprint cost returns false and leaves
        // 0.3 stored.
        if (cost <= 0) return true;
        float current = stamina(player);
        if (current < cost) return false;
        setStamina(player, current - cost);
        return true;
    }

    // --- MENTAL STABILITY API ---
    public static float mentalStability(Player player) {
        CompoundTag tag = player.getPersistentData();
        if (!tag.m_128441_(MENTAL_STABILITY)) return 100.0f;
        return Math.max(0.0f, Math.min(100.0f, tag.m_128457_(MENTAL_STABILITY)));
    }

    public static void setMentalStability(Player player, float val) {
        player.getPersistentData().m_128350_(MENTAL_STABILITY, Math.max(0.0f, Math.min(100.0f, val)));
    }

    public static void drainStability(Player player, float amount) {
        // Ignores non-positive amounts, so it can only lower stability; the setter stops it at 0,
        // which serverTick treats as the backlash threshold.
        if (amount <= 0) return;
        setMentalStability(player, mentalStability(player) - amount);
    }

    // --- AURA STATE API ---
    public static int auraState(Player player) {
        return Math.max(AURA_SUPPRESSED, Math.min(AURA_UNLEASHED, player.getPersistentData().m_128451_(AURA_STATE)));
    }

    public static void setAuraState(Player player, int state) {
        player.getPersistentData().m_128405_(AURA_STATE, Math.max(AURA_SUPPRESSED, Math.min(AURA_UNLEASHED, state)));
    }

    // --- SKILL POINTS API ---
    public static int skillPoints(Player player) {
        return player.getPersistentData().m_128451_(SKILL_POINTS);
    }

    /**
     * Negative points subtract, and the total is floored at 0 rather than rejected: 3 + (-5)
     * stores 0.
     */
    public static void addSkillPoints(Player player, int points) {
        int current = skillPoints(player);
        player.getPersistentData().m_128405_(SKILL_POINTS, Math.max(0, current + points));
    }

    /**
     * Refuses rather than clamps: with 8 points, a cost of 10 returns false and stores nothing.
     */
    public static boolean spendSkillPoints(Player player, int cost) {
        int current = skillPoints(player);
        if (current < cost) return false;
        player.getPersistentData().m_128405_(SKILL_POINTS, current - cost);
        return true;
    }

    // --- AURA CYCLE ---
    public static void cycleAura(ServerPlayer player) {
        int current = auraState(player);
        // Steps 0 to 1 to 2 and back to 0; each state gets its own message and sound, and only the
        // unleashed state also draws a ring.
        int next = (current + 1) % 3;
        setAuraState(player, next);

        ServerLevel level = player.m_284548_();
        switch (next) {
            case AURA_SUPPRESSED -> {
                player.m_5661_(Component.m_237113_("§7[Aura] §fSpiritual Presence: §9§lSUPPRESSED §7(Hidden from spiritual senses)"), true);
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_11738_, SoundSource.PLAYERS, 0.6f, 1.8f);
            }
            case AURA_BALANCED -> {
                player.m_5661_(Component.m_237113_("§7[Aura] §fSpiritual Presence: §f§lBALANCED §7(Combat standard)"), true);
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_11887_, SoundSource.PLAYERS, 0.6f, 1.2f);
            }
            case AURA_UNLEASHED -> {
                player.m_5661_(Component.m_237113_("§7[Aura] §fSpiritual Presence: §c§lUNLEASHED §4(Crushing Reiatsu Pressure!)"), true);
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_12090_, SoundSource.PLAYERS, 0.7f, 0.8f);
                Fx.ring(level, Powers.CERO, player.m_20182_().m_82520_(0, 0.2, 0), 3.5, 30);
            }
        }
        syncExtendedStats(player);
    }

    // --- MASTER TICK LOOP ---
    public static void serverTick(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // This value drives every modulo check below, so every 20th value runs the per-second
        // block.
        int tick = player.f_19797_;

        int aura = auraState(player);
        // These snapshots feed the regeneration branch, while the low-stamina check later rereads
        // storage after any change.
        float currentStamina = stamina(player);
        float maxStam = maxStamina(player);

        // 1. Sprinting stamina drain
        boolean isSprinting = player.m_20142_();
        if (isSprinting) {
            // At 20 calls a second this drains 7 per second, so a 130-point pool empties in about
            // 18.6 seconds.
            float sprintCost = 0.35f;
            // A failed consume leaves stamina unchanged and stops the sprint. It applies two
            // 60-tick effects, a message and a sound, and this repeats on any call where the
            // player is still sprinting.
            if (!consumeStamina(player, sprintCost)) {
                // Out of breath state!
                player.m_6858_(false);
                player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1, false, false, true));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 60, 0, false, false, true));
                player.m_5661_(Component.m_237113_("§c§l[Exhausted!] §7Out of breath!"), true);
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_12320_, SoundSource.PLAYERS, 0.8f, 1.0f);
            }
        } else {
            // Regeneration when walking/stationary
            if (currentStamina < maxStam) {
                // Base 0.55; a suppressed aura makes it 1.0, and crouching while nearly motionless
                // adds 1.8, so a suppressed, still, crouching player gains 2.8 per call, capped at
                // the maximum.
                float recovery = 0.55f;
                if (aura == AURA_SUPPRESSED) recovery += 0.45f; // Suppressed aura recovers faster
                if (player.m_6144_() && player.m_20184_().m_165925_() < 0.0004) {
                    recovery += 1.8f; // Jinzen meditative recovery
                }
                setStamina(player, currentStamina + recovery);
            }
        }
        // Stop sprinting when stamina runs low
        if (stamina(player) < 8.0f && isSprinting) {
            player.m_6858_(false);
        }

        // 2. Standard Tick-Aligned Trackers
        if (tick % 10 == 0) {
            SpiritData.regen(player);
            SpiritData.sync(player);
        }
        if (tick % 2 == 0) {
            syncExtendedStats(player);
        }

        // 3. Every 20 Ticks (1 Second) Mechanics: Aura Consumption & Psychological Drain
        if (tick % 20 == 0) {
            // Read once per second, and they drive the global drains below whatever the aura state
            // is.
            boolean bankai = BleachAbilityItem.isBankaiActive(player);
            boolean mask = player.m_6844_(EquipmentSlot.HEAD).m_150930_(TalvaraBleachMod.HOLLOW_MASK.get());

            // Unleashed aura: Reiatsu consumption and pressure on nearby entities
            if (aura == AURA_UNLEASHED) {
                int rei = SpiritData.energy(player);
                // Unleashed costs 2 energy per second. With less than 2 left the aura drops to
                // balanced, but the rest of this block still runs this second because aura was
                // read earlier.
                if (rei >= 2) {
                    SpiritData.setEnergy(player, rei - 2); // Constant bleed
                } else {
                    // Forcibly drop to balanced when dry
                    setAuraState(player, AURA_BALANCED);
                    player.m_5661_(Component.m_237113_("§cReiatsu exhausted! Aura stabilized."), true);
                }

                // Spirit stability drain
                drainStability(player, 0.5f);

                // Pressure field whose radius grows with the player's level
                double radius = 6.0 + (SpiritData.level(player) * 0.25);
                // Radius grows by 0.25 per level: 14 at level 32. The search region is an
                // axis-aligned box around the player's bounding box, so its corners reach beyond
                // the radius.
                AABB box = player.m_20191_().m_82400_(radius);
                List<LivingEntity> nearby = level.m_45976_(LivingEntity.class, box);
                for (LivingEntity target : nearby) {
                    // Skips the player itself and any entity for which target.m_7307_(player) is
                    // true.
                    if (target == player || target.m_7307_(player)) continue;

                    // Apply slow and weakness to nearby enemies (Pressure suppression!)
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 35, 1, false, false));
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 35, 0, false, false));

                    // Weak mobs (max health 50 or less) are pushed away every other second
                    if (target instanceof Mob mob && mob.m_21233_() <= 50.0f) {
                        if (tick % 40 == 0) {
                            // Takes the unit vector from the player to the target and scales it to
                            // 0.25. Only its x and z are used, with a fixed 0.05 upward component.
                            Vec3 push = target.m_20182_().m_82546_(player.m_20182_()).m_82541_().m_82490_(0.25);
                            target.m_5997_(push.f_82479_, 0.05, push.f_82481_);
                        }
                    }
                }

                // Buff the user while unleashed
                player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 30, 1, false, false, false));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 30, 0, false, false, false));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 30, 0, false, false, false));

                // Aura ring coloured by race
                DustParticleOptions auraParticle;
                // Race 2 gets CERO and race 3 gets QUINCY, matching the HOLLOW and QUINCY branch
                // ids; any other race, 0 and 1 included, gets CRIMSON. The ring is drawn at 70% of
                // the pressure radius.
                if (SpiritData.race(player) == 2) auraParticle = Powers.CERO;
                else if (SpiritData.race(player) == 3) auraParticle = Powers.QUINCY;
                else auraParticle = Powers.CRIMSON;
                Fx.ring(level, auraParticle, player.m_20182_().m_82520_(0, 0.1, 0), radius * 0.7, 12);
            } else {
                // Not Unleashed: Sit-still / idle recovery of Mental Stability bounds
                float stab = mentalStability(player);
                if (stab < 100.0f) {
                    // Recovering quite fast while crouching/sitting meditative stance
                    float stabRecovery = player.m_6144_() && player.m_20184_().m_165925_() < 0.0004 ? 2.5f : 0.4f;
                    setMentalStability(player, stab + stabRecovery);
                }
            }

            // Global drains
            if (mask) drainStability(player, 0.3f); // Hollow masks erode sanity slowly
            if (bankai) drainStability(player, 0.4f); // Maintaining Bankai creates pressure wear

            // Backlash Trigger
            if (mentalStability(player) <= 0.0f) {
                triggerBacklash(player);
            }

            syncExtendedStats(player);
        }
    }

    /**
     * Resets stability to 25 rather than 100 and forces the aura to suppressed, so another
     * backlash needs 25 more points of drain; the effects and sound apply each time it fires.
     */
    private static void triggerBacklash(ServerPlayer player) {
        setMentalStability(player, 25.0f);
        setAuraState(player, AURA_SUPPRESSED); // Shock forcibly suppresses everything
        player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 140, 1));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 120, 2));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 120, 2));
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_12557_, SoundSource.PLAYERS, 0.8f, 0.6f);
        player.m_5661_(Component.m_237113_("§4§l[SPIRITUAL BACKLASH] §cYour mental stability shattered under extreme pressure!"), false);
        syncExtendedStats(player);
    }

    /**
     * Reads each value fresh through its clamping getter and sends all five in one call;
     * serverTick calls it every 2 ticks and again each second, besides the calls from cycleAura,
     * the backlash and unlocks.
     */
    public static void syncExtendedStats(ServerPlayer player) {
        TalvaraBleachNetwork.syncExtendedStats(
                player,
                stamina(player),
                maxStamina(player),
                mentalStability(player),
                auraState(player),
                skillPoints(player)
        );
    }
}

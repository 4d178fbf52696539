/*
 * Defines a zombie-based boss that a player fights as their blade's spirit. configureOwner equips
 * it with a copy of the player's weapon and targets that player, and setBondIndex chooses what its
 * defeat grants. Each update call advances a cooldown and moves through three phases as its health
 * fraction drops. It also alternates between a teleport behind distant targets and a damaging
 * knockback strike on near ones. On death, a bond index of zero or more stores that index on the
 * owner and runs the naming ceremony, while -1 unlocks bankai and grants skill points, and the
 * owner is later sent home if still in the inner world.
 */
package com.talvara.bleach.world;

import com.talvara.bleach.TalvaraBleachMod;
import com.talvara.bleach.Fx;
import com.talvara.bleach.Powers;
import com.talvara.bleach.Sched;
import com.talvara.bleach.SoulBond;
import com.talvara.bleach.combat.ComboEngine;
import com.talvara.bleach.progression.StatManager;

import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ZanpakutoSpiritEntity extends Zombie {

    /**
     * Owner identity is kept as a UUID and resolved through the server's player list when needed;
     * null means no owner, which silences dialogue and skips every death reward.
     */
    private UUID ownerUuid = null;
    /**
     * Phase only moves forward, 0 to 1 to 2, and is saved; it gates the one-time dialogue, sound
     * and particle burst at each threshold.
     */
    private int phase = 0;
    /**
     * Counts update calls since the last technique and is not saved, so a reloaded spirit starts
     * counting from zero.
     */
    private int specialCooldown = 0;

    public ZanpakutoSpiritEntity(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
        this.m_6593_(Component.m_237113_("§dZanpakuto Spirit"));
        this.m_20340_(true);
    }

    @Override
    protected boolean m_5884_() {
        return false; // Spirits don't burn
    }

    public static AttributeSupplier.Builder m_34328_() {
        return Zombie.m_34328_()
                .m_22268_(Attributes.f_22276_, 250.0) // Very tough
                .m_22268_(Attributes.f_22279_, 0.38)
                .m_22268_(Attributes.f_22281_, 12.0)
                .m_22268_(Attributes.f_22284_, 10.0)
                .m_22268_(Attributes.f_22278_, 0.6)
                .m_22268_(Attributes.f_22277_, 32.0);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.25, true));
        this.f_21345_.m_25352_(2, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 16.0f));
        this.f_21345_.m_25352_(4, new RandomLookAroundGoal(this));

        // Any player, not only the owner, can be picked as a target by this goal.
        this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, Player.class, false));
    }

    /**
     * -1 means no bond and selects the bankai reward on death, while 0 or more selects the naming
     * reward for that index.
     */
    private int bondIndex = -1;

    public void setBondIndex(int index) {
        this.bondIndex = index;
    }

    public void configureOwner(ServerPlayer player, ItemStack weapon) {
        this.ownerUuid = player.m_20148_();
        this.m_8061_(EquipmentSlot.MAINHAND, weapon.m_41777_());
        this.m_8061_(EquipmentSlot.CHEST, new ItemStack(TalvaraBleachMod.SHIHAKUSHO.get()));
        this.m_8061_(EquipmentSlot.LEGS, new ItemStack(TalvaraBleachMod.HAKAMA.get()));
        // The copies never drop, so defeating the spirit cannot duplicate the player's gear.
        for (EquipmentSlot slot : EquipmentSlot.values()) this.m_21409_(slot, 0f);
        // Sets the owner as the initial target so the fight starts at once instead of waiting for
        // the target goal to find a player.
        this.m_6710_(player);
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Everything below changes game state or spawns effects, so it runs only on the server;
        // the cast to ServerLevel relies on this check.
        if (this.m_9236_().f_46443_) return;
        ServerLevel sl = (ServerLevel) this.m_9236_();

        specialCooldown++;

        // Fraction of current to maximum health, for example 140 of 250 gives 0.56, which is below
        // 0.60 and enters phase 1.
        float hpPercent = this.m_21223_() / this.m_21233_();

        // PHASE TRANSITIONS
        if (phase == 0 && hpPercent < 0.60f) {
            phase = 1;
            broadcastDialogue("§e'Is this all the strength your soul possesses? Prove to me you are worthy to wield my name!'");
            sl.m_5594_(null, this.m_20183_(), SoundEvents.f_12090_, SoundSource.HOSTILE, 1f, 1.0f);
            Fx.sphere(sl, Powers.GOLD, this.m_20182_().m_82520_(0, 1, 0), 3, 40);
        } else if (phase == 1 && hpPercent < 0.25f) {
            phase = 2;
            broadcastDialogue("§c'Impressive! Now withstand my full spiritual wrath!'");
            sl.m_5594_(null, this.m_20183_(), SoundEvents.f_12556_, SoundSource.HOSTILE, 1f, 1.1f);
            Fx.sphere(sl, Powers.CRIMSON, this.m_20182_().m_82520_(0, 1, 0), 4, 60);
        }

        // SPIRIT TECHNIQUES (Shunpo / Sword strike)
        if (this.m_5448_() != null && specialCooldown >= 70) {
            specialCooldown = 0;
            executeSpiritTechnique(sl, this.m_5448_());
        }
    }

    private void executeSpiritTechnique(ServerLevel sl, LivingEntity target) {
        Vec3 targetPos = target.m_20182_();
        double distSq = this.m_20280_(target);

        // 36 is a squared distance, so targets more than 6 blocks away get the teleport and those
        // within 6 get the strike; at 7 blocks distSq is 49 and the teleport is chosen.
        if (distSq > 36.0) {
            // SHUNPO (Flash step behind the target)
            Vec3 behind = targetPos.m_82546_(target.m_20154_().m_82490_(2.0));
            Fx.smoke(sl, this.m_20182_().m_82520_(0, 1, 0), 20);
            this.m_6021_(behind.f_82479_, behind.f_82480_, behind.f_82481_);
            // Smoke is drawn both before and after the move, so it marks the old and the new
            // position.
            Fx.smoke(sl, this.m_20182_().m_82520_(0, 1, 0), 20);
            sl.m_5594_(null, this.m_20183_(), SoundEvents.f_12317_, SoundSource.HOSTILE, 1f, 1.8f);
        } else {
            // SPIRIT BLADE BURST (strike and knock back the target)
            Vec3 dir = targetPos.m_82546_(this.m_20182_()).m_82541_();
            DustParticleOptions particle = ComboEngine.getWeaponParticle(this.m_21205_());
            Fx.ring(sl, particle, this.m_20182_().m_82520_(0, 1, 0), 4.0, 30);
            // A fixed 14 damage attributed to this spirit, separate from its normal melee hits.
            target.m_6469_(sl.m_269111_().m_269333_(this), 14f);
            // Velocity is replaced, not added: speed 1.2 along dir plus 0.35 upward, so a target
            // due east gets (1.2, 0.35, 0).
            target.m_20256_(dir.m_82490_(1.2).m_82520_(0, 0.35, 0));
            target.f_19864_ = true;
            sl.m_5594_(null, this.m_20183_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 1f, 1.4f);
        }
    }

    private void broadcastDialogue(String text) {
        if (ownerUuid != null && this.m_9236_() instanceof ServerLevel sl) {
            // Looks the owner up by UUID on every call; if they are offline the message is simply
            // dropped.
            ServerPlayer player = sl.m_7654_().m_6846_().m_11259_(ownerUuid);
            if (player != null) {
                player.m_5661_(Component.m_237113_("§d[Zanpakuto Spirit] " + text), false);
            }
        }
    }

    @Override
    public void m_6667_(DamageSource source) {
        // Parent handling runs first; rewards then need a server level, a stored owner and that
        // owner being online, otherwise the defeat grants nothing.
        super.m_6667_(source);
        if (this.m_9236_() instanceof ServerLevel sl && ownerUuid != null) {
            ServerPlayer player = sl.m_7654_().m_6846_().m_11259_(ownerUuid);
            if (player != null) {
                if (bondIndex >= 0) {
                    broadcastDialogue("§6'You have proven yourself. Hear my name: " + SoulBond.getZanpakutoName(bondIndex) + "!'");
                    // Stores the chosen index on the owner's persistent data under this key before
                    // the ceremony runs.
                    player.getPersistentData().m_128405_("bruddableach_chosen_blade", bondIndex);
                    Fx.sphere(sl, Powers.GOLD, this.m_20182_().m_82520_(0, 1, 0), 6, 120);
                    sl.m_5594_(null, this.m_20183_(), SoundEvents.f_12496_, SoundSource.PLAYERS, 1.5f, 1f);
                    player.m_5661_(Component.m_237113_("§6§l[ZANPAKUTO AWAKENED] §fYou defeated your inner spirit and learned its name."), false);
                    SoulBond.ceremony(sl, player, bondIndex, false);
                } else {
                    broadcastDialogue("§6'You have conquered your own soul. Wield my true power: BANKAI!'");
                    player.getPersistentData().m_128379_("bruddableach_bankai_unlocked", true);
                    Fx.sphere(sl, Powers.GOLD, this.m_20182_().m_82520_(0, 1, 0), 6, 120);
                    sl.m_5594_(null, this.m_20183_(), SoundEvents.f_12496_, SoundSource.PLAYERS, 1.5f, 1f);
                    player.m_5661_(Component.m_237113_("§6§l[BANKAI UNLOCKED!] §fYou conquered your Zanpakuto Spirit! §e+5 Skill Points."), false);
                    // Points are added before the sync so the synced stats include the +5.
                    StatManager.addSkillPoints(player, 5);
                    StatManager.syncExtendedStats(player);
                }

                // Exit realm softly
                Sched.later(100, () -> {
                    if (player.m_9236_().m_46472_().equals(Realms.INNER_WORLD)) {
                        Realms.returnHome(player);
                    }
                });
            }
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The owner is written only when set, matching the presence check on load.
        if (ownerUuid != null) tag.m_128362_("OwnerUUID", ownerUuid);
        tag.m_128405_("BossPhase", phase);
        tag.m_128405_("BondIndex", bondIndex);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("OwnerUUID")) ownerUuid = tag.m_128342_("OwnerUUID");
        phase = tag.m_128451_("BossPhase");
        // A missing BondIndex reads back as -1, keeping the no-bond meaning for tags saved without
        // it.
        bondIndex = tag.m_128441_("BondIndex") ? tag.m_128451_("BondIndex") : -1;
    }
}

/*
 * A server-driven ability projectile: spawn configures it and adds it to the level, and chained
 * setters add options. Each tick it moves by its velocity on both sides. The server then ages it,
 * steers it, strikes living entities in reach and stops it at solid blocks. Pillars instead strike
 * once at hitDelay, and finish applies any blast before removal. Kind, style, size and roll are
 * synced to clients, while every other field is server-side only.
 */
package com.talvara.bleach.world;

import com.talvara.bleach.TalvaraBleachMod;
import com.talvara.bleach.TalvaraBleachNetwork;
import com.talvara.bleach.Fx;
import com.talvara.bleach.Powers;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/**
 * Single reusable projectile entity for Bleach abilities. Moves itself by
 * adding its velocity each tick (no gravity, no drag). Behaviors: kind
 * (crescent / orb / pillar), style tint, speed, life, pierce, steering toward
 * the owner's look, blast on finish, delayed pillar hit.
 */
public class AbilityEntity extends Entity {
    /**
     * Values stored in KIND; only PILLAR changes tick logic, so CRESCENT and ORB run the same
     * server code.
     */
    public static final int CRESCENT = 0, ORB = 1, PILLAR = 2;

    /**
     * Synced fields with defaults registered in m_8097_; spawn and roll overwrite them.
     */
    private static final EntityDataAccessor<Integer> KIND = SynchedEntityData.m_135353_(AbilityEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> STYLE = SynchedEntityData.m_135353_(AbilityEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> SIZE = SynchedEntityData.m_135353_(AbilityEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> ROLL = SynchedEntityData.m_135353_(AbilityEntity.class, EntityDataSerializers.f_135029_);

    private UUID ownerUuid;
    private float damage = 8;
    private int life = 0, maxLife = 40;
    private boolean steer = false, pierce = true;
    private double speed = 0;
    private float blastRadius = 0, blastDamage = 0;
    /**
     * The default -1 never matches life, which starts counting at 1, so a pillar without a delay
     * never strikes.
     */
    private int hitDelay = -1; // pillar: ticks until impact damage
    /**
     * Entity ids already struck, so a piercing projectile damages each target at most once over
     * its life.
     */
    private final Set<Integer> hit = new HashSet<>();

    public AbilityEntity(EntityType<? extends AbilityEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true; // we handle motion ourselves
    }

    /* ---------- configure & spawn ---------- */

    public static AbilityEntity spawn(ServerLevel l, ServerPlayer owner, int kind, int style, float size,
                                      Vec3 pos, Vec3 dir, double speed, float damage, int life) {
        AbilityEntity e = new AbilityEntity(TalvaraBleachMod.ABILITY.get(), l);
        e.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        e.ownerUuid = owner == null ? null : owner.m_20148_();
        e.f_19804_.m_135381_(KIND, kind);
        e.f_19804_.m_135381_(STYLE, style);
        e.f_19804_.m_135381_(SIZE, size);
        e.speed = speed;
        e.damage = damage;
        e.maxLife = life;
        // A near-zero direction gives zero velocity instead of normalizing nothing; otherwise the
        // length becomes speed, e.g. dir (3,0,4) with speed 2 gives (1.2,0,1.6).
        e.m_20256_(dir.m_82556_() < 1e-6 ? Vec3.f_82478_ : dir.m_82541_().m_82490_(speed));
        l.m_7967_(e);
        return e;
    }

    /**
     * Setters return this so they can be chained onto the spawn result.
     */
    public AbilityEntity steer(boolean v) { this.steer = v; return this; }
    public AbilityEntity pierce(boolean v) { this.pierce = v; return this; }
    public AbilityEntity blast(float radius, float dmg) { this.blastRadius = radius; this.blastDamage = dmg; return this; }
    public AbilityEntity roll(float degrees) { this.f_19804_.m_135381_(ROLL, degrees); return this; }
    public AbilityEntity hitDelay(int ticks) { this.hitDelay = ticks; return this; }

    public int getKind() { return f_19804_.m_135370_(KIND); }
    public int getStyle() { return f_19804_.m_135370_(STYLE); }
    public float getSize() { return f_19804_.m_135370_(SIZE); }
    public float getRoll() { return f_19804_.m_135370_(ROLL); }
    public void setSize(float v) { this.f_19804_.m_135381_(SIZE, v); }

    @Override protected void m_8097_() {
        f_19804_.m_135372_(KIND, 0); f_19804_.m_135372_(STYLE, 0);
        f_19804_.m_135372_(SIZE, 1f); f_19804_.m_135372_(ROLL, 0f);
    }

    /* ---------- tick ---------- */

    @Override public void m_8119_() {
        super.m_8119_();
        Vec3 dm = m_20184_();
        // Position advances before the server check, so clients also move the entity between
        // server updates.
        m_6034_(m_20185_() + dm.f_82479_, m_20186_() + dm.f_82480_, m_20189_() + dm.f_82481_);

        if (m_9236_().f_46443_ || !(m_9236_() instanceof ServerLevel sl)) return;

        // The owner is looked up each tick; when absent or offline it is null, and strike falls
        // back to plain damage.
        ServerPlayer owner = ownerUuid != null && sl.m_7654_() != null
                ? sl.m_7654_().m_6846_().m_11259_(ownerUuid) : null;

        // Incrementing before the check means maxLife 40 finishes on the 41st server tick.
        life++;
        if (life > maxLife) { finish(sl, owner); return; }

        // Pillars skip steering, contact hits, the wall check and the trail.
        if (getKind() == PILLAR) { pillarTick(sl, owner); return; }

        // guidance: lerp velocity toward the owner's look
        if (steer && owner != null && speed > 0) {
            Vec3 cur = dm.m_82556_() < 1e-6 ? owner.m_20154_() : dm.m_82541_();
            // Blends 88% current heading with 12% of the owner's look, then renormalizes; heading
            // (1,0,0) with look (0,0,1) gives about (0.991,0,0.135).
            Vec3 want = cur.m_82490_(0.88).m_82549_(owner.m_20154_().m_82541_().m_82490_(0.12)).m_82541_();
            this.m_20256_(want.m_82490_(speed));
        }

        Vec3 flight = this.m_20184_();
        // The box grows by size + 0.4 on every side, so larger projectiles reach further.
        double reach = getSize() + 0.4;
        for (LivingEntity e : sl.m_6443_(LivingEntity.class, m_20191_().m_82400_(reach), x -> x.m_6084_())) {
            if (owner != null && e == owner) continue;
            // add returns false for an id already in the set, skipping repeat targets.
            if (!hit.add(e.m_19879_())) continue;
            strike(sl, owner, e, flight, damage);
            // A non-piercing projectile ends on its first new target, so at most one entity per
            // tick is struck.
            if (!pierce) { finish(sl, owner); return; }
        }

        // wall impact
        if (speed > 0 && sl.m_8055_(BlockPos.m_274446_(m_20182_())).m_60815_()) {
            // Only moving projectiles end here; one with speed 0 lasts until its life runs out.
            finish(sl, owner); return;
        }

        // Trail particles appear every second tick.
        if (f_19797_ % 2 == 0) Fx.p(sl, trail(), m_20182_(), 2, getSize() * 0.3, 0.01);
    }

    /**
     * Styles 1 to 3 pick a tint and any other value uses soul white; finish also uses this for the
     * blast sphere.
     */
    private ParticleOptions trail() {
        return switch (getStyle()) {
            case 1 -> Powers.BLACK;
            case 2 -> Powers.CERO;
            case 3 -> Powers.ICE;
            default -> Powers.SOULWHITE;
        };
    }

    /**
     * Without an owner, the target's f_19802_ counter is cleared before generic damage is applied.
     */
    private void strike(ServerLevel sl, ServerPlayer owner, LivingEntity target, Vec3 dir, float dmg) {
        if (owner != null) Fx.hit(sl, owner, target, dmg, dir, 0.6, 0.15);
        else {
            target.f_19802_ = 0;
            target.m_6469_(m_269291_().m_269425_(), dmg);
        }
    }

    private void pillarTick(ServerLevel sl, ServerPlayer owner) {
        float size = getSize();
        // Fires only on the single tick where life equals hitDelay; a delay above maxLife never
        // fires because finish comes first.
        if (life == hitDelay) {
            Fx.snd(sl, m_20182_(), SoundEvents.f_12313_, 1f, 0.5f);
            for (LivingEntity e : sl.m_45976_(LivingEntity.class,
                    m_20191_().m_82377_(size * 1.4, 2, size * 1.4))) {
                if (owner != null && e == owner) continue;
                strike(sl, owner, e, Vec3.f_82478_, damage);
                // Every entity struck also gets this effect for 80 ticks at amplifier 6.
                e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 6));
            }
        }
        // Particles rise from twice the size above the pillar every third tick.
        if (life % 3 == 0)
            Fx.p(sl, ParticleTypes.f_175821_, m_20182_().m_82520_(0, size * 2, 0), 2, size * 0.3, 0.02);
    }

    private void finish(ServerLevel sl, ServerPlayer owner) {
        if (blastRadius > 0) {
            Vec3 c = m_20182_();
            for (LivingEntity e : sl.m_45976_(LivingEntity.class, new AABB(c, c).m_82400_(blastRadius))) {
                if (owner != null && e == owner) continue;
                // The direction passed is from the blast centre to the target.
                strike(sl, owner, e, e.m_20182_().m_82546_(c), blastDamage);
            }
            // The sphere uses the style tint only when it is dust particles, otherwise soul white.
            Fx.sphere(sl, trail() instanceof DustParticleOptions d ? d : Powers.SOULWHITE, c, blastRadius, 70);
            Fx.p(sl, ParticleTypes.f_123813_, c, 3, blastRadius * 0.3, 0);
            Fx.snd(sl, c, SoundEvents.f_11913_, 1.2f, 0.7f);
            Fx.flashLight(sl, c, 6);
            TalvaraBleachNetwork.shakeNear(sl, c, 28, 12, 1.0f);
        }
        // Removal happens whether or not there was a blast.
        m_146870_();
    }

    @Override public boolean m_6087_() { return false; }
    @Override public boolean m_142391_() { return false; }
    @Override public boolean m_20068_() { return true; }

    /**
     * Enlarges the box by three times the size on each side.
     */
    @Override public AABB m_6921_() { return m_20191_().m_82400_(getSize() * 3); }

    /**
     * No field is written to or read from the tag.
     */
    @Override protected void m_7378_(CompoundTag tag) { }
    @Override protected void m_7380_(CompoundTag tag) { }

    @Override public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}

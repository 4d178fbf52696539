/*
 * Server-driven spell projectile. Each tick it ages, may steer toward a target remembered by UUID,
 * and emits a trail whose colour comes from the integer spell type. On hitting a block or an
 * entity it detonates once: it plays type-specific particles and sound, damages living entities in
 * a sphere around the impact with distance falloff and a per-type after-effect, then removes
 * itself. Type, damage, radius, age and target UUID are the shared state; the shooter constructor
 * and setTarget set them, and the tag write and read pair carries them across saves. Gravity is
 * switched off, so an unguided shot flies in a straight line.
 */
package com.talvara.bleach.combat;

import com.talvara.bleach.Fx;
import com.talvara.bleach.Powers;
import com.talvara.bleach.TalvaraBleachMod;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/**
 * Generic spell projectile (Shakkaho, Rikujokoro, Byakurai, Quincy arrow, Hollow Bala, Hiryu).
 * <p>
 * - Spawns with a DustParticleOptions trail matching the spell type.
 * - Can be homing by capturing the target LivingEntity at throw-time (UUID-tracked).
 * - On block / entity impact, applies AoE damage with a linear distance falloff.
 * - Despawns after {@value #MAX_AGE_TICKS} ticks as fail-safe.
 */
public class SpellProjectileEntity extends ThrowableItemProjectile {

    /**
     * Spell type codes kept in spellType and the save tag. Values outside 0 to 5 fall back to the
     * crimson trail and get no detonation visuals or sound, but they still deal area damage.
     */
    public static final int TYPE_SHAKKAHO = 0;
    public static final int TYPE_RIKUJOKORO = 1;
    public static final int TYPE_BYAKURAI = 2;
    public static final int TYPE_QUINCY_ARROW = 3;
    public static final int TYPE_HOLLOW_BALA = 4;
    public static final int TYPE_HIRYU = 5;

    /**
     * Age limit in ticks. The check comes after the increment, so the projectile is discarded on
     * its 121st server tick.
     */
    private static final int MAX_AGE_TICKS = 120;

    private int spellType = TYPE_SHAKKAHO;
    private float damage = 12f;
    private float aoeRadius = 3.5f;
    /**
     * Only the UUID is held, so the target is looked up again every tick and homing survives a
     * save and reload.
     */
    private UUID targetUuid = null;
    /**
     * Ticks lived. The count rises on both sides but is checked only on the server, and it is
     * saved so a reloaded projectile keeps its age.
     */
    private int lifeTicks = 0;

    public SpellProjectileEntity(EntityType<? extends SpellProjectileEntity> type, Level level) {
        super(type, level);
        // Gravity is turned off here as well as in the shooter constructor, so instances built
        // through either path fly straight.
        this.m_20242_(true);
    }

    public SpellProjectileEntity(Level level, LivingEntity shooter, int spellType, float damage, float aoeRadius) {
        super(TalvaraBleachMod.SPELL_PROJECTILE.get(), shooter, level);
        this.m_20242_(true);
        this.spellType = spellType;
        this.damage = damage;
        this.aoeRadius = aoeRadius;
    }

    /**
     * A null argument is ignored and leaves any earlier target in place.
     */
    public void setTarget(LivingEntity t) { if (t != null) this.targetUuid = t.m_20148_(); }

    @Override
    protected Item m_7881_() { return Items.f_42452_; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        lifeTicks++;
        if (!this.m_9236_().f_46443_) {
            ServerLevel sl = (ServerLevel) this.m_9236_();
            if (lifeTicks > MAX_AGE_TICKS) { m_146870_(); return; }
            if (targetUuid != null) {
                Entity e = sl.m_8791_(targetUuid);
                if (e instanceof LivingEntity tgt && tgt.m_6084_()) {
                    // Steer the velocity vector toward the target (light homing).
                    Vec3 aim = tgt.m_20182_().m_82520_(0, tgt.m_20192_() * 0.5, 0);
                    Vec3 hd = aim.m_82546_(this.m_20182_()).m_82541_();
                    double speed = this.m_20184_().m_82553_();
                    // A nearly stalled projectile is treated as moving at 1.2, so the steering
                    // pull (1.2 × 0.22 = 0.264) never shrinks toward zero.
                    if (speed < 0.2) speed = 1.2;
                    // Keeps 82% of the old velocity and adds a pull toward the target. For
                    // example, speed 1 along +X with the target along +Z gives (0.82, 0, 0.22), a
                    // turn of about 15° in one tick.
                    Vec3 newVel = this.m_20184_().m_82490_(0.82).m_82549_(hd.m_82490_(speed * 0.22));
                    this.m_20256_(newVel);
                    // Flags the changed velocity so it is synced to clients.
                    this.f_19812_ = true;
                }
            }
            spawnTrailParticles(sl);
        }
    }

    private void spawnTrailParticles(ServerLevel sl) {
        Vec3 p = this.m_20182_();
        DustParticleOptions dust;
        switch (spellType) {
            case TYPE_SHAKKAHO -> dust = Powers.FIRE;
            case TYPE_RIKUJOKORO -> dust = Powers.GOLD;
            case TYPE_BYAKURAI, TYPE_HIRYU -> dust = Powers.SOULWHITE;
            case TYPE_QUINCY_ARROW -> dust = Powers.QUINCY;
            case TYPE_HOLLOW_BALA -> dust = Powers.CERO;
            // Any unknown type code falls back to crimson.
            default -> dust = Powers.CRIMSON;
        }
        // Two dust particles with a small spread are sent each server tick. Byakurai and Hiryu add
        // one particle of a second kind below.
        sl.m_8767_(dust, p.f_82479_, p.f_82480_, p.f_82481_, 2, 0.05, 0.05, 0.05, 0.01);
        if (spellType == TYPE_HIRYU || spellType == TYPE_BYAKURAI) {
            sl.m_8767_(ParticleTypes.f_175830_, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.1, 0.1, 0.1, 0.05);
        }
    }

    @Override
    protected void m_5790_(EntityHitResult hit) {
        super.m_5790_(hit);
        if (!this.m_9236_().f_46443_) {
            // Entity hits detonate at the struck entity's position rather than at the exact
            // contact point.
            detonate(hit.m_82443_().m_20182_());
            // Removing the projectile right after detonating limits it to a single blast.
            m_146870_();
        }
    }

    @Override
    protected void m_8060_(BlockHitResult hit) {
        super.m_8060_(hit);
        if (!this.m_9236_().f_46443_) {
            detonate(hit.m_82450_());
            m_146870_();
        }
    }

    private void detonate(Vec3 epicenter) {
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        Entity owner = this.m_19749_();
        switch (spellType) {
            case TYPE_SHAKKAHO -> {
                Fx.sphere(sl, Powers.FIRE, epicenter, aoeRadius, 50);
                sl.m_6263_(null, epicenter.f_82479_, epicenter.f_82480_, epicenter.f_82481_,
                        SoundEvents.f_11913_, SoundSource.PLAYERS, 1f, 1.2f);
            }
            case TYPE_RIKUJOKORO -> {
                // The Rikujokoro visual uses fixed sizes centred one block below the impact,
                // independent of aoeRadius.
                Fx.cylinder(sl, Powers.GOLD, epicenter.m_82520_(0, -1, 0), 1.8, 3.0, 60);
                sl.m_6263_(null, epicenter.f_82479_, epicenter.f_82480_, epicenter.f_82481_,
                        SoundEvents.f_11887_, SoundSource.PLAYERS, 1.2f, 1.8f);
            }
            case TYPE_BYAKURAI, TYPE_HIRYU -> {
                // The visual sphere is 1.2 × aoeRadius, but damage still uses plain aoeRadius.
                Fx.sphere(sl, Powers.SOULWHITE, epicenter, aoeRadius * 1.2, 45);
                sl.m_6263_(null, epicenter.f_82479_, epicenter.f_82480_, epicenter.f_82481_,
                        SoundEvents.f_12090_, SoundSource.PLAYERS, 1f, 1.4f);
            }
            case TYPE_QUINCY_ARROW -> {
                Fx.ring(sl, Powers.QUINCY, epicenter, aoeRadius, 25);
                sl.m_6263_(null, epicenter.f_82479_, epicenter.f_82480_, epicenter.f_82481_,
                        SoundEvents.f_11686_, SoundSource.PLAYERS, 1f, 1.5f);
            }
            case TYPE_HOLLOW_BALA -> {
                Fx.sphere(sl, Powers.CERO, epicenter, aoeRadius, 40);
                sl.m_6263_(null, epicenter.f_82479_, epicenter.f_82480_, epicenter.f_82481_,
                        SoundEvents.f_11928_, SoundSource.PLAYERS, 1f, 0.8f);
            }
        }
        // AoE
        AABB box = new AABB(epicenter.f_82479_ - aoeRadius, epicenter.f_82480_ - aoeRadius, epicenter.f_82481_ - aoeRadius,
                            epicenter.f_82479_ + aoeRadius, epicenter.f_82480_ + aoeRadius, epicenter.f_82481_ + aoeRadius);
        // The query box is a cube of side 2 × aoeRadius. The distance check below trims it to a
        // sphere, so entities in the corners are skipped.
        List<LivingEntity> targets = sl.m_45976_(LivingEntity.class, box);
        for (LivingEntity t : targets) {
            // Skip the caster and its allies.
            if (owner != null && (t == owner || t.m_7307_(owner))) continue;
            double dist = t.m_20182_().m_82554_(epicenter);
            if (dist > aoeRadius) continue;
            // Falloff runs linearly from 1.0 at the centre to 0.4 at the edge. For example, damage
            // 12, radius 3.5 and distance 1.75 give 0.7, so 8.4 damage. Since dist is at most the
            // radius here, the 0.4 floor is reached only at the edge.
            float falloff = (float) Math.max(0.4, 1.0 - (dist / aoeRadius) * 0.6);
            float finalDamage = damage * falloff;
            // Damage is credited to the owner when it is a living entity; otherwise an ownerless
            // source is used. With a null owner the skip above excludes no one.
            t.m_6469_(owner instanceof LivingEntity le ? sl.m_269111_().m_269333_(le) :
                   sl.m_269111_().m_269425_(), finalDamage);
            // Per-type secondary effect
            if (spellType == TYPE_RIKUJOKORO) {
                // Rikujokoro applies two effects for 80 ticks (amplifiers 5 and 2, particles
                // hidden) and zeroes the target's velocity.
                t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 5, false, false));
                t.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 80, 2, false, false));
                t.m_20334_(0, 0, 0);
                // Forces the zeroed velocity out to the client.
                t.f_19864_ = true;
            } else if (spellType == TYPE_SHAKKAHO) {
                // Shakkaho sets the target on fire for 4 seconds.
                t.m_20254_(4);
            } else {
                // Every other type pushes the target away from the epicenter with strength 0.8 ×
                // falloff plus a fixed 0.25 lift. A target exactly at the epicenter normalizes to
                // a zero vector, so it only gets the lift.
                Vec3 push = t.m_20182_().m_82546_(epicenter).m_82541_().m_82490_(0.8 * falloff)
                    .m_82520_(0, 0.25, 0);
                t.m_20256_(push);
                t.f_19864_ = true;
            }
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // These keys must match the ones read in the method below.
        tag.m_128405_("SpellType", spellType);
        tag.m_128350_("SpellDamage", damage);
        tag.m_128350_("AoeRadius", aoeRadius);
        tag.m_128405_("LifeTicks", lifeTicks);
        if (targetUuid != null) tag.m_128362_("TargetUUID", targetUuid);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Missing keys read as 0, so a tag without these entries gives type Shakkaho with zero
        // damage and zero radius.
        spellType = tag.m_128451_("SpellType");
        damage = tag.m_128457_("SpellDamage");
        aoeRadius = tag.m_128457_("AoeRadius");
        lifeTicks = tag.m_128451_("LifeTicks");
        // The target is restored only if one was saved; otherwise the field stays null.
        if (tag.m_128403_("TargetUUID")) targetUuid = tag.m_128342_("TargetUUID");
    }

    @Override public Packet<ClientGamePacketListener> m_5654_() {
        // Forge's spawning packet lets the client construct this custom entity type.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}

/*
 * A stationary decoy mob that expires on its own and punishes whoever strikes it. It has 10 health
 * and 0 movement speed, and each server tick advances a life counter until removal, with particles
 * along the way. Damage never hurts it: a hit from anyone but the stored owner shatters it. If the
 * owner is online, alive and in the same level, the shatter moves them behind the attacker and
 * strikes. The owner UUID is set through setOwner and saved in NBT, so the link survives a reload.
 */
package com.talvara.bleach.world;

import com.talvara.bleach.TalvaraBleachNetwork;
import com.talvara.bleach.Fx;
import com.talvara.bleach.Powers;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class MirrorCloneEntity extends PathfinderMob {
    /**
     * Stays null until setOwner or load; while null, every attacker counts as not the owner.
     */
    private UUID ownerUuid;
    /**
     * Ticks lived, counted on the server only and not saved, so a reloaded clone restarts at 0.
     */
    private int life = 0;

    public MirrorCloneEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.m_6593_(Component.m_237113_("\u00a7fMirror"));
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_().m_22268_(Attributes.f_22276_, 10.0).m_22268_(Attributes.f_22279_, 0.0);
    }

    public void setOwner(UUID uuid) {
        this.ownerUuid = uuid;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_6785_(double dist) {
        return true;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_ || !(this.m_9236_() instanceof ServerLevel sl)) {
            return;
        }

        // Because of the pre-increment, the clone is removed on its 201st server tick, about 10
        // seconds at 20 ticks per second.
        if (++this.life > 200) {
            this.m_146870_();
            return;
        }

        // Particles appear on ticks 4, 8, 12 and so on.
        if (this.life % 4 == 0) {
            Fx.p(sl, ParticleTypes.f_123810_, this.m_20182_().m_82520_(0, 1.0, 0), 1, 0.3, 0.01);
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Every branch returns false, so this method never reports the clone as damaged.
        if (this.m_9236_().f_46443_ || this.m_213877_() || !(this.m_9236_() instanceof ServerLevel sl)) {
            return false;
        }

        // Damage carrying this tag removes the clone quietly, with no shatter and no
        // counterattack.
        if (source.m_269533_(DamageTypeTags.f_268738_)) {
            this.m_146870_();
            return false;
        }

        Entity attacker = source.m_7639_();
        // Hits by the owner, and damage with no attacking entity, fall through and are ignored.
        if (attacker != null && !attacker.m_20148_().equals(this.ownerUuid)) {
            this.shatter(sl, attacker);
            return false; // Mirror is destroyed, not hurt
        }

        return false;
    }

    private void shatter(ServerLevel sl, Entity attacker) {
        Vec3 c = this.m_20182_().m_82520_(0, 1.0, 0);
        Fx.p(sl, ParticleTypes.f_123797_, c, 20, 0.4, 0.3);
        Fx.p(sl, Powers.FROST, c, 14, 0.4, 0.1);
        Fx.snd(sl, c, SoundEvents.f_11983_, 1.0F, 1.2F);

        // The owner is found by UUID among online players. An unknown or offline owner skips the
        // counterattack, but the clone still breaks.
        ServerPlayer owner = this.ownerUuid != null && sl.m_7654_() != null
                ? sl.m_7654_().m_6846_().m_11259_(this.ownerUuid)
                : null;

        if (owner != null && owner.m_6084_() && owner.m_9236_() == sl && attacker instanceof LivingEntity target) {
            // Teleport owner behind the attacker and deliver a strike
            Vec3 look = new Vec3(target.m_20154_().f_82479_, 0, target.m_20154_().f_82481_);
            // The look vector is flattened to horizontal. Looking straight up or down leaves
            // near-zero length, so +x is used instead of normalizing a zero vector.
            look = look.m_82556_() < 0.0001 ? new Vec3(1, 0, 0) : look.m_82541_();
            // The destination is 1.6 blocks opposite the target's facing, that is behind it, then
            // adjusted by Fx.ground.
            Vec3 dest = Fx.ground(sl, target.m_20182_().m_82546_(look.m_82490_(1.6)));
            Vec3 d = target.m_20182_().m_82546_(dest);
            // The yaw faces from dest toward the target: d=(0,0,1) gives 0 and d=(1,0,0) gives
            // -90.
            float yaw = (float) Math.toDegrees(Math.atan2(-d.f_82479_, d.f_82481_));
            owner.f_8906_.m_9774_(dest.f_82479_, dest.f_82480_, dest.f_82481_, yaw, 0f);
            // Deals 18 damage, with d passed as the direction of the hit.
            Fx.hit(sl, owner, target, 18.0F, d, 0.3, 0.1);
            TalvaraBleachNetwork.shake(owner, 8, 0.8F);
            owner.m_5661_(Component.m_237113_("\u00a7f\u00a7lShattered! Backstab!"), true);
        }
        // The clone is removed whether or not the counterattack fired.
        this.m_146870_();
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The key is written only when an owner exists; on load, a missing key leaves ownerUuid
        // null.
        if (this.ownerUuid != null) tag.m_128362_("OwnerUUID", this.ownerUuid);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("OwnerUUID")) this.ownerUuid = tag.m_128342_("OwnerUUID");
    }
}

/*
 * A Hollow tier with three timed attacks, all run from its tick override: a cero hit on its
 * target, a stomp against every non-Hollow around it, and HollowAttacks.ceroBeam at longer range.
 * Each attack has its own tick countdown that drops by one per server tick and is reset after
 * firing. special handles the stomp and the beam, trying the stomp first. Attributes start from
 * Zombie's set, with five values overridden.
 */
package com.talvara.bleach.hollow;

import com.talvara.bleach.TalvaraBleachNetwork;
import com.talvara.bleach.Fx;
import com.talvara.bleach.Powers;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

/** Menos Grande: cero blast, close-range stomp and long-range cero beam. */
public class MenosGrandeEntity extends HollowEntity {

    /**
     * Starting values delay each attack after spawn: 80, 120 and 160 ticks.
     */
    private int ceroCooldown = 80;
    private int stompCd = 120;
    private int beamCd = 160;

    public MenosGrandeEntity(EntityType<? extends HollowEntity> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() {
        return Zombie.m_34328_()
                .m_22268_(Attributes.f_22276_, 55)
                .m_22268_(Attributes.f_22279_, 0.20)
                .m_22268_(Attributes.f_22281_, 8)
                .m_22268_(Attributes.f_22278_, 0.65)
                .m_22268_(Attributes.f_22277_, 32);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Attacks run only when the level is a ServerLevel with f_46443_ false.
        if (this.m_9236_().f_46443_ || !(this.m_9236_() instanceof ServerLevel sl)) return;

        if (ceroCooldown > 0) ceroCooldown--;
        LivingEntity t = this.m_5448_();
        // Fires when the countdown is spent and the target passes m_6084_ with m_20280_ under 18 *
        // 18 = 324. The target takes 7 damage and a 1.1 push built from the x and z differences
        // toward this Hollow.
        if (ceroCooldown <= 0 && t != null && t.m_6084_() && this.m_20280_(t) < 18 * 18) {
            t.m_6469_(this.m_269291_().m_269333_(this), 7f);
            t.m_147240_(1.1, this.m_20185_() - t.m_20185_(), this.m_20189_() - t.m_20189_());
            sl.m_8767_(ParticleTypes.f_123745_, t.m_20185_(), t.m_20186_() + 0.5, t.m_20189_(), 36, 0.6, 0.6, 0.6, 0.08);
            sl.m_8767_(ParticleTypes.f_123760_, this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.7, this.m_20189_(), 22, 0.5, 0.6, 0.5, 0.15);
            // Later shots come every 100 ticks, not the initial 80.
            ceroCooldown = 100;
        }
        // special runs on every server tick whether or not the cero fired, so its countdowns keep
        // falling.
        special();
    }

    private void special() {
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        if (stompCd > 0) stompCd--;
        if (beamCd > 0) beamCd--;
        LivingEntity t = this.m_5448_();
        if (t == null || !t.m_6084_()) return;
        double d2 = this.m_20280_(t);
        // The stomp wins inside 49, resets to 130 and returns, so the beam cannot fire in the same
        // tick. The beam needs a value between 81 and 1024 and a passing m_142582_, then resets to
        // 260. Between 49 and 81, neither attack fires.
        if (stompCd <= 0 && d2 < 7 * 7)                          { stomp(sl); stompCd = 130; return; }
        if (beamCd <= 0 && d2 > 9 * 9 && d2 < 32 * 32 && this.m_142582_(t))
            { HollowAttacks.ceroBeam(sl, this, t, 16.0f); beamCd = 260; }
    }

    private void stomp(ServerLevel sl) {
        // Hits each living entity in a box grown by 6 horizontally and 2 vertically, skipping
        // itself and all Hollows, for 9 damage and a 1.4 push.
        for (LivingEntity e : sl.m_45976_(LivingEntity.class, this.m_20191_().m_82377_(6.0, 2.0, 6.0))) {
            if (e == this || e instanceof HollowEntity) continue;
            e.m_6469_(this.m_269291_().m_269333_(this), 9f);
            e.m_147240_(1.4, this.m_20185_() - e.m_20185_(), this.m_20189_() - e.m_20189_());
        }
        Fx.ring(sl, Powers.BLACK, this.m_20182_().m_82520_(0, 0.2, 0), 6.0, 70);
        sl.m_8767_(ParticleTypes.f_123813_, this.m_20185_(), this.m_20186_() + 0.3, this.m_20189_(), 6, 2.5, 0.2, 2.5, 0);
        sl.m_5594_(null, this.m_20183_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 1.2f, 0.6f);
        // Shakes within 24 blocks of the stomp, a smaller radius than the 32 used on evolution.
        TalvaraBleachNetwork.shakeNear(sl, this.m_20182_(), 24.0, 14, 1.2f);
    }

    @Override
    protected SoundEvent m_7515_() { return SoundEvents.f_215776_; }

    @Override
    protected SoundEvent m_7975_(DamageSource src) { return SoundEvents.f_215763_; }

    @Override
    protected SoundEvent m_5592_() { return SoundEvents.f_215779_; }
}

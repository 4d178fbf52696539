/*
 * Hollow variant that runs on the server each tick. When its cooldown has run out, it lunges at
 * its current target if the target is between 2 and 15 blocks away. It then adds or removes a
 * status effect on itself depending on how far the target is. The pounce cooldown counts down once
 * per tick and resets to 75 after each lunge, so the first lunge waits at least 60 ticks.
 */
package com.talvara.bleach.hollow;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class AdjuchasEntity extends HollowEntity {
    private int pounceCooldown = 60;

    public AdjuchasEntity(EntityType<? extends HollowEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Starts from the zombie attribute set and overrides five values.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Zombie.m_34328_()
                .m_22268_(Attributes.f_22276_, 90.0)
                .m_22268_(Attributes.f_22279_, 0.31)
                .m_22268_(Attributes.f_22281_, 11.0)
                .m_22268_(Attributes.f_22278_, 0.4)
                .m_22268_(Attributes.f_22277_, 36.0);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_ || !(m_9236_() instanceof ServerLevel world)) return;

        if (pounceCooldown > 0) pounceCooldown--;
        // These are squared distances: 4 and 225 mean more than 2 and less than 15 blocks.
        if (pounceCooldown <= 0 && m_5448_() != null && m_5448_().m_6084_()
                && m_20280_(m_5448_()) > 4 && m_20280_(m_5448_()) < 225) {
            LivingEntity target = m_5448_();
            Vec3 dir = target.m_20182_().m_82546_(m_20182_()).m_82541_();
            // Horizontal launch at 1.35 × the unit direction with a fixed 0.55 upward kick. The
            // vertical part of the direction is ignored.
            m_20334_(dir.f_82479_ * 1.35, 0.55, dir.f_82481_ * 1.35);
            f_19812_ = true;
            world.m_8767_(ParticleTypes.f_123746_, m_20185_(), m_20186_() + m_20206_() * 0.5, m_20189_(), 24, 0.45, 0.6, 0.45, 0.04);
            pounceCooldown = 75;
        }
        camouflage();
    }

    private void camouflage() {
        LivingEntity target = m_5448_();
        // A squared distance of 144 is 12 blocks. Beyond that, or with no living target, the
        // entity counts as hidden.
        boolean hidden = target == null || !target.m_6084_() || m_20280_(target) > 144;
        if (hidden) {
            // Reapplied every 20 ticks with a 60-tick duration, so the effect does not lapse while
            // hidden.
            if (f_19797_ % 20 == 0) m_7292_(new MobEffectInstance(MobEffects.f_19609_, 60, 0, false, false));
        } else if (m_21023_(MobEffects.f_19609_)) {
            m_21195_(MobEffects.f_19609_);
            if (m_9236_() instanceof ServerLevel world) world.m_8767_(ParticleTypes.f_123762_, m_20185_(), m_20186_() + m_20206_() * 0.5, m_20189_(), 20, 0.5, 0.6, 0.5, 0.03);
        }
    }

    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_12356_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_12360_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_12359_;
    }
}

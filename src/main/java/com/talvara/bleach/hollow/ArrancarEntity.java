/*
 * Named Hollow that, on the server, runs two cooldown-gated abilities against its current target:
 * a blink to a spot behind the target, and a charged beam fired toward it. Both cooldowns count
 * down every server tick while it is alive. The blink is tried first, and when it fires the tick
 * ends there, so both never start in the same tick. The beam is animated step by step through
 * Sched, with its aim direction captured in the lambda. On death it drops two to four reiatsu
 * crystals on top of normal loot.
 */
package com.talvara.bleach.hollow;

import com.talvara.bleach.TalvaraBleachMod;
import com.talvara.bleach.Fx;
import com.talvara.bleach.Powers;
import com.talvara.bleach.Sched;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ArrancarEntity extends HollowEntity {
    private int sonidoCd = 80;
    private int ceroCd = 120;

    public ArrancarEntity(EntityType<? extends HollowEntity> type, Level level) {
        super(type, level);
        // Display name shown above the entity, with its colour set by the section-sign code. It is
        // made visible, and a kill rewards 120 experience.
        m_6593_(Component.m_237113_("§fArrancar"));
        m_20340_(true);
        f_21364_ = 120;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Zombie attribute base with seven overrides.
        return Zombie.m_34328_()
                .m_22268_(Attributes.f_22276_, 140.0)
                .m_22268_(Attributes.f_22279_, 0.30)
                .m_22268_(Attributes.f_22281_, 12.0)
                .m_22268_(Attributes.f_22284_, 4.0)
                .m_22268_(Attributes.f_22278_, 0.5)
                .m_22268_(Attributes.f_22277_, 40.0)
                .m_22268_(Attributes.f_22287_, 0.0);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_ || !(m_9236_() instanceof ServerLevel serverLevel) || !m_6084_()) return;

        if (sonidoCd > 0) sonidoCd--;
        if (ceroCd > 0) ceroCd--;

        LivingEntity target = m_5448_();
        if (target == null || !target.m_6084_()) return;

        // Plain distance in blocks, not squared.
        double distance = m_20270_(target);
        if (sonidoCd <= 0 && distance > 7 && distance < 26) {
            // The cooldown is set before the attempt. sonido lowers it to 20 when the destination
            // is blocked, giving a quick retry.
            sonidoCd = 110;
            sonido(serverLevel, target);
            // Returning here keeps the beam from starting in the same tick as a blink.
            return;
        }

        // The beam needs line of sight and a range of 5 to 30 blocks.
        if (ceroCd <= 0 && distance > 5 && distance < 30 && m_142582_(target)) {
            cero(serverLevel, target);
            ceroCd = 170;
        }
    }

    private void sonido(ServerLevel serverLevel, LivingEntity target) {
        // Flattens the target's look vector onto the horizontal plane. When the result is near
        // zero (looking straight up or down), +X is used instead.
        Vec3 look = new Vec3(target.m_20154_().f_82479_, 0, target.m_20154_().f_82481_);
        look = look.m_82556_() < 0.0001 ? new Vec3(1, 0, 0) : look.m_82541_();
        // The destination is 2 blocks behind the way the target faces.
        Vec3 dest = target.m_20182_().m_82546_(look.m_82490_(2.0));
        // Tests the current bounding box, shifted to the destination, for collisions before
        // moving.
        if (!serverLevel.m_45756_(this, m_20191_().m_82383_(dest.m_82546_(m_20182_())))) {
            sonidoCd = 20;
            return;
        }
        Vec3 from = m_20182_();
        Fx.line(serverLevel, Powers.SOULWHITE, from.m_82520_(0, 1.2, 0), dest.m_82520_(0, 1.2, 0), 20);
        Fx.p(serverLevel, ParticleTypes.f_123796_, from.m_82520_(0, 1.0, 0), 12, 0.3, 0.05);
        Fx.snd(serverLevel, from, SoundEvents.f_11852_, 1.2f, 1.3f);
        // Keeps its own yaw and pitch. Navigation is then stopped so the mob does not keep
        // following a path computed from its old spot.
        m_7678_(dest.f_82479_, dest.f_82480_, dest.f_82481_, m_146908_(), m_146909_());
        m_21573_().m_26573_();
    }

    private void cero(ServerLevel serverLevel, LivingEntity target) {
        m_21573_().m_26573_();
        // One-element array so the lambda can update the aim direction between steps.
        Vec3[] dir = {new Vec3(0, 0, 1)};
        Fx.snd(serverLevel, m_20182_(), SoundEvents.f_11736_, 1.0f, 0.7f);
        // 24 steps. The aim tracks the target for steps 0 to 17 and stays fixed from step 18
        // onward.
        Sched.loop(24, i -> {
            // Returning false once either entity has died lets the loop end early.
            if (!m_6084_() || !target.m_6084_()) return false;
            Vec3 mouth = m_20182_().m_82520_(0, m_20206_() * 0.8, 0);
            if (i < 18) dir[0] = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0).m_82546_(mouth).m_82541_();
            // The charge sphere grows by 0.04 per step, from 0.2 at step 0 to 1.12 at step 23.
            Fx.sphere(serverLevel, Powers.CERO, mouth.m_82549_(dir[0].m_82490_(0.8)), 0.2 + i * 0.04, 10);
            if (i >= 18) Fx.line(serverLevel, Powers.CERO_DARK, mouth, mouth.m_82549_(dir[0].m_82490_(10)), 10);
            // At step 23 the beam is resolved by stepping through 36 samples 0.8 apart (up to 28.8
            // blocks), stopping at the first blocked point.
            if (i == 23) {
                Fx.snd(serverLevel, mouth, SoundEvents.f_11913_, 0.8f, 1.4f);
                for (int k = 1; k <= 36; k++) {
                    Vec3 c = mouth.m_82549_(dir[0].m_82490_(k * 0.8));
                    if (Fx.blocked(serverLevel, c)) break;
                    Fx.p(serverLevel, Powers.CERO, c, 4, 0.3, 0);
                    Fx.p(serverLevel, Powers.CERO_DARK, c, 2, 0.2, 0);
                    for (LivingEntity e : Fx.near(serverLevel, this, c, 1.3)) {
                        if (Fx.isHollow(e)) continue;
                        // Resetting the hurt cooldown lets every sample's hit land. With samples
                        // 0.8 apart and a 1.3 radius, one entity can be struck by several
                        // consecutive samples at 11 each.
                        e.f_19802_ = 0;
                        e.m_6469_(m_269291_().m_269333_(this), 11f);
                    }
                }
            }
            return true;
        });
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        super.m_7472_(source, looting, recentlyHit);
        // Drops 2 plus nextInt(3) crystals, so 2 to 4.
        m_19983_(new ItemStack(TalvaraBleachMod.REIATSU_CRYSTAL.get(), 2 + f_19796_.m_188503_(3)));
    }

    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_12048_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_12051_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_12050_;
    }
}

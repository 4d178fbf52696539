/*
 * Defines a pathfinding humanoid mob whose stats come from createAttributes and whose behaviour
 * comes from two goal selectors filled in m_8099_, one holding movement and combat actions and one
 * choosing targets. Its targeting goal names HollowEntity, so subclasses such as WeakHollowEntity
 * are valid prey, and HollowMobTest checks that a guard and a weak Hollow wound each other.
 */
package com.talvara.bleach.world;

import com.talvara.bleach.hollow.HollowEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Shinigami Guard: a humanoid that hunts Hollows and fights back when struck. */
public class ShinigamiGuardEntity extends PathfinderMob {

    public ShinigamiGuardEntity(EntityType<? extends ShinigamiGuardEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Starts from the plain mob attribute set, not the zombie set WeakHollowEntity builds on, so a
     * guard has 40 health against the weak Hollow's 30 and a follow range of 32 against 24.
     */
    public static AttributeSupplier.Builder createAttributes() {
        // Health 40, speed 0.3, attack 6 and follow range 32.
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 40.0)
                .m_22268_(Attributes.f_22279_, 0.30)
                .m_22268_(Attributes.f_22281_, 6.0)
                .m_22268_(Attributes.f_22277_, 32.0);
    }

    @Override
    protected void m_8099_() {
        // Lower numbers take precedence in a goal selector: floating at 0 runs ahead of
        // everything, and melee at 2 outranks strolling and looking around.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // The true flag keeps the melee goal chasing its target even when it is out of sight, at
        // the mob's normal speed.
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0D, true));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.8D));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        // Retaliation first, then any Hollow in range.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        // The true flag means a Hollow must be seen before it is picked, and a retaliation target
        // at priority 1 overrides it.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, HollowEntity.class, true));
    }
}

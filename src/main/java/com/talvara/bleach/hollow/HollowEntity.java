/*
 * Abstract base for the Hollow mobs: a Monster that keeps a soul counter, writes it into and reads
 * it back from a CompoundTag under the key "Devoured", fills its goal lists and returns three
 * fixed SoundEvents that subclasses such as MenosGrandeEntity replace. HollowEvolution raises the
 * counter through setDevoured and reads it through getDevoured to decide when a Hollow is swapped
 * for the next tier.
 */
package com.talvara.bleach.hollow;

import com.talvara.bleach.world.ShinigamiGuardEntity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Base Hollow. Devours souls to evolve. Attacks players, villagers and
 * Shinigami guards.
 */
public abstract class HollowEntity extends Monster {

    protected HollowEntity(EntityType<? extends HollowEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Souls eaten so far, starting at 0; HollowEvolution compares it against each tier's
     * threshold.
     */
    private int devoured = 0;

    public int getDevoured() { return devoured; }

    /**
     * Negative input is stored as 0, so setDevoured(-4) leaves the counter at 0.
     */
    public void setDevoured(int v) { this.devoured = Math.max(0, v); }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The "Devoured" key must match the one read in m_7378_, or the count is lost when the tag
        // is read back.
        tag.m_128405_("Devoured", devoured);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Assigns the field directly rather than through setDevoured, so the stored value is not
        // clamped.
        devoured = tag.m_128451_("Devoured");
    }

    @Override
    protected void m_8099_() {
        // f_21345_ gets floating, melee attack at speed 1.0, looking at players within 12 blocks,
        // and idle looking around.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0D, false));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 12.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        // Targets are ranked 1 to 4: whoever hurt it, then players, villagers and Shinigami
        // guards; the NearestAttackableTargetGoal must-see flag is off only for villagers.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, Villager.class, false));
        this.f_21346_.m_25352_(4, new NearestAttackableTargetGoal<>(this, ShinigamiGuardEntity.class, true));
    }

    @Override
    protected SoundEvent m_7515_() { return SoundEvents.f_11899_; }

    @Override
    protected SoundEvent m_7975_(DamageSource src) { return SoundEvents.f_11849_; }

    @Override
    protected SoundEvent m_5592_() { return SoundEvents.f_11900_; }
}

package com.talvara.bleach.hollow;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

/** Weak Hollow: the common brute, first stage of evolution (HollowEvolution turns it into a Menos Grande). */
public class WeakHollowEntity extends HollowEntity {

    public WeakHollowEntity(EntityType<? extends HollowEntity> type, Level level) {
        super(type, level);
    }

    /**
     * This starts from the zombie builder, so any attribute not set below keeps the zombie value.
     */
    public static AttributeSupplier.Builder createAttributes() {
        // Zombie base attributes, then health 30, speed 0.26, attack 5 and follow range 24.
        return Zombie.m_34328_()
                .m_22268_(Attributes.f_22276_, 30.0)
                .m_22268_(Attributes.f_22279_, 0.26)
                .m_22268_(Attributes.f_22281_, 5.0)
                .m_22268_(Attributes.f_22277_, 24.0);
    }
}

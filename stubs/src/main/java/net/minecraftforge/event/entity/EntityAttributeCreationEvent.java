// Stand-in for Forge's EntityAttributeCreationEvent: mod-bus event collecting each living type's attributes.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraftforge.eventbus.api.Event;
import standin.Host;

public class EntityAttributeCreationEvent extends Event {
    public void put(EntityType<? extends LivingEntity> type, AttributeSupplier map) {
        if (Host.ATTRIBUTES.putIfAbsent(type, map) != null) throw new IllegalStateException("Duplicate attribute registration for " + type);
    }
}

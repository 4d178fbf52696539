/*
 * Splits a move array into the primary, secondary and extra moves of an ability item, and gives
 * the item fixed attack modifiers in the main hand.
 */
package com.talvara.bleach;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.Arrays;
import java.util.UUID;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;

/**
 * Ability weapon: adds 9 attack damage and -3.1 attack speed in the main hand.
 * The first two moves are the primary and secondary, the rest are extra moves.
 */
public final class BleachWeaponItem extends BleachAbilityItem {

    /**
     * Fixed UUIDs mean the same modifiers are identified every time the stack is held.
     */
    private static final UUID DAMAGE_ID = UUID.fromString("6f8d97c1-3db2-44a9-9310-000000000001");
    private static final UUID SPEED_ID = UUID.fromString("6f8d97c1-3db2-44a9-9310-000000000002");
    /**
     * Built once and shared by every weapon instance.
     */
    private static final Multimap<Attribute, AttributeModifier> MAIN_HAND =
            ImmutableMultimap.<Attribute, AttributeModifier>builder()
                    .put(Attributes.f_22281_,
                            new AttributeModifier(DAMAGE_ID, "Bleach weapon damage", 9.0,
                                    AttributeModifier.Operation.ADDITION))
                    .put(Attributes.f_22283_,
                            new AttributeModifier(SPEED_ID, "Bleach weapon speed", -3.1,
                                    AttributeModifier.Operation.ADDITION))
                    .build();

    public BleachWeaponItem(Item.Properties properties, Move[] moves, OnHit onHit) {
        // moves needs at least two entries; with exactly two, copyOfRange(moves, 2, 2) yields an
        // empty extras array.
        super(properties, moves[0], moves[1], onHit, Arrays.copyOfRange(moves, 2, moves.length));
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        // Only the main hand gets the bonus; every other slot falls back to the parent's
        // modifiers.
        return slot == EquipmentSlot.MAINHAND ? MAIN_HAND : super.m_7167_(slot);
    }
}
